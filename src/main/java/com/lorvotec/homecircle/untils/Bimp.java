/*
 * Keeps the images picked for a post in static lists that every screen shares, so they outlive any
 * one screen until something clears them. add decodes each picked Uri at a reduced size, stores
 * the bitmap and shows a thumbnail for it. upload later writes each stored bitmap to a JPEG in the
 * cache directory and sends it through BaseBussinessWork, one request per image.
 */
package com.lorvotec.homecircle.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvotec.homecircle.business.BaseBussinessWork;
import com.lorvotec.homecircle.model.ImageModel;
import com.lorvotec.homecircle.model.SendPicModel;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 选图的静态状态：发图页面选中的图片，离开页面时清空
 */
public class Bimp {
	/** 已选的张数 */
	public static int max = 0;
	/** 选中的图片 */
	public static ArrayList<Bitmap> selectBitmap = new ArrayList<Bitmap>();
	/** 正在选、还没确定的图片 */
	public static ArrayList<Bitmap> tempSelectBitmap = new ArrayList<Bitmap>();

	/** 读取选中的图片，长边缩到size左右；读不了返回null */
	public static Bitmap decode(Context context, Uri uri, int size) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			// The first pass reads only the bounds into opts. The stream is opened again for the
			// real decode because the first pass has consumed it.
			BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, opts);
			// The sample size is the long side divided by size, floored and at least 1. A
			// 4000x3000 image with size 1024 gives 3, so the decode is about a third as wide.
			// Images smaller than size decode at full size. A size of 0 throws
			// ArithmeticException, which the catch turns into null.
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / size);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri), null, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 选图返回：加入已选的图片，并在imgs里显示缩略图 */
	public static void add(Context context, Uri uri, LinearLayout imgs) {
		Bitmap bm = decode(context, uri, 1024);
		if (bm != null) {
			selectBitmap.add(bm);
			// max is set to the list size after every successful add.
			max = selectBitmap.size();
			ImageView iv = new ImageView(context);
			// The thumbnail is 70dp square, converted to pixels for the screen density, with a
			// right margin of a tenth of that size.
			int size = (int) (70 * context.getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 10;
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			iv.setImageBitmap(bm);
			imgs.addView(iv);
		}
	}

	/** 逐张上传已选的图片（先存成文件），返回逗号分隔的图片路径；有一张失败返回null */
	public static String upload(Context context, BaseBussinessWork bus) {
		String imgs = "";
		for (int i = 0; i < selectBitmap.size(); i++) {
			try {
				// The file name joins the current millis and the loop index, so two images written
				// in the same millisecond still get different names.
				File file = new File(context.getCacheDir(), "img_" + System.currentTimeMillis() + "_" + i + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				selectBitmap.get(i).compress(Bitmap.CompressFormat.JPEG, 85, out);
				out.close();
				SendPicModel spMod = new SendPicModel();
				spMod.setContent(file.getPath());
				spMod.setPicurl(file.getName());
				List<SendPicModel> piclist = new ArrayList<SendPicModel>();
				piclist.add(spMod);
				// Each image goes out as its own one-item list. The first failure or missing URL
				// returns null, and the URLs already collected are dropped.
				ImageModel imgMod = bus.sendPhoteData(piclist);
				if (imgMod == null || imgMod.getUrl() == null) {
					return null;
				}
				// A comma is added only before the second and later URLs, so two uploads give
				// "a,b". An empty selection returns the empty string.
				imgs += (imgs.equals("") ? "" : ",") + imgMod.getUrl();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return imgs;
	}
}
