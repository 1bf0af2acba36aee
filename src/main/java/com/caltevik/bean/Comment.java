/*
 * Plain holder for one review. Every value, including the star rating and the points count, is
 * kept as a string, and each setter stores its argument unchanged with no "anyType{}" check.
 */
package com.caltevik.bean;

/**
 * 评价
 */
public class Comment {
	public String OID;
	public String CreateDate;//创建日期
	public String NickName;//用户昵称
	public String UserImage;//用户头像
	public String ReviewContent;//评论内容
	public String IsExcellent;//是否优质
	public String ReviewStar;//评论星级
	/**
	 * Text, not a number, so callers parse it themselves.
	 */
	public String IntegerCount;//赠送积分

	public void setOID(String oID) {
		OID = oID;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public void setUserImage(String userImage) {
		UserImage = userImage;
	}
	public void setIsExcellent(String isExcellent) {
		IsExcellent = isExcellent;
	}
	public void setReviewStar(String reviewStar) {
		ReviewStar = reviewStar;
	}
	public void setIntegerCount(String integerCount) {
		IntegerCount = integerCount;
	}
	public void setReviewContent(String reviewContent) {
		ReviewContent = reviewContent;
	}
}
