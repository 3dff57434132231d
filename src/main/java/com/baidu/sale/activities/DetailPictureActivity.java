/*
 * Full-screen view of one detail picture. initViews inflates the layout and has FinalBitmap load
 * the image named by the intent's "url" extra into the ImageView, with its disk cache in the app's
 * files directory. initEvents attaches the back handler to mBtnBack, which initViews finds, so the
 * base class must call initViews first.
 */
package com.baidu.sale.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.baidu.sale.R;

import net.tsz.afinal.FinalBitmap;

/**
 * 详情页图片: shows the image at the "url" extra, which the detail page's showPicture hands on.
 */
public class DetailPictureActivity extends BaseActivity
{
    private ImageView mImage;
    
    private Button mBtnBack;
    
    @Override
    protected void initData()
    {
    
    }
    
    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_detail_picture);
        mImage = (ImageView)findViewById(R.id.image);
        mBtnBack = (Button)findViewById(R.id.btn_back);
        
        // The same bundled bitmap is passed as both the loading image and the failure image, so a
        // bad address leaves the default picture showing.
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_default);
        FinalBitmap fb = FinalBitmap.create(this);
        fb.configDiskCachePath(getApplicationContext().getFilesDir().toString());
        // 10 * 1024 * 1024 caps the disk cache at 10485760 bytes.
        fb.configDiskCacheSize(10 * 1024 * 1024);
        fb.display(mImage, getIntent().getStringExtra("url"), bm, bm);
    }
    
    @Override
    protected void initEvents()
    {
        mBtnBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                // Called after finish() so that the closing screen uses these slide animations
                // instead of the default transition.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
    }
}
