/*
 * Chooses between external storage and the process temp directory by checking the mount state;
 * both paths end with a slash, so callers can append a directory name directly.
 */
package com.lorvotec.homecircle.imagecache;

import android.os.Environment;

/**
 * 存储路径：FileManager在此根路径下建立缓存目录。
 */
public class CommonUtil {

	/**
	 * 外部存储（SD卡）是否已挂载
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 根路径，以"/"结尾。有SD卡时为SD卡根目录；没有时为本应用的临时目录
	 * （java.io.tmpdir，应用进程里即本应用的cache目录）。
	 */
	public static String getRootFilePath() {
		if (hasSDCard()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		} else {
			return System.getProperty("java.io.tmpdir") + "/";
		}
	}
}
