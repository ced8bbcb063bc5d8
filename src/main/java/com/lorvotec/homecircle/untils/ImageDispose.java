/*
 * Turns a bitmap into single-line Base64 text by compressing it to JPEG at quality 90 in memory.
 */
package com.lorvotec.homecircle.untils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class ImageDispose {

	/**
	 * 把bitmap转成Base64文本（JPEG，不换行）。
	 * 
	 * @param imgPath 不使用（调用方传null）
	 * @param bitmap 图片
	 * @return Base64文本
	 */
	public static String imgToBase64(String imgPath, Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		// NO_WRAP leaves out line breaks, so the text can go into JSON or a form field as one
		// value.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}
}
