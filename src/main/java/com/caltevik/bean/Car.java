/*
 * Holds one car of a user. Most string setters ignore the "anyType{}" marker, so the field keeps
 * its previous value, which is null on a new object. setMaintenanceDate alone turns the marker
 * into an empty string, and the int cycle is stored unchecked. Every string setter calls equals on
 * its argument, so null throws NullPointerException.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * 车
 */
public class Car implements Serializable{
	/**
	 * Serialized cars carry this number 21; changing it makes copies written earlier fail to load.
	 */
	private static final long serialVersionUID = 21L;
	public String OID;
	public String UserID;
	public String CarNumber; //车牌号
	public String CarBrand; //品牌
	public String CarModel; //车型号
	public String PurchaseDate; //买车的日期
	public String EngineNumber; //发动机编号
	public String Mileage; //里程数
	public String insur_company; //保险公司
	
	public String Insur_phone; //电话
	/**
	 * Kept as text, unlike the boolean IsDefault in Address.
	 */
	public String IsDefault; //是否默认
	public String VIN;//车辆识别号
	public String MaintenanceDate;//保养日期
	public String brandName;//品牌名称
	public int Maintenance_cycle;//保养周期

	public void setMaintenanceDate(String maintenanceDate) {
		// "anyType{}" becomes an empty string and any other text is stored as is, so
		// MaintenanceDate is not null once this has run with a non-null argument.
		if (!maintenanceDate.equals("anyType{}")) {
			this.MaintenanceDate = maintenanceDate;
		}else
			this.MaintenanceDate = "";
	}
	public void setMaintenance_cycle(int maintenance_cycle) {
			this.Maintenance_cycle = maintenance_cycle;
	}
	public void setVIN(String vIN) {
		// Example: setVIN("anyType{}") on a fresh Car leaves VIN null, and on a filled one it
		// keeps the old VIN.
		if (!vIN.equals("anyType{}")) {
			this.VIN = vIN;
		}
	}
	public void setOID(String oID) {
		if (!oID.equals("anyType{}")) {
			this.OID = oID;
		}
	}
	public void setBrandName(String brandName) {
		if (!brandName.equals("anyType{}")) {
			this.brandName = brandName;
		}
	}
	public void setUserID(String userID) {
		if (!userID.equals("anyType{}")) {
			this.UserID = userID;
		}
	}
	public void setCarNumber(String carNumber) {
		if (!carNumber.equals("anyType{}")) {
			this.CarNumber = carNumber;
		}
	}
	public void setPurchaseDate(String purchaseDate) {
		if (!purchaseDate.equals("anyType{}")) {
			this.PurchaseDate = purchaseDate;
		}
	}
	public void setCarBrand(String carBrand) {
		if (!carBrand.equals("anyType{}")) {
			this.CarBrand = carBrand;
		}
	}
	public void setCarModel(String carModel) {
		if (!carModel.equals("anyType{}")) {
			this.CarModel = carModel;
		}
	}
	public void setEngineNumber(String engineNumber) {
		if (!engineNumber.equals("anyType{}")) {
			this.EngineNumber = engineNumber;
		}
	}
	public void setMileage(String mileage) {
		if (!mileage.equals("anyType{}")) {
			this.Mileage = mileage;
		}
	}
	
	public void setInsur_phone(String insur_phone) {
		if (!insur_phone.equals("anyType{}")) {
			this.Insur_phone = insur_phone;
		}
	}
	
	public void setInsur_company(String insur_company) {
		if (!insur_company.equals("anyType{}")) {
			this.insur_company = insur_company;
		}
	}
	public void setIsDefault(String isDefault) {
		if (!isDefault.equals("anyType{}")) {
			this.IsDefault = isDefault;
		}
	}
}
