/*
 * Shows the focus list for channel 16 in a pull-to-refresh list with a tap-to-load-more footer. It
 * runs either embedded in the main screen or standalone with its own title bar, chosen by the
 * showTitle extra. All loading goes through getData, whose callbacks merge results into mFocusList
 * according to the isRefresh and isMore flags that the pull and footer listeners set. Every
 * outcome, whether data, empty or failure, clears those flags again. Tapping a row marks it read,
 * greys its title, logs a statistics event and opens DetailActivity with the item id. In embedded
 * mode the back key needs two presses within two seconds to close the screen.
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
import com.baidu.sale.adapter.FocusingAdapter;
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
 * 今日聚焦
 * 
 */
public class FocusingActivity extends BaseActivity implements ViewPagerSlideReceiver.IViewPagerSlideReceiver
{
    private static final String TAG = "FocusingActivity";
    
    public static final String TITLE = "今日聚焦";
    
    /**
     * Replaced by the first non-empty response and by each refresh, and appended to on load-more.
     * List positions map onto it with an offset of one.
     */
    private LinkedList<Channel> mFocusList = new LinkedList<Channel>();//聚焦数据
    
    private MyPullToRefreshListView mLvFocus;//聚焦ListView控件
    
    /**
     * Read from the intent in onCreate. It decides whether the title bar shows, which activity
     * starts the detail page, and how the back key behaves.
     */
    private boolean showTitle = false;//是否独立显示title
    
    private RelativeLayout footerView;//ListView底部加载更多view
    
    private ProgressBar moreProgressBar;//底部加载更多旋转进度条
    
    
    /**
     * Set by the footer click and cleared once that request's result or failure is handled. While
     * true, a non-empty result is appended.
     */
    private boolean isMore = false;//是否加载更多
    
    /**
     * Set by a pull. While true, a non-empty result replaces the list, and the list stays
     * disabled.
     */
    private boolean isRefresh = false;//是否刷新
    
    private FocusingAdapter adapter;//今日聚焦适配器
    
    /**
     * True until the first non-empty response, which then becomes mFocusList.
     */
    private boolean isFirst = true;
    
    private LinkedList<Channel> list; //今日聚焦列表
    
