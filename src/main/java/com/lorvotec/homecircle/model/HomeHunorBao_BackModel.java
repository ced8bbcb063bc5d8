/*
 * Read-only post row shared by two post boards. It implements Serializable and every field is a
 * String, so a whole row can be written with standard Java serialization.
 */
package com.lorvotec.homecircle.model;

import java.io.Serializable;

/**
 * 帖子返回Model（宝宝妈妈圈、婚姻那些事）。
 */
public class HomeHunorBao_BackModel implements Serializable {
	private String pid;//帖子ID
	private String fid;//家庭ID
	private String posttitle;//标题
	private String postcontent;//内容
	/**
	 * Image reference kept as a single string, in whatever form it was received.
	 */
	private String postimg;//图片
	private String postdate;//发表时间
	private String photo;//头像
	private String familynickname;//家庭昵称
	private String usernickname;//用户昵称
	/**
	 * A count held as text; parse it before doing arithmetic.
	 */
	private String replycount;//回复个数

	public String getPid() {
		return pid;
	}
	public String getFid() {
		return fid;
	}
	public String getPosttitle() {
		return posttitle;
	}
	public String getPostcontent() {
		return postcontent;
	}
	public String getPostimg() {
		return postimg;
	}
	public String getPostdate() {
		return postdate;
	}
	public String getPhoto() {
		return photo;
	}
	public String getFamilynickname() {
		return familynickname;
	}
	public String getUsernickname() {
		return usernickname;
	}
	public String getReplycount() {
		return replycount;
	}
}
