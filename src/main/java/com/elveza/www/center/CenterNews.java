/*
 * Holds the niceNum, responseNum, attentionNum and sysMessageNum counters, all kept as strings,
 * plus a list of NewsSecret entries. getNews builds it by parsing the reply's content object.
 */
package com.elveza.www.center;

import java.util.List;

public class CenterNews {
	private String niceNum;

	public String getNiceNum() {
		return niceNum;
	}

	public void setNiceNum(String niceNum) {
		this.niceNum = niceNum;
	}

	private String responseNum;
	public String getResponseNum() {
		return responseNum;
	}

	public void setResponseNum(String responseNum) {
		this.responseNum = responseNum;
	}

	private String attentionNum;
	public String getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}

	private String sysMessageNum;
	
	public String getSysMessageNum() {
		return sysMessageNum;
	}

	public void setSysMessageNum(String sysMessageNum) {
		this.sysMessageNum = sysMessageNum;
	}

    /**
     * This field is null until set. getSecretArray hands back the stored list itself.
     */
    private List<NewsSecret> secretArray;

	public List<NewsSecret> getSecretArray() {
		return secretArray;
	}

	public void setSecretArray(List<NewsSecret> secretArray) {
		this.secretArray = secretArray;
	}
}
