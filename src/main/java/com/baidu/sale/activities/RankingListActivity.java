/*
 * Shows a pull-to-refresh grid of Channel entries fetched from the server for id 17, with a footer
 * button that loads more entries and a click handler that opens each entry in DetailActivity. All
 * three kinds of load go through getData. The flags isFirst, isRefresh and isMore record which
 * kind of request is in flight, so the shared success and failure callbacks know whether to
 * replace the list, append to it, or only restore the UI. mRankingList is the list handed to the
 * adapter: it is replaced on the first load and on refresh, and extended on load-more. Two back
 * presses within two seconds finish the screen.
 */
package com.baidu.sale.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.sale.R;
import com.baidu.sale.adapter.RankingAdapter;
import com.baidu.sale.beans.Channel;
import com.baidu.sale.receiver.ViewPagerSlideReceiver;
import com.baidu.sale.utils.ConfigManagerUtils;
import com.baidu.sale.utils.Logger;
import com.baidu.sale.utils.handler.BaseJsonResponseHandler;
import com.baidu.sale.utils.net.HttpUtils;
import com.baidu.sale.utils.reflect.Response;
import com.baidu.sale.views.MyPullToRefreshGridView;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class RankingListActivity extends BaseActivity {
	
	private static final String TAG = "RankingListActivity";
	public static final String TITLE = "排行榜";

	private MyPullToRefreshGridView mGridView;
	/**
	 * list holds the page just returned by the server. mRankingList starts as an empty list so the
	 * click and load-more guards work before any data arrives.
	 */
	private LinkedList<Channel> list, mRankingList = new LinkedList<Channel>();
	private RankingAdapter adapter;
	private ProgressBar mProgressBar;
	private View footerView;
	private Button mAddMore;
	private LinearLayout head;
	/**
	 * isRefresh and isMore are set before a request and cleared by whichever callback finishes it.
	 * isFirst stays true only until the first non-empty result.
	 */
	private boolean showTitle = false,isMore = false, isRefresh = false, isFirst = true;
	private ViewPagerSlideReceiver viewPagerSlideReceiver = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View header = findViewById(R.id.header);
		try {
			this.showTitle = getIntent().getBooleanExtra("showTitle", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The header is shown and the title bar set up only when the launching intent passed
		// showTitle as true; otherwise the header is left untouched.
		if (this.showTitle) {
			header.setVisibility(View.VISIBLE);
			initTitleBar(TITLE, true);
		}

	}
	
	private void regReceiver() {
		super.onStart();
		IntentFilter slide = new IntentFilter(ViewPagerSlideReceiver.ACTION_VIEW_PAGER_SLIDE);
		if (viewPagerSlideReceiver == null) {
			viewPagerSlideReceiver = new ViewPagerSlideReceiver(
					new ViewPagerSlideReceiver.IViewPagerSlideReceiver() {

						@Override
						public void callBack(int pos) {
							Log.e(TAG, pos + "");
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					});
		}
		registerReceiver(viewPagerSlideReceiver, slide);
	}
	@Override
	protected void initTitleBar(String title, boolean existBackBtn) {
		super.initTitleBar(title, existBackBtn);
	
	}

	/**
	 * Time of the last back press that showed the exit hint. Because it starts at 0, the first
	 * press always shows the hint.
	 */
	private long endTime = 0;
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_rankinglist);
		
		mGridView = (MyPullToRefreshGridView) findViewById(R.id.gridview);
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		head = (LinearLayout) findViewById(R.id.head);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		head.addView(mGridView.getView(), p);
		
		footerView = View.inflate(this, R.layout.gridview_footerview, null);
		mAddMore = (Button) footerView.findViewById(R.id.gridview_bottom_more);
		mProgressBar = (ProgressBar) footerView.findViewById(R.id.footer_loading);
	
	}

	@Override
	protected void initEvents() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guarded because position indexes mRankingList; with no data there is nothing to
				// open.
				if (!mRankingList.isEmpty()) {
					TextView tvTitle = (TextView) view
							.findViewById(R.id.ranking_title);
					tvTitle.setTextColor(getResources().getColor(R.color.gray));
					// 数据存储
					ConfigManagerUtils.writeConfig(RankingListActivity.this, mRankingList.get(position).getId(), true);
					StatService.onEvent(RankingListActivity.this, "baiduranking", mRankingList.get(position).getTitle());
					Intent intent = new Intent(RankingListActivity.this, DetailActivity.class); 
					intent.putExtra("tabId", "17");
					intent.putExtra("contentId", mRankingList.get(position).getId());
                    // Without its own title bar, this activity starts the detail screen and its
                    // slide animation through MainActivity.context instead of through itself.
                    if(!showTitle){
                    	MainActivity.context.startActivity(intent);
    					MainActivity.context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }else{
                    	RankingListActivity.this.startActivity(intent);
                        RankingListActivity.this.overridePendingTransition(
                                R.anim.push_left_in, R.anim.push_left_out);
                    }
                    
				}
			}
		});
		
		/** 下拉刷新的监听 */
		mGridView.setonRefreshListener(new MyPullToRefreshGridView.OnRefreshListener() {
			public void onRefresh() {
				// Refresh requests page -1 with no time. isRefresh marks the reply as a
				// replacement, and the grid stays disabled until a callback re-enables it.
				isRefresh = true;
				mGridView.setEnabled(false);
				getData(-1, null);
			}
		});
		
		/** 加载更多的监听 */
		mAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //防止多次请求，隐去加载更多按钮
            	if(mRankingList.size() != 0){
            		mAddMore.setVisibility(View.INVISIBLE);
            		mProgressBar.setVisibility(View.VISIBLE);
            		isMore = true;
            		getData(1,mRankingList.getLast().getTime());
            	}
            }
        });
		
	}

	@Override
	protected void initData() {
		getData(1, null);
	}

	/**
	 * Sends one GET for channel 17 and routes the reply through the mode flags. page and
	 * createTime are sent as text, so a null createTime goes out as the string "null". Each
	 * callback posts its view changes with runOnUiThread before touching any view.
	 */
	public void getData(int page, Long createTime) {
		String url = "http://sale-server.example/app/sale/interface/getChannel";
		RequestParams params = new RequestParams();
		params.put("id", "17");
		params.put("page", page + "");
		params.put("time", createTime + "");
		
		BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(
				Channel.class, new Response.ICallback() {

					@Override
					public void onBusinessSuccess(final Object obj) {
						RankingListActivity.this.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								list = (LinkedList<Channel>) obj;
								// An empty page still creates the adapter over mRankingList so the
								// grid and its footer appear. It then ends a refresh or load-more
								// with a no-content toast and leaves the list unchanged.
								if(list.isEmpty()){
									RankingListActivity.this.runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											if (adapter == null) {
												adapter = new RankingAdapter(
														RankingListActivity.this,
														mRankingList,
														footerView);
												mGridView.setAdapter(adapter);
											}
											
											if (isRefresh) {
												Toast.makeText(RankingListActivity.this,
														"无最新内容！",
														Toast.LENGTH_LONG).show();
												mGridView.onRefreshComplete();
												mGridView.setEnabled(true);
												isRefresh = false;
											}
											
											if (isMore) {
												mAddMore.setVisibility(View.VISIBLE);
									        	mProgressBar.setVisibility(View.INVISIBLE);
												Toast.makeText(RankingListActivity.this,
														"无更多内容！", Toast.LENGTH_SHORT).show();
												isMore = false;
											}
										}
									});
									
								}else{
									// The first load and refresh replace the list; load-more
									// appends to it. Example: with 10 entries shown and a
									// load-more that returns 5, addAll leaves 15 entries in the
									// same list object.
									if (isFirst) {
										mRankingList = list;
										isFirst = false;
									}
									
									if (isRefresh) {
										mRankingList = list;
									}
									
									if (isMore) {
										mRankingList.addAll(list);
									}
									
									if (adapter == null) {
										adapter = new RankingAdapter(
												RankingListActivity.this,
												mRankingList, footerView);
										mGridView.setAdapter(adapter);
									}
									
									if (isMore) {
										mAddMore.setVisibility(View.VISIBLE);
							        	mProgressBar.setVisibility(View.INVISIBLE);
										adapter.notifyDataSetChanged();
										isMore = false;
									}
									
									if (isRefresh) {
										// Refresh reassigned mRankingList to a new object, so the
										// adapter is handed the new reference before it redraws.
										adapter.setList(mRankingList);
										adapter.notifyDataSetChanged();
										mGridView.onRefreshComplete();
										mGridView.setEnabled(true);
										isRefresh = false;
									}
									
									mGridView.setTag(adapter);
								}
									
							}
								 
						});
					}
					@Override
					public void onBusinessFailure(final String msg) {
						RankingListActivity.this.runOnUiThread(new Runnable() {
								 
							@Override
							public void run() {
									Toast.makeText(
											RankingListActivity.this, msg,
											Toast.LENGTH_LONG).show();
									// resetData re-enables the grid and restores the footer
									// button, so a failed request does not leave the UI stuck in
									// its loading state.
									resetData();
								 }
						});
						Logger.logInfo(TAG, msg);
					 }
				}) {

			@Override
			public void onFailure(final Throwable e) {
				RankingListActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Toast.makeText(RankingListActivity.this, "无法连接到服务器或网络",
								Toast.LENGTH_LONG).show();
						resetData();
					}
				});
				// Transport failures show their own toast and reset the UI, then continue into the
				// base handler's onFailure.
				super.onFailure(e);
			}
		};
		HttpUtils.get(this, url, params, responseHandler);
	}
	
	//重写back方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so it goes through the two-press exit instead of closing the
		// screen at once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitApp() {
		// Example: a first press at time t shows the hint and stores t. A second press at t+1500
		// is within 2000 ms and finishes the screen, while one at t+2500 only shows the hint
		// again.
		if ((System.currentTimeMillis() - endTime) > 2000) {
			Toast.makeText(this, "再按一次返回键退出程序!", Toast.LENGTH_LONG).show();
			endTime = System.currentTimeMillis();
		} else {
			finish();
			   overridePendingTransition(R.anim.push_right_in,
			    R.anim.push_right_out);
		}
		
		
	}
	
	/**
	 * Clears only the mode that is active, leaving the other flag and its controls as they are.
	 */
	public void resetData(){
		if (isRefresh) {
			mGridView.onRefreshComplete();
			mGridView.setEnabled(true);
			isRefresh = false;
		}
		
		if (isMore) {
			mAddMore.setVisibility(View.VISIBLE);
        	mProgressBar.setVisibility(View.INVISIBLE);
			isMore = false;
		}
	}
	

}
