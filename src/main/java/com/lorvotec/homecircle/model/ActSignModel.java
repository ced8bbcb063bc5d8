/*
 * One request shape serves signing up, changing sign-up or activity status, and submitting
 * evaluations. Each setter stores its string unchanged, and a field that is never set stays null.
 */
package com.lorvotec.homecircle.model;

/**
 * 活动报名、状态、评价的请求Model。
 */
public class ActSignModel {
	private String aid;//活动ID
	private String fid;//家庭ID
	private String sid;//报名ID
	private String signtype;//报名类型
	private String signstatus;//报名状态
	private String activistatus;//活动状态
	/**
	 * Compared as text, so "1" is the only value the note gives a meaning.
	 */
	private String ext;//1为我不去了
	/**
	 * The four evaluation fields are independent; setting one never touches the others.
	 */
	private String evaluation1;//评价1
	private String evaluation2;//评价2
	private String evaluation3;//评价3
	private String evaluation4;//评价4

	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public void setSigntype(String signtype) {
		this.signtype = signtype;
	}
	public void setSignstatus(String signstatus) {
		this.signstatus = signstatus;
	}
	public void setActivistatus(String activistatus) {
		this.activistatus = activistatus;
	}
	public void setExt(String ext) {
		this.ext = ext;
	}
	public void setEvaluation1(String evaluation1) {
		this.evaluation1 = evaluation1;
	}
	public void setEvaluation2(String evaluation2) {
		this.evaluation2 = evaluation2;
	}
	public void setEvaluation3(String evaluation3) {
		this.evaluation3 = evaluation3;
	}
	public void setEvaluation4(String evaluation4) {
		this.evaluation4 = evaluation4;
	}
}
