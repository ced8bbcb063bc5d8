/*
 * Request carrying the two family ids whose shared group chat is wanted, each set separately.
 */
package com.lorvotec.homecircle.model;

/**
 * 取得两个家庭群聊的请求Model。
 */
public class EcTalkGetModel {
	private String fid1;//家庭ID1
	private String fid2;//家庭ID2

	public void setFid1(String fid1) {
		this.fid1 = fid1;
	}
	public void setFid2(String fid2) {
		this.fid2 = fid2;
	}
}
