/*
 * Builds a home screen with an auto-advancing banner of advertisement images and indicator dots,
 * above three channel panels: a focus list, a news list and a rank grid. Data comes from two HTTP
 * requests. Their callbacks store the results in fields and post messages to mHandler, so all view
 * work runs on the main thread. Pull-to-refresh posts REFRESH, which stops the banner timer,
 * clears the dots and re-enters the INIT path. A single-thread scheduled executor advances
 * currentPosition every five seconds and posts CUT_PAGE to move the pager. Tapping an item marks
 * its id in config, logs an event and opens a detail screen through MainActivity.context.
 */
package com.baidu.sale.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.sale.R;
import com.baidu.sale.adapter.HomeGridRankAdapter;
import com.baidu.sale.adapter.HomeListFocusAdapter;
import com.baidu.sale.adapter.HomeListNewsAdapter;
import com.baidu.sale.adapter.HomeViewPagerAdapter;
import com.baidu.sale.beans.Channel;
import com.baidu.sale.beans.HomeAdvertiseEntity;
import com.baidu.sale.receiver.ViewPagerSlideReceiver;
import com.baidu.sale.utils.CheckUtils;
import com.baidu.sale.utils.ConfigManagerUtils;
import com.baidu.sale.utils.ViewUtils;
import com.baidu.sale.utils.handler.HomeAdvertiseJsonResponseHandler;
import com.baidu.sale.utils.handler.HomeContentJsonResponseHandler;
import com.baidu.sale.utils.loader.ImageLoader;
import com.baidu.sale.utils.net.HttpUtils;
import com.baidu.sale.views.FixedSpeedScroller;
import com.baidu.sale.views.MyGridView;
import com.baidu.sale.views.MyRefreshableScrollView;
import com.baidu.sale.views.MyViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.FinalBitmap;

public class HomePageActivity extends BaseActivity {

	private static final String TAG = "HomePageActivity";

	/**
	 * Message codes dispatched by mHandler's switch; a what value with no case there is ignored.
	 */
	private static final int INIT = 0x0000;

	private static final int CUT_PAGE = 0x0001;

	private static final int GET_ADVERTISE_DATA_SUCCESS = 0x0002;
	private static final int GET_CONTENT_DATA_SUCCESS = 0x0003;
	private static final int REFRESH = 0x0004;
	private static final int ERROR = 0x0006;

	private LinearLayout linearLayout;
	private ArrayList<ImageView> imageViews;
	/**
	 * Index of the dot currently drawn highlighted; onPageSelected resets that dot before it moves
	 * the highlight.
	 */
	private int oldPosition = 0;// 记录上一次点的位置
	/**
	 * PagerTask writes this from the executor thread while the main thread reads it, so it is
	 * volatile.
	 */
	private volatile int currentPosition = 0;// 记录当前位置
	private MyViewPager viewPager;
	private ImageView[] disksArray;
	/**
	 * True from a REFRESH message until initGridRank or the ERROR case ends the pull-to-refresh.
	 */
	private boolean isRefresh = false;
	
	/**
	 * Inflated once in onCreate and never replaced; every panel lookup goes through it, so reloads
	 * reuse the same views.
	 */
	private LinearLayout contentView;
	private ViewPagerSlideReceiver viewPagerSlideReceiver = null;
	private HomeGridRankAdapter rankAdapter = null;
	private HomeListFocusAdapter focusAdapter = null;
	private HomeListNewsAdapter newsAdapter = null;
	private RelativeLayout loadLayout;
	private MyRefreshableScrollView myScrollView;
	/**
	 * startAnim replaces this with a new executor each time ads load; REFRESH, the second back
	 * press and onDestroy shut it down.
	 */
	private ScheduledExecutorService scheduledExecutor;

