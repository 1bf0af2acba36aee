package com.ixretor.parseXML;

import android.app.Activity;
import android.widget.Toast;

import com.caltevik.bean.Technician;
import com.caltevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses the technician list reply; the status string here sits at position 1, not 0 as in
 * ParseOrder.
 */
public class TechnicalParser {

	public List<Technician> getTechnicalList(SoapObject so, Activity act) {
		List<Technician> orderList = new ArrayList<Technician>();
		Technician order = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetTechListResult");

		// A missing GetTechListResult node throws NullPointerException instead of returning null.
		String provinceSoapObject1 = provinceSoapObject.getProperty(1)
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

			// Each technician is read by fixed position; position 2 is skipped.
			for (int j = 0; j < provinceSoapObject2.getPropertyCount(); j++) {
				order = new Technician();
				SoapObject provinceSoapObject1s = (SoapObject) provinceSoapObject2
						.getProperty(j);

				// The inner loop only repeats the same assignments once per property.
				for (int i = 0; i < provinceSoapObject1s.getPropertyCount(); i++) {
					String OID = provinceSoapObject1s.getProperty(0).toString();
					order.setTechnicianOID(OID);

					String name = provinceSoapObject1s.getProperty(1)
							.toString();
					order.setName(name);

					String headImage = provinceSoapObject1s.getProperty(3)
							.toString();
					order.setHeadImage(headImage);

					String short_intro = provinceSoapObject1s.getProperty(4)
							.toString();
					order.setShort_intro(short_intro);

					String introduction = provinceSoapObject1s.getProperty(5)
							.toString();
					order.setIntroduction(introduction);
					String constName = provinceSoapObject1s.getProperty(6)
							.toString();
					order.setConstName(constName);
					String shopName = provinceSoapObject1s.getProperty(7)
							.toString();
					order.setShopName(shopName);
					String uniqueID = provinceSoapObject1s.getProperty(8)
							.toString();
					order.setUniqueID(uniqueID);
				}
				orderList.add(order);
			}
		}

		return orderList;
	}

}
