/*
 * Holds one question with its image, text, date and car brand and model; the setters assign values
 * unchanged.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * 问题
 */
public class Question implements Serializable {
	/**
	 * Fixed at 2, the same number ServiceType uses; each class is versioned on its own.
	 */
	private static final long serialVersionUID = 2L;
	public String image;
	public String questionTitle;
	public String questionContent;
	public String createDate;
	public void setImage(String image) {
		this.image = image;
	}
	public void setQuestionContent(String questionContent) {
		this.questionContent = questionContent;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String carBrand;
	public String carModel;
	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public void setCarModel(String carModel) {
		this.carModel = carModel;
	}
	
}
