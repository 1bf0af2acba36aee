// Stands in for ksoap2 (org.ksoap2.serialization.SoapPrimitive): an element of a SOAP reply that
// holds text; toString() is the text.
package org.ksoap2.serialization;

/**
 * Package-private here, where ksoap2's SoapPrimitive is a public class.
 */
class SoapPrimitive {
	private final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
