/*
 * Holds a product. The setters assign values unchanged; integral is the only int and the rest are
 * strings.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * Serializable without a serialVersionUID, so the runtime computes one from the class, and
 * changing fields breaks loading of copies serialized earlier.
 */
public class Product implements Serializable {
	public String OID;
	public String productName;
	public int integral;
	public String isVirtual;
	public String effectiveDate;
	public String mainImage;
	public String productInfor;
	public String productDescription;

	public void setOID(String oID) {
		OID = oID;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public void setIsVirtual(String isVirtual) {
		this.isVirtual = isVirtual;
	}
	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}
	public void setMainImage(String mainImage) {
		this.mainImage = mainImage;
	}
	public void setProductInfor(String productInfor) {
		this.productInfor = productInfor;
	}
	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}
}
