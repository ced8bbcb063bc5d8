/*
 * Shows a short toast from any thread. Off the main thread, the toast is posted to a Handler on
 * the main looper.
 */
package com.lorvotec.homecircle.untils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短提示；工作线程里也可以调用
 */
public class ToastUtil {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void show(Context ctx, final String msg) {
		// The application context is used so that a toast posted for later does not hold on to an
		// Activity that may already be gone.
		final Context appContext = ctx.getApplicationContext();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
