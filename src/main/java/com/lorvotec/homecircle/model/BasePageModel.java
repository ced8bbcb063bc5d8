/*
 * Carries paging and filter values for list queries, all as strings. No defaults or ranges are
 * applied here, so an unset page or size stays null.
 */
package com.lorvotec.homecircle.model;

/**
 * 分页查询的请求Model：页码、每页数目与各查询条件，全部以字符串提交。
 */
public class BasePageModel {
	/**
	 * Not parsed here; "0" or a negative page passes through unchanged.
	 */
	private String page;//当前页
	private String pagesize;//每页显示数目
	private String fid;//家庭ID
	/**
	 * A pair of family ids for queries that involve two families, separate from the single fid
	 * filter.
	 */
	private String fid1;//家庭ID1
	private String fid2;//家庭ID2
	private String userid;//用户ID
	private String aid;//活动ID
	private String pid;//帖子ID
	private String posttype;//帖子类型
	private String relaytype;//回复类型
	/**
	 * A free-text filter stored as given, without trimming.
	 */
	private String nickname;//昵称

	public void setPage(String page) {
		this.page = page;
	}
	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setFid1(String fid1) {
		this.fid1 = fid1;
	}
	public void setFid2(String fid2) {
		this.fid2 = fid2;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setPosttype(String posttype) {
		this.posttype = posttype;
	}
	public void setRelaytype(String relaytype) {
		this.relaytype = relaytype;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
