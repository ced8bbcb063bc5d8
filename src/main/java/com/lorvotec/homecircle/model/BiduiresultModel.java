/*
 * Read-only result row. The contacts screen keys rows by tel and takes fid as the family to add as
 * a friend.
 */
package com.lorvotec.homecircle.model;

/**
 * 通讯录比对返回Model：已注册的联系人。
 */
public class BiduiresultModel {
	private String tel;//电话
	private String fid;//家庭ID
	private String nickname;//家庭昵称

	public String getTel() {
		return tel;
	}
	public String getFid() {
		return fid;
	}
	public String getNickname() {
		return nickname;
	}
}
