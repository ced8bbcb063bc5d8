/*
 * Opens the system share chooser with a plain-text ACTION_SEND intent. The subject is the title,
 * and the body holds the title, the content and the link on separate lines.
 */
package com.lorvotec.homecircle.untils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 分享：用系统的分享选择（ACTION_SEND 文字），标题、内容和链接一起发出
 */
public class AndroidShare {
	private Activity activity;
	private String url;
	private String title;
	private String content;

	/**
	 * @param url 分享的链接（也可以是一段文字）
	 * @param imageUrl 图片地址（文字分享不带图片）
	 */
	public AndroidShare(Context context, Activity activity, String url, String imageUrl, String title,
			String content) {
		this.activity = activity;
		this.url = url;
		this.title = title;
		this.content = content;
	}

	public void show() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// A null title, content or url is joined in as the text "null".
		intent.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + url);
		// The chooser is started from the Activity stored at construction, so call show only while
		// that Activity is alive.
		activity.startActivity(Intent.createChooser(intent, "分享到"));
	}
}
