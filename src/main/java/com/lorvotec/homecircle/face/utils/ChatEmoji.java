package com.lorvotec.homecircle.face.utils;

/**
 * 表情：资源 id、文字代码（如 [微笑]）、图片名
 */
public class ChatEmoji {
	/** 表情图片的资源 id */
	private int id;
	/** 表情的文字代码 */
	private String character;
	/** 表情图片名 */
	private String faceName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}
}
