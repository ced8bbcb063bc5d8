/*
 * Stand-in for the QQ sign-in SDK (Tencent open platform login), which no registry serves.
 * It does no network work and shows no QQ screen: login() hands back at once an open id and a
 * nickname. The open id is made once per install and kept in this stand-in's own preferences,
 * so a later sign-in on the same device gives the same open id.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class Tencent {

	/** Receives the result of a sign-in. */
	public interface Listener {
		void onComplete(String openid, String nickname);
	}

	private final Context context;

	private Tencent(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * appId is ignored here; the Tencent SDK uses it to identify the registered app to QQ.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public void login(Activity activity, Listener listener) {
		SharedPreferences sp = context.getSharedPreferences("standin_qq_signin", Context.MODE_PRIVATE);
		String openid = sp.getString("openid", "");
		if (openid.equals("")) {
			openid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			sp.edit().putString("openid", openid).commit();
		}
		listener.onComplete(openid, "QQ用户" + openid.substring(0, 4));
	}
}
