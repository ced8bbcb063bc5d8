/*
 * Full profile of one family in one flat object: family-level fields, two parallel member blocks
 * prefixed A and B, and message fields. All values are strings with plain getters and setters and
 * no checks; each is null until set.
 */
package com.lorvotec.homecircle.model;

public class FamilyDetailInfoModel {
	private String fid ;
	private String nickname;//用户昵称
	private String photo ;//图片地址
	/**
	 * The A block (a_userid, a_nickname, afamilyrole, abirthday, ajobtype) mirrors the B block
	 * below field for field; keep both in step when adding a member attribute.
	 */
	private String a_userid ;//用户A
	private String a_nickname;//用户A昵称
	private String afamilyrole ;//A角色
	private String abirthday ;//A出生日期
	private String ajobtype ;//A工作类别
	
	private String b_userid ;//用户B
	private String b_nickname;//用户B昵称
	private String bfamilyrole ;//B角色
	private String bbirthday ;//B出生日期
	private String bjobtype ;//B工作类别
	
	
	private String tags;//标签
	/**
	 * Flag stored as a string; this class does not interpret it.
	 */
	private String accessflag;//标签公开
	private String introduce;//简介
	private String area ;//地区
	private String maps ;//地图
	/**
	 * Score is a string, so numeric use needs parsing by the caller and may fail on empty or
	 * non-numeric text.
	 */
	private String score ;//积分
	/**
	 * The four message fields below sit beside the profile data in the same object, so one
	 * instance can carry both a profile and a related message.
	 */
	private String msgid;//消息ID
	private String msgcontent;//消息内容
	private String fromfid;//起始家庭ID
 	private String tofid;//获取家庭ID
 	
 	
	public String getMaps() {
		return maps;
	}
	public void setMaps(String maps) {
		this.maps = maps;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getAfamilyrole() {
		return afamilyrole;
	}
	public void setAfamilyrole(String afamilyrole) {
		this.afamilyrole = afamilyrole;
	}
	public String getBfamilyrole() {
		return bfamilyrole;
	}
	public void setBfamilyrole(String bfamilyrole) {
		this.bfamilyrole = bfamilyrole;
	}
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
	public String getFromfid() {
		return fromfid;
	}
	public void setFromfid(String fromfid) {
		this.fromfid = fromfid;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getTofid() {
		return tofid;
	}
	public void setTofid(String tofid) {
		this.tofid = tofid;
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
	/**
	 * Getter names keep the underscore of the field, for example getA_userid, which matters for
	 * any mapping done by accessor name.
	 */
	public String getA_userid() {
		return a_userid;
	}
	public void setA_userid(String a_userid) {
		this.a_userid = a_userid;
	}
	public String getA_nickname() {
		return a_nickname;
	}
	public void setA_nickname(String a_nickname) {
		this.a_nickname = a_nickname;
	}
	public String getB_userid() {
		return b_userid;
	}
	public void setB_userid(String b_userid) {
		this.b_userid = b_userid;
	}
	public String getB_nickname() {
		return b_nickname;
	}
	public void setB_nickname(String b_nickname) {
		this.b_nickname = b_nickname;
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
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	
}
