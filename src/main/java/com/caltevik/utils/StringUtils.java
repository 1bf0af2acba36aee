package com.caltevik.utils;

public class StringUtils {
	/**
	 * 获取两个字符串之间的子字符串
	 */
	
	public static String substringBetween(String string ,String stringStrat,String stringEnd){
		

		int indexOf  = string.indexOf(stringStrat);
		string = string.substring(indexOf);
		int indexOf2 = string.indexOf(stringEnd);
			
		String substring = string.substring(stringStrat.length(),indexOf2);
		
		return substring;
	}
	
	
	public static boolean isBlank(String string){
		String trim = string.trim();
		return trim.isEmpty();
	}

}
