package com.ixretor.parseXML;

import com.caltevik.bean.Product;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Parses login and product replies; login fields go straight into ConfigWrapper rather than a
 * returned bean.
 */
public class ParseSoap {
	/*
	 * 解析对象回来的信息
	 */
	public void parseSoapObject(SoapObject so) {
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) so
				.getProperty("LoginResult");
		// Fields are taken by fixed position 1 to 10; an absent LoginResult leaves stored settings
		// untouched.
		if (provinceSoapObject != null) {
			String sOID = provinceSoapObject.getProperty(1).toString();
			ConfigWrapper.put("OID", sOID);
			ConfigWrapper.put("UserName", provinceSoapObject.getProperty(2)
					.toString());
			ConfigWrapper.put("UserImage1", provinceSoapObject.getProperty(3)
					.toString());
			// A nil SOAP value prints as "anyType{}", so an empty nickname falls back to the
			// stored user name.
			String nick = provinceSoapObject.getProperty(4).toString()
					.equals("anyType{}") ? ConfigWrapper.get("user_name_text",
					"") : provinceSoapObject.getProperty(4).toString();
			ConfigWrapper.put("NickName", nick);
			// The Chinese conjunction between limit numbers is replaced by a middle dot, e.g.
			// "1和6" becomes "1 · 6".
			ConfigWrapper.put("LimitNO", provinceSoapObject.getProperty(5)
					.toString().replace("和", " · "));
			ConfigWrapper.put("IntegerBlance", provinceSoapObject.getProperty(6)
					.toString());
			ConfigWrapper.put("LoginNO", provinceSoapObject.getProperty(7)
					.toString());
			ConfigWrapper.put("LimitInfo", provinceSoapObject.getProperty(8)
					.toString());
			ConfigWrapper.put("UniqueID", provinceSoapObject.getProperty(9)
					.toString());
			// Any text other than "true" ignoring case, including "anyType{}", gives false.
			boolean IsValid = Boolean.valueOf(
					provinceSoapObject.getProperty(10).toString())
					.booleanValue();

			ConfigWrapper.put("IsValid", IsValid);
			// The writes above are only persisted by this commit.
			ConfigWrapper.commit();
		}
	}

	// 解析产品详情
	public List<Product> parseSoapProDetail(SoapObject soapObject) {
		List<Product> proList = new ArrayList<Product>();
		Product pro = null;
		// 得到返回的对象
		SoapObject provinceSoapObject = (SoapObject) soapObject
				.getProperty("GetProductInforResult");

		if (provinceSoapObject == null)
			proList = null;
		else {

			SoapObject provinceSoapObject1 = (SoapObject) provinceSoapObject
					.getProperty(0);
			// Position 1 of the first child is the status; only "0" returns products, read from
			// position 5.
			String ss = provinceSoapObject1.getProperty(1).toString();
			if (ss.equals("0")) {
				SoapObject provinceSoapObject2 = (SoapObject) provinceSoapObject
						.getProperty(5);
				for (int i = 0; i < provinceSoapObject2.getPropertyCount(); i++) {
					pro = new Product();
					String provinceSoapObject1s = provinceSoapObject2
							.getProperty(i).toString();
					pro.setOID(StringUtils.substringBetween(
							provinceSoapObject1s, "OID=", ";"));
					pro.setProductName(StringUtils.substringBetween(
							provinceSoapObject1s, "ProductName=", ";"));
					pro.setIsVirtual(StringUtils.substringBetween(
							provinceSoapObject1s, "IsVirtual=", ";"));
					pro.setEffectiveDate(StringUtils.substringBetween(
							provinceSoapObject1s, "EffectiveDate=", ";"));
					pro.setMainImage(StringUtils.substringBetween(
							provinceSoapObject1s, "MainImage=", ";"));
					pro.setProductInfor(StringUtils.substringBetween(
							provinceSoapObject1s, "ProductInfor=", ";"));
					pro.setProductDescription(StringUtils.substringBetween(
							provinceSoapObject1s, "ProductDescription=", ";"));
					// Integer.valueOf throws NumberFormatException when Integral is missing or not
					// numeric, so one bad product fails the whole call.
					pro.setIntegral(Integer.valueOf(StringUtils
							.substringBetween(provinceSoapObject1s,
									"Integral=", ";")));
					proList.add(pro);
				}
			} else {
				proList = null;
			}

		}

		return proList;
	}

}
