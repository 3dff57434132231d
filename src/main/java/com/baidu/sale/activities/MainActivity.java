/*
 * Builds a tabbed home screen. It fetches tab entries from the server, and only after they arrive
 * through mHandler does it build a row of header tabs and a ViewPager. The pager's four pages are
 * the decor views of activities embedded through the local activity manager. Tapping a header
 * moves the pager; a page change recolors the headers, refreshes that page's adapters and, 200 ms
 * later, scrolls the header strip so the current tab is centred. Separately, it asks the server
 * for the latest version and offers an update dialog when that differs from the installed version
 * name.
 */
package com.baidu.sale.activities;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.sale.BaiduSaleApplication;
import com.baidu.sale.R;
import com.baidu.sale.adapter.FocusingAdapter;
import com.baidu.sale.adapter.HomeGridRankAdapter;
import com.baidu.sale.adapter.HomeListFocusAdapter;
import com.baidu.sale.adapter.HomeListNewsAdapter;
import com.baidu.sale.adapter.InformationAdapter;
import com.baidu.sale.adapter.MainViewPagerAdapter;
import com.baidu.sale.adapter.RankingAdapter;
import com.baidu.sale.beans.MainTabEntity;
import com.baidu.sale.beans.VersionInfo;
import com.baidu.sale.utils.DialogUtils;
import com.baidu.sale.utils.handler.BaseJsonResponseHandler;
import com.baidu.sale.utils.handler.MainTabJsonResponseHandler;
import com.baidu.sale.utils.handler.UpdateResponseHandler;
import com.baidu.sale.utils.net.HttpUtils;
import com.baidu.sale.views.LoadingDialog;
import com.baidu.sale.views.MyPullToRefreshGridView;
import com.baidu.sale.views.MyPullToRefreshListView;
import com.baidu.sale.views.MyViewPager;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

public class MainActivity extends ActivityGroup {
	
	/**
	 * Server version data, set on the UI thread just before checkVersion reads it; UpdateVersion
	 * later reads its download address.
	 */
	private VersionInfo info;
	private BaiduSaleApplication app;
	
	/**
	 * Tab entries from the server; null until the success callback in initData, and initTextView
	 * depends on it.
	 */
	private MainTabEntity [] entityArray;
	private DisplayMetrics dm ;
	/**
	 * One vertical container per tab: child 0 is the label and child 1 the underline, indexed by
	 * page position in onPageSelected.
	 */
	private LinearLayout [] linearArray;
	
	private HorizontalScrollView scrollView;
	private ViewPager viewPager;
	private ArrayList<View> listViews;
	/**
	 * Previously highlighted page, kept so the next page change can clear its highlight.
	 */
	private int oldIndex = 0 ;
	private int currIndex = 0 ;
	/**
	 * Screen width divided among at most four tabs; the scroll runnable uses it to locate the
	 * current tab.
	 */
	private int eachTextWidth = 0 ;
	/**
	 * Time of the latest pager scroll callback.
	 */
	private long endTime = 0 ;
	
	/**
	 * Static reference to the most recently created instance.
	 */
	public static MainActivity context;
	
