/*
 * Null-safe emptiness check: null and zero-length strings both count as empty.
 */
package com.braredor.hps.common;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 非null且长度大于0
	 */
	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}
}
