/*
 * Holds a life note post: family, user, text and image, all strings stored unchanged by setters.
 */
package com.lorvotec.homecircle.model;

/**
 * 发布生活签名的请求Model。
 */
public class LifeNoteModel {
	private String fid;//家庭ID
	private String userid;//用户ID
	private String notecontent;//生活签名内容
	/**
	 * A single string; more than one image would have to be packed into it by the caller.
	 */
	private String noteimg;//生活签名图片

	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setNotecontent(String notecontent) {
		this.notecontent = notecontent;
	}
	public void setNoteimg(String noteimg) {
		this.noteimg = noteimg;
	}
}
