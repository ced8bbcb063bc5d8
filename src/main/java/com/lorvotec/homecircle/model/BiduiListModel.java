/*
 * Pairs a family ID with a list of BiduiModel entries; setPhones stores the given list reference
 * itself, so later changes to that list show through.
 */
package com.lorvotec.homecircle.model;

import java.util.List;

public class BiduiListModel {
	private String fid;//获取家庭ID
	private List<BiduiModel> phones;
	public String getFid() {
		return fid;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public List<BiduiModel> getPhones() {
		return phones;
	}
	public void setPhones(List<BiduiModel> phones) {
		this.phones = phones;
	}

}
