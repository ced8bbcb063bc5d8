/*
 * One phone contact. The contacts screen fills tel with the number after removing spaces, dashes
 * and a leading +86, and uses it as the lookup key.
 */
package com.lorvotec.homecircle.model;

/**
 * 通讯录里的一个联系人。
 */
public class BiduiModel {
	private String name;//姓名
	private String tel;//电话

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}
