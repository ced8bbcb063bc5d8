/*
 * Runs the version check on a new background thread. It reads the installed versionName, sends it
 * with type 1 through HomeContentsBusswork.UpdateVer, and compares the returned reason with it
 * segment by segment. All toasts and the update dialog are posted to a main-looper Handler,
 * because they are triggered from that background thread. getUpdateManager hands out one lazily
 * created shared instance.
 */
package com.lorvotec.homecircle.untils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lorvotec.homecircle.business.HomeContentsBusswork;
import com.lorvotec.homecircle.model.TerminalResponse;
import com.lorvotec.homecircle.model.VersionModel;

/**
 * 功能描述：检查新版本。向后台取最新版本号（UpdateVer，reason为最新版本名），与本机版本比较，
 * 有新版本时提示下载（CommonDatas.Http_URL_DOWNLOAD），否则提示已是最新版本。
 */
public class UpdateManager {
	private static UpdateManager updateManager;
	private HomeContentsBusswork hcBus = new HomeContentsBusswork();
	private Handler handler = new Handler(Looper.getMainLooper());

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查App更新
	 * 
	 * @param context
	 * @param isShowMsg 是否提示已是最新版本或检查失败
	 * @param flag 未使用
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg, String flag) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// If the package lookup fails, the current version stays empty and is still sent
				// to the server.
				String curVersionName = "";
				try {
					PackageInfo info = context.getPackageManager().getPackageInfo(
							context.getPackageName(), 0);
					curVersionName = info.versionName;
				} catch (Exception e) {
					e.printStackTrace();
				}
				VersionModel verMod = new VersionModel();
				verMod.setVersion(curVersionName);
				// 系统类型：1为Android（同downloadIp的os=1）
				verMod.setType("1");
				// UpdateVer runs on this background thread. A null response makes
				// terminal.getCode() throw NullPointerException, and the catch below reports that
				// as a failed check.
				TerminalResponse terminal = hcBus.UpdateVer(verMod);
				try {
					// Only code "1" counts as a successful answer. Any other code is reported as a
					// failed check when isShowMsg is set.
					if (!"1".equals(terminal.getCode())) {
						if (isShowMsg) {
							showToast(context, "检查新版本失败");
						}
					} else if (isNewer(terminal.getReason(), curVersionName)) {
						showUpdateDialog(context, terminal.getReason(), curVersionName);
					} else if (isShowMsg) {
						showToast(context, "当前已经是最新版本");
					}
				} catch (Exception e) {
					// 返回的版本号无法识别
					e.printStackTrace();
					if (isShowMsg) {
						showToast(context, "检查新版本失败");
					}
				}
			}
		}).start();
	}

	/**
	 * 按"."分段比较版本名，newVer比curVer新时返回true
	 */
	private boolean isNewer(String newVer, String curVer) {
		// Segments compare as integers, and a missing segment counts as 0. So 1.2 equals 1.2.0 and
		// returns false, while for 1.10 against 1.9 the first segments tie and 10 > 9 returns
		// true.
		String[] newParts = newVer.trim().split("\\.");
		String[] curParts = curVer.trim().split("\\.");
		for (int i = 0; i < Math.max(newParts.length, curParts.length); i++) {
			int newNum = i < newParts.length ? Integer.parseInt(newParts[i]) : 0;
			int curNum = i < curParts.length ? Integer.parseInt(curParts[i]) : 0;
			if (newNum != curNum) {
				return newNum > curNum;
			}
		}
		return false;
	}

	private void showToast(final Context context, final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示版本更新对话框，确定后用浏览器打开下载地址
	 */
	private void showUpdateDialog(final Context context, final String newVersion, final String curVersion) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle("软件版本更新")
						.setMessage("发现新版本" + newVersion + "（当前版本" + curVersion + "），是否下载？")
						.setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The download address is opened with ACTION_VIEW, so a browser or
								// another app that handles the URL does the download.
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse(CommonDatas.Http_URL_DOWNLOAD));
								context.startActivity(intent);
							}
						})
						.setNegativeButton("以后再说", null)
						.show();
			}
		});
	}
}
