/*
 * Read-only reply row for posts. The floor number and the time are strings, not numbers or dates.
 */
package com.lorvotec.homecircle.model;

/**
 * 回复返回Model。
 */
public class HomeReplay_BackModel {
	/**
	 * Floor number as text; sorting it as a string puts "10" before "9".
	 */
	private String rowid;//楼层
	private String familynickname;//家庭昵称
	private String replydate;//回复时间
	private String replycontent;//回复内容
	private String photo;//头像

	public String getRowid() {
		return rowid;
	}
	public String getFamilynickname() {
		return familynickname;
	}
	public String getReplydate() {
		return replydate;
	}
	public String getReplycontent() {
		return replycontent;
	}
	public String getPhoto() {
		return photo;
	}
}
