/*
 * Read-only reminder row. Every value, including the 0/1 target flag, is a string, so callers
 * compare text rather than numbers.
 */
package com.lorvotec.homecircle.model;

/**
 * 提醒返回Model。
 */
public class HomeClock_BackModel {
	private String cid;//提醒ID
	private String title;//标题
	private String contents;//内容
	private String reminddate;//提醒时间
	/**
	 * "0" and "1" are the only values the note defines.
	 */
	private String reminduserid;//0提醒自己 1提醒另一半

	public String getCid() {
		return cid;
	}
	public String getTitle() {
		return title;
	}
	public String getContents() {
		return contents;
	}
	public String getReminddate() {
		return reminddate;
	}
	public String getReminduserid() {
		return reminduserid;
	}
}
