/*
 * Maps GetUserCarListResult and GetCarTypeResult replies into Car and Brand beans, reading every
 * field by a fixed position in each child SoapObject. The car methods share one field layout.
 * Finding the default car also stores its plate and engine numbers in ConfigWrapper and commits
 * them. Both brand methods read the same reply: one keeps group headings and the other keeps only
 * the names.
 */
package com.ixretor.parseXML;

import com.caltevik.bean.Brand;
import com.caltevik.bean.Car;
import com.caltevik.utils.ConfigWrapper;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ParseUserCar {

	public List<Car> parseCarList(SoapObject so) {
		List<Car> cars = new ArrayList<Car>();
		Car car = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetUserCarListResult");

		if (result == null)
			cars = null;
		else {
			// Each item carries its own status at position 1. The first non-zero one makes the
			// whole call return null, dropping cars already parsed.
			for (int j = 0; j < result.getPropertyCount(); j++) {
				car = new Car();

				SoapObject item = (SoapObject) result
						.getProperty(j);
				String state = item.getProperty(1).toString();
				if (!state.equals("0")) {
					return null;
				}
				car.setOID(item.getProperty(2).toString());
				car.setUserID(item.getProperty(3).toString());
				car.setCarNumber(item.getProperty(4).toString());
				car.setPurchaseDate(item.getProperty(5)
						.toString());
				car.setCarBrand(item.getProperty(6).toString());
				car.setCarModel(item.getProperty(7).toString());// 车型
				car.setEngineNumber(item.getProperty(8)
						.toString());
				car.setVIN(item.getProperty(9).toString());
				car.setMileage(item.getProperty(10).toString());
				// 新车行驶里程
				car.setInsur_phone(item.getProperty(11)
						.toString());
				car.setInsur_company(item.getProperty(12)
						.toString());
				car.setIsDefault(item.getProperty(13)
						.toString());
				// A cycle that is not a whole number is logged and left at 0, so one bad value
				// does not fail the list. For example, "6" gives 6 and "" gives 0.
				int period = 0;
				try {
					// The maintenance cycle is at position 15 and its due date at 14, out of order
					// with the other fields.
					period = Integer.valueOf(item.getProperty(15).toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				car.setMaintenance_cycle(period);
				//保养周期
				car.setMaintenanceDate(item.getProperty(14).toString());
				//保养到期时间

				cars.add(car);
			}
		}
		return cars;
	}

	public Car parseDefultCar(SoapObject so) {
		List<Car> cars = new ArrayList<Car>();
		Car car = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetUserCarListResult");

		if (result == null)
			return car;
		else {
			for (int j = 0; j < result.getPropertyCount(); j++) {
				SoapObject item = (SoapObject) result
						.getProperty(j);
				// A first property equal to the no-data marker "暂无数据" means an empty reply, and
				// the scan stops with car still null.
				String nodata = item.getProperty(0).toString();
				if (nodata.equals("暂无数据")) {
					break;
				}

				String isDefult = item.getProperty(13)
						.toString();
				// Any text other than "true" (ignoring case) counts as not default. The first
				// default item is returned and any later ones are ignored.
				Boolean isDefault = Boolean.valueOf(isDefult);
				if (isDefault) {

					car = new Car();

					car.setOID(item.getProperty(2).toString());
					car.setUserID(item.getProperty(3)
							.toString());
					car.setCarNumber(item.getProperty(4)
							.toString());
					// The default plate and engine numbers are also persisted so the violation
					// query has them without parsing this reply again.
					ConfigWrapper.put("defultCarNumber", item
							.getProperty(4).toString());
					car.setEngineNumber(item.getProperty(8)
							.toString());
					// The engine number is read back from the bean field set on the line above,
					// then both stored numbers are committed together.
					ConfigWrapper.put("defultEngineNumber", car.EngineNumber);
					ConfigWrapper.commit();
					car.setPurchaseDate(item.getProperty(5)
							.toString());
					car.setCarBrand(item.getProperty(6)
							.toString());
					car.setCarModel(item.getProperty(7)
							.toString());
					car.setVIN(item.getProperty(9).toString());
					car.setMileage(item.getProperty(10)
							.toString());
					// 新车行驶里程
					car.setInsur_phone(item.getProperty(11)
							.toString());
					car.setInsur_company(item.getProperty(12)
							.toString());
					car.setIsDefault(item.getProperty(13)
							.toString());
					int period = 0;
					try {
						period = Integer.valueOf(item.getProperty(15).toString());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					car.setMaintenance_cycle(period);
					//保养周期
					car.setMaintenanceDate(item.getProperty(14).toString());
					//保养到期时间

					cars.add(car);
					return car;
				}

			}

			// An empty result, the no-data marker, or no default item all end here with null.
			return car;

		}
	}

	/**
	 * sort holds the previous item's group text, which is initially "", so the first item always
	 * gets its group set.
	 */
	public List<Brand> parseBrand(SoapObject so) {
		String brand = "";
		String sort = "";
		List<Brand> brands = new ArrayList<Brand>();
		Brand carBrand = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetCarTypeResult");

		if (result == null)
			brands = null;
		else {
			for (int j = 0; j < result.getPropertyCount(); j++) {
				carBrand = new Brand();

				SoapObject item = (SoapObject) result
						.getProperty(j);
				carBrand.setOID(item.getProperty(0).toString());
				carBrand.setBrand(item.getProperty(1).toString());
				brand = item.getProperty(2).toString();
				// A group description is set only when it differs from the previous item's, so
				// only the first item of each run carries it. For example, groups A, A, B give A,
				// unset, B.
				if (!sort.equals(brand)) {
					carBrand.setSortDescription(brand);
					sort = brand;
				} else {
					sort = brand;
				}
				brands.add(carBrand);
			}
		}
		return brands;
	}

	/**
	 * Reads the same GetCarTypeResult reply as parseBrand, but fills only the name at position 1
	 * and no OID or group.
	 */
	public List<Brand> parseType(SoapObject so) {
		List<Brand> brands = new ArrayList<Brand>();
		Brand brand = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetCarTypeResult");
		if (result == null)
			brands = null;
		else {
			for (int j = 0; j < result.getPropertyCount(); j++) {
				brand = new Brand();

				SoapObject item = (SoapObject) result
						.getProperty(j);
				brand.setBrand(item.getProperty(1).toString());
				brands.add(brand);
			}
		}
		return brands;
	}
}
