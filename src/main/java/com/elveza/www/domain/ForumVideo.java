/*
 * Mutable holder for one video's details: seven String fields, each read and written through a
 * plain getter and setter, with no checks or conversion.
 */
package com.elveza.www.domain;

/**
 * 视频详情。
 */
public class ForumVideo {

	private String vid;
	private String title;
	private String digest;	// 摘要
	private String pic_src;	// 封面
	/**
	 * Kept as text exactly as set; nothing here parses or checks the date format.
	 */
	private String pubdate;	// 发布时间
	private String videoUrl;
	private String shareUrl;

	/**
	 * Leaves every field null until its setter runs, so readers must allow for null.
	 */
	public ForumVideo() {
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getPic_src() {
		return pic_src;
	}

	public void setPic_src(String pic_src) {
		this.pic_src = pic_src;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
