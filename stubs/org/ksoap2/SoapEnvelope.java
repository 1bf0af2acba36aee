// Stands in for ksoap2 (org.ksoap2.SoapEnvelope): no registry serves ksoap2, so this is a small
// SOAP 1.1 client with only the members the app calls.
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
