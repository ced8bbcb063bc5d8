/*
 * Generic reply envelope. code and reason are strings, and data is an Object, so callers must cast
 * it to the expected model and check it for null.
 */
package com.lorvotec.homecircle.model;

/**
 * 接口返回的通用结构：code为"1"时成功，reason为提示信息，data为数据对象。
 */
public class TerminalResponse {
	private String code;//返回码
	private String reason;//提示信息
	/**
	 * Untyped, so a wrong cast fails only at run time with ClassCastException.
	 */
	private Object data;//数据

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
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
}
