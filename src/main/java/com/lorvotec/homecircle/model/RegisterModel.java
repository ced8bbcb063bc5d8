/*
 * Holds the registration fields as plain strings set by setters. No format check is made on phone,
 * birthday or gender, and the social account fields stay null unless set.
 */
package com.lorvotec.homecircle.model;

/**
 * 注册请求Model。
 */
public class RegisterModel {
	private String nickname;//昵称
	private String usertel;//用户电话
	private String userpass;//密码
	/**
	 * The date format is whatever the caller passes.
	 */
	private String birthday;//出生日期
	/**
	 * A code kept as text; no enumeration is enforced here.
	 */
	private String gender;//性别
	private String jobtype;//工作类别
	private String weibo;//微博
	private String weixin;//微信
	private String qq;//QQ

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}
	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setJobtype(String jobtype) {
		this.jobtype = jobtype;
	}
	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}
	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
}
