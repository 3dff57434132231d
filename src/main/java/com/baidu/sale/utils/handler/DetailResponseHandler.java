/*
 * Turns a detail reply into one DetailUrl for an IDetailCallback. The state field must be 0; then
 * each element of data yields a DetailUrl with its path, and the last one built goes to onSuccess.
 * A nonzero state forwards the server's message. Network failures are logged by the base class
 * before the connection-failure message is sent.
 */
package com.baidu.sale.utils.handler;

import com.baidu.sale.beans.DetailUrl;
import com.baidu.sale.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:DetailResponseHandler
 * </p>
 */
public class DetailResponseHandler extends BaseJsonResponseHandler {

    private IDetailCallback callBack;
    private DetailUrl detailUrl;
    private int state;
    private String message;
    private final static String TAG = "DetailResponseHandler";

    public DetailResponseHandler(IDetailCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        try {
            state = jsonObj.getInt("state");
            message = jsonObj.getString("message");
            if (state == 0) {
                JSONArray array = jsonObj.getJSONArray("data");
                if (array != null) {
                    // Each pass replaces detailUrl, so for data with three elements only the third
                    // path reaches the callback.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = (JSONObject) array.opt(i);
                        detailUrl = new DetailUrl();
                        detailUrl.setPath(j.getString("path"));
                    }
                    // The field is not cleared at the start of onSuccess, so null here means no
                    // element has been read by this handler yet.
                    if (detailUrl == null) {
                        callBack.onFailure("暂无数据");
                    } else {
                        callBack.onSuccess(detailUrl);
                    }
                } else {
                    callBack.onFailure("暂无数据");
                }
            } else {
                callBack.onFailure(message);
            }
        } catch (JSONException e) {
            // A missing key or wrong type ends here and is reported as no data.
            Logger.logError(TAG, e);
            e.printStackTrace();
            callBack.onFailure("暂无数据");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        // Runs after the base logging, so the callback gets a fixed message rather than the
        // exception.
        callBack.onFailure("无法连接到服务器或网络");
    }

    public interface IDetailCallback {

        public void onSuccess(DetailUrl detailUrl);

        public void onFailure(String message);
    }

}
