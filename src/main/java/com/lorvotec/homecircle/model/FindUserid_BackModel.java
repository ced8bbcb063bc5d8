/*
 * Read-only holder for the user id returned by a lookup.
 */
package com.lorvotec.homecircle.model;

/**
 * 按手机号查找用户的返回Model。
 */
public class FindUserid_BackModel {
	private String userid;//用户ID

	public String getUserid() {
		return userid;
	}
}
