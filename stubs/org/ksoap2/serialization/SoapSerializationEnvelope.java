// Stands in for ksoap2 (org.ksoap2.serialization.SoapSerializationEnvelope): writes the request
// envelope from the output SoapObject and reads the reply's body into bodyIn.
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/**
	 * dotNet is never read; ksoap2 changes the request's encoding with it.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first child of the reply's body element, or null. */
	public Object getResponse() {
		// A Fault is read as a plain element whose first child is returned; ksoap2 throws it as a
		// SoapFault.
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject body = (SoapObject) bodyIn;
		return body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	/** The SOAP 1.1 request: the method element (its namespace) with one child per property. */
	public String write() {
		SoapObject method = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		// Always SOAP 1.1, whatever version holds; ksoap2 picks the envelope namespace by version.
		xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(method.name).append(" xmlns=\"")
				.append(escape(method.namespace)).append("\">");
		for (int i = 0; i < method.getPropertyCount(); i++) {
			String key = method.names.get(i);
			Object value = method.values.get(i);
			xml.append('<').append(key).append('>');
			if (value != null) {
				xml.append(escape(value.toString()));
			}
			xml.append("</").append(key).append('>');
		}
		xml.append("</").append(method.name).append('>');
		xml.append("</soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/** Reads the reply: the body's first element becomes bodyIn. */
	public void parse(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		// The Header is skipped, unlike ksoap2, which keeps its elements in headerIn.
		if ("Header".equals(parser.getName())) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		if (parser.nextTag() == XmlPullParser.START_TAG) {
			bodyIn = read(parser, parser.getName());
		} else {
			bodyIn = null;
		}
	}

	private static Object read(XmlPullParser parser, String name)
			throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), name);
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				String child = parser.getName();
				object.addProperty(child, read(parser, "anyType"));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
		if (object.getPropertyCount() == 0 && text.toString().trim().length() > 0) {
			return new SoapPrimitive(text.toString());
		}
		return object;
	}

	private static void skip(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("unexpected end of document");
			}
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
