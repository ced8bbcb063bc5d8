/*
 * Holds an activity release request as plain strings set one field at a time. Each setter stores
 * its argument unchanged, with no trimming, parsing or null check. The caller must therefore
 * supply dates, coordinates, limits and type codes already in the form the receiver expects.
 */
package com.lorvotec.homecircle.model;

/**
 * 发布活动的请求Model。
 */
public class ActReleaseModel {
	/**
	 * Kept as text, so "0" and an empty or null value are different inputs.
	 */
	private String aid;//活动ID，0为新增
	private String fid;//家庭ID
	private String userid;//用户ID
	private String title;//标题
	private String note;//内容
	/**
	 * No date format is applied here; both date strings go out exactly as set, and nothing checks
	 * their order.
	 */
	private String begindate;//开始时间
	private String joinenddate;//报名截止时间
	private String address;//地点
	private String mapaddress;//地图地址
	private String maps;//地图坐标
	private String classtype;//活动分类
	private String costtype;//费用类型
	/**
	 * A count held as a string; no numeric conversion or range check happens in this class.
	 */
	private String signlimit;//报名人数限制
	private String signtype;//报名类型

	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}
	public void setJoinenddate(String joinenddate) {
		this.joinenddate = joinenddate;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setMapaddress(String mapaddress) {
		this.mapaddress = mapaddress;
	}
	public void setMaps(String maps) {
		this.maps = maps;
	}
	public void setClasstype(String classtype) {
		this.classtype = classtype;
	}
	public void setCosttype(String costtype) {
		this.costtype = costtype;
	}
	public void setSignlimit(String signlimit) {
		this.signlimit = signlimit;
	}
	public void setSigntype(String signtype) {
		this.signtype = signtype;
	}
}
