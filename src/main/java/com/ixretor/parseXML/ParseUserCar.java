package com.ixretor.parseXML;

import com.caltevik.bean.Brand;
import com.caltevik.bean.Car;
import com.caltevik.utils.ConfigWrapper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Maps car and brand lists from GetUserCarList and GetCarType replies by fixed field position.
 */
public class ParseUserCar {

	/**
	 * A non-"0" status in any entry returns null, dropping cars already read.
	 */
	public List<Car> parseCarList(SoapObject so) {
		List<Car> adminUsers = new ArrayList<Car>();
		Car user = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetUserCarListResult");

		if (provinceSoapObject == null)
			adminUsers = null;
		else {
			for (int j = 0; j < provinceSoapObject.getPropertyCount(); j++) {
				user = new Car();

				SoapObject provinceSoapObject1 = (SoapObject) provinceSoapObject
						.getProperty(j);
				String state = provinceSoapObject1.getProperty(1).toString();
				if (!state.equals("0")) {
					return null;
				}
				user.setOID(provinceSoapObject1.getProperty(2).toString());
				user.setUserID(provinceSoapObject1.getProperty(3).toString());
				user.setCarNumber(provinceSoapObject1.getProperty(4).toString());
				user.setPurchaseDate(provinceSoapObject1.getProperty(5)
						.toString());
				user.setCarBrand(provinceSoapObject1.getProperty(6).toString());
				user.setCarModel(provinceSoapObject1.getProperty(7).toString());// 车型
				user.setEngineNumber(provinceSoapObject1.getProperty(8)
						.toString());
				user.setVIN(provinceSoapObject1.getProperty(9).toString());
				user.setMileage(provinceSoapObject1.getProperty(10).toString());
				// 新车行驶里程
				user.setInsur_phone(provinceSoapObject1.getProperty(11)
						.toString());
				user.setInsur_company(provinceSoapObject1.getProperty(12)
						.toString());
				user.setIsDefault(provinceSoapObject1.getProperty(13)
						.toString());
				// A maintenance cycle that does not parse as a number is stored as 0 instead of
				// failing the car.
				int period = 0;
				try {
					period = Integer.valueOf(provinceSoapObject1.getProperty(15).toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				user.setMaintenance_cycle(period);
				//保养周期
				user.setMaintenanceDate(provinceSoapObject1.getProperty(14).toString());
				//保养到期时间

				adminUsers.add(user);
			}
		}
		return adminUsers;
	}

	/**
	 * Returns the first car whose position 13 parses as true, or null when none is default or the
	 * list is empty.
	 */
	public Car parseDefultCar(SoapObject so) {
		List<Car> adminUsers = new ArrayList<Car>();
		Car user = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetUserCarListResult");

		if (provinceSoapObject == null)
			return user;
		else {
			for (int j = 0; j < provinceSoapObject.getPropertyCount(); j++) {
				SoapObject provinceSoapObject1 = (SoapObject) provinceSoapObject
						.getProperty(j);
				// The server sends "暂无数据" ("no data") in position 0 of an empty list; scanning
				// stops there.
				String nodata = provinceSoapObject1.getProperty(0).toString();
				if (nodata.equals("暂无数据")) {
					break;
				}

				String isDefult = provinceSoapObject1.getProperty(13)
						.toString();
				Boolean flag = Boolean.valueOf(isDefult);
				if (flag) {

					user = new Car();

					user.setOID(provinceSoapObject1.getProperty(2).toString());
					user.setUserID(provinceSoapObject1.getProperty(3)
							.toString());
					user.setCarNumber(provinceSoapObject1.getProperty(4)
							.toString());
					// The default plate and engine numbers are also persisted so the violation
					// query has them without parsing this reply again.
					ConfigWrapper.put("defultCarNumber", provinceSoapObject1
							.getProperty(4).toString());
					ConfigWrapper.put("defultEngineNumber", provinceSoapObject1
							.getProperty(8).toString());
					ConfigWrapper.commit();
					user.setPurchaseDate(provinceSoapObject1.getProperty(5)
							.toString());
					user.setCarBrand(provinceSoapObject1.getProperty(6)
							.toString());
					user.setCarModel(provinceSoapObject1.getProperty(7)
							.toString());
					user.setEngineNumber(provinceSoapObject1.getProperty(8)
							.toString());
					user.setVIN(provinceSoapObject1.getProperty(9).toString());
					user.setMileage(provinceSoapObject1.getProperty(10)
							.toString());
					// 新车行驶里程
					user.setInsur_phone(provinceSoapObject1.getProperty(11)
							.toString());
					user.setInsur_company(provinceSoapObject1.getProperty(12)
							.toString());
					user.setIsDefault(provinceSoapObject1.getProperty(13)
							.toString());
					int period = 0;
					try {
						period = Integer.valueOf(provinceSoapObject1.getProperty(15).toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					user.setMaintenance_cycle(period);
					//保养周期
					user.setMaintenanceDate(provinceSoapObject1.getProperty(14).toString());
					//保养到期时间

					adminUsers.add(user);
					return user;
				}

			}

			return user;

		}
	}

	/**
	 * Expects rows grouped by sort key; only the first brand of each group gets a sort
	 * description, giving section headers.
	 */
	public List<Brand> parseBrand(SoapObject so) {
		String brand = "";
		String sort = "";
		List<Brand> adminUsers = new ArrayList<Brand>();
		Brand user = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetCarTypeResult");

		if (provinceSoapObject == null)
			adminUsers = null;
		else {
			for (int j = 0; j < provinceSoapObject.getPropertyCount(); j++) {
				user = new Brand();

				SoapObject provinceSoapObject1 = (SoapObject) provinceSoapObject
						.getProperty(j);
				user.setOID(provinceSoapObject1.getProperty(0).toString());
				user.setBrand(provinceSoapObject1.getProperty(1).toString());
				brand = provinceSoapObject1.getProperty(2).toString();
				// sort starts empty, so the first row always gets its description.
				if (!sort.equals(brand)) {
					user.setSortDescription(brand);
					sort = brand;
				} else {
					sort = brand;
				}
				adminUsers.add(user);
			}
		}
		return adminUsers;
	}

	/**
	 * Reads only the brand name at position 1 of each row; other fields stay unset.
	 */
	public List<Brand> parseType(SoapObject so) {
		List<Brand> adminUsers = new ArrayList<Brand>();
		Brand user = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetCarTypeResult");
		if (provinceSoapObject == null)
			adminUsers = null;
		else {
			for (int j = 0; j < provinceSoapObject.getPropertyCount(); j++) {
				user = new Brand();

				SoapObject provinceSoapObject1 = (SoapObject) provinceSoapObject
						.getProperty(j);
				user.setBrand(provinceSoapObject1.getProperty(1).toString());
				adminUsers.add(user);
			}
		}
		return adminUsers;
	}
}
