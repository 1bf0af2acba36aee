/*
 * Small string helpers: extract the text between two markers, and test whether a string is only
 * whitespace.
 */
package com.caltevik.utils;

public class StringUtils {
	/**
	 * 获取两个字符串之间的子字符串
	 */
	
	public static String substringBetween(String string ,String stringStart,String stringEnd){
		

		int indexOf  = string.indexOf(stringStart);
		// Cutting at the start marker makes the end search begin there; for example, "a[b]c" with
		// "[" and "]" gives "b". A missing marker makes substring throw.
		string = string.substring(indexOf);
		int indexOf2 = string.indexOf(stringEnd);
			
		String substring = string.substring(stringStart.length(),indexOf2);
		
		return substring;
	}
	
	
	public static boolean isBlank(String string){
		String trim = string.trim();
		return trim.isEmpty();
	}

}
