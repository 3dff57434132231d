/*
 * Builds one row per Channel for a list: each getView call inflates a new focusing_item layout,
 * loads the channel image through FinalBitmap, and shows a title cut to 20 characters plus the
 * content text. The title turns gray when ConfigManagerUtils.readConfig returns true for the
 * channel id. setList only swaps the list reference and does not notify the view, so whoever calls
 * it has to trigger the refresh.
 */
package com.baidu.sale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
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

public class FocusingAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> list;
	private ImageLoader loader;
	private FinalBitmap fb;
	/**
	 * Decoded once per adapter and given to FinalBitmap as both the loading placeholder and the
	 * failure image.
	 */
	private Bitmap bm;
	
	public FocusingAdapter(Context context, List<Channel> list) {
		this.context = context;
		this.list = list;
		loader = new ImageLoader(context);
		fb = FinalBitmap.create(context);
		bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default);
	}

	public void setList(List<Channel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it refers to a different channel after setList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so every call inflates a new row and its title starts with
		// the layout's color.
		View view = LayoutInflater.from(context).inflate(R.layout.focusing_item,
				null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_focusing_image);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_focusing_title);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_focusing_content);

		// 获取图片
		if (CheckUtils.isNotNull(list.get(position).getImg())) {
			// The image path is appended to the fixed base address without trimming.
			String imgUrl = "http://sales-portal.example/app" + list.get(position).getImg();
			// The cache directory and size are set again before every display; 10 * 1024 * 1024 is
			// 10485760 bytes.
			fb.configDiskCachePath(context.getApplicationContext().getFilesDir()
					.toString());
			fb.configDiskCacheSize(10 * 1024 * 1024);// 设置缓存图片大小
			fb.display(imageView, imgUrl, bm, bm);
		} else {
			imageView.setImageResource(R.drawable.ic_default);
		}

		// 获取标题
		String title = list.get(position).getTitle();
		// Titles under 20 characters are shown whole. A 25-character title becomes its first 20
		// characters plus "...", so at most 23 characters are shown.
		if (title.length() < 20) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText(title.substring(0, 20) + "...");
		}
		try {
			// The default passed is false, so only a stored true turns the title gray. Any
			// exception is swallowed and leaves the layout's color.
			if (ConfigManagerUtils.readConfig(context, list.get(position).getId(), false)) {
				tvTitle.setTextColor(context.getResources().getColor(R.color.gray));
			}
		} catch (Exception e) {
		}
		tvTitle.getPaint().setFakeBoldText(true);
		
		// 获取内容
		tvContent.setText(list.get(position).getContent());

		return view;
	}

}
