/*
 * Robolectric tests that build each adapter against a real activity and read back the views
 * getView returns. They cover the ranking grid's cell count and footer place, rank badge colours
 * for the top three and for the rest, the title cutting rules, and the text colour of read and
 * unread rows when a row view is reused. channels() numbers ids from 1 in title order, so a read
 * mark written under "1" applies to the first title.
 */
package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.sale.activities.DeclareActivity;
import com.baidu.sale.adapter.FocusingAdapter;
import com.baidu.sale.adapter.HomeGridRankAdapter;
import com.baidu.sale.adapter.HomeListFocusAdapter;
import com.baidu.sale.adapter.HomeListNewsAdapter;
import com.baidu.sale.adapter.InformationAdapter;
import com.baidu.sale.adapter.RankingAdapter;
import com.baidu.sale.beans.Channel;
import com.baidu.sale.utils.ConfigManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How the lists and grids show titles, ranks and cells. */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private Activity activity;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so its resources and theme
		// are ready for inflating rows.
		activity = Robolectric.buildActivity(DeclareActivity.class).setup().get();
	}

	private static List<Channel> channels(String... titles) {
		List<Channel> list = new ArrayList<Channel>();
		for (int i = 0; i < titles.length; i++) {
			Channel c = new Channel();
			// Ids are "1", "2", ... matching the keys the read marks use.
			c.setId(String.valueOf(i + 1));
			c.setTitle(titles[i]);
			list.add(c);
		}
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View view) {
		// Compares the resource the background drawable was created from, so red and green are
		// checked by drawable id rather than pixel colour.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void rankingGridRoundsUpToRowsAndEndsWithTheFooter() {
		View footer = new View(activity);
		// Six titles give eight cells: the six plus two more.
		assertEquals(6 + 2, new RankingAdapter(activity, channels("a", "b", "c", "d", "e", "f"), footer).getCount());
		RankingAdapter adapter = new RankingAdapter(activity, channels("华东一季度", "一开始", "ABCDEFG", "d", "e", "f", "g"), footer);
		// Seven titles give 7 + 2 + 2: two filler cells bring them to nine, then two more follow,
		// with the footer last at position 10.
		assertEquals(7 + 2 + 2, adapter.getCount());
		assertSame(footer, adapter.getView(10, null, null));
		// Position 8 is a filler cell, a bare TextView rather than an inflated row.
		assertEquals(TextView.class, adapter.getView(8, null, null).getClass());

		View first = adapter.getView(0, null, null);
		// The expected title is the part before the first 一.
		assertEquals("华东", text(first, R.id.ranking_title));
		assertEquals("1", text(first, R.id.ranking_num));
		// Rank 1 gets the red badge and the gold text colour; rank 4 below gets green with white
		// text.
		assertEquals(R.drawable.red, background(first.findViewById(R.id.ranking_num)));
		assertEquals(Color.parseColor("#ffd83a"), ((TextView) first.findViewById(R.id.ranking_num)).getCurrentTextColor());
		// The title starts with 一, so nothing is left to show.
		assertEquals("", text(adapter.getView(1, null, null), R.id.ranking_title));
		View third = adapter.getView(2, null, null);
		// Seven letters are cut to five followed by "...".
		assertEquals("ABCDE...", text(third, R.id.ranking_title));
		View fourth = adapter.getView(3, null, null);
		assertEquals(R.drawable.green, background(fourth.findViewById(R.id.ranking_num)));
		assertEquals(Color.WHITE, ((TextView) fourth.findViewById(R.id.ranking_num)).getCurrentTextColor());
	}

	@Test
	public void homeRankGridCutsTitlesAndColoursTheTopThree() {
		HomeGridRankAdapter adapter = new HomeGridRankAdapter(activity, channels("一开始", "ABCDEF一G", "ABCDEFG", "d"));
		View first = adapter.getView(0, null, null);
		assertEquals("", text(first, R.id.home_grid_item_rank_title));
		// The rank label carries a trailing space.
		assertEquals("1 ", text(first, R.id.home_grid_item_rank_image1));
		assertEquals(R.drawable.red, background(first.findViewById(R.id.home_grid_item_rank_image1)));
		assertEquals(activity.getResources().getColor(R.color.gold),
				((TextView) first.findViewById(R.id.home_grid_item_rank_image1)).getCurrentTextColor());
		// Dropping from 一 leaves six letters, still over five, so the title is cut to five plus
		// "...".
		assertEquals("ABCDE...", text(adapter.getView(1, null, null), R.id.home_grid_item_rank_title));
		View fourth = adapter.getView(3, null, null);
		assertEquals(R.drawable.green, background(fourth.findViewById(R.id.home_grid_item_rank_image1)));
		assertEquals(Color.WHITE, ((TextView) fourth.findViewById(R.id.home_grid_item_rank_image1)).getCurrentTextColor());
	}

	@Test
	public void listTitlesOfTwentyOrMoreAreCut() {
		// Nineteen characters, one short of the cutting length.
		String nineteen = "一二三四五六七八九十一二三四五六七八九";
		List<Channel> list = channels(nineteen, nineteen + "十", nineteen + "十ABC");
		FocusingAdapter focus = new FocusingAdapter(activity, list);
		InformationAdapter info = new InformationAdapter(activity, list);
		// Nineteen characters show whole.
		assertEquals(nineteen, text(focus.getView(0, null, null), R.id.tv_focusing_title));
		// Exactly twenty characters already get "..." appended.
		assertEquals(nineteen + "十...", text(focus.getView(1, null, null), R.id.tv_focusing_title));
		assertEquals(nineteen, text(info.getView(0, null, null), R.id.tv_information_title));
		// Twenty-three characters keep their first twenty and then "...".
		assertEquals(nineteen + "十...", text(info.getView(2, null, null), R.id.tv_information_title));
	}

	@Test
	public void aRecycledHomeRowShowsAnUnreadTitleInTheUnreadColour() {
		List<Channel> list = channels("read", "unread");
		// Marks channel "1" read before any row is built.
		ConfigManagerUtils.writeConfig(activity, "1", true);
		BaseAdapter[] adapters = { new HomeGridRankAdapter(activity, list), new HomeListFocusAdapter(activity, list),
				new HomeListNewsAdapter(activity, list) };
		int[] titles = { R.id.home_grid_item_rank_title, R.id.home_list_item_focus_title, R.id.home_list_item_news_title };
		int gray = activity.getResources().getColor(R.color.gray);
		for (int i = 0; i < adapters.length; i++) {
			View row = adapters[i].getView(0, null, null);
			// A freshly built row for the read channel shows its title in gray.
			assertEquals(gray, ((TextView) row.findViewById(titles[i])).getCurrentTextColor());
			// Reusing the gray row as convertView for the unread channel must reset the colour to
			// white, not keep the earlier one.
			View recycled = adapters[i].getView(1, row, null);
			assertEquals(activity.getResources().getColor(R.color.white),
					((TextView) recycled.findViewById(titles[i])).getCurrentTextColor());
		}
	}
}
