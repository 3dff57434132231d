/*
 * Settings screen with two actions: opening DeclareActivity, and checking for an update. Tapping
 * the version text sends a GET with sysType Android. The VersionInfo in the reply is stored in
 * info on the UI thread and compared with the installed version name, which shows either an update
 * dialog or a no-update dialog. The update dialog's button opens the download URL with an
 * ACTION_VIEW intent.
 */
package com.baidu.sale.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sale.R;
import com.baidu.sale.beans.VersionInfo;
import com.baidu.sale.utils.DialogUtils;
import com.baidu.sale.utils.handler.BaseJsonResponseHandler;
import com.baidu.sale.utils.handler.UpdateResponseHandler;
import com.baidu.sale.utils.net.HttpUtils;
import com.loopj.android.http.RequestParams;

public class SettingActivity extends BaseActivity {
	
	private static final String TAG = "SettingActivity";
	public static final String TITLE = "设置";
	private TextView tvDeclare;
	private TextView tvVersion;
	
	// 当前版本
	private String currentVersion;
	
	/**
	 * Set only by a successful version reply. checkVersion and UpdateVersion both read it, so both
	 * run only after that reply has arrived.
	 */
	private VersionInfo info;
	private String serverVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initTitleBar(TITLE, true);
	}
	
	@Override
	protected void initTitleBar(String title, boolean existBackBtn) {
		
		super.initTitleBar(title, existBackBtn);
	
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_setting);
		
		tvDeclare = (TextView) findViewById(R.id.tv_declare);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		
	}
	
	@Override
	protected void initEvents() {
		tvDeclare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, DeclareActivity.class); 
                SettingActivity.this.startActivity(intent);
                SettingActivity.this.overridePendingTransition(
                        R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
		
		tvVersion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getServerVersion();
			}
		});
		
	}
	
	@Override
	protected void initData() {
		currentVersion = getVersionName(this);
	}
	
	@Override
	protected String getVersionName(Context context) {
		return super.getVersionName(context);
	}
	
	/**
	 * 版本升级
	 */
	private void getServerVersion() {
		String url = "http://sale-server.example/app/sale/interface/getVersion";
		RequestParams params = new RequestParams();
		params.put("sysType", "Android");
		
		BaseJsonResponseHandler responseHandler = new UpdateResponseHandler(
				new UpdateResponseHandler.IUpdateCallback() {

					@Override
					public void onSuccess(final VersionInfo versionInfo) {
						SettingActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Assigned before checkVersion is called because checkVersion
								// dereferences info.
								info = versionInfo;
								checkVersion();
							}
						});
					}

					@Override
					public void onFailure(String msg) {
						Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				});
		HttpUtils.get(this, url, params, responseHandler);
	}
	
	private void checkVersion() {
		String currentVersionName = getVersionName(this);
		// The check is plain string equality, so any difference shows the update dialog. For
		// example, an installed "1.2" against a server "1.1" still shows it.
		if (!currentVersionName.equals(info.getVersionNum())) { // 版本号不相等需要升级
			DialogUtils.AlertUpdate(this, info,
					new UpdateVersion(), null);
		} else {
			DialogUtils.AlertNoNeedUpdate(this, null);
		}
	}

	class UpdateVersion implements DialogInterface.OnClickListener {

		@SuppressLint("NewApi")
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String url = info.getDownloadUrl();// 下载新版本
			// TextUtils.isEmpty is true for null as well as for an empty string, so a reply
			// without a URL makes the button do nothing.
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(downloadIntent);
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The screen is finished first and the right-slide animation applied after, reversing
			// the left-slide used when screens are opened.
			finish();
			overridePendingTransition(
                    R.anim.push_right_in, R.anim.push_right_out);
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

}
