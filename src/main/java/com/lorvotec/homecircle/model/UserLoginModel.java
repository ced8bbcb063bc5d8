/*
 * Holds the login request: phone and password, or a bound third-party openid with its type, plus a
 * token type and value. All are strings stored unchanged.
 */
package com.lorvotec.homecircle.model;

/**
 * 登录请求Model。
 */
public class UserLoginModel {
	private String usertel;//用户电话
	private String userpass;//密码
	/**
	 * Used together with bindtype; the two are set independently and nothing here pairs them.
	 */
	private String bindopenid;//绑定的openid
	private String bindtype;//绑定类型
	private String tokentype;//token类型
	private String tokenvalue;//token值

	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}
	public void setUserpass(String userpass) {
		this.userpass = userpass;
	}
	public void setBindopenid(String bindopenid) {
		this.bindopenid = bindopenid;
	}
	public void setBindtype(String bindtype) {
		this.bindtype = bindtype;
	}
	public void setTokentype(String tokentype) {
		this.tokentype = tokentype;
	}
	public void setTokenvalue(String tokenvalue) {
		this.tokenvalue = tokenvalue;
	}
}
