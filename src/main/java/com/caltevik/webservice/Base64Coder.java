package com.caltevik.webservice;

import android.util.Base64;

/**
 * Base64 编码，用于上传图片
 */
public class Base64Coder {

	/** 标准 Base64，每行 76 个字符 */
	public static String encodeLines(byte[] in) {
		// DEFAULT wraps the output with newlines, so whoever receives the string must accept line
		// breaks.
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
