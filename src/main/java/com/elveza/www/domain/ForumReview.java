/*
 * Holds one reminder: the post it concerns, the anchor to jump to, the other user's id, name and
 * avatar, the reply text, its date and an unread marker.
 */
package com.elveza.www.domain;

/**
 * 提醒：别人对我的回复或@（"forumReviews" 中的一项）。
 */
public class ForumReview {

	private String articleId;
	private String title;
	private String anchor;	// 楼层锚点
	private String friendId;
	private String friendName;
	private String headUrl;
	private String replyContent;
	/**
	 * date keeps the string received; nothing here parses or sorts it.
	 */
	private String date;
	private int isNew;	// 是否未读

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAnchor() {
		return anchor;
	}

	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * isNew is an int and reads 0 until set; this class gives no meaning to any particular value.
	 */
	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}
}
