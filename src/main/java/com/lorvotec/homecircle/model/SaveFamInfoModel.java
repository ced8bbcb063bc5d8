/*
 * Input for saving a family profile: family-level fields plus parallel A and B member fields for
 * role, nickname, birthday and job type. All are strings with plain accessors; required fields and
 * defaults noted on the fields are not enforced here.
 */
package com.lorvotec.homecircle.model;

public class SaveFamInfoModel {
	
	/**
	 * Value "-1" noted on the field is text, not a number; nothing here sets it, so fid is null
	 * until setFid.
	 */
	private String fid; //家庭ID（-1）
	private String nickname; //昵称（1.必填）
	private String photo; //图片地址
	private String tags; // 标签
	/**
	 * Access flag noted as "0" but starts null; callers set it explicitly.
	 */
	private String accessflag; //公开（0）
	private String introduce; //简介（1.必填）
	private String area; //地区
	private String maps; //地图
	/**
	 * Role fields here are named auserrole and buserrole, while FamilyDetailInfoModel uses
	 * afamilyrole and bfamilyrole, so copying between them needs explicit mapping.
	 */
	private String auserrole; //角色
	private String buserrole; //角色
	
	
	/**
	 * Nicknames use anickname and bnickname without the underscore found in
	 * FamilyDetailInfoModel's a_nickname and b_nickname.
	 */
	private String anickname; //A昵称
	private String bnickname; //B昵称
	
	
	/**
	 * Birthdays as text; no date format is checked.
	 */
	private String abirthday;//a生日
	private String bbirthday;//b生日
	
	private String ajobtype;//a工作类型
	private String bjobtype;//b工作类型
	
	
	
	public String getAbirthday() {
		return abirthday;
	}
	public void setAbirthday(String abirthday) {
		this.abirthday = abirthday;
	}
	public String getAjobtype() {
		return ajobtype;
	}
	public void setAjobtype(String ajobtype) {
		this.ajobtype = ajobtype;
	}
	public String getBbirthday() {
		return bbirthday;
	}
	public void setBbirthday(String bbirthday) {
		this.bbirthday = bbirthday;
	}
	public String getBjobtype() {
		return bjobtype;
	}
	public void setBjobtype(String bjobtype) {
		this.bjobtype = bjobtype;
	}
	public String getAnickname() {
		return anickname;
	}
	public void setAnickname(String anickname) {
		this.anickname = anickname;
	}
	public String getBnickname() {
		return bnickname;
	}
	public void setBnickname(String bnickname) {
		this.bnickname = bnickname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getAccessflag() {
		return accessflag;
	}
	public void setAccessflag(String accessflag) {
		this.accessflag = accessflag;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getMaps() {
		return maps;
	}
	public void setMaps(String maps) {
		this.maps = maps;
	}
	public String getAuserrole() {
		return auserrole;
	}
	public void setAuserrole(String auserrole) {
		this.auserrole = auserrole;
	}
	public String getBuserrole() {
		return buserrole;
	}
	public void setBuserrole(String buserrole) {
		this.buserrole = buserrole;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	} 
	
}
