/*
 * Static, unsynchronised fields that several screens read and write; strAddr and CITY start empty,
 * and the rest start at Java defaults.
 */
package com.caltevik.lbs;

/**
 * 各界面共用的定位结果和地址删除状态
 */
public class GlobalParams {
	/** 当前位置的地址 */
	public static String strAddr = "";
	/** 当前城市 */
	public static String CITY = "";
	/** 当前位置纬度、经度（微度） */
	public static int lat;
	public static int lon;
	/** 地址编辑界面是否删除了地址，以及被删除条目的位置 */
	public static boolean deleted = false;
	public static int deleted_NO;
}
