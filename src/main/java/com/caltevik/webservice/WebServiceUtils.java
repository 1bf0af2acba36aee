/*
 * Sends requests to SOAP and plain-HTTP XML services and turns their replies into beans, maps and
 * stored settings. callWebService and callCarService build a SOAP 1.1 request from a property map,
 * run it on the shared three-thread pool and pass the response body, or null, to a callback
 * through a Handler created on the calling thread, so that thread needs a Looper. getAllShops and
 * getVersion block the caller, walk the reply with an XmlPullParser and return results held in the
 * static shopList and version fields. getWeather reads a text reply on the pool, stores two values
 * through ConfigWrapper and then signals its callback.
 */
package com.caltevik.webservice;

import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.caltevik.bean.Product;
import com.caltevik.bean.Shop;
import com.caltevik.bean.User;
import com.caltevik.lbs.GlobalParams;
import com.caltevik.utils.ConfigWrapper;
import com.caltevik.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.HttpResponseException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WebServiceUtils {
	public static final String WEB_SERVER_URL = "http://www.webxml.com.cn/WebServices/WeatherWebService.asmx";
	private static final String NAMESPACE = "http://WebXml.com.cn/";
	private static final String CAR_SERVICE_NAMESPACE = "http://carservice.example/";
	/**
	 * Shared by callWebService, callCarService and getWeather: at most three of their requests run
	 * at once, and further ones wait in the pool's queue.
	 */
	private static final ExecutorService executorService = Executors
			.newFixedThreadPool(3);
	/**
	 * Replaced by a new list each time getAllShops meets an ArrayOfShop start tag, so a list
	 * returned by an earlier call is not refilled by a later one.
	 */
	private static LinkedList<Shop> shopList;
	private static LinkedList<Product> productList;
	/**
	 * Replaced by a new map whenever getVersion meets a VsersionCon tag.
	 */
	private static Map<String, String> version;

	/**
	 * Each entry of properties becomes one request argument in NAMESPACE, and a null map sends the
	 * method with no arguments. Returns at once, and the reply arrives later through
	 * webServiceCallBack.
	 */
	public static void callWebService(String web_server_url,
			final String methodName, HashMap<String, String> properties,
			final WebServiceCallBack webServiceCallBack) {

		final HttpTransportSE httpTransportSE = new HttpTransportSE(
				web_server_url);
		SoapObject soapObject = new SoapObject(NAMESPACE, methodName);
		if (properties != null) {
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				soapObject.addProperty(entry.getKey(), entry.getValue());
			}
		}
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.setOutputSoapObject(soapObject);
		// Makes ksoap2 serialize the request in the form that ASP.NET .asmx services expect.
		soapEnvelope.dotNet = true;
		httpTransportSE.debug = true;
		// Created here rather than inside the pool task so that handleMessage, and with it the
		// callback, runs on the thread that called this method.
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				webServiceCallBack.callBack((SoapObject) msg.obj);
			}
		};
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				SoapObject resultSoapObject = null;
				try {
					// The SOAP action is the namespace followed directly by the method name, with
					// no separator added.
					httpTransportSE.call(NAMESPACE + methodName, soapEnvelope);
					if (soapEnvelope.getResponse() != null) {
						// bodyIn is the whole response body, and callers pick named results such
						// as UpdateAddressResult out of it.
						resultSoapObject = (SoapObject) soapEnvelope.bodyIn;
					}
				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally {
					// Sent from finally so a message goes out after every attempt: the callback
					// gets the body on success and null when the call threw or getResponse
					// returned null.
					mHandler.sendMessage(mHandler.obtainMessage(0,
							resultSoapObject));
				}

			}
		});
	}

	/**
	 * Same flow as callWebService, but the arguments and the SOAP action use
	 * CAR_SERVICE_NAMESPACE, and a "secret" argument is added to every non-null map.
	 */
	public static void callCarService(String web_server_url,
			final String methodName, HashMap<String, String> properties,
			final WebServiceCallBack webServiceCallBack) {

		final HttpTransportSE httpTransportSE = new HttpTransportSE(
				web_server_url);
		SoapObject soapObject = new SoapObject(CAR_SERVICE_NAMESPACE, methodName);
		if (properties != null) {
			// Writes into the caller's map, so the entry stays in it after the call; a null map
			// skips this and sends no arguments at all.
			properties.put("secret", "YOUR_SERVICE_SECRET");
			for (Map.Entry<String, String> entry : properties.entrySet()) {
				soapObject.addProperty(entry.getKey(), entry.getValue());
			}
		}
		final SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.setOutputSoapObject(soapObject);
		soapEnvelope.dotNet = true;
		httpTransportSE.debug = true;
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				webServiceCallBack.callBack((SoapObject) msg.obj);
			}
		};
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				SoapObject resultSoapObject = null;
				try {
					httpTransportSE.call(CAR_SERVICE_NAMESPACE + methodName,
							soapEnvelope);
					if (soapEnvelope.getResponse() != null) {
						resultSoapObject = (SoapObject) soapEnvelope.bodyIn;
					}
				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} finally {
					mHandler.sendMessage(mHandler.obtainMessage(0,
							resultSoapObject));
				}

			}
		});
	}

	/**
	 * Queues a Login call through callCarService with the keys loginNO and passwrod, and returns
	 * before the reply arrives.
	 */
	public static User getUser(String name, String password) {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("loginNO", name);
		properties.put("passwrod", password);
		callCarService(
				"http://203.0.113.10:8080/WebService/configService.asmx?",
				"Login", properties, new WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {

					}

				});

		return null;
	}

	/**
	 * Queues an UpdateAddress call with oID and state and returns before the reply arrives; the
	 * callback reads UpdateAddressResult only when the reply is non-null.
	 */
	public static String updateAddress(String oID, String state) {
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("oID", oID);
		properties.put("state", state);
		callCarService(
				"http://203.0.113.10:8080/WebService/configService.asmx?",
				"UpdateAddress", properties, new WebServiceCallBack() {

					@Override
					public void callBack(SoapObject result) {
						if (result != null) {
							SoapObject st=(SoapObject) result.getProperty("UpdateAddressResult");
						}
					}

				});

		return null;
	}

	/**
	 * Runs the HTTP request and the parse on the calling thread, waiting up to 30 s to connect and
	 * 30 s per read, so on Android it has to be called off the main thread.
	 */
	public static LinkedList<Shop> getAllShops() {
		URL webserveUrl;
		HttpURLConnection conn = null;
		try {
			webserveUrl = new URL(
					"http://203.0.113.10:8080/WebService/configService.asmx/GetShopList");
			conn = (HttpURLConnection) webserveUrl
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8"); // 为xml设置要解析的xml数据
			int eventType = parser.getEventType();
			Shop shop = null;
			// A Shop start tag opens a new bean, its child tags fill it through nextText, and the
			// Shop end tag finishes it and appends it to shopList.
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// getName is null for text and document events; the literal-first equals calls
				// below handle that.
				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("ArrayOfShop".equals(tagName)) {
						shopList = new LinkedList<Shop>();
					} else if ("Shop".equals(tagName)) {
						shop = new Shop();
					} else if ("OID".equals(tagName)) {
						// Integer.valueOf throws on empty or non-numeric text, and the catch below
						// then makes the whole call return null, dropping shops already parsed.
						shop.setOID(Integer.valueOf(parser.nextText()));
					} else if ("MainCommodity".equals(tagName)) {
						shop.setMainCommodity(parser.nextText());
					} else if ("Logo".equals(tagName)) {
						shop.setLogo(parser.nextText());
					} else if ("ServiceTelephone".equals(tagName)) {
						shop.setServiceTelephone(parser.nextText());
					} else if ("WebContent".equals(tagName)) {
						shop.setWebContent(parser.nextText());
					} else if ("LinkTel".equals(tagName)) {
						shop.setLinkTel(parser.nextText());
					} else if ("ShopName".equals(tagName)) {
						shop.setShopName(parser.nextText());
					} else if ("ShopStar".equals(tagName)) {
						shop.setShopStar(Integer.valueOf(parser.nextText()));
					} else if ("Email".equals(tagName)) {
						shop.setEmail(parser.nextText());
					} else if ("Address".equals(tagName)) {
						shop.setAddress(parser.nextText());
					}else if("Xaxis".equals(tagName)){
						shop.setXaxis(parser.nextText());
					}else if("Yaxis".equals(tagName)){
						shop.setYaxis(parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("Shop".equals(tagName)) {
						// GlobalParams.lat and lon are taken as microdegrees, the same unit as
						// shopPlace, since both go into GeoPoint.
						int lat = GlobalParams.lat;
						int lon = GlobalParams.lon;
						// Yaxis is used as the latitude and Xaxis as the longitude, both scaled to
						// microdegrees: Yaxis "31.5" gives 31500000 and Xaxis "121.25" gives
						// 121250000.
						GeoPoint shopPlace = new GeoPoint((int) (Float
								.valueOf(shop.Yaxis) * 1E6),
								(int) (Float.valueOf(shop.Xaxis) * 1E6));
						GeoPoint userPlace = new GeoPoint(lat, lon);
						// The distance comes back in meters, and adding 0.5 before the int cast
						// turns 1234.6 into 1235 and 1234.4 into 1234.
						double distance = DistanceUtil.getDistance(shopPlace,
								userPlace);
						// 四舍五入为整数米
						shop.setDistance(String.valueOf((int) (0.5 + distance)));
						// Appended only at the end tag, so every shop in the list has had all its
						// tags read and its distance set.
						shopList.add(shop);
					}
					break;
				}
				eventType = parser.next();

			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, whether from the network, the parser or a number conversion, yields
			// null instead of a partial list.
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return shopList;
	}

	/**
	 * Fetches the weather page on the pool and returns at once; the callback gets no data and must
	 * read the Temperature and WeatherInfor entries from ConfigWrapper.
	 */
	public static void getWeather(final NetCallBack netCallBack) {
		final Handler mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				netCallBack.callBack();
			}
		};
		executorService.submit(new Runnable() {

			@Override
			public void run() {

				BufferedReader reader = null;
				try {
					URL webserveUrl = new URL(
							"http://www.webxml.com.cn/WebServices/WeatherWebService.asmx/getWeatherbyCityName?theCityName=54511");
					InputStream is = webserveUrl.openStream();
					reader = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					String strRead = null;
					// 仅需要读取其中第八和第九行
					int i = 0;
					// The i < 9 test ends the loop after index 8, so the rest of the reply is
					// never processed.
					while ((strRead = reader.readLine()) != null && i < 9) {
						if (i == 7) {
							// Strips the string tags and swaps ℃ for °, so
							// "<string>5℃/-3℃</string>" is stored as "5°/-3°".
							ConfigWrapper.put(
									"Temperature",
									strRead.replace("<string>", "")
											.replace("</string>", "")
											.replaceAll("℃", "°"));
							ConfigWrapper.commit();
						}
						if (i == 8) {
							// Only "</string" is removed, so its ">" remains and serves as the end
							// marker passed to substringBetween together with "日".
							String weather = strRead.replace("<string>", "")
									.replace("</string", "");
							weather = StringUtils.substringBetween(weather,
									"日", ">");
							weather = weather.trim();
							ConfigWrapper.put("WeatherInfor", weather);
							ConfigWrapper.commit();
						}
						i++;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The finally block still runs after this return, so the callback is signalled
					// on failure too and cannot tell it apart from success.
					return;
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
						}
					}
					// An empty message is enough, because NetCallBack takes no arguments.
					mHandler.sendMessage(Message.obtain());
				}
			}
		});

	}

	/**
	 * Blocks like getAllShops: it sends a POST with no body written and returns a map with the
	 * keys vsersionCon and downloadPath, or null on any exception.
	 */
	public static Map<String, String> getVersion() {
		URL webserveUrl;
		HttpURLConnection conn = null;
		try {
			webserveUrl = new URL(
					"http://203.0.113.10:8080/WebService/configService.asmx/GetVsersion");
			conn = (HttpURLConnection) webserveUrl
					.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			InputStream is = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8"); // 为xml设置要解析的xml数据
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				String tagName = parser.getName();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if ("VsersionCon".equals(tagName)) {
						// The map exists only once VsersionCon has been seen, so DownloadPath must
						// come after it in the reply to be kept.
						version = new HashMap<String, String>();
						version.put("vsersionCon", parser.nextText());
					} else if ("DownloadPath".equals(tagName)) {
						version.put("downloadPath", parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();

			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return version;
	}

	/**
	 * Receives the response body from callWebService or callCarService, or null when the call
	 * failed.
	 */
	public interface WebServiceCallBack {
		void callBack(SoapObject result);
	}

	/**
	 * Signal only: getWeather calls it after each attempt and leaves its results in ConfigWrapper.
	 */
	public interface NetCallBack {
		void callBack();
	}
}
