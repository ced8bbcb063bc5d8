/*
 * Holds a feedback submission: family id, user id and free text, stored unchanged.
 */
package com.lorvotec.homecircle.model;

/**
 * 意见反馈的请求Model。
 */
public class SendFanKuiModel {
	private String fid;//家庭ID
	private String userid;//用户ID
	private String content;//反馈内容

	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
