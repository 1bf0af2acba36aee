/*
 * Holds a service type's ID and name; both setters assign unchanged, and the class is versioned by
 * a fixed serialVersionUID.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * 服务类型
 */
public class ServiceType implements Serializable {
	private static final long serialVersionUID = 2L;
	public String ConstName;
	public String OID;
	public void setOID(String oID) {
		OID = oID;
	}
	public void setConstName(String constName) {
		ConstName = constName;
	}
	
}
