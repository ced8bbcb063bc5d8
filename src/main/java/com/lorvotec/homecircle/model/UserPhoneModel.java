/*
 * Holds a user phone, a new password and an entered phone number as strings with plain accessors,
 * each null until set.
 */
package com.lorvotec.homecircle.model;

public class UserPhoneModel {
	private String usertel;//用户电话
    private String newpwd;//新密码
	private String tel;//填写手机号码
	public String getUsertel() {
		return usertel;
	}
	public void setUsertel(String usertel) {
		this.usertel = usertel;
	}
	public String getNewpwd() {
		return newpwd;
	}
	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
