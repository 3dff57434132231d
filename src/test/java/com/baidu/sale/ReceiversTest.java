/*
 * Calls the two broadcast receivers directly, without registering or broadcasting them, and checks
 * that each acts only on its own action. ExitReceiver finishes the Activity passed as context.
 * ViewPagerSlideReceiver forwards its message extra to the callback.
 */
package com.baidu.sale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.baidu.sale.activities.DeclareActivity;
import com.baidu.sale.receiver.ExitReceiver;
import com.baidu.sale.receiver.ViewPagerSlideReceiver;
import com.baidu.sale.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Test
	public void exitFinishesTheActivityThatRegisteredIt() {
		// Android hands a receiver the Activity that registered it.
		Activity activity = Robolectric.buildActivity(DeclareActivity.class).setup().get();
		ExitReceiver receiver = new ExitReceiver();
		receiver.onReceive(activity, new Intent("other"));
		assertFalse(activity.isFinishing());
		// Only ACTION_EXIT finishes the activity; the unrelated action before it must leave the
		// activity running.
		receiver.onReceive(activity, new Intent(Constant.Action.ACTION_EXIT));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void slideHandsTheMessageExtraToTheCallback() {
		final List<Integer> got = new ArrayList<Integer>();
		ViewPagerSlideReceiver receiver = new ViewPagerSlideReceiver(new ViewPagerSlideReceiver.IViewPagerSlideReceiver() {
			public void callBack(int msg) {
				got.add(msg);
			}
		});
		// The activity only serves as the context argument here.
		Activity activity = Robolectric.buildActivity(DeclareActivity.class).setup().get();
		receiver.onReceive(activity, new Intent(ViewPagerSlideReceiver.ACTION_VIEW_PAGER_SLIDE).putExtra("message", 2));
		receiver.onReceive(activity, new Intent(ViewPagerSlideReceiver.ACTION_VIEW_PAGER_SLIDE));
		receiver.onReceive(activity, new Intent("other").putExtra("message", 3));
		// A slide intent without the extra reaches the callback as -1. An intent with another
		// action is dropped even though it carries a message.
		assertEquals(List.of(2, -1), got);
	}
}
