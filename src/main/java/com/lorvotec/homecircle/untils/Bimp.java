package com.lorvotec.homecircle.untils;

import android.graphics.Bitmap;

import java.util.ArrayList;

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
}
