/*
 * Stand-in for the Sina Weibo sign-in SDK (Weibo authorization), which no registry serves.
 * It does no network work and shows no Weibo screen: authorize() hands back at once an open id
 * (the Weibo uid) and a nickname. The id is made once per install and kept in this stand-in's
 * own preferences, so a later sign-in on the same device gives the same id.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

public class WeiboAuth {

	/** Receives the result of a sign-in. */
	public interface Listener {
		void onComplete(String openid, String nickname);
	}

	private final Context context;

	/**
	 * appKey, redirectUrl and scope are ignored here; the Weibo SDK uses them to build its
	 * authorization request.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.context = context.getApplicationContext();
	}

	public void authorize(Listener listener) {
		SharedPreferences sp = context.getSharedPreferences("standin_weibo_signin", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", "");
		if (uid.equals("")) {
			uid = String.valueOf(1000000000L + (new Random().nextLong() & 0x7fffffffL));
			sp.edit().putString("uid", uid).commit();
		}
		listener.onComplete(uid, "微博用户" + uid.substring(uid.length() - 4));
	}
}
