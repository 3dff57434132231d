/*
 * Provides the shared base for the app's screens. onCreate opens the private preferences file,
 * sets a default typeface, and then calls the subclass hooks initData, initViews and initEvents in
 * that order. Subclasses set their layout in initViews, so anything that looks up views, such as
 * initTitleBar, must run after super.onCreate returns. The base also offers config read and write
 * helpers over the same preferences, title bar setup, and screen and version queries. It reports
 * every resume and pause to StatService.
 */
package com.baidu.sale.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.sale.BaiduSaleApplication;
import com.baidu.sale.R;
import com.baidu.sale.utils.Constant;
import com.baidu.sale.utils.Logger;

/**
 * Activity基类
 * 
 */
public abstract class BaseActivity extends Activity
{
    private static final String TAG = "BaseActivity";
    
    /**
     * Opened in onCreate before the hooks run, so initData and all later code can read and write
     * config through it. It is null before onCreate.
     */
    public SharedPreferences mSpConfig;
    
    public Typeface tf;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // 初始化配置文件
        mSpConfig = getSharedPreferences(Constant.File.FILE_SHARE_PREFERENCES_CONFIG, Context.MODE_PRIVATE);
        
        // The three hooks run in this fixed order. In the subclasses shown, setContentView happens
        // in initViews, so views cannot be found yet while initData runs.
        this.tf = Typeface.DEFAULT;
        initData();
        initViews();
        initEvents();
    }
    
    /**
     * 初始化Activity标题栏
     * 
     * @param title
     *            标题
     * @param existBackBtn
     *            是否需要加载返回
     */
    protected void initTitleBar(String title, boolean existBackBtn)
    {
        // Expects the current layout to contain tv_title1 and btn_back, so it must be called after
        // the content view is set.
        TextView tvTitle = (TextView)findViewById(R.id.tv_title1);
        tvTitle.setText(title);
        
        Button btnBack = (Button)findViewById(R.id.btn_back);
        // With existBackBtn false the button is GONE, so it takes no space in the bar.
        if (existBackBtn)
        {
            btnBack.setVisibility(View.VISIBLE);
            btnBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closes the screen with the right-push animation, matching the back-key
                    // handling in the subclasses.
                    finish();
                    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                }
            });
        }
        else
        {
            btnBack.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    /**
     * 获取Application
     * 
     * @return
     */
    protected BaiduSaleApplication getBaiduSaleApplication()
    {
        return (BaiduSaleApplication)getApplication();
    }
    
    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * 获取手机分辨率
     * 
     * @return
     */
    protected DisplayMetrics getScreenPixel()
    {
        // Fills the metrics from the default display and logs them together with the device model
        // and OS level.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Logger.logError(TAG, "分辨率：" + dm.widthPixels + "x" + dm.heightPixels + ",精度：" + dm.density + ",densityDpi="
            + dm.densityDpi);
        Logger.logError(TAG, "Product Model: " + Build.MODEL + "," + Build.VERSION.SDK + ","
            + Build.VERSION.RELEASE);
        return dm;
    }
    
    protected String getOSVersion()
    {
        return Build.VERSION.RELEASE;
    }
    
    /**
     * 获取当前版本号
     * 
     * @param context
     * @return
     */
    protected int getVersionCode(Context context)
    {
        PackageManager packageManager;
        // Stays -1 when the package lookup throws, so callers can tell a failed lookup from a real
        // version code.
        int versionCode = -1;
        try
        {
            packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionCode;
    }
    
    /**
     * 获取当前版本名字
     * 
     * @param context
     * @return
     */
    protected String getVersionName(Context context)
    {
        // The empty string is returned when the package lookup throws.
        String versionName = "";
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * 写入配置文件
     * 
     * @param key
     * @param value
     */
    protected void setConfigString(String key, String value)
    {
        SharedPreferences.Editor editor = mSpConfig.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }
    
    /**
     * 获取配置文件
     * 
     * @param key
     * @return
     */
    protected String getConfigString(String key)
    {
        // Missing keys read as an empty string.
        return mSpConfig.getString(key, "");
    }
    
    /**
     * 获取配置文件
     * 
     * @param key
     * @return
     */
    protected boolean getConfigBoolean(String key)
    {
        // Missing keys read as false.
        return mSpConfig.getBoolean(key, false);
    }
    
    @Override
    protected void onResume()
    {
        // Done here so every subclass reports its visits to StatService without code of its own;
        // onPause makes the matching call.
        StatService.onResume(this);
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        StatService.onPause(this);
        super.onPause();
    }
    
    /**
     * 初始化数据的方法
     */
    protected abstract void initData();
    
    /**
     * 初始化控件的方法
     */
    protected abstract void initViews();
    
    /**
     * 初始化 控制事件
     */
    protected abstract void initEvents();
}
