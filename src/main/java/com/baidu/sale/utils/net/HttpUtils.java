/*
 * Every GET goes through one static AsyncHttpClient whose pool has a single thread, so requests
 * run one after another in the order started. get first checks connectivity, then wraps the
 * caller's handler in KeepAlive. KeepAlive forwards each callback unchanged and holds the handler
 * strongly in a static set from its construction until a task posted after the finish message has
 * run on the calling thread. get must therefore be called on a thread with a Looper.
 */
package com.baidu.sale.utils.net;

import android.content.Context;
import android.os.Handler;

import com.baidu.sale.utils.CheckUtils;
import com.baidu.sale.utils.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 网络请求: GET through one shared AsyncHttpClient. The handler's callbacks reach the thread
 * that created it.
 */
public class HttpUtils {

	private static final String TAG = "HttpUtils";

	/**
	 * One client for the whole app, so settings made here apply to every request.
	 */
	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		// The client shares one HttpContext among its requests, which running ones overwrite in
		// each other: they run one at a time.
		client.setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
	}

	/**
	 * @return false when there is no network and no request was started
	 */
	public static boolean get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// With no network the handler receives no callback at all; callers learn of it only from
		// the false result.
		if (!CheckUtils.isNetworkConnected(context)) {
			Logger.logError(TAG, "no network: " + url);
			return false;
		}
		// A caller that wants no answer passes null.
		client.get(context, url, params, new KeepAlive(handler != null ? handler : new AsyncHttpResponseHandler()));
		return true;
	}

	/**
	 * async-http's own Handler holds a response handler only weakly, so once the request is done
	 * its answer could be lost to the garbage collector before the caller's thread reads it. This
	 * keeps the handler until its last message has been handled there.
	 */
	private static class KeepAlive implements ResponseHandlerInterface {
		/**
		 * Static and synchronized, since additions happen in get while removals run from posted
		 * tasks. Passing the same handler to two overlapping requests stores it once, and the
		 * first finish removes it.
		 */
		private static final Set<AsyncHttpResponseHandler> inFlight = Collections
				.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());
		private final AsyncHttpResponseHandler handler;
		/**
		 * new Handler() binds to the looper of the thread that calls get, and it throws if that
		 * thread has none.
		 */
		private final Handler callerThread = new Handler();

		KeepAlive(AsyncHttpResponseHandler handler) {
			this.handler = handler;
			inFlight.add(handler);
		}

		@Override
		public void sendFinishMessage() {
			handler.sendFinishMessage();
			// Queued behind the handler's own messages.
			callerThread.post(new Runnable() {
				@Override
				public void run() {
					inFlight.remove(handler);
				}
			});
		}

		/**
		 * This and the remaining methods forward to the wrapped handler unchanged, so it sees the
		 * same calls it would get if handed to the client directly.
		 */
		@Override
		public void sendResponseMessage(HttpResponse response) throws IOException {
			// The wrapped handler reads the body here and turns it into its success or failure
			// message.
			handler.sendResponseMessage(response);
		}

		@Override
		public void sendStartMessage() {
			handler.sendStartMessage();
		}

		@Override
		public void sendProgressMessage(int bytesWritten, int bytesTotal) {
			handler.sendProgressMessage(bytesWritten, bytesTotal);
		}

		@Override
		public void sendSuccessMessage(int statusCode, Header[] headers, byte[] responseBody) {
			handler.sendSuccessMessage(statusCode, headers, responseBody);
		}

		@Override
		public void sendFailureMessage(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			handler.sendFailureMessage(statusCode, headers, responseBody, error);
		}

		@Override
		public void sendRetryMessage() {
			handler.sendRetryMessage();
		}

		@Override
		public URI getRequestURI() {
			return handler.getRequestURI();
		}

		@Override
		public Header[] getRequestHeaders() {
			return handler.getRequestHeaders();
		}

		@Override
		public void setRequestURI(URI requestURI) {
			handler.setRequestURI(requestURI);
		}

		@Override
		public void setRequestHeaders(Header[] requestHeaders) {
			handler.setRequestHeaders(requestHeaders);
		}

		@Override
		public void setUseSynchronousMode(boolean useSynchronousMode) {
			// Forwarded so the client's choice of synchronous mode reaches the handler that
			// delivers the callbacks.
			handler.setUseSynchronousMode(useSynchronousMode);
		}
	}
}
