/*
 * One row of a guest list; same fields as MyFriends_BackModel minus friendstatus and issend.
 * Serializable with only String fields, so instances can pass through Java serialization whole.
 */
package com.lorvotec.homecircle.model;

import java.io.Serializable;

public class MyGuset_BackModel implements Serializable {
	private String flid;	//零时ID
	private String fid;
	private String nickname;
	private String photo;              //图片
    private String a_nickname;
    private String b_nickname;
	/**
	 * Per-row total count, carried on each row rather than held on a list object.
	 */
	private String totalrecord;
	/**
	 * Posting time as raw text, not parsed here.
	 */
	private String postdate;
	/**
	 * Map text as one string; its accessors sit last here though listed first in
	 * MyFriends_BackModel.
	 */
	private String maps;
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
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
	public String getMaps() {
		return maps;
	}
	public void setMaps(String maps) {
		this.maps = maps;
	}
    
}
