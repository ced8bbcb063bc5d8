/*
 * Says which post, life note or reply to delete, using the rid and type codes described on the
 * fields. All values are strings stored unchanged.
 */
package com.lorvotec.homecircle.model;

/**
 * 删除帖子、生活签名或回复的请求Model。
 */
public class DelTieZiModel {
	private String pid;//帖子ID
	private String rid;//回复ID，0为删除帖子
	private String type;//0为帖子 2为生活签名

	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public void setType(String type) {
		this.type = type;
	}
}
