/*
 * Read-only reply row for life notes. Unlike post replies it carries the user nickname and no
 * floor number.
 */
package com.lorvotec.homecircle.model;

/**
 * 生活签名的回复。
 */
public class LifeReplayModel {
	private String usernickname;//用户昵称
	private String replydate;//回复时间
	private String replycontent;//回复内容
	private String photo;//头像

	public String getUsernickname() {
		return usernickname;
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
