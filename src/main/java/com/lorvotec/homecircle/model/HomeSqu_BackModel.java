/*
 * One row type serves square entries that are either a family or an activity. The family fields
 * (nickname, a/b nicknames, introduce, tags, score) and the activity fields (title through
 * groupid) both live here, and for a given row only one group is expected to carry values. The
 * class is Serializable, and all fields are Strings except one int, so a row can be passed whole
 * through Java serialization.
 */
package com.lorvotec.homecircle.model;

import java.io.Serializable;

/**
 * 广场返回Model：一行是一个家庭或一个活动。
 */
public class HomeSqu_BackModel implements Serializable {
	/**
	 * Meaningful for activity rows; family rows identify themselves by fid.
	 */
	private String aid;//活动ID
	private String fid;//家庭ID
	private String nickname;//家庭昵称
	private String a_nickname;//用户A昵称
	private String b_nickname;//用户B昵称
	private String introduce;//简介
	private String tags;//标签
	private String photo;//头像
	private String score;//积分
	/**
	 * Coordinates as one string; splitting into latitude and longitude is left to the caller.
	 */
	private String maps;//地图坐标
	private String title;//活动标题
	private String note;//活动内容
	private String address;//活动地点
	private String mapaddress;//地图地址
	private String begindate;//开始时间
	private String joinenddate;//报名截止时间
	private String enddate;//结束时间
	private String classtype;//活动分类
	private String costtype;//费用类型
	private String signlimit;//报名人数限制
	private String signtype;//报名类型
	/**
	 * Sign-up count as text, separate from the limit in signlimit; compare them only after parsing
	 * both.
	 */
	private String signcount;//报名数
	private String groupid;//群聊ID
	/**
	 * The only primitive field. If it is never assigned it reads as 0, which the note maps to
	 * "signing up", so a missing status looks the same as an open activity.
	 */
	private int activistatus;//活动状态 -1取消 0报名中 1报名截止 2结束

	public String getAid() {
		return aid;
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
	public String getIntroduce() {
		return introduce;
	}
	public String getTags() {
		return tags;
	}
	public String getPhoto() {
		return photo;
	}
	public String getScore() {
		return score;
	}
	public String getMaps() {
		return maps;
	}
	public String getTitle() {
		return title;
	}
	public String getNote() {
		return note;
	}
	public String getAddress() {
		return address;
	}
	public String getMapaddress() {
		return mapaddress;
	}
	public String getBegindate() {
		return begindate;
	}
	public String getJoinenddate() {
		return joinenddate;
	}
	public String getEnddate() {
		return enddate;
	}
	public String getClasstype() {
		return classtype;
	}
	public String getCosttype() {
		return costtype;
	}
	public String getSignlimit() {
		return signlimit;
	}
	public String getSigntype() {
		return signtype;
	}
	public String getSigncount() {
		return signcount;
	}
	public String getGroupid() {
		return groupid;
	}
	public int getActivistatus() {
		return activistatus;
	}
}
