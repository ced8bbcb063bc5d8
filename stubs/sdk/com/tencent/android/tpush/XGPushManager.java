// Stand-in for the Tencent XG push SDK's com.tencent.android.tpush.XGPushManager. The push service is not
// rebuilt: registering hands out a device token (kept until unregisterPush) and answers the callback
// once, with success and the token; no push messages ever arrive.
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushManager {

	/**
	 * account is ignored here, whereas the XG SDK binds that account name to the device token.
	 */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		callback.onSuccess(obtainToken(context), 0);
	}

	public static void registerPush(Context context, String account) {
		obtainToken(context);
	}

	public static void unregisterPush(Context context) {
		XGPushConfig.prefs(context).edit().remove(XGPushConfig.KEY_TOKEN).commit();
	}

	private static String obtainToken(Context context) {
		String token = XGPushConfig.getToken(context);
		if (token.length() == 0) {
			token = UUID.randomUUID().toString().replace("-", "");
			XGPushConfig.prefs(context).edit().putString(XGPushConfig.KEY_TOKEN, token).commit();
		}
		return token;
	}
}
