/*
 * Shows a pull-to-refresh list of industry news channels loaded over HTTP, and opens a detail
 * screen for a tapped item. initViews builds the list and its footer, and initEvents wires
 * listeners onto them, so initViews must run first. initData requests page 1. A pull-to-refresh
 * calls getData(-1, null), and a footer tap calls getData(1, time of the last item). Both requests
 * share one response callback, which reads the isRefresh and isMore flags to decide whether to
 * replace or append to mInfoList and which progress UI to clear. Failures go through resetData,
 * which clears the same flags.
 */
package com.baidu.sale.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.sale.R;
import com.baidu.sale.adapter.InformationAdapter;
import com.baidu.sale.beans.Channel;
import com.baidu.sale.receiver.ViewPagerSlideReceiver;
import com.baidu.sale.utils.ConfigManagerUtils;
import com.baidu.sale.utils.Logger;
import com.baidu.sale.utils.handler.BaseJsonResponseHandler;
import com.baidu.sale.utils.net.HttpUtils;
import com.baidu.sale.utils.reflect.Response;
import com.baidu.sale.views.MyPullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

/**
 * 业界资讯Activity
 */
public class InformationActivity extends BaseActivity {

    private static final String TAG = "InformationActivity";
    
    private MyPullToRefreshListView mLvInformation;
    private InformationAdapter adapter;
    /**
     * list holds the channels from the latest response. mInfoList is the list the adapter shows,
     * and it starts empty so the click and footer guards work before the first load.
     */
    private LinkedList<Channel> list, mInfoList = new LinkedList<Channel>();
    public static final String TITLE = "业界资讯";
    private boolean showTitle = false;
    private ProgressBar moreProgressBar;
    private RelativeLayout footerView;
    private boolean isMore = false;// 是否点击更多
    private boolean isRefresh = false;// 是否点击刷新
    /**
     * Stays true until the first non-empty response, which is then taken as mInfoList directly.
     */
    private boolean isFirst = true;
    private ViewPagerSlideReceiver viewPagerSlideReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The header is looked up after super.onCreate, so the layout must already be set by then.
        // It is only made visible when the launching intent passes showTitle=true.
        View header = findViewById(R.id.header);

        try {
            showTitle = getIntent().getBooleanExtra("showTitle", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (showTitle) {
            header.setVisibility(View.VISIBLE);
            this.initTitleBar(TITLE, true);
        }
    }
    
    private void regReceiver() {
        super.onStart();
        IntentFilter filter = new IntentFilter(ViewPagerSlideReceiver.ACTION_VIEW_PAGER_SLIDE);
        // The receiver is created once and reused on later registrations. Its callback only
        // redraws the list, and only if an adapter exists.
        if (viewPagerSlideReceiver == null) {
            viewPagerSlideReceiver = new ViewPagerSlideReceiver(new ViewPagerSlideReceiver.IViewPagerSlideReceiver() {

                @Override
                public void callBack(int msg) {
                    Log.e(TAG, msg + "");
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // 注册广播
        registerReceiver(viewPagerSlideReceiver, filter);
    }

    @Override
    protected void initTitleBar(String title, boolean existBackBtn) {
        super.initTitleBar(title, existBackBtn);
    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.activity_information);
        mLvInformation = (MyPullToRefreshListView) findViewById(R.id.information_listView);

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.list_footview, null);
        footerView = (RelativeLayout) view.findViewById(R.id.list_footview);
        moreProgressBar = (ProgressBar) view.findViewById(R.id.footer_progress);
        mLvInformation.addFooterView(footerView);
    }

    @Override
    protected void initEvents() {
        mLvInformation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on an empty list are ignored, so the position-to-index lookups below never
                // run before data arrives.
                if (!mInfoList.isEmpty()) {
                    TextView tvTitle = (TextView) view.findViewById(R.id.tv_information_title);
                    tvTitle.setTextColor(getResources().getColor(R.color.gray));
                    // The channel index is position minus one, so a tap at position 1 reads
                    // mInfoList.get(0). The title turns grey, and true is stored under that
                    // channel's id.
                    ConfigManagerUtils
                            .writeConfig(InformationActivity.this,
                                    mInfoList.get(position - 1).getId(), true);
                    // 统计--该事件可用来统计百度各频道的点击数量
                    StatService.onEvent(InformationActivity.this, "baiduinformation",
                            mInfoList.get(position - 1).getTitle());
                    Intent intent = new Intent(InformationActivity.this, DetailActivity.class);
                    intent.putExtra("tabId", "18");
                    intent.putExtra("contentId", mInfoList.get(position - 1).getId());
                    // Without a title bar, the detail screen is started through
                    // MainActivity.context and the transition is applied there; with a title bar,
                    // this activity starts it itself.
                    if (!showTitle) {
                        MainActivity.context.startActivity(intent);
                        MainActivity.context.overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else {
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                }

            }
        });

        mLvInformation.setonRefreshListener(new MyPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                // The list stays disabled until the response or resetData re-enables it, so no
                // second refresh or tap interleaves with this one.
                mLvInformation.setEnabled(false);
                // Page -1 with a null time marks a refresh. The null is sent as the text "null",
                // because time + "" converts null that way.
                getData(-1, null);
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // "More" needs at least one loaded item, since the last item's time is the cursor
                // for the next page.
                if (mInfoList.size() != 0) {
                    moreProgressBar.setVisibility(View.VISIBLE);
                    isMore = true;
                    getData(1, mInfoList.getLast().getTime());
                }
            }
        });
    }

