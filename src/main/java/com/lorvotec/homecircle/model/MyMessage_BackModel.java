/*
 * One message in a user's message list: sender and receiver family IDs, nicknames and photos,
 * content, read and selected flags, and paging data. Serializable with only String fields; plain
 * accessors, no checks, each field null until set.
 */
package com.lorvotec.homecircle.model;

import java.io.Serializable;

/**
 * 我的信息
 *
 */
public class MyMessage_BackModel implements Serializable {
     /**
      * Row number as text, separate from msgid.
      */
     private String rowid ;//行号
	 private String msgid ;//消息ID
     /**
      * Sender and receiver fields come in pairs: fromfid/tofid, fromnickname/tonickname,
      * fromphoto/tophoto.
      */
     private String fromfid;
	 private String fromnickname;//发送人昵称
	 private String tofid;
     private String tonickname;
     private String msgcontent;//消息内容
     /**
      * Flags use string values "0" and "1", so test them with equals, not numeric comparison.
      */
     private String isread;//是否阅读（0：未阅读，1：已阅读）
     private String isselected;//是否选择（0：未选择，1：已选择）
     /**
      * Extra parameter ID as text; this class gives it no meaning.
      */
     private String paramid;
     /**
      * Posting time as raw text; no format is parsed here.
      */
     private String postdate;
     private String fromphoto;//发送人图片
     private String tophoto;//发送给谁图片
     /**
      * Total record count repeated on each message row.
      */
     private String totalrecord;
     
    
	public String getRowid() {
		return rowid;
	}
	public void setRowid(String rowid) {
		this.rowid = rowid;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getFromfid() {
		return fromfid;
	}
	public void setFromfid(String fromfid) {
		this.fromfid = fromfid;
	}
	public String getFromnickname() {
		return fromnickname;
	}
	public void setFromnickname(String fromnickname) {
		this.fromnickname = fromnickname;
	}
	public String getTofid() {
		return tofid;
	}
	public void setTofid(String tofid) {
		this.tofid = tofid;
	}
	public String getTonickname() {
		return tonickname;
	}
	public void setTonickname(String tonickname) {
		this.tonickname = tonickname;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	public String getIsread() {
		return isread;
	}
	public void setIsread(String isread) {
		this.isread = isread;
	}
	public String getIsselected() {
		return isselected;
	}
	public void setIsselected(String isselected) {
		this.isselected = isselected;
	}
	public String getPostdate() {
		return postdate;
	}
	public void setPostdate(String postdate) {
		this.postdate = postdate;
	}
	public String getFromphoto() {
		return fromphoto;
	}
	public void setFromphoto(String fromphoto) {
		this.fromphoto = fromphoto;
	}
	public String getTophoto() {
		return tophoto;
	}
	public void setTophoto(String tophoto) {
		this.tophoto = tophoto;
	}
	public String getTotalrecord() {
		return totalrecord;
	}
	public void setTotalrecord(String totalrecord) {
		this.totalrecord = totalrecord;
	}
	public String getParamid() {
		return paramid;
	}
	public void setParamid(String paramid) {
		this.paramid = paramid;
	}
}
