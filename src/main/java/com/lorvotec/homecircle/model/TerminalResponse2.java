/*
 * List reply envelope typed by T. data has a getter but no setter, so it is only ever filled by
 * whatever builds the object.
 */
package com.lorvotec.homecircle.model;

import java.util.List;

/**
 * 接口返回的列表结构：data为T的数组。
 */
public class TerminalResponse2<T> {
	private String code;//返回码
	private String reason;//提示信息
	/**
	 * Stays null if the reply carries no list, so check before iterating.
	 */
	private List<T> data;//数据列表

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public List<T> getData() {
		return data;
	}
}
