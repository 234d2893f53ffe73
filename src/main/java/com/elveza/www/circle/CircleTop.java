/*
 * Serializable holder for one circle's header data: its name, content text, level, background
 * image URL, a list of Circle entries and three counts. It only stores and returns values and does
 * no checks or conversion.
 */
package com.elveza.www.circle;

import java.io.Serializable;
import java.util.List;

public class CircleTop implements Serializable{

/**
 * Fixed at 1, so serialized copies stay readable only while the field layout stays compatible.
 */
private static final long serialVersionUID = 1L;
	
	private String circleName;
	private String circleContent;
	/**
	 * The setter stores the caller's list reference as is, and serializing this object also
	 * requires every Circle in it to be Serializable.
	 */
	private List<Circle> circleArray;
	private String status;					//圈子等级
	private String backgroundImgUrl;        //圈子背景图片
	
	/**
	 * The counts are kept as strings exactly as set. Nothing here parses or validates them as
	 * numbers.
	 */
	private String attentionNum;
	private String picNum;
	private String readNum;
	
	public String getCircleName() {
		return circleName;
	}
	public void setCircleName(String circleName) {
		this.circleName = circleName;
	}
	public String getCircleContent() {
		return circleContent;
	}
	public void setCircleContent(String circleContent) {
		this.circleContent = circleContent;
	}
	public  List<Circle> getCircleArray() {
		return circleArray;
	}
	public void setCircleArray( List<Circle> circleArray) {
		this.circleArray = circleArray;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getBackgroundImgUrl() {
		return backgroundImgUrl;
	}
	public void setBackgroundImgUrl(String backgroundImgUrl) {
		this.backgroundImgUrl = backgroundImgUrl;
	}
	public String getAttentionNum() {
		return attentionNum;
	}
	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}
	public String getPicNum() {
		return picNum;
	}
	public void setPicNum(String picNum) {
		this.picNum = picNum;
	}
	public String getReadNum() {
		return readNum;
	}
	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}
	
}
