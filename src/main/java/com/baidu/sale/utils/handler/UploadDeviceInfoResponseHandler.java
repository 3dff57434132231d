/*
 * Reports the outcome of a device-info upload to an IUploadDeviceInfoCallback. A reply with state
 * 0 and a data array delivers the server's message to onSuccess; the contents of data are not
 * read. A nonzero state passes the message to onFailure, and parse errors send the no-data
 * message. Transport failures send the connection-failure message after the base class logs them.
 */
package com.baidu.sale.utils.handler;

import com.baidu.sale.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:上传设备信息的响应处理
 * </p>
 */
public class UploadDeviceInfoResponseHandler extends BaseJsonResponseHandler {

    private IUploadDeviceInfoCallback callBack;
    private int state;
    private final static String TAG = "UploadDeviceInfoResponseHandler";
    private String message;

    public UploadDeviceInfoResponseHandler(IUploadDeviceInfoCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        try {
            // Both keys are read before the state check, so a reply that lacks message fails even
            // when state is 0.
            state = jsonObj.getInt("state");
            message = jsonObj.getString("message");
            if (state == 0) {
                // A missing or non-array data throws JSONException here, reported as no data.
                JSONArray array = jsonObj.getJSONArray("data");
                if (array == null) {
                    callBack.onFailure("暂无数据");
                    return;
                }
                callBack.onSuccess(message);
            } else {
                callBack.onFailure(message);
            }
        } catch (JSONException e) {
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

    public interface IUploadDeviceInfoCallback {

        public void onSuccess(String message);

        public void onFailure(String message);
    }

}
