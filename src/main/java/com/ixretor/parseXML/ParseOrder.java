/*
 * Converts four SOAP replies into lists of Order, Accident, Question and ServiceType beans. Each
 * reply carries a status text with "State=...;" and "Message=...;" pairs. When State is not "0",
 * the Message is shown in a Toast on the given Activity and the method returns null instead of a
 * list. Values are cut out of an entry's text form with StringUtils.substringBetween, or read from
 * nested SoapObjects by position. Because a Toast is created on failure, callers must run these
 * methods on a thread with a Looper, such as the UI thread.
 */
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

public class ParseOrder {

	public List<Order> getOrder(SoapObject so, Activity act) {
		List<Order> orderList = new ArrayList<Order>();
		Order order = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetUserOrderResult");

		// Every child of the result is an order entry that carries its own State, unlike the other
		// methods here, which read a single status from child 0.
		for (int j = 0; j < result.getPropertyCount(); j++) {
			order = new Order();

			String item = result.getProperty(j)
					.toString();
			// substringBetween takes the text between the key and the next ';', so an entry
			// containing "State=0;" gives "0".
			String state = StringUtils.substringBetween(item,
					"State=", ";");
			// The first entry with a non-zero State discards every order already parsed. For
			// example, states 0, 0, 3 toast the third entry's Message and return null, not two
			// orders.
			if (!state.equals("0")) {
				Toast.makeText(
						act,
						StringUtils.substringBetween(item,
								"Message=", ";"), Toast.LENGTH_SHORT)
						.show();
				orderList = null;
				break;
			} else {
				order.setProductID(StringUtils.substringBetween(
						item, "ProductID=", ";"));
				order.setProductName(StringUtils.substringBetween(
						item, "ProductName=", ";"));
				order.setMainImage(StringUtils.substringBetween(
						item, "MainImage=", ";"));
				// The AddressID value is stored through setAddress.
				order.setAddress(StringUtils.substringBetween(
						item, "AddressID=", ";"));
				order.setProductInfor(StringUtils.substringBetween(
						item, "ProductInfor=", ";"));
				order.setProductDescription(StringUtils.substringBetween(
						item, "ProductDescription=", ";"));
				order.setOrderPassWord(StringUtils.substringBetween(
						item, "OrderPassWord=", ";"));
				order.setInteger(StringUtils
						.substringBetween(item, "Integer=",
								";"));
				order.setIsVirtual(StringUtils.substringBetween(
						item, "IsVirtual=", ";"));
				order.setShopName(StringUtils.substringBetween(
						item, "ShopName=", ";"));
				order.setServiceTelephone(StringUtils.substringBetween(
						item, "ServiceTelephone=", ";"));

				orderList.add(order);
			}
		}
		return orderList;
	}

	/**
	 * Reads the status from child 0 and the record list from child 2. Each record is a nested
	 * SoapObject whose positions 0 to 8 fill one Accident.
	 */
	public List<Accident> getAcciRecord(SoapObject so, Activity act) {
		List<Accident> accidentList = new ArrayList<Accident>();
		Accident accident = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetUserAcci_RecordResult");

		String item = result.getProperty(0)
				.toString();
		String state = StringUtils.substringBetween(item,
				"State=", ";");
		if (!state.equals("0")) {
			Toast.makeText(
					act,
					StringUtils.substringBetween(item,
							"Message=", ";"), Toast.LENGTH_SHORT).show();
			accidentList = null;
		}

		else {
			// Child 1 of the result is never read.
			SoapObject list = (SoapObject) result
					.getProperty(2);

			for (int j = 0; j < list.getPropertyCount(); j++) {
				accident = new Accident();
				SoapObject entry = (SoapObject) list
						.getProperty(j);

				// Each pass of this inner loop assigns the same nine positions, so an entry with N
				// properties is written N times into one Accident. An entry with no properties is
				// still added, with no fields set.
				for (int i = 0; i < entry.getPropertyCount(); i++) {
					String OID = entry.getProperty(0)
							.toString();
					accident.setOID(OID);

					String createDate = entry.getProperty(1)
							.toString();
					accident.setCreateDate(createDate);

					String accidentName = entry.getProperty(2)
							.toString();
					accident.setAccidentName(accidentName);

					String accidentPoint = entry.getProperty(3)
							.toString();
					accident.setAccidentPoint(accidentPoint);

					String accidentAddress = entry
							.getProperty(4).toString();
					accident.setAccidentAddress(accidentAddress);

					String image1 = entry.getProperty(5)
							.toString();
					accident.setImage1(image1);

					String image2 = entry.getProperty(6)
							.toString();
					accident.setImage2(image2);

					String image3 = entry.getProperty(7)
							.toString();
					accident.setImage3(image3);

					String image4 = entry.getProperty(8)
							.toString();
					accident.setImage4(image4);

				}
				accidentList.add(accident);
			}
		}

		return accidentList;
	}

	/**
	 * Uses the same status-then-list layout as getAcciRecord, but each list item is read from its
	 * text form by key rather than by position.
	 */
	public List<Question> getQuestionList(SoapObject so, Activity act) {
		List<Question> questionList = new ArrayList<Question>();
		Question question = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetQuestionListResult");

		String item = result.getProperty(0)
				.toString();
		String state = StringUtils.substringBetween(item,
				"State=", ";");
		if (!state.equals("0")) {
			Toast.makeText(
					act,
					StringUtils.substringBetween(item,
							"Message=", ";"), Toast.LENGTH_SHORT).show();
			questionList = null;
		}

		else {

			SoapObject list = (SoapObject) result
					.getProperty(2);
			// Keys missing from an item are passed straight to the setters as whatever
			// substringBetween returns for them.
			for (int i = 0; i < list.getPropertyCount(); i++) {
				question = new Question();
				String entry = list.getProperty(i)
						.toString();
				question.setCreateDate(StringUtils.substringBetween(
						entry, "CreateDate=", ";"));
				question.setQuestionTitle(StringUtils.substringBetween(
						entry, "QuestionTitle=", ";"));
				question.setQuestionContent(StringUtils.substringBetween(
						entry, "QuestionContent=", ";"));
				question.setCarBrand(StringUtils.substringBetween(
						entry, "CarBrand=", ";"));
				question.setCarModel(StringUtils.substringBetween(
						entry, "CarModel=", ";"));
				questionList.add(question);
			}
		}
		return questionList;
	}

	/**
	 * Same layout as getQuestionList.
	 */
	public List<ServiceType> getServiceType(SoapObject so, Activity act) {
		// When the status is "0", each ServiceType has only its OID and ConstName filled.
		List<ServiceType> typeList = new ArrayList<ServiceType>();
		ServiceType type = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetTypeResult");

		String item = result.getProperty(0)
				.toString();
		String state = StringUtils.substringBetween(item,
				"State=", ";");
		if (!state.equals("0")) {
			Toast.makeText(
					act,
					StringUtils.substringBetween(item,
							"Message=", ";"), Toast.LENGTH_SHORT).show();
			typeList = null;
		}

		else {

			SoapObject list = (SoapObject) result
					.getProperty(2);
			for (int i = 0; i < list.getPropertyCount(); i++) {
				type = new ServiceType();
				String entry = list.getProperty(i)
						.toString();
				type.setOID(StringUtils.substringBetween(entry,
						"OID=", ";"));
				type.setConstName(StringUtils.substringBetween(
						entry, "ConstName=", ";"));
				typeList.add(type);
			}
		}
		return typeList;
	}
}
