/*
 * Builds an array of HomeAdvertiseEntity, each with id, url and img, from a reply and passes it to
 * an IHomeAdvertiseCallback. A state of 0 is required; otherwise the server's message is
 * forwarded. Empty data and parse errors both surface as the no-data message. Transport failures
 * surface as the connection-failure message after the base class logs them.
 */
package com.baidu.sale.utils.handler;

import com.baidu.sale.beans.HomeAdvertiseEntity;
import com.baidu.sale.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:HomeAdvertiseJsonResponseHandler
 * </p>
 */
public class HomeAdvertiseJsonResponseHandler extends BaseJsonResponseHandler {

    private IHomeAdvertiseCallback callBack;
    private HomeAdvertiseEntity[] entityArray;
    private int state;
    private String message;
    private final static  String TAG ="HomeAdvertiseJsonResponseHandler";

    public HomeAdvertiseJsonResponseHandler(IHomeAdvertiseCallback callBack) {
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
                    // Sized to data, and slot i holds element i, so order follows the reply; the
                    // field is replaced on each reply.
                    entityArray = new HomeAdvertiseEntity[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = (JSONObject) array.opt(i);
                        HomeAdvertiseEntity entity = new HomeAdvertiseEntity();
                        // getInt and getString throw JSONException if a key is missing or has the
                        // wrong type, so one bad element sends the whole reply down the no-data
                        // path.
                        entity.setId(j.getInt("id"));
                        entity.setUrl(j.getString("url"));
                        entity.setImg(j.getString("img"));
                        entityArray[i] = entity;
                    }
                    // Length 0 occurs only when data was an empty array.
                    if (entityArray.length > 0) {
                        callBack.onSuccess(entityArray);
                    } else {
                        callBack.onFailure("暂无数据");
                    }
                } else {
                    callBack.onFailure("暂无数据");
                }
            } else {
                callBack.onFailure(message);
            }
        } catch (JSONException e) {
            // Parsing errors are reported as no data.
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

    public interface IHomeAdvertiseCallback {

        public void onSuccess(HomeAdvertiseEntity[] entityArray);

        public void onFailure(String message);
    }

}
