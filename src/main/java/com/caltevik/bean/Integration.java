/*
 * Plain holder for one points record. Points used, total points and remaining points are all
 * strings, and the setters store their arguments unchanged.
 */
package com.caltevik.bean;

/**
 * 积分
 */
public class Integration {
	public String OID;//用户ID
	public String CreateDate;//创建日期
	public String Remark;//备注
	public String UserName;//用户名称
	/**
	 * Kept as text like SumIntergral and BalanceIntergral, so no arithmetic between them happens
	 * here.
	 */
	public String Intergral;//使用积分
	public String UserImage;//用户头像
	public String SumIntergral;//总积分
	public String BalanceIntergral;//剩余积分

	public void setOID(String oID) {
		OID = oID;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public void setRemark(String remark) {
		Remark = remark;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public void setIntergral(String intergral) {
		Intergral = intergral;
	}
	public void setUserImage(String userImage) {
		UserImage = userImage;
	}
	public void setSumIntergral(String sumIntergral) {
		SumIntergral = sumIntergral;
	}
	public void setBalanceIntergral(String balanceIntergral) {
		BalanceIntergral = balanceIntergral;
	}
}
