/*
 * Configures Baidu Mobile Statistics when the process starts, and keeps a finish flag and a
 * ViewPager reference on the application object, so any screen that reaches it through
 * getApplication can read or replace them.
 */
package com.baidu.sale;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;

/**
 * Application that sets up Baidu statistics and holds state shared between screens.
 */
public class BaiduSaleApplication extends Application {

	/**
	 * Stays false until a caller passes true to setFinish; the application object lives as long as
	 * the process, so the value outlasts individual screens.
	 */
	private boolean isFinish = false;
	private ViewPager viewPager ;

	@Override
	public void onCreate() {
		//百度统计
		try {
			ApplicationInfo info = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			info.metaData.getString("BaiduMobAd_STAT_ID");
			info.metaData.getString("BaiduMobAd_CHANNEL");
			StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY");
			StatService.setAppChannel("baidu marketing");
			StatService.setSessionTimeOut(1);
		    StatService.setLogSenderDelayed(1);
		    StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 1, false);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, every later StatService setting in the try block is
			// skipped, but startup still continues.
			e.printStackTrace();
		}

		super.onCreate();
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

}
