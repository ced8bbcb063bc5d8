// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushConfig: the device token that
// registration handed out (kept in SharedPreferences), or "" before any registration.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
	static final String PREFS_NAME = "xg_push_stand_in";
	static final String KEY_TOKEN = "token";

	public static String getToken(Context context) {
		return prefs(context).getString(KEY_TOKEN, "");
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