	/**
	 * Set in the advertise callback just before GET_ADVERTISE_DATA_SUCCESS is posted;
	 * initViewPager and the banner tap handler read it.
	 */
	private HomeAdvertiseEntity[] advertiseEntityArray;
	/**
	 * Set in the content callback; the handler reads keys "1", "2" and "3" from it.
	 */
	private HashMap<String, Channel> channelMap;

	private FinalBitmap fb;
	/**
	 * Placeholder passed to FinalBitmap both while a banner image loads and if it fails.
	 */
	private Bitmap bm;

	/**
	 * Built during field initialisation on the main thread, so its messages run there; network
	 * callbacks post here instead of touching views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case INIT:
				// Both requests start together, so GET_ADVERTISE_DATA_SUCCESS and
				// GET_CONTENT_DATA_SUCCESS can arrive in either order.
				getAdvertiseData();
				getContentData();
				break;
			case REFRESH:
				// Scrolling is disabled while reloading. initGridRank or the ERROR case enables it
				// again when the reload ends.
				myScrollView.setEnabled(false);
				isRefresh = true;
				if(scheduledExecutor != null){
					scheduledExecutor.shutdown();
				}
				if(linearLayout != null){
					linearLayout.removeAllViews();
				}
				// A reload takes the same INIT path as the first load; initViewPager starts a new
				// timer once the ads arrive.
				mHandler.sendEmptyMessage(INIT);
				break;
			case CUT_PAGE:
				if (viewPager != null) {
					// PagerTask has already wrapped currentPosition back to 0 after the last page.
					viewPager.setCurrentItem(currentPosition);
				}
				break;
			case GET_ADVERTISE_DATA_SUCCESS:
				initViewPager();
				setShowLoad(false);
				break;
			case GET_CONTENT_DATA_SUCCESS:
				setShowLoad(false);
				// A key missing from the map yields null, and each init method then hides its
				// panel.
				initListFocus(channelMap.get("1"));
				initListNews(channelMap.get("2"));
				// Runs last because it also ends the refresh state.
				initGridRank(channelMap.get("3"));
				break;
			case ERROR:
				setShowLoad(false);
				// A failed reload must still finish the pull gesture and re-enable scrolling, or
				// the view would stay locked.
				if (isRefresh) {
					myScrollView.onRefreshComplete();
					myScrollView.setEnabled(true);
					isRefresh = false;
				}
				// ERROR is posted with "" when a request cannot be sent; that empty text hides the
				// loading view without a toast.
				if (!msg.obj.toString().trim().equals(""))
					Toast.makeText(HomePageActivity.this, msg.obj.toString(),
							Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows it.
	 */
	private long endTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);

		// 图片加载器
		fb = FinalBitmap.create(this);
		// Decoded once here and reused for every banner image.
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default);

		// Inflated with no parent; addChild below attaches it to the refreshable scroll view.
		contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.home_content_view, null);

		loadLayout = (RelativeLayout) findViewById(R.id.home_loading);
		myScrollView = (MyRefreshableScrollView) findViewById(R.id.home_main);
		// The pull gesture does no work itself; it only posts REFRESH so the reload runs on the
		// handler.
		myScrollView.setonRefreshListener(new MyRefreshableScrollView.OnRefreshListener() {
			public void onRefresh() {
				mHandler.sendEmptyMessage(REFRESH);
			}
		});
		myScrollView.addChild(contentView);

		// The first load goes through the handler too, after onCreate returns.
		mHandler.sendEmptyMessage(INIT);
	}

	/**
	 * The receiver object is created only once, so repeat calls register the same instance again.
	 * Its callback calls notifyDataSetChanged on each adapter that exists, which redraws the
	 * visible rows.
	 */
	private void regReceiver(){
		IntentFilter filter = new IntentFilter(ViewPagerSlideReceiver.ACTION_VIEW_PAGER_SLIDE);		
		if(viewPagerSlideReceiver == null){
			viewPagerSlideReceiver = new ViewPagerSlideReceiver(new ViewPagerSlideReceiver.IViewPagerSlideReceiver() {
				@Override
				public void callBack(int msg) {
					Log.e(TAG, msg+"");
					if(focusAdapter != null){
						focusAdapter.notifyDataSetChanged();
					}
					if(newsAdapter != null){
						newsAdapter.notifyDataSetChanged();
					}
					if(rankAdapter != null){
						rankAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		registerReceiver(viewPagerSlideReceiver, filter);
	}
	
	/**
	 * A false return from HttpUtils.get means the request did not go out. An ERROR with empty text
	 * is then posted so the loading view still hides.
	 */
	private void getAdvertiseData() {
		String url = "http://promo.example/app/sale/interface/advertiseList";

		HomeAdvertiseJsonResponseHandler responseHandler = new HomeAdvertiseJsonResponseHandler(
				new HomeAdvertiseJsonResponseHandler.IHomeAdvertiseCallback() {

					public void onSuccess(HomeAdvertiseEntity[] entityArray) {
						advertiseEntityArray = entityArray;
						mHandler.sendEmptyMessage(GET_ADVERTISE_DATA_SUCCESS);
					}

					public void onFailure(String msg) {
						mHandler.sendMessage(mHandler.obtainMessage(ERROR, msg));
					}
				});
		if (!HttpUtils.get(HomePageActivity.this, url, null, responseHandler))
			mHandler.sendMessage(mHandler.obtainMessage(ERROR, ""));
	}

	/**
	 * Same flow as getAdvertiseData, but the result is a channel map and success posts
	 * GET_CONTENT_DATA_SUCCESS.
	 */
	private void getContentData() {
		String url = "http://promo.example/app/sale/interface/indexChannel";

		HomeContentJsonResponseHandler responseHandler = new HomeContentJsonResponseHandler(
				new HomeContentJsonResponseHandler.IHomeContentCallback() {

					public void onSuccess(HashMap<String, Channel> dataMap) {
						channelMap = dataMap;
						mHandler.sendEmptyMessage(GET_CONTENT_DATA_SUCCESS);
					}

					public void onFailure(String msg) {
						mHandler.sendMessage(mHandler.obtainMessage(ERROR, msg));
					}
				});
		if (!HttpUtils.get(HomePageActivity.this, url, null, responseHandler))
			mHandler.sendMessage(mHandler.obtainMessage(ERROR, ""));
	}

	private void initViewPager() {
		viewPager = (MyViewPager) contentView.findViewById(R.id.home_view_pager);
		viewPager.setFocusable(true);
		viewPager.setFocusableInTouchMode(true);
		viewPager.requestFocus();

		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		// The height keeps a width-to-height ratio of 1.78. For example, a 1080 px wide screen
		// gives 1080 / 1.78 = 606.7, which the int cast truncates to 606.
		params.height = (int) (super.getScreenPixel().widthPixels / 1.78f);
		viewPager.setLayoutParams(params);

		linearLayout = (LinearLayout) contentView.findViewById(R.id.home_linear);

		imageViews = new ArrayList<ImageView>();

		new ImageLoader(HomePageActivity.this);

		// One page per advertisement. ad_default stays as the image when CheckUtils rejects the
		// entry's img value.
		for (int i = 0; i < advertiseEntityArray.length; i++) {
			ImageView img = new ImageView(this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(R.drawable.ad_default);
			if (CheckUtils.isNotNull(advertiseEntityArray[i].getImg())) {
				String imgUrl = "http://promo.example/app"
						+ advertiseEntityArray[i].getImg().trim();
				// The disk cache goes into the app's files directory with a 10 * 1024 * 1024 =
				// 10485760 byte limit. It is set again on every loop pass before display.
				fb.configDiskCachePath(getApplicationContext().getFilesDir().toString());
				fb.configDiskCacheSize(10 * 1024 * 1024);
				fb.configBitmapMaxHeight(0);
				fb.configBitmapMaxWidth(0);
				fb.display(img, imgUrl, bm, bm);
			}
			imageViews.add(img);
		}

		viewPager.setAdapter(new HomeViewPagerAdapter(imageViews));

		// Reflection swaps ViewPager's private mScroller for a FixedSpeedScroller with an
		// accelerating interpolator. If the field lookup or set throws, the trace is printed and
		// the default scroller stays.
		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			
			FixedSpeedScroller scroller = new FixedSpeedScroller( viewPager.getContext(), 
					new AccelerateInterpolator());
			scrollerField.set(viewPager, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}

		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setOnSingleTouchListener(new MyViewPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// The modulo keeps the index within the array. For example, with 3 ads a position
				// of 4 reads entry 1. An empty url does nothing on a tap.
				String url = advertiseEntityArray[currentPosition
						% advertiseEntityArray.length].getUrl().trim();
				if (!TextUtils.isEmpty(url)) {
					MainActivity.context.startActivity(new Intent(
							HomePageActivity.this, DetailActivity.class)
							.putExtra("url",
									url));
					MainActivity.context.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		// A reload reuses the same dot container, so the old dots are cleared before new ones are
		// added.
		if (linearLayout.getChildCount() > 0)
			linearLayout.removeAllViews();

		// One dot per advertisement, with dot 0 highlighted to match the oldPosition of 0 that
		// startAnim sets.
		disksArray = new ImageView[advertiseEntityArray.length];
		for (int i = 0; i < advertiseEntityArray.length; i++) {
			ImageView img = new ImageView(this);
			if (i == 0) {
				img.setImageResource(R.drawable.bluedisk);
			} else {
				img.setImageResource(R.drawable.disk);
			}
			img.setPadding(2, 0, 2, 10);
			disksArray[i] = img;
			linearLayout.addView(disksArray[i]);
		}
		
		startAnim();
	}

	/**
	 * A null channel hides the focus panel. Otherwise it fills in the title, the "more" button and
	 * the list. A tap greys the row title, writes the item id as true to config, logs the title as
	 * an event, and opens DetailActivity with the channel id as tabId and the item id as
	 * contentId.
	 */
	private void initListFocus(final Channel channel) {
		View rlFocus = contentView.findViewById(R.id.rl_focus_panel);
		if (channel == null) {
			rlFocus.setVisibility(View.GONE);
		} else {
			rlFocus.setVisibility(View.VISIBLE);

			TextView title = (TextView) contentView.findViewById(R.id.home_tv_focus);
			title.setText(channel.getTitle());
			Button btnFocus = (Button) contentView.findViewById(R.id.home_button_focus_more);
			btnFocus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.context.startActivity(new Intent(HomePageActivity.this, FocusingActivity.class)
							.putExtra("showTitle", true));
					MainActivity.context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});

			ListView lvFocus = (ListView) contentView.findViewById(R.id.home_list_focus);
			focusAdapter = new HomeListFocusAdapter(HomePageActivity.this,
					channel.getList());
			lvFocus.setAdapter(focusAdapter);
			// The adapter is also kept as the list's tag, so code holding only the view can reach
			// it.
			lvFocus.setTag(focusAdapter);
			lvFocus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Channel c = (Channel) parent.getItemAtPosition(position);
					TextView tv = (TextView) view
							.findViewById(R.id.home_list_item_focus_title);
					tv.setTextColor(HomePageActivity.this.getResources()
							.getColor(R.color.gray));
					ConfigManagerUtils.writeConfig(HomePageActivity.this,
							c.getId(), true);
					StatService.onEvent(HomePageActivity.this, "baidufocus",
							c.getTitle());
					Intent intent = new Intent(HomePageActivity.this,
							DetailActivity.class);
					intent.putExtra("tabId", channel.getId());
					intent.putExtra("contentId", c.getId());
					MainActivity.context.startActivity(intent);
					MainActivity.context.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			// The list sits inside a scroll view, so its height is set from its rows, with 20
			// passed as the extra value.
			ViewUtils.setListViewHeightBasedOnChildren(lvFocus, 20);
		}
	}

	/**
	 * Same pattern as initListFocus for the news panel. Its "more" button opens
	 * InformationActivity, and taps are logged under a different event id.
	 */
	private void initListNews(final Channel channel) {
		View rlNews = contentView.findViewById(R.id.rl_news_panel);
		if (channel == null) {
			rlNews.setVisibility(View.GONE);
		} else {
			rlNews.setVisibility(View.VISIBLE);

			TextView title = (TextView) contentView.findViewById(R.id.home_tv_news);
			title.setText(channel.getTitle());
			Button btnNews = (Button) contentView.findViewById(R.id.home_button_news_more);
			btnNews.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.context.startActivity(new Intent(
							HomePageActivity.this,
							InformationActivity.class).putExtra(
							"showTitle", true));
					MainActivity.context.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});

			ListView lvNews = (ListView) contentView
					.findViewById(R.id.home_list_news);
			newsAdapter = new HomeListNewsAdapter(HomePageActivity.this,
					channel.getList());
			lvNews.setAdapter(newsAdapter);
			lvNews.setTag(newsAdapter);
			lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Channel c = (Channel) parent.getItemAtPosition(position);
					TextView tvTitle = (TextView) view
							.findViewById(R.id.home_list_item_news_title);
					tvTitle.setTextColor(HomePageActivity.this.getResources()
							.getColor(R.color.gray));
					ConfigManagerUtils.writeConfig(HomePageActivity.this,
							c.getId(), true);
					StatService.onEvent(HomePageActivity.this,
							"baiduinformation", c.getTitle());
					Intent intent = new Intent(HomePageActivity.this,
							DetailActivity.class);
					intent.putExtra("tabId", channel.getId());
					intent.putExtra("contentId", c.getId());
					MainActivity.context.startActivity(intent);
					MainActivity.context.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			ViewUtils.setListViewHeightBasedOnChildren(lvNews, 20);
		}
	}

	/**
	 * Ends the refresh before it checks the channel, so the gesture completes even when the rank
	 * panel is hidden. When a channel is present it also hides the loading view, scrolls to the
	 * top and re-enables scrolling.
	 */
	private void initGridRank(final Channel channel) {
		View rlRank = contentView.findViewById(R.id.rl_rank_panel);
		if(isRefresh){
			myScrollView.onRefreshComplete();
			myScrollView.setEnabled(true);
			isRefresh = false;
		}
		if (channel == null) {
			rlRank.setVisibility(View.GONE);
		} else {
			rlRank.setVisibility(View.VISIBLE);

			TextView title = (TextView) contentView.findViewById(R.id.home_tv_rank);
			title.setText(channel.getTitle());
			Button btnRank = (Button) contentView
					.findViewById(R.id.home_button_rank_more);
			btnRank.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.context.startActivity(new Intent(
							HomePageActivity.this,
							RankingListActivity.class).putExtra(
							"showTitle", true));
					MainActivity.context.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});

			MyGridView gvRank = (MyGridView) contentView
					.findViewById(R.id.home_grid_view_rank);
			// A transparent selector removes the grid's default press highlight.
			gvRank.setSelector(new ColorDrawable(Color.TRANSPARENT));
			rankAdapter = new HomeGridRankAdapter(
					HomePageActivity.this, channel.getList());
			gvRank.setAdapter(rankAdapter);
			gvRank.setTag(rankAdapter);
			// The grid also lives inside the scroll view, so ViewUtils sets its height, with 20
			// passed as the extra value.
			ViewUtils.setGridViewAddHeight(gvRank, 20);
			gvRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Channel c = (Channel) parent.getItemAtPosition(position);
					TextView tvTitle = (TextView) view
							.findViewById(R.id.home_grid_item_rank_title);
					tvTitle.setTextColor(HomePageActivity.this.getResources()
							.getColor(R.color.gray));
					ConfigManagerUtils.writeConfig(HomePageActivity.this,
							c.getId(), true);
					StatService.onEvent(HomePageActivity.this,
							"baiduranking", c.getTitle());
					Intent intent = new Intent(HomePageActivity.this,
							DetailActivity.class);
					intent.putExtra("tabId", channel.getId());
					intent.putExtra("contentId", c.getId());
					MainActivity.context.startActivity(intent);
					MainActivity.context.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			});
			
			loadLayout.setVisibility(View.GONE);
			myScrollView.smoothScrollTo(0, 0);
			myScrollView.setVisibility(View.VISIBLE);
			myScrollView.setEnabled(true);
		}
	}

	/**
	 * Left empty; setup runs from onCreate and the handler instead.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	/**
	 * Resets both positions to page 0 to match the freshly built dots. It then creates a new
	 * executor that runs PagerTask after 5 s and every 5 s after that.
	 */
	private void startAnim() {
		oldPosition = 0;
		currentPosition = 0;

		// 创建一个定时线程池对象，控制定时任务
		scheduledExecutor =  Executors.newSingleThreadScheduledExecutor();
		/**
		 * 参数1：任务体 参数2：第一次执行任务的延迟时间 参数3：每次执行任务的时间间隔 参数4：计时单位
		 */
		scheduledExecutor.scheduleAtFixedRate(new PagerTask(), 5, 5,
				TimeUnit.SECONDS);
	}

	/**
	 * Runs on the executor thread and touches no views; it only moves the index and posts
	 * CUT_PAGE. For example, with 3 pages the index goes 2 → 3, which wraps to 0.
	 */
	private class PagerTask implements Runnable {
		@Override
		public void run() {
			// 更新界面或者图片
			currentPosition++;

			if (currentPosition >= imageViews.size()) {
				currentPosition = 0;
			}
			mHandler.sendEmptyMessage(CUT_PAGE);
		}
	};

	/**
	 * Keeps the dots and currentPosition in step with the visible page, whether the timer or a
	 * swipe changed it.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		// position当前页面， 及你点击滑动的页面
		// positionOffset当前页面偏移的百分比
		// positionOffsetPixels当前页面偏移的像素位置
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// position是新页面的id
		@Override
		public void onPageSelected(int position) {
			// Storing the new page here lets the timer continue from a page the user swiped to.
			currentPosition = position;
			disksArray[currentPosition]
					.setImageResource(R.drawable.bluedisk);
			disksArray[oldPosition].setImageResource(R.drawable.disk);
			oldPosition = currentPosition;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Shutting down the executor stops further CUT_PAGE posts after the activity is gone.
		if (scheduledExecutor != null) {
			scheduledExecutor.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here, so it never reaches the default handling that would close the
		// screen at once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A second press within 2000 ms of the toast stops the timer and finishes. For example, a
	 * toast at t and another press at t+1500 finishes. A press at t+2500 shows the toast again and
	 * restarts the window.
	 */
	private void exitApp() {
		// 判断2次点击事件时间
		if ((System.currentTimeMillis() - endTime) > 2000) {
			Toast.makeText(HomePageActivity.this, "再按一次返回键退出程序!", Toast.LENGTH_LONG)
					.show();
			endTime = System.currentTimeMillis();
		} else {
			if (scheduledExecutor != null) {
				scheduledExecutor.shutdown();
			}
			finish();
		}
	}
	
	/**
	 * Switches between the loading layout and the scroll view; exactly one of the two is visible
	 * after any call.
	 */
	private void setShowLoad(boolean show){
		if(show){
			loadLayout.setVisibility(View.VISIBLE);
			myScrollView.setVisibility(View.GONE);
		}else{
			loadLayout.setVisibility(View.GONE);
			myScrollView.setVisibility(View.VISIBLE);
		}
	}
}
