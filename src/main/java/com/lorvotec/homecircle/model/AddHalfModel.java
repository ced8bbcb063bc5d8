/*
 * Mutable holder for one message passed between two families: string fields with getter and setter
 * pairs, no checks, each null until set.
 */
package com.lorvotec.homecircle.model;

/**
 * Flags such as auid, buid and isselected are kept as strings, so callers compare them by string
 * value, for example "-1" or "1".
 */
public class AddHalfModel {
	private String msgid;//消息ID
	private String msgtype;//消息类型
	private String fromfid;//起始家庭ID
	private String tofid;//获取家庭ID
	private String msgcontent;//消息内容
	private String auid;//(-1发送者   1接受者  )
	private String buid;//(-1发送者   1接受者  )
	private String isselected;//(是否是接受者)
	/**
	 * Returns the stored string unchanged; no default is applied when it was never set.
	 */
	public String getIsselected() {
		return isselected;
	}
	public void setIsselected(String isselected) {
		this.isselected = isselected;
	}
	public String getMsgid() {
		return msgid;
	}
	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
	public String getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}
	public String getFromfid() {
		return fromfid;
	}
	public void setFromfid(String fromfid) {
		this.fromfid = fromfid;
	}
	public String getTofid() {
		return tofid;
	}
	public void setTofid(String tofid) {
		this.tofid = tofid;
	}
	public String getMsgcontent() {
		return msgcontent;
	}
	public void setMsgcontent(String msgcontent) {
		this.msgcontent = msgcontent;
	}
	public String getAuid() {
		return auid;
	}
	public void setAuid(String auid) {
		this.auid = auid;
	}
	public String getBuid() {
		return buid;
	}
	public void setBuid(String buid) {
		this.buid = buid;
	}
}
