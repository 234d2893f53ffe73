/*
 * Holds one center-list record: a modelType string plus a post model and a circle model, with
 * plain accessors. Nothing here checks that the filled model matches modelType.
 */
package com.elveza.www.center;

import com.elveza.www.circle.CircleItem;

public class Center {

	private String modelType;
	private Post postedModel;
	private CircleItem circleModel;

	public String getModelType() {
		return modelType;
	}

	public void setModelType(String modelType) {
		this.modelType = modelType;
	}

	public Post getPostedModel() {
		return postedModel;
	}

	public void setPostedModel(Post postedModel) {
		this.postedModel = postedModel;
	}

	public CircleItem getCircleModel() {
		return circleModel;
	}

	public void setCircleModel(CircleItem circleModel) {
		this.circleModel = circleModel;
	}

}
