/*
 * Builds and shows alert dialogs about app updates: a plain update prompt, an update prompt whose
 * custom white-text title and body come from a VersionInfo, and a notice that no update is needed.
 * The caller supplies the click listeners. Each method shows its dialog at once and keeps no
 * reference to it.
 */
package com.baidu.sale.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.sale.R;
import com.baidu.sale.beans.VersionInfo;

public class DialogUtils {
	
	/**
	 * 自定义AlertDialog更新
	 */
	public static void AlertUpdate1(Context context,DialogInterface.OnClickListener okclick,DialogInterface.OnClickListener cancelclick){
		AlertDialog.Builder dlg = new AlertDialog.Builder(context).setTitle("提示");
		dlg.setIcon(R.drawable.alert);
		dlg.setMessage("检测到新版本，是否更新？");
		dlg.setPositiveButton("确定", okclick);
		dlg.setNegativeButton("取消", cancelclick);
		dlg.show();
	}
	
	/**
	 * 自定义AlertDialog更新
	 */
	public static void AlertUpdate(Context context,VersionInfo versionInfo,DialogInterface.OnClickListener okclick,DialogInterface.OnClickListener cancelclick){
		// The title puts the version number on a second line under the heading, so versionInfo
		// must be non-null.
		TextView title = new TextView(context);
		title.setText("版本有更新\n"+versionInfo.getVersionNum());
		title.setGravity(Gravity.CENTER);
		title.setTextSize(25);
		title.setTextColor(context.getResources().getColor(R.color.white));
		
		TextView message = new TextView(context);
		message.setPadding(20, 0, 0, 0);
		message.setTextSize(20);
		message.setTextColor(context.getResources().getColor(R.color.white));
		message.setText(versionInfo.getVersionDetail());
		
		
		AlertDialog.Builder dlg = new AlertDialog.Builder(context).setCustomTitle(title);//自定义
		// A bare TextView as the view places the version detail under the title, indented 20
		// pixels on the left.
		dlg.setView(message);
		dlg.setPositiveButton("确定", okclick);
		dlg.setNegativeButton("取消", cancelclick);
		dlg.show();
	}
	
	/**
	 * 自定义AlertDialog不需要更新
	 */
	public static void AlertNoNeedUpdate(Context context,DialogInterface.OnClickListener okclick){
		AlertDialog.Builder dlg = new AlertDialog.Builder(context).setTitle("提示");
		dlg.setIcon(R.drawable.alert);
		dlg.setMessage("当前已是最新版本！");
		dlg.setPositiveButton("确定", okclick);
		dlg.show();
	}
	
}
