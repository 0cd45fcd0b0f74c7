package com.order.ego.alipay;

/**
 * Base64 编解码（标准字母表，编码不换行；解码时忽略换行）
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}
