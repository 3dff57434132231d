/*
 * Parses a home-content reply into a map from channel type to Channel and hands it to an
 * IHomeContentCallback. With state 0, each element of data becomes a Channel with id, content,
 * img, title and type. Each also gets a child list built from its own list array, whose entries
 * carry the same five fields and a null list of their own. Keys come from the type string, so two
 * elements with the same type keep only the later one. A nonzero state forwards the server's
 * message; empty data, parse errors and network failures map to fixed messages.
 */
package com.baidu.sale.utils.handler;

import com.baidu.sale.beans.Channel;
import com.baidu.sale.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:HomeContentJsonResponseHandler
 * </p>
 */
public class HomeContentJsonResponseHandler extends BaseJsonResponseHandler {

    private IHomeContentCallback callBack;
    private HashMap<String, Channel> dataMap;
    private int state;
    private String message;
    private final static String TAG = "HomeContentJsonResponseHandler";

    public HomeContentJsonResponseHandler(IHomeContentCallback callBack) {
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

                    // A fresh map per reply; it also stays in the field after the callback
                    // returns.
                    dataMap = new HashMap<String, Channel>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = (JSONObject) array.opt(i);
                        Channel channel = new Channel();
                        channel.setId(j.getString("id"));
                        channel.setContent(j.getString("content"));
                        channel.setImg(j.getString("img"));
                        channel.setTitle(j.getString("title"));
                        channel.setType(j.getString("type"));
                        // list is required on every element; without it JSONException is thrown
                        // and no data is reported.
                        JSONArray list = j.getJSONArray("list");
                        if (array != null) {
                            List<Channel> items = new ArrayList<Channel>();
                            for (int k = 0; k < list.length(); k++) {
                                JSONObject jo = (JSONObject) list.opt(k);
                                Channel c = new Channel();
                                c.setId(jo.getString("id"));
                                c.setContent(jo.getString("content"));
                                c.setImg(jo.getString("img"));
                                c.setTitle(jo.getString("title"));
                                c.setType(jo.getString("type"));
                                // Children are one level deep: their own list is set to null every
                                // time.
                                c.setList(null);
                                items.add(c);
                            }
                            // An element whose list has two entries gets a two-item list in that
                            // order; an empty list array gives an empty, non-null list.
                            channel.setList(items);
                        } else {
                            callBack.onFailure("暂无数据");
                            channel.setList(null);
                        }
                        // Uses getType after setType, so the key equals the element's type string;
                        // for types a, b, a the map ends with two entries, and key a holds the
                        // third element.
                        dataMap.put(channel.getType(), channel);
                    }
                    // Empty only when data held no elements.
                    if (!dataMap.isEmpty()) {
                        callBack.onSuccess(dataMap);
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
            // JSON errors are reported as no data.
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

    public interface IHomeContentCallback {

        public void onSuccess(HashMap<String, Channel> map);

        public void onFailure(String message);
    }

}
