// Stand-in for the Easemob chat demo library's com.easemob.applib.controller.HXSDKHelper, written from
// its callers: one shared object that hands out the chat settings (HomeSetting's message-sound switch).
// DemoApplication.onCreate gives it the application context through openSettings.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;

public class HXSDKHelper {

	private static final HXSDKHelper INSTANCE = new HXSDKHelper();

	private HXSDKModel settings;

	public static HXSDKHelper getInstance() {
		return INSTANCE;
	}

	/** 用应用的Context打开聊天设置 */
	public void openSettings(Context context) {
		settings = new HXSDKModel(context);
	}

	public HXSDKModel getModel() {
		return settings;
	}
}
