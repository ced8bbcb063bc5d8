/*
 * Holds the drawable resource id of one emoji.
 */
package com.lorvotec.homecircle.face.utils;

/**
 * 表情：图片的资源 id
 */
public class ChatEmoji {
	/** 表情图片的资源 id */
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
