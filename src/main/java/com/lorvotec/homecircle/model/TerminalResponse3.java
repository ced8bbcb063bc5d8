package com.lorvotec.homecircle.model;

import java.util.List;

/**
 * 活动报名列表的返回结构：data为T的数组，mysignstatus为自己家庭的报名状态。
 */
public class TerminalResponse3<T> {
	private String code;//返回码
	private String reason;//提示信息
	private List<T> data;//数据列表
	private int mysignstatus;//自己的报名状态 -2未报名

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
	public int getMysignstatus() {
		return mysignstatus;
	}
}
