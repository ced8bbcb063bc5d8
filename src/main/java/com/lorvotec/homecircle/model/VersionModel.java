/*
 * Holds the version check request: the app version string and the system type, both sent as given.
 */
package com.lorvotec.homecircle.model;

/**
 * 版本检查的请求Model。
 */
public class VersionModel {
	private String version;//版本号
	private String type;//系统类型

	public void setVersion(String version) {
		this.version = version;
	}
	public void setType(String type) {
		this.type = type;
	}
}
