/*
 * Builds information-list rows, inflating a new information_item each time, with an image, a title
 * cut to 20 characters and the content text. The tvTitle field is overwritten on every getView, so
 * getTvTitle hands out the title view of the row built last. A null list gives zero rows, and
 * setChannelList only replaces the reference.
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

public class InformationAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> channelList;
	/**
	 * It holds only the title view of the most recently built row, not one per position.
	 */
	private TextView tvTitle;
	private FinalBitmap fb;
	private Bitmap bm;

	public InformationAdapter(Context context, List<Channel> channelList) {
		this.context = context;
		this.channelList = channelList;
		fb = FinalBitmap.create(context);
		bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default);
	}

	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}

	@Override
	public int getCount() {
		// A null list yields a count of 0, so getView is not asked for any row.
		return channelList == null ? 0 : channelList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelList != null ? channelList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setChannelList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// There is no recycling, so each row's title color begins at the layout default.
		View view = View.inflate(context, R.layout.information_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_information_image);
		tvTitle = (TextView) view.findViewById(R.id.tv_information_title);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_information_content);

		// 获取图片
		if (CheckUtils.isNotNull(channelList.get(position).getImg())) {
			// The image path is appended untrimmed to the base address.
			String imgUrl = "http://sales-portal.example/app" + channelList.get(position).getImg();
			fb.configDiskCachePath(context.getApplicationContext().getFilesDir().toString());
			fb.configDiskCacheSize(10 * 1024 * 1024);// 设置缓存图片大小  
			fb.display(imageView, imgUrl, bm, bm);
		} else {
			imageView.setImageResource(R.drawable.ic_default);
		}

		// 获取标题
		String title = channelList.get(position).getTitle();
		// Fewer than 20 characters shows the title whole; 30 characters shows the first 20 plus
		// "...".
		if (title.length() < 20) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText(title.substring(0, 20) + "...");
		}
		tvTitle.getPaint().setFakeBoldText(true);
		try {
			// Only a stored true changes the color, to gray; an exception leaves the layout color.
			if (ConfigManagerUtils.readConfig(context, channelList.get(position).getId(), false)) {
				tvTitle.setTextColor(context.getResources().getColor(R.color.gray));
			}
		} catch (Exception e) {
		}

		// 获取内容
		tvContent.setText(channelList.get(position).getContent());

		return view;
	}

	/**
	 * Returns the title view of the last row built, or null before the first getView.
	 */
	public TextView getTvTitle() {
		return tvTitle;
	}
	
	
}
