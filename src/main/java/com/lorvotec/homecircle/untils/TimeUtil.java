/*
 * Formats dates with SimpleDateFormat in the device's default time zone and locale, and rewrites
 * server timestamps as month-day hour:minute for display.
 */
package com.lorvotec.homecircle.untils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式
 */
public class TimeUtil {

	/**
	 * yyyy-MM-dd HH:mm:ss
	 */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}

	/**
	 * MM-dd HH:mm
	 */
	public static String formatDateTime2(Date date) {
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	/**
	 * 服务器的时间（yyyy-MM-ddtHH:mm:ss，日期和时间之间是小写 t）显示成 MM-dd HH:mm；
	 * 认不出的原样返回，"null" 得到空串
	 */
	public static String getsdfData(String serverDate) {
		if (serverDate == null || serverDate.equals("null")) {
			return "";
		}
		// Both cases of the separator letter are replaced so the pattern below can read the text.
		// The pattern stops at minutes, and parsing with a ParsePosition ignores the trailing
		// seconds instead of failing.
		String text = serverDate.replace("t", " ").replace("T", " ");
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(text, new ParsePosition(0));
		// Parsing with a ParsePosition returns null rather than throwing when the text cannot be
		// read.
		if (date == null) {
			return serverDate;
		}
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}
}
