/*
 * Forwards the int "message" extra of ACTION_VIEW_PAGER_SLIDE broadcasts to the callback given at
 * construction, using -1 when the extra is absent.
 */
package com.baidu.sale.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ViewPagerSlideReceiver extends BroadcastReceiver {
	
	public final static String ACTION_VIEW_PAGER_SLIDE = "ACTION_VIEW_PAGER_SLIDE";
	private IViewPagerSlideReceiver callBack = null;

	public ViewPagerSlideReceiver (IViewPagerSlideReceiver callBack) {
        this.callBack = callBack;
    }

	
	public interface IViewPagerSlideReceiver{

		void callBack(int msg);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals(ACTION_VIEW_PAGER_SLIDE)){
			int msg = intent.getIntExtra("message", -1);
			
			// With a null callback, matching broadcasts are silently ignored.
			if (callBack != null) {
	            callBack.callBack(msg);
	        }
		}
	}

}
