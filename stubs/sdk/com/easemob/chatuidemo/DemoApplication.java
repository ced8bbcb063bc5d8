// Stand-in for the Easemob chat demo's com.easemob.chatuidemo.DemoApplication, the app's Application
// (manifest android:name), written from the app's callers: opens the chat settings (HXSDKHelper), keeps
// the chat contact list (in memory, else from UserDao), and exit() finishes every open Activity (tracked
// with ActivityLifecycleCallbacks) without ending the process. The chat login itself is not rebuilt, so
// the user name and password the app hands over are not kept.
package com.easemob.chatuidemo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DemoApplication extends Application {

	private static DemoApplication instance;
	/** 登录时记下的昵称，聊天登录后用来更新聊天昵称 */
	public static String currentUserNick = "";

	private Map<String, User> contactList;
	/** 当前打开的Activity */
	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		HXSDKHelper.getInstance().openSettings(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activityList.add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activityList.remove(activity);
			}
		});
	}

	public static DemoApplication getInstance() {
		return instance;
	}

	/** 聊天登录不重建，用户名不保存 */
	public void setUserName(String username) {
	}

	/** 聊天登录不重建，密码不保存 */
	public void setPassword(String pwd) {
	}

	/**
	 * 聊天联系人（key为用户名）；内存里没有时从UserDao读
	 */
	public Map<String, User> getContactList() {
		if (contactList == null) {
			contactList = new UserDao(this).getContactList();
		}
		return contactList;
	}

	public void setContactList(Map<String, User> contactList) {
		this.contactList = contactList;
	}

	/**
	 * 退出聊天：清掉内存里的联系人，再回调成功
	 */
	public void logout(EMCallBack callback) {
		// Only the cached contacts are dropped and success is reported at once. The chat demo's
		// logout also signs out of the chat server through the SDK before it answers.
		setContactList(null);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * 关闭所有打开的Activity（不结束进程）
	 */
	public void exit() {
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
	}
}
