/*
 * Carries a third-party login token binding: token type code, token value and a phone number, all
 * as strings with plain accessors.
 */
package com.lorvotec.homecircle.model;

/**
 * 绑定模型
 *
 */
public class BindWeiboQqModel {
	/**
	 * Type codes are strings such as "0" to "3", not integers.
	 */
	private String tokentype;//类型0.新浪微博1.腾讯微博2.QQ登录3.微信登录
	private String tokenvalue;
    private String usertel;//更新token原手机 
    public String getTokentype() {
		return tokentype;
	}
	public void setTokentype(String tokentype) {
		this.tokentype = tokentype;
	}
	public String getUsertel() {
		return usertel;
	}
	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}
	
	public String getTokenvalue() {
		return tokenvalue;
	}
	public void setTokenvalue(String tokenvalue) {
		this.tokenvalue = tokenvalue;
	}
}
