/*
 * System message with a mark id, an int type, and title, content and time text, all read and
 * written through plain accessors.
 */
package com.elveza.www.domain;

/**
 * 系统消息（推送收到后存入表 system_message）。
 */
public class SystemMessage {

	private String markId;
	/**
	 * Unlike the String adType in HotTopic, this one is an int and defaults to 0 when never set.
	 */
	private int adType;
	private String title;
	private String content;
	private String time;

	public SystemMessage() {
	}

	public String getMarkId() {
		return markId;
	}

	public void setMarkId(String markId) {
		this.markId = markId;
	}

	public int getAdType() {
		return adType;
	}

	public void setAdType(int adType) {
		this.adType = adType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
