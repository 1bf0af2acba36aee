/*
 * Plain holder for a car brand's ID, name and sort text; the setters store values unchanged, with
 * no checks.
 */
package com.caltevik.bean;

/**
 * 车品牌
 */
public class Brand {
	public String OID;
	public String Brand; //品牌
	public String SortDescription; //排序号

	public void setOID(String oID) {
		OID = oID;
	}

	public void setBrand(String brand) {
		Brand = brand;
	}

	public void setSortDescription(String sortDescription) {
		SortDescription = sortDescription;
	}
}
