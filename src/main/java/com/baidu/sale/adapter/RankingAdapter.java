/*
 * Drives a three-column ranking grid that has filler cells and a trailing footer. getCount rounds
 * the channel count up to a multiple of three and adds two. getView then returns the footer at the
 * last position, blank fixed-size TextViews for the other positions past the data, and an inflated
 * ranked cell for each channel. addMoreChannel appends pages to the list in place, and the filler
 * height depends on the screen width in pixels.
 */
package com.baidu.sale.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.sale.R;
import com.baidu.sale.beans.Channel;
import com.baidu.sale.utils.CheckUtils;
import com.baidu.sale.utils.ConfigManagerUtils;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class RankingAdapter extends BaseAdapter {
	private List<Channel> list;
	/**
	 * This view is returned as the final grid item.
	 */
	private View footerView;
	private Context context;
	private DisplayMetrics dm;
	private FinalBitmap fb;
	private Bitmap bm;

	public RankingAdapter(Context context, List<Channel> list, View footerView) {
		this.context = context;
		this.list = list;
		this.footerView = footerView;
		fb = FinalBitmap.create(context);
		bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_default);
	}

	public void setList(List<Channel> list) {
		this.list = list;
	}

	/**
	 * Each channel is added to the list currently held, which must be mutable; the view is not
	 * notified.
	 */
	public void addMoreChannel(List<Channel> list) {
		for (Channel channel : list) {
			this.list.add(channel);
		}
	}

	/**
	 * 获得展示屏幕宽度
	 */
	private int getDisplayWidth(Activity activity) {
		// Reads the default display's width in pixels; getView passes the context cast to
		// Activity.
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// Worked example: 7 channels give mod 1 and 7 + 2 + 2 = 11 positions, with 0-6 as
		// channels, 7-9 as fillers and 10 as the footer. 6 channels give 8 positions: 0-5 as
		// channels, 6 as filler and 7 as the footer.
		int size = list.size();
		int mod = size % 3;
		if (mod == 0)
			return list != null ? list.size() + 2 : 0;
		else {
			return list != null ? list.size() + 2 + (3 - mod) : 0;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Filler and footer positions return null.
		return position < list.size() ? list.get(position) : null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// The last position is always the footer, and its layout params are replaced with
		// WRAP_CONTENT AbsListView params so the grid can lay it out.
		if (position == this.getCount() - 1) {
			if (footerView != null) {
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
						AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(params);
			}
			view = footerView;
		} else if (position < this.getCount() && position >= list.size()) {
			view = new TextView(context);
			// The width is always 100. The height is 110 on 480-pixel-wide screens, 230 on 1080
			// and 170 on 720 or any other width.
			int tvWidth = 100;
			int tvHeight = 170;
			if (getDisplayWidth((Activity) context) == 480) {
				tvWidth = 100;
				tvHeight = 110;
			} else if (getDisplayWidth((Activity) context) == 720) {
				tvWidth = 100;
				tvHeight = 170;
			} else if (getDisplayWidth((Activity) context) == 1080) {
				tvWidth = 100;
				tvHeight = 230;
			}
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(tvWidth, tvHeight);
			view.setLayoutParams(params);
			// An empty listener makes the filler clickable, so taps on it are consumed here rather
			// than by the grid's item click handling.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		} else {
			if (position < list.size()) {
				// convertView is discarded and a new gridview_item is inflated, so the title color
				// starts from the layout default.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gridview_item, null);
				// 图片
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.ranking_itemimage);
				// 排名
				TextView tvRank = (TextView) convertView
						.findViewById(R.id.ranking_num);
				// 头衔
				TextView tvTitle = (TextView) convertView
						.findViewById(R.id.ranking_title);
				if (CheckUtils.isNotNull(list.get(position).getImg())) {
					// The untrimmed image path is appended to the base address; an empty path
					// shows ic_default.
					String imgUrl = "http://sales-portal.example/app" + list.get(position).getImg();
					fb.configDiskCachePath(context.getApplicationContext().getFilesDir().toString());
					fb.configDiskCacheSize(10 * 1024 * 1024);// 设置缓存图片大小  
					fb.display(iv, imgUrl, bm, bm);
				} else {
					iv.setImageResource(R.drawable.ic_default);
				}

				// The rank is position + 1 with no trailing space; position 4 shows "5".
				String num = (position + 1) + "";
				tvRank.setText(num);
				tvRank.getPaint().setFakeBoldText(true);
				SpannableString sp = new SpannableString(num);
				sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0,
						num.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				tvRank.setText(sp);

				// 设置背景色，图片
				if (position < 3) { // 1 - 3 背景
					tvRank.setBackgroundResource(R.drawable.red);
					tvRank.setTextColor(context.getResources().getColor(R.color.gold));
				} else { // 3 - n 背景
					tvRank.setBackgroundResource(R.drawable.green);
					tvRank.setTextColor(Color.WHITE);
				}

				// 头衔
				String title = list.get(position).getTitle();
				// The title is cut at the first "一", then shortened to 5 characters plus "..."
				// when longer.
				title = title.split("一")[0];
				String shortTitle = title;
				if (title.length() > 5) {
					shortTitle = title.substring(0, 5) + "...";
				}
				tvTitle.setText(shortTitle);
				
				try {
					// Gray is applied only when readConfig returns true. A freshly inflated cell
					// needs no reset, and exceptions are ignored.
					if (ConfigManagerUtils.readConfig(context, list.get(position).getId(), false)) {
						tvTitle.setTextColor(context.getResources().getColor(R.color.gray));
					}
				} catch (Exception e) {
				}
			}
			view = convertView;
		}
		return view;
	}

}
