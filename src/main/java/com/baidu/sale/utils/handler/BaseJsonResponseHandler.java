/*
 * Adapts the async HTTP library's JSON callbacks. A JSON object reply is logged, then handed with
 * the target class to a new Response built around the stored callback; array replies and failures
 * are only logged. The class and callback come from the two-argument constructor or the setters.
 * The subclasses here override the object path without calling super, so the Response route runs
 * only for this base class itself.
 */
package com.baidu.sale.utils.handler;

import com.baidu.sale.utils.Logger;
import com.baidu.sale.utils.reflect.Response;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: BaseJsonResponseHandler
 */
public class BaseJsonResponseHandler extends JsonHttpResponseHandler {

    private Class<?> returnClass;
    private Response.ICallback mResponseCallback;

    private static final String TAG = "BaseJsonResponseHandler";

    /**
     * Leaves the target class and callback null until the setters are called.
     */
    public BaseJsonResponseHandler() {

    }

    /**
     * 构造方法 new BaseJsonResponseHandler(Class<?> objClass, Response.ICallback callback)
     *
     * @param objClass
     * @param callback
     */
    public BaseJsonResponseHandler(Class<?> objClass, Response.ICallback callback) {
        this.returnClass = objClass;
        this.mResponseCallback = callback;
    }

    public void setReturnClass(Class<?> returnClass) {
        this.returnClass = returnClass;
    }

    public void setResponseCallback(Response.ICallback responseCallback) {
        this.mResponseCallback = responseCallback;
    }

    @Override
    public void onSuccess(JSONArray jsonArray) {
        Logger.logInfo(TAG, jsonArray.toString());
    }

    @Override
    public void onSuccess(JSONObject jsonObj) {
        Logger.logInfo(TAG, jsonObj.toString());
        Response response = new Response(mResponseCallback);
        response.parse(jsonObj, returnClass);

    }

    @Override
    public void onFailure(Throwable e) {
        Logger.logError(TAG, e != null ? e.getMessage() : "");
        Logger.logInfo(TAG, e != null ? e.toString() : "");
    }
}
