/*
 * Read-only holder for the relative path of an uploaded photo; callers add whatever base they
 * need.
 */
package com.lorvotec.homecircle.model;

/**
 * 照片上传返回Model。
 */
public class ImageModel {
	private String url;//照片相对路径

	public String getUrl() {
		return url;
	}
}
