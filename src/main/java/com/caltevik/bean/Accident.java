/*
 * Holds one accident record. Name, address, date and ID are stored as given, the image setters map
 * the "anyType{}" marker to null, and setAccidentPoint splits an "X:Y" text into the two int
 * coordinates.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * 事故
 */
public class Accident implements Serializable{
	public String OID;//ID
	public String accidentName;//事故名称
	public String accidentAddress;//事故地址
	public int X; //X坐标
	public int Y; //Y坐标
	public String CreateDate;//创建日期
	public String image1;
	public String image2;
	public String image3;
	public String image4;
	public String AccidentPoint;//事故坐标

	public void setAccidentName(String accidentName) {
		this.accidentName = accidentName;
	}
	public void setAccidentAddress(String accidentAddress) {
		this.accidentAddress = accidentAddress;
	}
	public void setImage1(String image1) {
		// Exact match only: "anyType{}" leaves image1 null and any other text is kept; a null
		// argument throws NullPointerException from equals, and the other three image setters
		// follow the same rule.
		if (image1.equals("anyType{}")) {
			this.image1 = null;
		} else
			this.image1 = image1;
	}
	public void setOID(String oID) {
		OID = oID;
	}
	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}
	public void setAccidentPoint(String accidentPoint) {
		// For example "120:35" gives X=120 and Y=35, while "120" has no second part, so Y falls
		// back to 0. A non-number such as "a:1" throws an uncaught NumberFormatException.
		String[] split = accidentPoint.split(":");
		X = Integer.valueOf(split[0]);
		try {
			Y = Integer.valueOf(split[1]);
		} catch (ArrayIndexOutOfBoundsException e) {
			Y = 0;
			e.printStackTrace();
		}
	}
	public void setImage2(String image2) {
		if (image2.equals("anyType{}")) {
			this.image2 = null;
		} else
			this.image2 = image2;
	}
	public void setImage3(String image3) {
		if (image3.equals("anyType{}")) {
			this.image3 = null;
		} else
			this.image3 = image3;
	}
	public void setImage4(String image4) {
		if (image4.equals("anyType{}")) {
			this.image4 = null;
		} else
			this.image4 = image4;
	}
}
