/*
 * Holds one sign-up record for an activity, with every value kept as a string, including the ids
 * and the signstatus code. The fields are private and this class only exposes getters, so values
 * must be filled in by code outside it.
 */
package com.lorvotec.homecircle.model;

/**
 * 活动报名返回Model。
 */
public class ActBaoMingModel {
	private String sid;//报名ID
	private String fid;//家庭ID
	private String nickname;//家庭昵称
	private String a_nickname;//用户A昵称
	private String b_nickname;//用户B昵称
	private String photo;//头像
	private String signstatus;//报名状态 0待审核 1通过 -1拒绝
	private String signtype;//报名类型
	private String evaluation1;//评价1
	private String evaluation2;//评价2
	private String evaluation3;//评价3
	private String evaluation4;//评价4
	private String initevaluation;//初始评价

	/**
	 * Each getter returns its field unchanged, which is null until something has set it.
	 */
	public String getSid() {
		return sid;
	}
	public String getFid() {
		return fid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getA_nickname() {
		return a_nickname;
	}
	public String getB_nickname() {
		return b_nickname;
	}
	public String getPhoto() {
		return photo;
	}
	public String getSignstatus() {
		return signstatus;
	}
	public String getSigntype() {
		return signtype;
	}
	public String getEvaluation1() {
		return evaluation1;
	}
	public String getEvaluation2() {
		return evaluation2;
	}
	public String getEvaluation3() {
		return evaluation3;
	}
	public String getEvaluation4() {
		return evaluation4;
	}
	public String getInitevaluation() {
		return initevaluation;
	}
}
