/*
 * Reads version information from a reply and passes one VersionInfo to an IUpdateCallback. State 0
 * is required. Each element of data fills a VersionInfo with id, system type, version number,
 * detail text and download URL, and the last element built is the one delivered. Other states
 * forward the server's message. Network failures send the connection-failure message after the
 * base class logs the error.
 */
package com.baidu.sale.utils.handler;

import com.baidu.sale.beans.VersionInfo;
import com.baidu.sale.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:UpdateResponseHandler
 * </p>
 */
public class UpdateResponseHandler extends BaseJsonResponseHandler {

    private IUpdateCallback callBack;
    private VersionInfo versionInfo;
    private int state;
    private String message;
    private final static String TAG = "UpdateResponseHandler";

    public UpdateResponseHandler(IUpdateCallback callBack) {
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
                    // Each element overwrites versionInfo, so with entries for two systems only
                    // the second reaches the callback; no filtering by sysType happens here.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = (JSONObject) array.opt(i);
                        versionInfo = new VersionInfo();
                        versionInfo.setId(j.getString("id"));
                        versionInfo.setSysType(j.getString("sysType"));
                        versionInfo.setVersionNum(j.getString("versionNum"));
                        versionInfo.setVersionDetail(j.getString("versionDetail"));
                        versionInfo.setDownloadUrl(j.getString("downloadUrl"));
                    }
                    // The field is not cleared at the start of onSuccess, so null here means no
                    // element has been read by this handler.
                    if (versionInfo == null) {
                        callBack.onFailure("暂无数据");
                    } else {
                        callBack.onSuccess(versionInfo);
                    }
                } else {
                    callBack.onFailure("暂无数据");
                }
            } else {
                callBack.onFailure(message);
            }
        } catch (JSONException e) {
            // Errors are reported as no data.
            Logger.logError(TAG, e);
            e.printStackTrace();
            callBack.onFailure("暂无数据");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        callBack.onFailure("无法连接到服务器或网络");
    }

    public interface IUpdateCallback {

        public void onSuccess(VersionInfo versionInfo);

        public void onFailure(String message);
    }

}
