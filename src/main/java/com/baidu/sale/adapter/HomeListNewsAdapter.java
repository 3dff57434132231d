/*
 * Renders news rows from a Channel list: a preview image loaded by FinalBitmap, a bold full title
 * and the content text, with recycled rows rebound in place. The title is gray when readConfig
 * returns true for the channel id and white otherwise. Both colors are set so that reuse cannot
 * leak state between rows. getCount and getItemId assume a non-null list and numeric channel ids.
 */
package com.baidu.sale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.sale.R;
import com.baidu.sale.beans.Channel;
import com.baidu.sale.utils.CheckUtils;
import com.baidu.sale.utils.ConfigManagerUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HomeListNewsAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> list;
	private FinalBitmap fb;
	/**
	 * The default drawable is decoded once and passed to FinalBitmap as both placeholders.
	 */
	private Bitmap bm;

	public HomeListNewsAdapter(Context context, List<Channel> list) {
		this.context = context;
		this.list = list;
		fb = FinalBitmap.create(context);
		bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default);
	}

	@Override
	public int getCount() {
		// A null list throws here; nothing guards it.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the trimmed channel id parsed as a long; parsing fails on non-digit ids.
		return Long.parseLong(list.get(position).getId().trim());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 拿到当前频道
		Channel channel = list.get(position);
		View view = null;
		// When convertView is given, its old contents stay until overwritten below.
		if (convertView != null) {
			view = convertView;
		} else {
			view = View.inflate(context, R.layout.home_list_item_news, null);
		}
		// 预览图
		ImageView image = (ImageView) view
				.findViewById(R.id.home_list_item_news_image);

		// An empty image path skips the network load and shows ic_default.
		if (CheckUtils.isNotNull(channel.getImg())) {
			String imgUrl = "http://sales-portal.example/app" + channel.getImg().trim();
			// The cache configuration is repeated on each bind: the files directory and 10 * 1024
			// * 1024 bytes.
			fb.configDiskCachePath(context.getApplicationContext().getFilesDir().toString());
			fb.configDiskCacheSize(10 * 1024 * 1024);// 设置缓存图片大小
			fb.display(image, imgUrl, bm, bm);
		} else {
			image.setImageResource(R.drawable.ic_default);
		}

		// 标题
		TextView title = (TextView) view
				.findViewById(R.id.home_list_item_news_title);
		title.getPaint().setFakeBoldText(true);
		title.setText(channel.getTitle());
		try {
			// The else branch is what clears the gray from a row recycled after a read channel.
			if (ConfigManagerUtils.readConfig(context, channel.getId(), false)) {
				title.setTextColor(context.getResources().getColor(R.color.gray));
			} else {
				title.setTextColor(context.getResources().getColor(R.color.white));
			}
		} catch (Exception e) {
		}

		// 内容
		TextView content = (TextView) view
				.findViewById(R.id.home_list_item_news_content);
		content.setText(channel.getContent());

		return view;
	}

}
