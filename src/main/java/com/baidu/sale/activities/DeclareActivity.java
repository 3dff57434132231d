/*
 * Shows the static about page from activity_declare with a titled bar and a back button. Both the
 * button and the back key close it with the right-push animation.
 */
package com.baidu.sale.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import com.baidu.sale.R;

public class DeclareActivity extends BaseActivity
{
    public static final String TITLE = "关于";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate runs initViews, which sets the layout, so the title bar call after it can
        // find its views.
        super.onCreate(savedInstanceState);
        // 初始化title
        initTitleBar(TITLE, true);
    }
    
    @Override
    protected void initTitleBar(String title, boolean existBackBtn)
    {
        super.initTitleBar(title, existBackBtn);
    }
    
    @Override
    protected void initData()
    {
    
    }
    
    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_declare);
    }
    
    @Override
    protected void initEvents()
    {
    
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // finish runs first, and the default back handling still proceeds through super
        // afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            finish();
            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
