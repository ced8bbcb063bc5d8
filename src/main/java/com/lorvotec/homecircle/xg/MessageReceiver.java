/*
 * Stores the title and content extras of every broadcast that reaches it as a row through
 * NotificationService, then sends UPDATE_LISTVIEW so listeners can refresh their count.
 */
package com.lorvotec.homecircle.xg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 功能描述：接收信鸽推送来的通知（清单中注册），存入NotificationService，
 * 再发送"com.qq.xgdemo.activity.UPDATE_LISTVIEW"广播，主页收到后查询通知条数。
 */
public class MessageReceiver extends BroadcastReceiver {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String UPDATE_LISTVIEW_ACTION = "com.qq.xgdemo.activity.UPDATE_LISTVIEW";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action is not checked here. A missing extra is stored as null, because
		// getStringExtra returns null for an absent key.
		NotificationService.getInstance(context).save(intent.getStringExtra("title"), intent.getStringExtra("content"));
		context.sendBroadcast(new Intent(UPDATE_LISTVIEW_ACTION));
	}
}
