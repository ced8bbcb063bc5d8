/*
 * Search criteria for the square front page: own family ID, paging and filter fields, all strings
 * with plain accessors and no defaults.
 */
package com.lorvotec.homecircle.model;

/**
 * 广场首页搜索Model
 *
 */
public class HomeSquModel {
	 private String fid   ;//自己家庭ID
	 /**
	  * Page number as text; nothing here parses it or checks it is positive.
	  */
	 private String  page; //当前页
	 /**
	  * Same for page size: text, unchecked, null until set.
	  */
	 private String  pagesize;//每页面显示数目
	 private String  area;//区域
	 private String  jobtype;//工作类型
	 /**
	  * Filter on family age, stored as text with no format rule in this class.
	  */
	 private String  familyage;
	 private String  mapaddress; //地图
	 private String  classtype; //施工分类
	 private String  costtype; //聘金类型
	 /**
	  * Start time as text; no date format is parsed or checked here.
	  */
	 private String  begindate; //开始时间
	 /**
	  * Tags as one string; any separator between tags is left to the caller.
	  */
	 private String  tags; //标签
	 
	public String getTags() {
		return tags;
	}
	public void setTags(String tags) {
		this.tags = tags;
	}
	public String getBegindate() {
		return begindate;
	}
	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}
	public String getCosttype() {
		return costtype;
	}
	public void setCosttype(String costtype) {
		this.costtype = costtype;
	}
	public String getClasstype() {
		return classtype;
	}
	public void setClasstype(String classtype) {
		this.classtype = classtype;
	}
	public String getMapaddress() {
		return mapaddress;
	}
	public void setMapaddress(String mapaddress) {
		this.mapaddress = mapaddress;
	}
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getPagesize() {
		return pagesize;
	}
	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getJobtype() {
		return jobtype;
	}
	public void setJobtype(String jobtype) {
		this.jobtype = jobtype;
	}
	public String getFamilyage() {
		return familyage;
	}
	public void setFamilyage(String familyage) {
		this.familyage = familyage;
	}
}
