/*
 * Holds a delivery address and turns the "anyType{}" marker into defaults. UserAddress, Accepter
 * and Phone get fixed placeholder labels, while OID, Area, Street and PostCode become empty
 * strings.
 */
package com.caltevik.bean;

import java.io.Serializable;

public class Address implements Serializable {
	/**
	 * Kept at 1 so serialized instances still load after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String OID;//ID
	public String Accepter;//收货人
	public String UserAddress;//收货地址
	public String Area;//地区
	public String Street; //街道
	public String PostCode; //邮编
	public String Phone; //电话
	public boolean IsDefault; //是否默认

	public void setUserAddress(String userAddress) {
		if (userAddress.equals("anyType{}")) {
			this.UserAddress = "地址";
		}else
		this.UserAddress = userAddress;
	}
	public void setOID(String oID) {
		if (oID.equals("anyType{}")) {
			this.OID = "";
		}else
		this.OID = oID;
	}
	public void setAccepter(String accepter) {
		if (accepter.equals("anyType{}")) {
			this.Accepter = "收货人";
		}else
		this.Accepter = accepter;
	}
	public void setArea(String area) {
		if (area.equals("anyType{}")) {
			this.Area = "";
		}else
		this.Area = area;
	}
	public void setStreet(String street) {
		if (street.equals("anyType{}")) {
			this.Street = "";
		}else
		this.Street = street;
	}
	public void setPostCode(String postCode) {
		if (postCode.equals("anyType{}")) {
			this.PostCode = "";
		}else
		this.PostCode = postCode;
	}
	public void setPhone(String phone) {
		if (phone.equals("anyType{}")) {
			this.Phone = "电话";
		}else
		this.Phone = phone;
	}
	public void setIsDefault(String isDefault) {
		try {
			// Boolean.valueOf gives true only for "true" in any letter case; "1", "yes" or null
			// give false.
			this.IsDefault = Boolean.valueOf(isDefault);
		} catch (Exception e) {
			this.IsDefault = false;
			e.printStackTrace();
		}
	}
}
