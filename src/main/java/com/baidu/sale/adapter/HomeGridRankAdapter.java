/*
 * Fills a ranking grid in which each cell shows the channel image, a rank badge numbered from 1
 * and a shortened title. The adapter reuses convertView, so each styling step sets both
 * alternatives: red or green badge, and gray or white title. Otherwise a recycled cell would keep
 * the look of the channel it showed before. Item ids are the channel ids parsed as longs, and the
 * list must not be null.
 */
package com.baidu.sale.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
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

public class HomeGridRankAdapter extends BaseAdapter {
	private Context context;
	private List<Channel> list;
	private ImageLoader imageLoader;
	private FinalBitmap fb;
	private Bitmap bm;
	
	
	public HomeGridRankAdapter(Context context, List<Channel> list) {
		this.context = context;
		this.list = list;
		imageLoader = new ImageLoader(context);
		fb = FinalBitmap.create(context);
		bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default);
	}

	@Override
	public int getCount() {
		// There is no null check here, so a null list fails at once.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The trimmed id is parsed as a decimal long; an id that is not numeric throws
		// NumberFormatException.
		return Long.parseLong(list.get(position).getId().trim());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Channel channel = list.get(position);

		View view = null;
		// The recycled cell is reused when one is given; otherwise home_grid_item_rank is
		// inflated.
		if (convertView != null) {
			view = convertView;
		} else {
			view = View.inflate(context, R.layout.home_grid_item_rank, null);
		}

		// 图标
		ImageView image = (ImageView) view
				.findViewById(R.id.home_grid_item_rank_image);
		// 排名
		TextView tv = (TextView) view
				.findViewById(R.id.home_grid_item_rank_image1);

		// Without an image path the cell shows rankingitemdefault, which is not the bm placeholder
		// used while loading.
		if (CheckUtils.isNotNull(channel.getImg())) {
			String imgUrl = "http://sales-portal.example/app" + channel.getImg().trim();
			fb.configDiskCachePath(context.getApplicationContext().getFilesDir()
					.toString());
			fb.configDiskCacheSize(10 * 1024 * 1024);// 设置缓存图片大小
			fb.display(image, imgUrl, bm, bm);
		} else {
			image.setImageResource(R.drawable.rankingitemdefault);
		}

		// The rank is position + 1 followed by a space, so position 0 reads "1 ".
		String str = (position + 1) + " ";
		tv.setText(str);
		tv.getPaint().setFakeBoldText(true);
		// The plain text set first is replaced by a bold-italic span that covers the whole string.
		SpannableString sp = new SpannableString(str);
		sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, str.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv.setText(sp);
		
		// 设置背景
		if(position < 3) { // 1 - 3 背景
			tv.setTextColor(context.getResources().getColor(R.color.gold));
			tv.setBackgroundResource(R.drawable.red);
		}else { // 3 - n 背景
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundResource(R.drawable.green);
		}
		
		
		// 头  衔
		TextView tvTitle = (TextView) view.findViewById(R.id.home_grid_item_rank_title);
		// Only the text before the first "一" is kept; "AB一CD" gives "AB".
		String title = channel.getTitle().split("一")[0];
		String shortTitle = title;
		// A title of more than 5 characters keeps its first 5 and gains "...". An 8-character
		// title shows as 8 characters: 5 plus the three dots.
		if(title.length() > 5) {
			shortTitle = title.substring(0, 5) + "...";
		}
		tvTitle.setText(shortTitle);
		try {
			// Both branches set a color, because a recycled cell may still be gray from an earlier
			// channel. If an exception is thrown, the cell keeps whatever color it had.
			if (ConfigManagerUtils.readConfig(context, channel.getId(), false)) {
				tvTitle.setTextColor(context.getResources().getColor(R.color.gray));
			} else {
				tvTitle.setTextColor(context.getResources().getColor(R.color.white));
			}
		} catch (Exception e) {
		}
		return view;
	}

}
