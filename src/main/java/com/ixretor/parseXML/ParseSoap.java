/*
 * Parses two SOAP replies. The login reply is copied field by field, by position, into
 * ConfigWrapper settings and committed; callers read the results back under keys such as OID and
 * NickName, since the method returns nothing. The product-detail reply becomes Product beans,
 * built from the text form of each list item.
 */
package com.ixretor.parseXML;

import com.caltevik.bean.Product;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ParseSoap {
	/*
	 * 解析对象回来的信息
	 */
	public void parseSoapObject(SoapObject so) {
		// 得到返回的对象
		SoapObject result = (SoapObject) so
				.getProperty("LoginResult");
		// With no LoginResult, nothing is put or committed.
		if (result != null) {
			String oid = result.getProperty(1).toString();
			ConfigWrapper.put("OID", oid);
			ConfigWrapper.put("UserName", result.getProperty(2)
					.toString());
			ConfigWrapper.put("UserImage1", result.getProperty(3)
					.toString());
			// An empty SOAP value prints as "anyType{}". In that case the nickname falls back to
			// the stored user_name_text setting, with "" passed as its default.
			String nick = result.getProperty(4).toString()
					.equals("anyType{}") ? ConfigWrapper.get("user_name_text",
					"") : result.getProperty(4).toString();
			ConfigWrapper.put("NickName", nick);
			// Every '和' in the limit text becomes " · ", so "A和B" is stored as "A · B".
			ConfigWrapper.put("LimitNO", result.getProperty(5)
					.toString().replace("和", " · "));
			ConfigWrapper.put("IntegerBlance", result.getProperty(6)
					.toString());
			ConfigWrapper.put("LoginNO", result.getProperty(7)
					.toString());
			ConfigWrapper.put("LimitInfo", result.getProperty(8)
					.toString());
			ConfigWrapper.put("UniqueID", result.getProperty(9)
					.toString());
			// Boolean.valueOf(String) is true only for "true", ignoring case. Any other text,
			// including "anyType{}", stores false.
			boolean isValid = Boolean.valueOf(
					result.getProperty(10).toString())
					.booleanValue();

			ConfigWrapper.put("IsValid", isValid);
			// All values are put first and committed once, after the last put.
			ConfigWrapper.commit();
		}
	}

	// 解析产品详情
	public List<Product> parseSoapProDetail(SoapObject soapObject) {
		List<Product> productList = new ArrayList<Product>();
		Product product = null;
		// 得到返回的对象
		SoapObject result = (SoapObject) soapObject
				.getProperty("GetProductInforResult");

		if (result == null)
			productList = null;
		else {

			SoapObject item = (SoapObject) result
					.getProperty(0);
			// The status is at position 1 of the first child, and the product list is at position
			// 5 of the result. Any status other than "0" returns null.
			String state = item.getProperty(1).toString();
			if (state.equals("0")) {
				SoapObject list = (SoapObject) result
						.getProperty(5);
				for (int i = 0; i < list.getPropertyCount(); i++) {
					product = new Product();
					String entry = list
							.getProperty(i).toString();
					product.setOID(StringUtils.substringBetween(
							entry, "OID=", ";"));
					product.setProductName(StringUtils.substringBetween(
							entry, "ProductName=", ";"));
					product.setIsVirtual(StringUtils.substringBetween(
							entry, "IsVirtual=", ";"));
					product.setEffectiveDate(StringUtils.substringBetween(
							entry, "EffectiveDate=", ";"));
					product.setMainImage(StringUtils.substringBetween(
							entry, "MainImage=", ";"));
					product.setProductInfor(StringUtils.substringBetween(
							entry, "ProductInfor=", ";"));
					product.setProductDescription(StringUtils.substringBetween(
							entry, "ProductDescription=", ";"));
					// Integer.valueOf throws NumberFormatException when Integral is not a whole
					// number. Nothing here catches it, so one bad entry ends the whole parse with
					// that exception.
					product.setIntegral(Integer.valueOf(StringUtils
							.substringBetween(entry,
									"Integral=", ";")));
					productList.add(product);
				}
			} else {
				productList = null;
			}

		}

		return productList;
	}

}
