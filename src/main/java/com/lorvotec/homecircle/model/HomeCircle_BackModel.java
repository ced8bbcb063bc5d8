/*
 * One home-circle post with its author details and a list of LifeReplayModel replies, held as
 * strings plus that list with plain accessors.
 */
package com.lorvotec.homecircle.model;

import java.util.List;

/**
 * 家庭圈子
 *
 */
public class HomeCircle_BackModel {

	private String lid;//主键
	private String fid;//家庭ID
	private String userid; //用户ID
	private String notecontent ;//生活标签内容
	private String noteimg ;//生活标签图片
	/**
	 * Count is a string, so it may disagree with the size of list; nothing here keeps them in
	 * sync.
	 */
	private String replycount;//评论个数
	/**
	 * Posting time as raw text; no format is parsed or checked here.
	 */
	private String postdate ;
	/**
	 * Family-level nickname, separate from usernickname further down, which belongs to the posting
	 * user.
	 */
	private String familynickname;//昵称
	private String photo;//头像
	private String usernickname;//用户昵称
	/**
	 * Stored and returned as the same reference; null until set, so callers check before
	 * iterating.
	 */
	private List<LifeReplayModel> list;

	public List<LifeReplayModel> getList() {
		return list;
	}
	public void setList(List<LifeReplayModel> list) {
		this.list = list;
	}

	public String getLid() {
		return lid;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNotecontent() {
		return notecontent;
	}
	public void setNotecontent(String notecontent) {
		this.notecontent = notecontent;
	}
	public String getNoteimg() {
		return noteimg;
	}
	public void setNoteimg(String noteimg) {
		this.noteimg = noteimg;
	}
	public String getReplycount() {
		return replycount;
	}
	public void setReplycount(String replycount) {
		this.replycount = replycount;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	public String getFamilynickname() {
		return familynickname;
	}
	public void setFamilynickname(String familynickname) {
		this.familynickname = familynickname;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getUsernickname() {
		return usernickname;
	}
	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}

}
