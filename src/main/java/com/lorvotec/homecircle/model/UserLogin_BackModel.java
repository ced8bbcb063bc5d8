/*
 * Holds the login result. userid, fid and nickname can be updated later through setters, while
 * familyface is read-only.
 */
package com.lorvotec.homecircle.model;

/**
 * 登录返回Model，同时是全局的当前用户。
 */
public class UserLogin_BackModel {
	private String userid;//用户ID
	private String fid;//家庭ID
	private String nickname;//昵称
	/**
	 * No setter, so this value cannot be changed through this class after it is filled.
	 */
	private String familyface;//家庭头像

	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getFamilyface() {
		return familyface;
	}
}
