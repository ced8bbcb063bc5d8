/*
 * Holds one friend request between two families as strings, with getter and setter pairs and no
 * validation; fields stay null until set.
 */
package com.lorvotec.homecircle.model;

/**
 * 添加好友Model
 *
 */
public class AddNewFriendsModel {

	 private String fid; //主键
	 private String friendfid;//接收者
	 private String guestfid;//邀请者
	 private String flid;    //零时
	 private String status;  //0:拒绝 1:同意
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getFriendfid() {
		return friendfid;
	}
	public void setFriendfid(String friendfid) {
		this.friendfid = friendfid;
	}
	public String getGuestfid() {
		return guestfid;
	}
	public void setGuestfid(String guestfid) {
		this.guestfid = guestfid;
	}
	public String getFlid() {
		return flid;
	}
	public void setFlid(String flid) {
		this.flid = flid;
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Stores any string as given; the 0/1 meaning on the field is not checked here.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
