package com.lorvotec.homecircle.untils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class ImageDispose {

	/**
	 * 把图片转成Base64文本（JPEG，不换行）。imgPath不为空时读取该文件，否则使用bitmap。
	 * 
	 * @param imgPath 图片文件路径
	 * @param bitmap 图片
	 * @return Base64文本
	 */
	public static String imgToBase64(String imgPath, Bitmap bitmap) {
		if (imgPath != null && imgPath.length() > 0) {
			bitmap = BitmapFactory.decodeFile(imgPath);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
