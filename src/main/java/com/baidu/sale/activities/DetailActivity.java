/*
 * Shows one web page in a WebView. The address comes from the url extra when present; otherwise a
 * detail request is sent with the tabId and contentId extras, and the path it returns is used.
 * bindView decodes the address, prefixes relative paths with the site base and enables JavaScript.
 * It also registers the android bridge so page scripts can open a picture in
 * DetailPictureActivity. Links tapped in the page go to an external viewer, and the page title
 * becomes the bar title. The loading dialog opened in init is closed on page finish, page error,
 * request failure or missing network.
 */
package com.baidu.sale.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.sale.R;
import com.baidu.sale.beans.DetailUrl;
import com.baidu.sale.utils.CheckUtils;
import com.baidu.sale.utils.Logger;
import com.baidu.sale.utils.handler.BaseJsonResponseHandler;
import com.baidu.sale.utils.handler.DetailResponseHandler;
import com.baidu.sale.utils.net.HttpUtils;
import com.baidu.sale.views.LoadingDialog;
import com.loopj.android.http.RequestParams;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.errors.EncodingException;

/**
 * 来自百度营销的数据
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class DetailActivity extends BaseActivity
{
    private static final String TAG = "DetailActivity";
    
    /**
     * The bridge object is visible to page scripts under this name, e.g. android.showPicture(url).
     */
    private final String JS_OBJECT_NAME = "android";
    
    private WebView mWebView;
    
    /**
     * The address to show, taken from the url extra or from the detail response. It may be
     * URL-encoded and may be a relative path.
     */
    private String mPath;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mWebView = (WebView)findViewById(R.id.webview);
        // No title is set yet; onReceivedTitle fills it once the page reports one. super.onCreate
        // only ran empty hooks, so the layout is set here instead.
        initTitleBar(null, true);
        init();
    }
    
    /**
     * 初始化详情页面
     */
    private void init()
    {
        // 显示进度条
        LoadingDialog.showProgressDialog(this);
        // Without a network the dialog is closed at once, but loading below is still attempted.
        if (!CheckUtils.isNetworkConnected(this))
        {
            // 无网络连接
            LoadingDialog.dismiss();
        }
        
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // 已传入地址时直接加载
        if (CheckUtils.isNotNull(url))
        {
            mPath = url;
            bindView();
        }
        else
        {
            // 否则通过详情接口获取地址
            url = "http://promo.example/app/sale/interface/detail";
            // FocusingActivity, for example, sends tabId 16 and the item's id.
            String tabId = intent.getStringExtra("tabId");
            String contentId = intent.getStringExtra("contentId");
            RequestParams params = new RequestParams();
            params.put("tabid", tabId);
            params.put("contentid", contentId);
            
            BaseJsonResponseHandler responseHandler = new DetailResponseHandler(new DetailResponseHandler.IDetailCallback()
            {
                @Override
                public void onSuccess(final DetailUrl detailUrl)
                {
                    // Both callbacks move to the UI thread because bindView and the dialog touch
                    // views.
                    DetailActivity.this.runOnUiThread(new Runnable()
                    {
                        public void run()
                        {
                            mPath = detailUrl.getPath();
                            bindView();
                        }
                    });
                }
                
                @Override
                public void onFailure(final String msg)
                {
                    DetailActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            LoadingDialog.dismiss();
                            Toast.makeText(DetailActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
            HttpUtils.get(this, url, params, responseHandler);
        }
    }
    
    /**
     * 绑定数据到WebView上
     */
    private void bindView()
    {
        String url = mPath;
        try {
            // When decoding throws, the raw path is kept. Example: %2Fsale%2F1.html decodes to
            // /sale/1.html, which the next step then prefixes with the site base.
            url = ESAPI.encoder().decodeFromURL(mPath);
        } catch (EncodingException e) {
            e.printStackTrace();
        }
        
        if (!url.contains("http://") && !url.contains("https://"))
        {
            url = "http://promo.example/app" + url;
        }
        
        // 添加JavaScript监听
        mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_OBJECT_NAME);
        mWebView.loadUrl(url);
        WebSettings webSettings = mWebView.getSettings();
        // 开启JavaScript，否则无法解析
        webSettings.setJavaScriptEnabled(true);
        // 设置使支持高缩放比例的截屏(能完整显示整个页面)
        webSettings.setUseWideViewPort(true);
        // 设置是否使用overview method来load一个网页
        webSettings.setLoadWithOverviewMode(true);
        
        // 设置获取标题
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // 传入了地址时统计标题
                String url = getIntent().getStringExtra("url");
                // The intent is read again here, so only pages opened with a direct url are
                // counted under the baiduadvertisement event, with the page title as the label.
                if (CheckUtils.isNotNull(url))
                {
                    // 百度营销-统计
                    StatService.onEvent(DetailActivity.this, "baiduadvertisement", title);
                }
                
                // Every newly reported title replaces the title bar text.
                initTitleBar(title, true);
            }
        });
        
        // 设置WebViewClient
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // 用手机的浏览器打开网页
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    Logger.logError(TAG, e);
                }
                return true;
            }
            
            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The dialog is closed when a page finishes loading or when an error is received,
                // whichever comes first.
                super.onPageFinished(view, url);
                // 去掉进度条
                LoadingDialog.dismiss();
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LoadingDialog.dismiss();
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }
        });
        
    }
    
    @Override
    protected void initViews()
    {
        
    }
    
    @Override
    protected void initEvents()
    {
        
    }
    
    @Override
    protected void initData()
    {
        
    }
    
    @Override
    protected void onDestroy()
    {
        // Stops loading, detaches the WebView from its parent and then destroys it. Any exception
        // is logged, and super.onDestroy still runs.
        try
        {
            mWebView.stopLoading();
            ViewGroup parent = (ViewGroup)mWebView.getParent();
            parent.removeView(mWebView);
            mWebView.destroy();
        }
        catch (Exception e)
        {
            Logger.logError(TAG, "clear webView fail");
            e.printStackTrace();
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back always closes the screen rather than stepping back through the page history.
        // Returning false skips the default key handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // 不需要点击两次返回键退出程序的功能
            this.finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    class JavaScriptInterface
    {
        @JavascriptInterface
        public void showPicture(String url)
        {
            Logger.logInfo(TAG, "showPicture");
            // Does nothing when CheckUtils.isNotNull rejects the url. Otherwise the url is passed
            // to DetailPictureActivity as its url extra, and the screen slides in with the
            // left-push animation.
            if (CheckUtils.isNotNull(url))
            {
                Intent intent = new Intent(DetailActivity.this, DetailPictureActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                // 平移动画
                DetailActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    }
}
