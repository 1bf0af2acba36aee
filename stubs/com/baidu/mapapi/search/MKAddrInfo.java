// Stand-in for the Baidu map SDK's MKAddrInfo: the answer of a reverse geocode, the point's
// address as one string and in parts.
package com.baidu.mapapi.search;

public class MKAddrInfo {
	public String strAddr;
	public MKGeocoderAddressComponent addressComponents;
}