    @Override
    protected void initData() {
        getData(1, null);
    }

    public void getData(int page, Long time) {
        String url = "http://sales-api.example/app/sale/interface/getChannel";
        RequestParams params = new RequestParams();
        params.put("id", "18");
        params.put("page", page + "");
        // The time parameter is the boxed Long turned into text. It is null on the first load and
        // on refresh.
        params.put("time", time + "");
        BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(Channel.class,
                new Response.ICallback() {

                    @Override
                    public void onBusinessSuccess(final Object obj) {

                        runOnUiThread(new Runnable() {

                            public void run() {

                                // The handler is built with Channel.class and delivers obj, which
                                // is cast here to the list of channels.
                                list = (LinkedList<Channel>) obj;
                                // An empty response still creates the adapter if none exists, so
                                // the list view gets an adapter. The toasts and flag resets then
                                // end whichever refresh or "more" request was pending.
                                if (list.isEmpty()) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            if (adapter == null) {
                                                adapter = new InformationAdapter(
                                                        InformationActivity.this, mInfoList);
                                                mLvInformation.setAdapter(adapter);
                                            }
                                            if (isRefresh) {
                                                Toast.makeText(InformationActivity.this,
                                                        "无最新内容！",
                                                        Toast.LENGTH_LONG).show();
                                                mLvInformation.onRefreshComplete();
                                                mLvInformation.setEnabled(true);
                                                isRefresh = false;
                                            }

                                            if (isMore) {
                                                Toast.makeText(InformationActivity.this,
                                                        "无更多内容！",
                                                        Toast.LENGTH_LONG).show();
                                                moreProgressBar.setVisibility(View.GONE);
                                                isMore = false;
                                            }
                                        }
                                    });

                                } else {
                                    // The first non-empty response becomes mInfoList. If neither
                                    // flag is set, nothing else changes the list in this branch.
                                    if (isFirst) {
                                        mInfoList = list;
                                        isFirst = false;
                                    }
                                    // A refresh replaces the whole list, while "more" appends the
                                    // new page. For example, 20 loaded items plus a 10-item page
                                    // gives 30.
                                    if (isRefresh) {
                                        mInfoList = list;
                                    } else if (isMore) {
                                        mInfoList.addAll(list);
                                    }
                                    // The adapter is created only once, with the mInfoList that
                                    // exists at that moment. Later replacements reach it through
                                    // setChannelList below.
                                    if (adapter == null) {
                                        adapter = new InformationAdapter(
                                                InformationActivity.this, mInfoList);
                                        mLvInformation.setAdapter(adapter);
                                    }
                                    if (isMore) {
                                        adapter.notifyDataSetChanged();
                                        moreProgressBar.setVisibility(View.GONE);
                                        isMore = false;
                                    }
                                    if (isRefresh) {
                                        // Refresh assigned a new list object to mInfoList, so the
                                        // adapter has to be given it explicitly before redrawing.
                                        adapter.setChannelList(mInfoList);
                                        adapter.notifyDataSetChanged();
                                        mLvInformation.onRefreshComplete();
                                        mLvInformation.setEnabled(true);
                                        isRefresh = false;
                                    }
                                    // The current adapter is stored on the list view's tag.
                                    mLvInformation.setTag(adapter);
                                }
                            }
                        });
                    }

                    @Override
                    public void onBusinessFailure(final String msg) {

                        runOnUiThread(new Runnable() {

                            public void run() {
                                Toast.makeText(InformationActivity.this, msg, Toast.LENGTH_LONG).show();
                                // Hides the footer spinner or ends the refresh state, whichever
                                // request failed, so the user can try again.
                                resetData();
                            }
                        });

                        Logger.logInfo(TAG, msg);
                    }

                }) {
            @Override
            public void onFailure(Throwable e) {
                runOnUiThread(new Runnable() {

                    public void run() {
                        Toast.makeText(InformationActivity.this, "无法连接到服务器或网络",
                                Toast.LENGTH_LONG).show();
                        resetData();
                    }
                });
                // The toast and reset are posted to the UI thread, because this callback may run
                // elsewhere; the base handler's failure handling still runs afterwards.
                super.onFailure(e);
            }
        };
        HttpUtils.get(this, url, params, responseHandler);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a title bar, back closes this screen using the right-slide animation. Without one,
        // it goes to the two-press exit check and consumes the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (showTitle) {
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return super.onKeyDown(keyCode, event);
            } else {
                exitApp();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private long endTime = 0;

    private void exitApp() {
        // A second press within 2000 ms closes the screen. For example, a press at t shows the
        // toast and sets endTime to t; a press at t+1500 finishes, while one at t+2500 shows the
        // toast again and restarts the window.
        if (System.currentTimeMillis() - endTime > 2000) {
            Toast.makeText(this, "再按一次返回键退出程序!", Toast.LENGTH_LONG).show();
            endTime = System.currentTimeMillis();
        } else {
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }
    
    /**
     * Used by both failure paths. Each flag is cleared only with its own UI, so a failure
     * re-enables the list or hides the spinner, depending on which request was pending.
     */
    public void resetData() {
        if (isRefresh) {
            mLvInformation.onRefreshComplete();
            mLvInformation.setEnabled(true);
            isRefresh = false;
        }
        if (isMore) {
            moreProgressBar.setVisibility(View.GONE);
            isMore = false;
        }
    }

}