	/**
	 * Message codes for mHandler.
	 */
	private static final int ERROR = 1;
	private static final int GET_DATA_SUCCESS = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		app = (BaiduSaleApplication)getApplication();
		scrollView = (HorizontalScrollView)findViewById(R.id.main_scroll);
		dm = new DisplayMetrics();
		// The display size must be known before the tabs are built, because initTextView sizes
		// them from dm.widthPixels.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		initView();
		initData();
		context = this;
		//获取服务端最新版本
		getServerVersion();
	}
	  
	private void initView(){
		//设置
		Button btnSetting = (Button)findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}  
		});
	}
	
	private void initData(){
		// The loading dialog is dismissed in both callbacks, or below if the request does not
		// start.
		LoadingDialog.showProgressDialog(this);
		
		String url = "http://yingxiao.baidu.com/app/sale/interface/indexTab";
		// The callbacks hand results to mHandler, which was created on the main thread, so
		// initTextView and the toast run there.
		MainTabJsonResponseHandler responseHandler = new MainTabJsonResponseHandler(new MainTabJsonResponseHandler.IMainTabCallback() {
			
			@Override
			public void onSuccess(MainTabEntity[] responseBody) {
				LoadingDialog.dismiss();
				entityArray = responseBody;
				mHandler.sendEmptyMessage(GET_DATA_SUCCESS);
			}
			
			@Override
			public void onFailure(String errorMessage) {
				LoadingDialog.dismiss();
				mHandler.sendMessage(mHandler.obtainMessage(ERROR, errorMessage));
			}
		});
		
		// A false return means no request was made; the dialog is closed and no message is shown.
		boolean isSuccess = HttpUtils.get(this, url, null, responseHandler);
		if(!isSuccess){
			LoadingDialog.dismiss();
		}
	}
	
	private void initTextView() {
		// Example: 6 entries on a 720-pixel screen give itemCount 4 and tabs 180 pixels wide, so
		// tabs five and six lie past the screen edge and are reached by scrolling.
		int itemCount = entityArray.length >4 ? 4 : entityArray.length  ;
		eachTextWidth = dm.widthPixels / itemCount;
		
		int txtSize = 18;
		int txtHeight = 50;
		int underlineWidth = 90;
		
		// Only these exact widths change the sizes; any other width keeps the 480 values (18, 50,
		// 90).
		if (dm.widthPixels == 480) {
			txtSize = 18;
			txtHeight = 50;
			underlineWidth = 90;
		} else if (dm.widthPixels == 720) {
			txtSize = 20;
			txtHeight = 80;
			underlineWidth = 130;
		} else if (dm.widthPixels == 1080) {
			txtSize = 22;
			txtHeight = 110;
			underlineWidth = 170;
		}

		// 生成顶部容器
		LinearLayout linear = (LinearLayout) findViewById(R.id.main_linear);
		linearArray = new LinearLayout[entityArray.length];
		for(int i=0; i<entityArray.length; i++){
			LinearLayout tab = new LinearLayout(this);
			tab.setGravity(Gravity.CENTER);
			tab.setOrientation(LinearLayout.VERTICAL);
			
			TextView tv = new TextView(this);
			// The first tab starts highlighted because the pager starts on page 0.
			if(i == 0){
				tv.setTextColor(getResources().getColor(R.color.main_head_current));
			}else{
				tv.setTextColor(getResources().getColor(R.color.main_head_other)); 
			}
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(txtSize);
			tv.setText(entityArray[i].getName());
			tv.setLayoutParams(new ViewGroup.LayoutParams(eachTextWidth, txtHeight));
			// Each listener keeps its own index, so a tap selects that page and in turn triggers
			// onPageSelected.
			tv.setOnClickListener(new MyOnClickListener(i));
			
			TextView underline = new TextView(this);
			if(i == 0){
				underline.setBackgroundResource(R.drawable.selected_line);
			}else{
				underline.setBackgroundColor(Color.TRANSPARENT);
			}
			underline.setGravity(Gravity.CENTER);
			underline.setLayoutParams(new ViewGroup.LayoutParams(underlineWidth, 10));
			
			// Child order matters: onPageSelected reaches the label with getChildAt(0) and the
			// underline with getChildAt(1).
			tab.addView(tv, 0);
			tab.addView(underline, 1);
			
			linearArray[i] = tab;
			
			linear.addView(linearArray[i]);
		}
		
		// The pager is built only after the headers exist, because its page listener indexes
		// linearArray.
		initViewPager();
	}
	
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.main_view_pager);
		app.setViewPager(viewPager);
		
		listViews = new ArrayList<View>();
		// Each page is an embedded activity started under the ids "0" to "3". The order of adding
		// fixes page positions 0 to 3, which onPageSelected switches on.
		listViews.add(getLocalActivityManager().startActivity("0", 
                new Intent(this, HomePageActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		
		listViews.add(getLocalActivityManager().startActivity("1", 
                new Intent(this, FocusingActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		listViews.add(getLocalActivityManager().startActivity("2", 
                new Intent(this, RankingListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());
		listViews.add(getLocalActivityManager().startActivity("3", 
                new Intent(this, InformationActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView());

		viewPager.setAdapter(new MainViewPagerAdapter(listViews));
		viewPager.setCurrentItem(0);

		// The listener is registered after setCurrentItem(0), so the first page gets no
		// onPageSelected call; its highlight comes from initTextView.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Page view for the most recently selected position.
	 */
	private View view; 
	
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			// On each page, the adapter is read from the list or grid view's tag and notified so
			// it re-renders; a null tag is skipped.
			view = listViews.get(position);
			if(position == 0){
				// On the home page, the inner pager takes focus.
				MyViewPager vp = (MyViewPager)view.findViewById(R.id.home_view_pager);
				vp.setFocusable(true);
				vp.setFocusableInTouchMode(true);
				vp.requestFocus();
				
				ListView homeFocusLv = (ListView)view.findViewById(R.id.home_list_focus);
				Object tag = homeFocusLv.getTag();
				if(tag != null){
					((HomeListFocusAdapter) tag).notifyDataSetChanged(); 
				}
				
				ListView homeNewsLv = (ListView)view.findViewById(R.id.home_list_news);
				Object tag1 = homeNewsLv.getTag();
				if(tag1 != null){
					((HomeListNewsAdapter) tag1).notifyDataSetChanged(); 
				}
				
				GridView homeRankGv = (GridView)view.findViewById(R.id.home_grid_view_rank);
				Object tag2 = homeRankGv.getTag();
				if(tag2 != null){
					((HomeGridRankAdapter) tag2).notifyDataSetChanged(); 
				}
			}
			
			if (position == 1){
				MyPullToRefreshListView focusListView = (MyPullToRefreshListView)view.findViewById(R.id.focusing_listView);
				// The pull-to-refresh pages call onRefreshComplete before their adapter is
				// notified.
				focusListView.onRefreshComplete();
				Object tag = focusListView.getTag();
				if(tag != null){
					((FocusingAdapter) tag).notifyDataSetChanged(); 
				}
			}
			
			if (position == 2){
				MyPullToRefreshGridView gridView = (MyPullToRefreshGridView)view.findViewById(R.id.gridview);
				gridView.onRefreshComplete();
				
				Object tag = gridView.getTag();
				if(tag != null){
					((RankingAdapter) tag).notifyDataSetChanged(); 
				}
			}
			
			if (position == 3){
				MyPullToRefreshListView infoListView = (MyPullToRefreshListView)view.findViewById(R.id.information_listView);
				infoListView.onRefreshComplete();
				
				Object tag = infoListView.getTag();
				if(tag != null){
					((InformationAdapter) tag).notifyDataSetChanged(); 
				}
			}
			
			currIndex = position;
			
			// 请求重新布局
			listViews.get(currIndex).requestLayout();
			
			((TextView)linearArray[currIndex].getChildAt(0)).setTextColor(getResources().getColor(R.color.main_head_current));
			((TextView)linearArray[oldIndex].getChildAt(0)).setTextColor(getResources().getColor(R.color.main_head_other));
			
			linearArray[currIndex].getChildAt(1).setBackgroundResource(R.drawable.selected_line);
			
			linearArray[oldIndex].getChildAt(1).setBackgroundColor(Color.TRANSPARENT);

			// Saved so the next change knows which tab to clear.
			oldIndex = currIndex;
			
			// The delay is posted on a new Handler; the runnable reads currIndex when it runs, not
			// when it is posted.
			new Handler().postDelayed(runnable, 200);
		}
		
		@Override 
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			endTime =System.currentTimeMillis();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			endTime =System.currentTimeMillis();
		}
	}
	
	/**
	 * Example: on a 720-pixel screen with 180-pixel tabs, page 3 gives 540 ≥ 360, so the strip
	 * scrolls to 540 - 360 + 90 = 270 and the tab is centred. Page 1 gives 180 < 360, so the strip
	 * scrolls to 0.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if(eachTextWidth * currIndex >= dm.widthPixels / 2){
				scrollView.scrollTo((eachTextWidth * currIndex) - dm.widthPixels / 2 + (eachTextWidth / 2), 0);
			}else{
				scrollView.scrollTo(0, 0);
			}
		}
	};
	
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case GET_DATA_SUCCESS:
				initTextView();
				break;
			case ERROR:
				LoadingDialog.dismiss();
				// msg.obj holds the error text passed to onFailure in initData.
				Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * 获取应用版本号
	 */
	private String getVersionName() {
		// Returns the installed version name, or an empty string if the package lookup fails.
		PackageInfo packInfo;
		try {
			PackageManager packageManager = getPackageManager();
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 获取服务端版本
	 */
	private void getServerVersion() {
		String requestUrl = "http://yingxiao.baidu.com/app/sale/interface/getVersion";
		RequestParams params = new RequestParams();
        // Tells the server which platform is asking.
        params.put("sysType", "Android");
        
        BaseJsonResponseHandler responseHandler = new UpdateResponseHandler(new UpdateResponseHandler.IUpdateCallback() {
			
			@Override
			public void onSuccess(final VersionInfo versionInfo) {
				// The callback switches to the UI thread, so the dialog is shown from the main
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						info = versionInfo;
	    		        checkVersion();
					}
				});
				
			}
			
			// Failures are ignored, so no update prompt appears.
			@Override
			public void onFailure(String errorMessage) {
				
			}
		});
		
        // The return value is ignored; if the request does not start, nothing is shown.
        HttpUtils.get(this, requestUrl, params, responseHandler);
	}
	
	/**
	 * 检查升级版本
	 */
	private void checkVersion() {
	    String currentVersionName = getVersionName() ;
	    // This is plain string inequality, so any difference from the server value, newer or not,
	    // triggers the prompt.
	    if(!currentVersionName.equals(info.getVersionNum())){
	    	// UpdateVersion is the confirming button's handler; the other handler is null.
	    	DialogUtils.AlertUpdate(MainActivity.this, info, 
	    			new UpdateVersion(), null);
	    }
	}
	
	/**
	 * 升级新版本内部类
	 */
	 class UpdateVersion implements android.content.DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) { 
			// A null or empty address does nothing; otherwise an ACTION_VIEW intent lets the
			// system open the download address.
			String url = info.getDownloadUrl();
			if (!TextUtils.isEmpty(url)) { 
				Uri uri = Uri.parse(url);
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(downloadIntent);
			}
		}
		
	}
	 
}
