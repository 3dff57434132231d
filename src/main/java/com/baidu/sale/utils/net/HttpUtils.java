package com.baidu.sale.utils.net;

import android.content.Context;

import com.baidu.sale.utils.CheckUtils;
import com.baidu.sale.utils.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求: GET through one shared AsyncHttpClient. The handler's callbacks reach the thread
 * that created it.
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";

	private static final AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * @return false when there is no network and no request was started
	 */
	public static boolean get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		if (!CheckUtils.isNetworkConnected(context)) {
			Logger.logError(TAG, "no network: " + url);
			return false;
		}
		// A caller that wants no answer passes null.
		client.get(context, url, params, handler != null ? handler : new AsyncHttpResponseHandler());
		return true;
	}
}
