// Stand-in for the Easemob chat demo library's com.easemob.applib.model.HXSDKModel: the chat settings
// model; here only the message-sound setting, kept in SharedPreferences.
package com.easemob.applib.model;

import android.content.Context;
import android.content.SharedPreferences;

public class HXSDKModel {
	private static final String PREFS_NAME = "em_hxsdk_settings";
	private static final String KEY_MSG_SOUND = "setting_msg_sound";

	private SharedPreferences prefs;

	public HXSDKModel(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 新消息是否有提示音（默认开） */
	public boolean getSettingMsgSound() {
		return prefs.getBoolean(KEY_MSG_SOUND, true);
	}

	public void setSettingMsgSound(boolean paramBoolean) {
		prefs.edit().putBoolean(KEY_MSG_SOUND, paramBoolean).commit();
	}
}
