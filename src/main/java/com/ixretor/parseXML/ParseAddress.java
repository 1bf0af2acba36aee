package com.ixretor.parseXML;

import com.caltevik.bean.Address;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Maps the address list of a GetUserAddress reply to Address beans by fixed field position.
 */
public class ParseAddress {

	/**
	 * Returns null when the result node is absent and an empty list when it has no children;
	 * position 0 and 2 of each entry are skipped.
	 */
	public List<Address> parseAddress(SoapObject so) {
		List<Address> addresss = new ArrayList<Address>();
		Address addre = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("GetUserAddressResult");

		if (provinceSoapObject == null)
			addresss = null;
		else {
			for (int j = 0; j < provinceSoapObject.getPropertyCount(); j++) {
				addre = new Address();

				SoapObject provinceSoapObject1 = (SoapObject) provinceSoapObject
						.getProperty(j);
				addre.setOID(provinceSoapObject1.getProperty(1).toString());
				addre.setAccepter(provinceSoapObject1.getProperty(3)
						.toString());
				addre.setArea(provinceSoapObject1.getProperty(4).toString());
				addre.setStreet(provinceSoapObject1.getProperty(5).toString());
				addre.setUserAddress(provinceSoapObject1.getProperty(6)
						.toString());
				addre.setPostCode(provinceSoapObject1.getProperty(7).toString());
				addre.setPhone(provinceSoapObject1.getProperty(8).toString());
				addre.setIsDefault(provinceSoapObject1.getProperty(9)
						.toString());

				addresss.add(addre);
			}
		}
		return addresss;
	}

}
