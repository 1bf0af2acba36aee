package com.ixretor.parseXML;

import android.app.Activity;
import android.widget.Toast;

import com.caltevik.bean.Accident;
import com.caltevik.bean.Order;
import com.caltevik.bean.Question;
import com.caltevik.bean.ServiceType;
import com.caltevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses reply strings of the form "Key=value;" into beans; any State other than "0" shows the
 * server Message as a toast and yields null.
 */
public class ParseOrder {

	/**
	 * Each child carries its own State, so one failing entry discards all orders already read and
	 * returns null.
	 */
	public List<Order> getOrder(SoapObject so, Activity act) {
		List<Order> orderList = new ArrayList<Order>();
		Order order = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetUserOrderResult");

		// A missing GetUserOrderResult node throws NullPointerException here instead of returning
		// null.
		for (int j = 0; j < provinceSoapObject.getPropertyCount(); j++) {
			order = new Order();

			String provinceSoapObject1 = provinceSoapObject.getProperty(j)
					.toString();
			String state = StringUtils.substringBetween(provinceSoapObject1,
					"State=", ";");
			if (!state.equals("0")) {
				Toast.makeText(
						act,
						StringUtils.substringBetween(provinceSoapObject1,
								"Message=", ";"), Toast.LENGTH_SHORT)
						.show();
				orderList = null;
				break;
			} else {
				order.setProductID(StringUtils.substringBetween(
						provinceSoapObject1, "ProductID=", ";"));
				order.setProductName(StringUtils.substringBetween(
						provinceSoapObject1, "ProductName=", ";"));
				order.setMainImage(StringUtils.substringBetween(
						provinceSoapObject1, "MainImage=", ";"));
				order.setAddress(StringUtils.substringBetween(
						provinceSoapObject1, "AddressID=", ";"));
				order.setProductInfor(StringUtils.substringBetween(
						provinceSoapObject1, "ProductInfor=", ";"));
				order.setProductDescription(StringUtils.substringBetween(
						provinceSoapObject1, "ProductDescription=", ";"));
				order.setOrderPassWord(StringUtils.substringBetween(
						provinceSoapObject1, "OrderPassWord=", ";"));
				order.setInteger(StringUtils
						.substringBetween(provinceSoapObject1, "Integer=",
								";"));
				order.setIsVirtual(StringUtils.substringBetween(
						provinceSoapObject1, "IsVirtual=", ";"));
				order.setShopName(StringUtils.substringBetween(
						provinceSoapObject1, "ShopName=", ";"));
				order.setServiceTelephone(StringUtils.substringBetween(
						provinceSoapObject1, "ServiceTelephone=", ";"));

				orderList.add(order);
			}
		}
		return orderList;
	}

	/**
	 * Position 0 holds the status string and position 2 the record list; each record is read by
	 * fixed position 0 to 8.
	 */
	public List<Accident> getAcciRecord(SoapObject so, Activity act) {
		List<Accident> orderList = new ArrayList<Accident>();
		Accident order = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetUserAcci_RecordResult");

		String provinceSoapObject1 = provinceSoapObject.getProperty(0)
				.toString();
		String state = StringUtils.substringBetween(provinceSoapObject1,
				"State=", ";");
		// A reply without "State=" gives a null state and throws NullPointerException, assuming
		// substringBetween returns null when not found.
		if (!state.equals("0")) {
			Toast.makeText(
					act,
					StringUtils.substringBetween(provinceSoapObject1,
							"Message=", ";"), Toast.LENGTH_SHORT).show();
			orderList = null;
		}

		else {
			SoapObject provinceSoapObject2 = (SoapObject) provinceSoapObject
					.getProperty(2);

			for (int j = 0; j < provinceSoapObject2.getPropertyCount(); j++) {
				order = new Accident();
				SoapObject provinceSoapObject1s = (SoapObject) provinceSoapObject2
						.getProperty(j);

				// This inner loop rewrites the same nine fields once per property, so it only
				// repeats the same assignment.
				for (int i = 0; i < provinceSoapObject1s.getPropertyCount(); i++) {
					String OID = provinceSoapObject1s.getProperty(0)
							.toString();
					order.setOID(OID);

					String createDate = provinceSoapObject1s.getProperty(1)
							.toString();
					order.setCreateDate(createDate);

					String accidentName = provinceSoapObject1s.getProperty(2)
							.toString();
					order.setAccidentName(accidentName);

					String accidentPoint = provinceSoapObject1s.getProperty(3)
							.toString();
					order.setAccidentPoint(accidentPoint);

					String accidentAddress = provinceSoapObject1s
							.getProperty(4).toString();
					order.setAccidentAddress(accidentAddress);

					String image1 = provinceSoapObject1s.getProperty(5)
							.toString();
					order.setImage1(image1);

					String image2 = provinceSoapObject1s.getProperty(6)
							.toString();
					order.setImage2(image2);

					String image3 = provinceSoapObject1s.getProperty(7)
							.toString();
					order.setImage3(image3);

					String image4 = provinceSoapObject1s.getProperty(8)
							.toString();
					order.setImage4(image4);

				}
				orderList.add(order);
			}
		}

		return orderList;
	}

