/*
 * Finishes its activity on the exit broadcast action; the context is cast to Activity, so
 * registration must come from one.
 */
package com.baidu.sale.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.sale.utils.Constant;

public class ExitReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(Constant.Action.ACTION_EXIT.equals(intent.getAction())){
			//软件退出
			Activity act = (Activity) context;
			act.finish(); 
		}
	}

}
