/*
 * Read-only holder for a group chat's id and name; it declares no setters.
 */
package com.lorvotec.homecircle.model;

/**
 * 群聊返回Model。
 */
public class EcTalkResultModel {
	private String groupid;//群聊ID
	private String groupname;//群聊名称

	public String getGroupid() {
		return groupid;
	}
	public String getGroupname() {
		return groupname;
	}
}
