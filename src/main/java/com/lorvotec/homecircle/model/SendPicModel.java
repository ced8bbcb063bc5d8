/*
 * Holds a photo upload. fid and pic are write-only, while content and picurl have getters and
 * setters so the caller can keep the local path and file name with the upload.
 */
package com.lorvotec.homecircle.model;

/**
 * 照片上传Model：pic为Base64照片，content为本地文件路径，picurl为照片名称。
 */
public class SendPicModel {
	private String fid;//家庭ID
	/**
	 * The Base64 text can be large, and the whole encoded image stays in memory for as long as
	 * this object lives.
	 */
	private String pic;//Base64照片
	private String content;//本地文件路径
	private String picurl;//照片名称

	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