	/**
	 * Same layout as getAcciRecord, but each question is a "Key=value;" string rather than a
	 * nested node.
	 */
	public List<Question> getQestionList(SoapObject so, Activity act) {
		List<Question> orderList = new ArrayList<Question>();
		Question order = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetQuestionListResult");

		String provinceSoapObject1 = provinceSoapObject.getProperty(0)
				.toString();
		String state = StringUtils.substringBetween(provinceSoapObject1,
				"State=", ";");
		if (!state.equals("0")) {
			Toast.makeText(
					act,
					StringUtils.substringBetween(provinceSoapObject1,
							"Message=", ";"), Toast.LENGTH_SHORT).show();
			orderList = null;
		}

		else {

			SoapObject provinceSoapObject2 = (SoapObject) provinceSoapObject
					.getProperty(2);
			for (int i = 0; i < provinceSoapObject2.getPropertyCount(); i++) {
				order = new Question();
				String provinceSoapObject1s = provinceSoapObject2.getProperty(i)
						.toString();
				order.setCreateDate(StringUtils.substringBetween(
						provinceSoapObject1s, "CreateDate=", ";"));
				order.setQuestionTitle(StringUtils.substringBetween(
						provinceSoapObject1s, "QuestionTitle=", ";"));
				order.setQuestionContent(StringUtils.substringBetween(
						provinceSoapObject1s, "QuestionContent=", ";"));
				order.setCarBrand(StringUtils.substringBetween(
						provinceSoapObject1s, "CarBrand=", ";"));
				order.setCarModel(StringUtils.substringBetween(
						provinceSoapObject1s, "CarModel=", ";"));
				orderList.add(order);
			}
		}
		return orderList;
	}

	/**
	 * Same layout as getQestionList.
	 */
	public List<ServiceType> getServiceType(SoapObject so, Activity act) {
		List<ServiceType> orderList = new ArrayList<ServiceType>();
		ServiceType order = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetTypeResult");

		String provinceSoapObject1 = provinceSoapObject.getProperty(0)
				.toString();
		String state = StringUtils.substringBetween(provinceSoapObject1,
				"State=", ";");
		if (!state.equals("0")) {
			Toast.makeText(
					act,
					StringUtils.substringBetween(provinceSoapObject1,
							"Message=", ";"), Toast.LENGTH_SHORT).show();
			orderList = null;
		}

		else {

			SoapObject provinceSoapObject2 = (SoapObject) provinceSoapObject
					.getProperty(2);
			for (int i = 0; i < provinceSoapObject2.getPropertyCount(); i++) {
				order = new ServiceType();
				String provinceSoapObject1s = provinceSoapObject2.getProperty(i)
						.toString();
				order.setOID(StringUtils.substringBetween(provinceSoapObject1s,
						"OID=", ";"));
				order.setConstName(StringUtils.substringBetween(
						provinceSoapObject1s, "ConstName=", ";"));
				orderList.add(order);
			}
		}
		return orderList;
	}
}
