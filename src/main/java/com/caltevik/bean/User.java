/*
 * Serializable type with no fields of its own; only serialVersionUID is declared.
 */
package com.caltevik.bean;

import java.io.Serializable;

/**
 * 用户（WebServiceUtils.getUser 的返回类型）
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;
}
