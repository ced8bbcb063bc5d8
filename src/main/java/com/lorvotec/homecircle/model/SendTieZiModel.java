/*
 * Holds a post or complaint request. posttype tells the receiver which board or kind it is, and
 * every value is a string stored unchanged.
 */
package com.lorvotec.homecircle.model;

/**
 * 发帖、投诉的请求Model。
 */
public class SendTieZiModel {
	private String fid;//家庭ID
	private String userid;//用户ID
	private String posttype;//帖子类型
	private String posttitle;//标题
	private String postcontent;//内容
	/**
	 * One string for the image reference, in whatever form the caller has it.
	 */
	private String postimg;//图片

	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setPosttype(String posttype) {
		this.posttype = posttype;
	}
	public void setPosttitle(String posttitle) {
		this.posttitle = posttitle;
	}
	public void setPostcontent(String postcontent) {
		this.postcontent = postcontent;
	}
	public void setPostimg(String postimg) {
		this.postimg = postimg;
	}
}
