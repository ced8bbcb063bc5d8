/*
 * One row of a friend list: friend family, nicknames, status, paging total and map text.
 * Serializable, and every field is a String, so an instance can be written whole with Java
 * serialization.
 */
package com.lorvotec.homecircle.model;

import java.io.Serializable;

public class MyFriends_BackModel implements Serializable {
	private String flid;	//零时ID
	private String fid;
	private String nickname;
	private String photo;              //图片
	/**
	 * Status values are strings; compare with "0", "1" or "-1" by value, not as numbers.
	 */
	private String friendstatus;//状态 0:申请，1同意，-1拒绝
    private String a_nickname;
    private String b_nickname;
	/**
	 * Total record count sits on each row, so every row of one page can carry the same total.
	 */
	private String totalrecord;
	/**
	 * Flag as text, not interpreted in this class.
	 */
	private String issend;
	private String postdate;
	/**
	 * Map text kept as one string; no coordinates are parsed here.
	 */
	private String maps;
	
	public String getMaps() {
		return maps;
	}
	public void setMaps(String maps) {
		this.maps = maps;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	public String getIssend() {
		return issend;
	}
	public void setIssend(String issend) {
		this.issend = issend;
	}
	public String getFriendstatus() {
		return friendstatus;
	}
	public void setFriendstatus(String friendstatus) {
		this.friendstatus = friendstatus;
	}
	public String getFlid() {
		return flid;
	}
	public void setFlid(String flid) {
		this.flid = flid;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getA_nickname() {
		return a_nickname;
	}
	public void setA_nickname(String a_nickname) {
		this.a_nickname = a_nickname;
	}
	public String getB_nickname() {
		return b_nickname;
	}
	public void setB_nickname(String b_nickname) {
		this.b_nickname = b_nickname;
	}
	public String getTotalrecord() {
		return totalrecord;
	}
	public void setTotalrecord(String totalrecord) {
		this.totalrecord = totalrecord;
	}
    
}
