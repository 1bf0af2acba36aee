/*
 * Converts the GetTechListResult SOAP reply into Technician beans, one per nested entry, with each
 * field read by position. When the status State is not "0", it instead toasts the server's Message
 * on the given Activity and returns null.
 */
package com.ixretor.parseXML;

import android.app.Activity;
import android.widget.Toast;

import com.caltevik.bean.Technician;
import com.caltevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class TechnicalParser {

	public List<Technician> getTechnicalList(SoapObject so, Activity act) {
		List<Technician> technicianList = new ArrayList<Technician>();
		Technician technician = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetTechListResult");

		// Here the status text is taken from child 1, unlike the ParseOrder methods, which use
		// child 0. The list still comes from child 2.
		String item = result.getProperty(1)
				.toString();
		String state = StringUtils.substringBetween(item,
				"State=", ";");
		if (!state.equals("0")) {
			Toast.makeText(
					act,
					StringUtils.substringBetween(item,
							"Message=", ";"), Toast.LENGTH_SHORT).show();
			technicianList = null;
		}

		else {
			SoapObject list = (SoapObject) result
					.getProperty(2);

			for (int j = 0; j < list.getPropertyCount(); j++) {
				technician = new Technician();
				SoapObject entry = (SoapObject) list
						.getProperty(j);

				// Each pass of this loop repeats the same assignments, and position 2 is never
				// read. An entry with no properties is still added as a Technician with no fields
				// set.
				for (int i = 0; i < entry.getPropertyCount(); i++) {
					String OID = entry.getProperty(0).toString();
					technician.setTechnicianOID(OID);

					String name = entry.getProperty(1)
							.toString();
					technician.setName(name);

					String headImage = entry.getProperty(3)
							.toString();
					technician.setHeadImage(headImage);

					String short_intro = entry.getProperty(4)
							.toString();
					technician.setShort_intro(short_intro);

					String introduction = entry.getProperty(5)
							.toString();
					technician.setIntroduction(introduction);
					String constName = entry.getProperty(6)
							.toString();
					technician.setConstName(constName);
					String shopName = entry.getProperty(7)
							.toString();
					technician.setShopName(shopName);
					String uniqueID = entry.getProperty(8)
							.toString();
					technician.setUniqueID(uniqueID);
				}
				technicianList.add(technician);
			}
		}

		// On success the list may be empty, if child 2 holds no entries.
		return technicianList;
	}

}
