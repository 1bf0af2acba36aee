/*
 * Holds a technician profile. The short intro, introduction, service type name and shop name
 * setters ignore the "anyType{}" marker and keep the previous value; the others assign unchanged.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * 技师
 */
public class Technician implements Serializable {
	
	/**
	 * The class declares no serialVersionUID, so the runtime derives one from its fields, and
	 * changing them breaks loading of copies serialized earlier.
	 */
	public String name;//名字
	public String sex;//性别
	public String headImage;//头像
	public String short_intro;//简介
	public String introduction;//介绍
	public String constName; //服务类型
	public String shopName; //店名
	public String technicianOID;//技师OID
	public String uniqueID;
	
	public void setTechnicianOID(String technicianOID) {
		this.technicianOID = technicianOID;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}
	public void setShort_intro(String shortIntro) {
		// A marker leaves short_intro as it was, null on a new object; a null argument throws
		// NullPointerException.
		if(!shortIntro.equals("anyType{}")) {
			this.short_intro = shortIntro;
		}
	}
	public void setIntroduction(String introduction) {
		if (!introduction.equals("anyType{}")) {
			this.introduction = introduction;
		}
	}
	public void setConstName(String constName) {
		if (!constName.equals("anyType{}")) {
			this.constName = constName;
		}
	}
	public void setShopName(String shopName) {
		if (!shopName.equals("anyType{}")) {
			this.shopName = shopName;
		}
	}
	/**
	 * Stored as given, separate from technicianOID.
	 */
	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}
	
}
