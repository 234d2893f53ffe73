/*
 * Holds one private message: content, date and the sender's avatar address as strings, plus an int
 * type.
 */
package com.elveza.www.center;

/**
 * 一条私信；type 决定显示在左边还是右边。
 */
public class SecretEntity {

	private String content;
	private String date;
	private String fromAvatar;	// 发送者头像
	/**
	 * An int field, so an unset type reads as 0.
	 */
	private int type;	// 类型

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFromAvatar() {
		return fromAvatar;
	}

	public void setFromAvatar(String fromAvatar) {
		this.fromAvatar = fromAvatar;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
