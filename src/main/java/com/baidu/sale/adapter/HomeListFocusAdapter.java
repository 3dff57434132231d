/*
 * Binds channels to focus-list rows that show a preview image, a bold title in full and the
 * content text, reusing convertView when the list offers one. Each bind sets the title color
 * explicitly: gray when readConfig reports true for the channel id, white otherwise. This keeps
 * recycled rows from carrying the previous row's color. Ids come from parsing the channel ids, and
 * the list must not be null.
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
import com.baidu.sale.utils.loader.ImageLoader;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class HomeListFocusAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> list;
	private ImageLoader imageLoader;
	private FinalBitmap fb;
	/**
	 * A single decoded default bitmap serves as both the loading placeholder and the error
	 * placeholder for every row.
	 */
	private Bitmap bm;

	public HomeListFocusAdapter(Context context, List<Channel> list) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context);
		fb = FinalBitmap.create(context);
		bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default);
	}

	@Override
	public int getCount() {
		// There is no null guard, so the list must be set before the view asks for its size.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Non-numeric ids make Long.parseLong throw NumberFormatException.
		return Long.parseLong(list.get(position).getId().trim());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 拿到当前频道
		Channel channel = list.get(position);
		View view = null;
		// Recycled rows are rebound in place, so every field below has to be overwritten on each
		// call.
		if (convertView != null) {
			view = convertView;
		} else {
			view = View.inflate(context, R.layout.home_list_item_focus, null);
		}
		// 预览图
		ImageView image = (ImageView) view
				.findViewById(R.id.home_list_item_focus_image);

		// The image path is trimmed before it is appended to the base address; an empty path shows
		// ic_default directly.
		if (CheckUtils.isNotNull(channel.getImg())) {
			String imgUrl = "http://sales-portal.example/app" + channel.getImg().trim();
			// The disk cache path and its 10485760-byte limit are reapplied on every bind before
			// display.
			fb.configDiskCachePath(context.getApplicationContext().getFilesDir().toString());
			fb.configDiskCacheSize(10 * 1024 * 1024);// 设置缓存图片大小 
			fb.display(image, imgUrl, bm, bm);
		} else {
			image.setImageResource(R.drawable.ic_default);
		}

		// 标题
		TextView title = (TextView) view
				.findViewById(R.id.home_list_item_focus_title);
		title.getPaint().setFakeBoldText(true);
		// The title is shown untruncated, unlike the grid and information adapters.
		title.setText(channel.getTitle());
		try {
			// The default is false, and the else branch resets recycled rows to white.
			if (ConfigManagerUtils.readConfig(context, channel.getId(), false)) {
				title.setTextColor(context.getResources().getColor(R.color.gray));
			} else {
				title.setTextColor(context.getResources().getColor(R.color.white));
			}
		} catch (Exception e) {
		}
		
		// 内容
		TextView content = (TextView) view
				.findViewById(R.id.home_list_item_focus_content);
		content.setText(channel.getContent());

		return view;
	}

}
