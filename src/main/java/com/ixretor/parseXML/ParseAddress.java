/*
 * Turns the GetUserAddressResult part of a SOAP reply into Address beans, one per child object,
 * reading each field by its fixed position in that child.
 */
package com.ixretor.parseXML;

import com.caltevik.bean.Address;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ParseAddress {

	public List<Address> parseAddress(SoapObject so) {
		List<Address> addressList = new ArrayList<Address>();
		Address address = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("GetUserAddressResult");

		// A missing result gives null rather than an empty list, so callers must check for null.
		if (result == null)
			addressList = null;
		else {
			for (int j = 0; j < result.getPropertyCount(); j++) {
				address = new Address();

				SoapObject item = (SoapObject) result
						.getProperty(j);
				// Positions 0 and 2 of each child are never read; this mapping depends entirely on
				// the server keeping its field order.
				address.setOID(item.getProperty(1).toString());
				address.setAccepter(item.getProperty(3)
						.toString());
				address.setArea(item.getProperty(4).toString());
				address.setStreet(item.getProperty(5).toString());
				address.setUserAddress(item.getProperty(6)
						.toString());
				address.setPostCode(item.getProperty(7).toString());
				address.setPhone(item.getProperty(8).toString());
				address.setIsDefault(item.getProperty(9)
						.toString());

				addressList.add(address);
			}
		}
		return addressList;
	}

}
