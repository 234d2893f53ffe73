/*
 * New-version details: a download address, message text and a force flag, all strings behind plain
 * accessors.
 */
package com.elveza.www.domain;

/**
 * 新版本信息。
 */
public class UpdateInfo {

	private String downloadUrl;
	private String message;
	/**
	 * Kept as text; callers decide which value means a forced update.
	 */
	private String isForce;	// 是否强制更新

	public UpdateInfo() {
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIsForce() {
		return isForce;
	}

	public void setIsForce(String isForce) {
		this.isForce = isForce;
	}
}
