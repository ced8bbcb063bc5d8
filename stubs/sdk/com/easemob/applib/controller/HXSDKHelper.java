// Stand-in for the Easemob chat demo library's com.easemob.applib.controller.HXSDKHelper: the singleton
// that holds the chat settings model. DemoApplication.onCreate initialises it.
package com.easemob.applib.controller;

import android.content.Context;

import com.easemob.applib.model.HXSDKModel;

public class HXSDKHelper {

	private static HXSDKHelper me = new HXSDKHelper();

	private HXSDKModel hxModel;

	public static HXSDKHelper getInstance() {
		return me;
	}

	public void onInit(Context context) {
		hxModel = new HXSDKModel(context.getApplicationContext());
	}

	public HXSDKModel getModel() {
		return hxModel;
	}
}
