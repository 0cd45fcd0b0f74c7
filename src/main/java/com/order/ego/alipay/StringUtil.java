/*
 * Holds a blank-string check that trims before measuring the length.
 */
package com.order.ego.alipay;

public class StringUtil {

	/**
	 * null、空串或只有空白字符时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
