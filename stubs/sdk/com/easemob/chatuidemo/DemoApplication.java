// Stand-in for the Easemob chat demo's com.easemob.chatuidemo.DemoApplication, the app's Application
// (manifest android:name): holds the chat user name/password and the contact list, and exit() finishes
// every open Activity (tracked with ActivityLifecycleCallbacks) without ending the process.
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
	/** 当前用户nickname,为了苹果推送不是userid而是昵称 */
	public static String currentUserNick = "";

	private String userName;
	private String password;
	private Map<String, User> contactList;
	/** 当前打开的Activity */
	private final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		HXSDKHelper.getInstance().onInit(this);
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

	public void setUserName(String username) {
		userName = username;
	}

	public void setPassword(String pwd) {
		password = pwd;
	}

	/**
	 * 获取内存中好友user list，内存中没有时从db读取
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
	 * 退出登录，清空内存中的密码和好友列表
	 */
	public void logout(EMCallBack callback) {
		setPassword(null);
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
