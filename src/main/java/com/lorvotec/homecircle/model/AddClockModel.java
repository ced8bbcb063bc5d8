/*
 * Holds a reminder create, edit or delete request as strings stored unchanged by setters, with no
 * validation of the time or target values.
 */
package com.lorvotec.homecircle.model;

/**
 * 新增、修改、删除提醒的请求Model。
 */
public class AddClockModel {
	private String cid;//提醒ID
	private String fid;//家庭ID
	private String userid;//用户ID
	private String title;//标题
	private String contents;//内容
	private String reminddate;//提醒时间
	/**
	 * A string flag rather than a number or enum, so "0" and "1" must be passed exactly.
	 */
	private String reminduserid;//0提醒自己 1提醒另一半

	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public void setReminddate(String reminddate) {
		this.reminddate = reminddate;
	}
	public void setReminduserid(String reminduserid) {
		this.reminduserid = reminduserid;
	}
}
