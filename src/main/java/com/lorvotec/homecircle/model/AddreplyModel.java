/*
 * Holds a reply request as strings. pid can point at either a post or a life note, and relaytype
 * tells which.
 */
package com.lorvotec.homecircle.model;

/**
 * 发表回复的请求Model。
 */
public class AddreplyModel {
	private String pid;//帖子ID或生活签名ID
	private String replycontent;//回复内容
	/**
	 * Same spelling as the field in BasePageModel, so both requests use one name for the reply
	 * type.
	 */
	private String relaytype;//回复类型
	private String fid;//家庭ID
	private String userid;//用户ID

	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
	}
	public void setRelaytype(String relaytype) {
		this.relaytype = relaytype;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
}
