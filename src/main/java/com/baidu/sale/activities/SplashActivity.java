/*
 * Splash screen that opens MainActivity and finishes itself after five seconds or on the first
 * touch, whichever comes first. On creation it also reports the device's MAC address and platform
 * to the server once.
 */
package com.baidu.sale.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.baidu.mobstat.StatService;
import com.baidu.sale.R;
import com.baidu.sale.utils.Logger;
import com.baidu.sale.utils.MacUtils;
import com.baidu.sale.utils.net.HttpUtils;
import com.loopj.android.http.RequestParams;

public class SplashActivity extends Activity {

	private Handler handler;
	private static final String TAG = "SplashActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler = new Handler();
		handler.postDelayed(runnable, 5000);
		
		uploadDeviceInfo();
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			loadMainUI();
		}
	};

	public void loadMainUI() {
		Logger.logInfo(TAG, "loadMainUI");
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		System.gc();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The pending delayed start is removed so the timer cannot launch MainActivity a
			// second time.
			handler.removeCallbacks(runnable);
			loadMainUI();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removing the pending start keeps MainActivity from opening after the user has backed out
		// of the splash.
		handler.removeCallbacks(runnable);
	}

	@Override
	protected void onResume() {
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		StatService.onPause(this);
		super.onPause();
	}
	
	private void uploadDeviceInfo() {
		// 获取Mac地址信息
		String macAddress = MacUtils.getMacAddress(this);
		
		String url = "http://sale-server.example/app/sale/interface/saveTerminalInfo";
		RequestParams params = new RequestParams();
		params.put("macAddress", macAddress);
		params.put("terminalType", "Android");
		
		// No response handler is passed, and nothing here reads the reply.
		HttpUtils.get(this, url, params, null);
	}
}
