/*
 * Write-only request holder for a single group chat id.
 */
package com.lorvotec.homecircle.model;

/**
 * 群聊ID请求Model。
 */
public class GroupIdBean {
	private String groupid;//群聊ID

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
}
