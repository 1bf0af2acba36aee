package com.caltevik.bean;

import java.io.Serializable;

/**
 * Question bean. setQestionTitle and setQuestionTitle both write questionTitle.
 */
public class Question implements Serializable {
	private static final long serialVersionUID = 2L;
	public String iamge;
	public String questionTitle;
	public String questionContent;
	public String createDate;
	public void setIamge(String iamge) {
		this.iamge = iamge;
	}
	/**
	 * Same effect as setQuestionTitle, spelled differently.
	 */
	public void setQestionTitle(String qestionTitle) {
		this.questionTitle = qestionTitle;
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
