// Stand-in for the Easemob chat demo library's com.easemob.applib.model.HXSDKModel, written from its
// callers: the chat settings; here only whether new messages play a sound, kept in SharedPreferences.
package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

public class HXSDKModel {
	private static final String FILE = "chat_settings";
	private static final String SOUND = "message_sound";

	private SharedPreferences prefs;

	public HXSDKModel(Context context) {
		prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	/** 新消息是否有提示音（默认开） */
	public boolean getSettingMsgSound() {
		return prefs.getBoolean(SOUND, true);
	}

	public void setSettingMsgSound(boolean on) {
		prefs.edit().putBoolean(SOUND, on).commit();
	}
}