    private ViewPagerSlideReceiver viewPagerSlideReceiver = null;//viewpager 滑动监听
    
    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always show the hint.
     */
    private long endTime = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // By now super.onCreate has set the layout in initViews and sent the first request from
        // initData. That request's callbacks run later on the UI thread, after mLvFocus is
        // assigned.
        super.onCreate(savedInstanceState);
        View header = findViewById(R.id.header);
        try
        {
            // When the extra is missing, the screen stays in embedded mode.
            showTitle = getIntent().getBooleanExtra("showTitle", false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        if (showTitle)
        {
            header.setVisibility(View.VISIBLE);
            // 初始化title
            initTitleBar(TITLE, true);
        }
    }
    
    /**
     * 注册Receiver
     */
    private void regReceiver()
    {
        // 注册receiver
        IntentFilter filter = new IntentFilter(ViewPagerSlideReceiver.ACTION_VIEW_PAGER_SLIDE);
        // Creates the receiver only once. Its callback only redraws the adapter when one exists.
        if (viewPagerSlideReceiver == null)
        {
            viewPagerSlideReceiver = new ViewPagerSlideReceiver(new ViewPagerSlideReceiver.IViewPagerSlideReceiver()
            {
                @Override
                public void callBack(int msg)
                {
                    Log.e(TAG, msg + "");
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        
        registerReceiver(viewPagerSlideReceiver, filter);
    }
    
    @Override
    protected void initTitleBar(String title, boolean existBackBtn)
    {
        super.initTitleBar(title, existBackBtn);
    }
    
    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_focusing);
        mLvFocus = (MyPullToRefreshListView)findViewById(R.id.focusing_listView);
        
        // The layout is inflated with no parent, and only its inner list_footview view is added as
        // the footer.
        View view = LayoutInflater.from(this).inflate(R.layout.list_footview, null);
        footerView = (RelativeLayout)view.findViewById(R.id.list_footview);
        moreProgressBar = (ProgressBar)view.findViewById(R.id.footer_progress);
        
        //ListView底部添加FootView
        mLvFocus.addFooterView(footerView);
    }
    
    @Override
    protected void initEvents()
    {
        mLvFocus.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                //列表为空时不处理
                if (!mFocusList.isEmpty())
                {
                    TextView tvTitle = (TextView)view.findViewById(R.id.tv_focusing_title);
                    //标题变色
                    tvTitle.setTextColor(getResources().getColor(R.color.gray));
                    // Stores true under the item id in config. The grey colour set just above
                    // changes only the row now on screen.
                    ConfigManagerUtils.writeConfig(FocusingActivity.this, mFocusList.get(position - 1).getId(), true);
                    // 百度营销-统计
                    StatService.onEvent(FocusingActivity.this, "baidufocus", mFocusList.get(position - 1).getTitle());
                    Intent intent = new Intent(FocusingActivity.this, DetailActivity.class);
                    // Tab 16 matches the channel id that getData requests.
                    intent.putExtra("tabId", "16");
                    intent.putExtra("contentId", mFocusList.get(position - 1).getId());
                    
                    // 是否独立的title
                    if (!showTitle)
                    {
                        // In embedded mode, the detail page is started and animated through
                        // MainActivity.context instead of this activity.
                        MainActivity.context.startActivity(intent);
                        MainActivity.context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    else
                    {
                        startActivity(intent);
                        FocusingActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
            }
        });
        
        //刷新
        mLvFocus.setonRefreshListener(new MyPullToRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                //是刷新
                isRefresh = true;
                //设置下拉刷新不可用
                mLvFocus.setEnabled(false);
                //加载最新数据
                getData(-1, null);
            }
        });
        
        //加载更多
        footerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //列表不为空时才加载更多
                if (mFocusList.size() != 0)
                {
                    moreProgressBar.setVisibility(View.VISIBLE);
                    isMore = true;
                    getData(1,mFocusList.getLast().getTime());
                }
                
            }
        });
    }
    
    @Override
    protected void initData()
    {
        //加载数据
        getData(1, null);
    }
    
    /**
     * 集成网络请求来刷新和更多数据
     * 
     * @param page
     *            -1->获取最新数据 1->获取更多数据
     * @param createTime
     *            列表最后一项的时间，更多时候必填
     */
    
    public void getData(int page, Long createTime)
    {
        
        // A page of -1 means newest and 1 means more. A null createTime, used by the first load
        // and by refresh, is sent as the text "null" through string concatenation.
        String url = "http://promo.example/app/sale/interface/getChannel";
        RequestParams params = new RequestParams();
        //设置 必要参数
        params.put("id", "16");
        params.put("page", page + "");
        params.put("time", createTime+"");
        
        // Built with Channel.class; its success result is cast to LinkedList<Channel>. onFailure
        // is overridden so transport errors also clear the flags, not just business failures.
        BaseJsonResponseHandler responseHandler = new BaseJsonResponseHandler(Channel.class, new Response.ICallback()
        {
            @Override
            public void onBusinessSuccess(final Object obj)
            {
                FocusingActivity.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        list = (LinkedList<Channel>)obj;
                        //返回空列表
                        if (list.isEmpty())
                        {
                            // An empty result still binds an adapter if none exists yet. It then
                            // ends any pending refresh or load-more with a toast.
                            FocusingActivity.this.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if (adapter == null)
                                    {
                                        adapter = new FocusingAdapter(FocusingActivity.this, mFocusList);
                                        mLvFocus.setAdapter(adapter);
                                        
                                    }
                                    if (isRefresh)
                                    {
                                        
                                        Toast.makeText(FocusingActivity.this, "无最新内容！", Toast.LENGTH_LONG).show();
                                        mLvFocus.onRefreshComplete();
                                        mLvFocus.setEnabled(true);
                                        isRefresh = false;
                                    }
                                    if (isMore)
                                    {
                                        Toast.makeText(FocusingActivity.this, "无更多内容！", Toast.LENGTH_LONG).show();
                                        moreProgressBar.setVisibility(View.GONE);
                                        isMore = false;
                                    }
                                }
                            });
                        }
                        else
                        {
                            // Worked cases: the first load sets mFocusList to the response, and a
                            // refresh replaces it. A load-more with 10 items shown and 10 returned
                            // appends in place, giving 20.
                            if (isFirst)
                            {
                                mFocusList = list;
                                isFirst = false;
                            }
                            if (isRefresh)
                            {
                                mFocusList = list;
                            }
                            else if (isMore)
                            {
                                mFocusList.addAll(list);
                            }
                            
                            // The adapter is created only once. A refresh hands over the new list
                            // through setList because mFocusList then refers to a different
                            // object.
                            if (adapter == null)
                            {
                                adapter = new FocusingAdapter(FocusingActivity.this, mFocusList);
                                mLvFocus.setAdapter(adapter);
                                
                            }
                            if (isMore)
                            {
                                adapter.notifyDataSetChanged();
                                moreProgressBar.setVisibility(View.GONE);
                                isMore = false;
                            }
                            if (isRefresh)
                            {
                                adapter.setList(mFocusList);
                                adapter.notifyDataSetChanged();
                                mLvFocus.onRefreshComplete();
                                //设置下拉刷新可用
                                mLvFocus.setEnabled(true);
                                isRefresh = false;
                            }
                            mLvFocus.setTag(adapter);
                        }
                    }
                });
            }
            
            @Override
            public void onBusinessFailure(final String msg)
            {
                FocusingActivity.this.runOnUiThread(new Runnable()
                {
                    
                    @Override
                    public void run()
                    {
                        Toast.makeText(FocusingActivity.this, msg, Toast.LENGTH_LONG).show();
                        // resetData clears the flags and restores the pull and footer controls so
                        // the user can try again.
                        resetData();
                    }
                });
                Logger.logInfo(TAG, msg);
            }
        })
        {
            @Override
            public void onFailure(Throwable e)
            {
                FocusingActivity.this.runOnUiThread(new Runnable()
                {
                    public void run()
                    {
                        Toast.makeText(FocusingActivity.this, "无法连接到服务器或网络", Toast.LENGTH_LONG).show();
                        resetData();
                    }
                });
                // super.onFailure still runs after the UI work has been queued.
                super.onFailure(e);
            }
        };
        HttpUtils.get(this, url, params, responseHandler);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // A standalone screen closes on one press. Embedded, back goes through exitApp's
            // double-press check and reports the key as handled.
            if (showTitle)
            {
                // 不需要点击两次返回键退出程序的功能
                this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return super.onKeyDown(keyCode, event);
            }
            else
            {
                // 退出应用
                exitApp();
                return true;
            }
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * 退出应用
     */
    private void exitApp()
    {
        // A second press within 2000 ms finishes the screen. Example: presses at t and t+1500
        // close it, while a second press at t+2500 only shows the hint again and restarts the
        // window.
        if (System.currentTimeMillis() - endTime > 2000)
        {
            Toast.makeText(FocusingActivity.this, "再按一次返回键退出程序!", Toast.LENGTH_LONG).show();
            endTime = System.currentTimeMillis();
        }
        else
        {
            this.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
    
    /**
     * 恢复标志位
     */
    public void resetData()
    {
        // Restores only what a pending request changed, so calling it with no pending request does
        // nothing.
        if (isRefresh)
        {
            mLvFocus.onRefreshComplete();
            mLvFocus.setEnabled(true);
            isRefresh = false;
        }
        if (isMore)
        {
            moreProgressBar.setVisibility(View.GONE);
            isMore = false;
        }
    }
    
    @Override
    public void callBack(int msg)
    {
        // Only the message value 1 triggers a redraw; other values are ignored.
        if (msg == 1)
        {
            Log.e(TAG, msg + "");
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
