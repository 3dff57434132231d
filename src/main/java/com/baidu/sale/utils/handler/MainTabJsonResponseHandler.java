/*
 * Reads main tab definitions from a reply into an array ordered by each tab's sort value and
 * passes it to an IMainTabCallback. State 0 is required; otherwise the server's message is
 * forwarded. Parse errors report no data. Network failures send the connection-failure message
 * after base logging.
 */
package com.baidu.sale.utils.handler;

import com.baidu.sale.beans.MainTabEntity;
import com.baidu.sale.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Description:MainTabJsonResponseHandler
 * </p>
 */
public class MainTabJsonResponseHandler extends BaseJsonResponseHandler {

    private IMainTabCallback callBack;
    private MainTabEntity[] entityArray;
    private int state;
    private String message;
    private final static  String TAG = "MainTabJsonResponseHandler";

    public MainTabJsonResponseHandler(IMainTabCallback callBack) {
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
                    // One slot per element; the slot is chosen by sort, not by position in data.
                    entityArray = new MainTabEntity[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject j = (JSONObject) array.opt(i);
                        MainTabEntity entity = new MainTabEntity();
                        entity.setId(j.getInt("id"));
                        entity.setName(j.getString("name"));
                        entity.setSort(j.getInt("sort"));
                        // tabs are placed by their sort value
                        int sort = entity.getSort();
                        // A sort outside 0 to length minus one would overflow the array, so that
                        // tab is logged and dropped. For three tabs with sorts 2, 0 and 5, slots 0
                        // and 2 are filled and slot 1 stays null.
                        if (sort < 0 || sort >= entityArray.length) {
                            Logger.logError(TAG, "sort out of range: " + sort);
                            continue;
                        }
                        // Two tabs with the same sort leave only the later one in that slot.
                        entityArray[sort] = entity;
                    }
                    // Checks the array size, not how many slots were filled, so a reply whose tabs
                    // were all skipped still reaches onSuccess with null entries.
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
            Logger.logError(TAG,e);
            e.printStackTrace();
            callBack.onFailure("暂无数据");
        }
    }

    @Override
    public void onFailure(Throwable e) {
        super.onFailure(e);
        callBack.onFailure("无法连接到服务器或网络");
    }

    public interface IMainTabCallback {

        public void onSuccess(MainTabEntity[] entityArray);

        public void onFailure(String message);
    }

}
