/*
 * Process-wide mutable strings for the current user id, token, session, client type and version,
 * read and written by any class.
 */
package com.braredor.hps.config;

public class ApplicationData
{
	/**
	 * 用户Id
	 */
	public static String userId = "";

	/**
	 * Token
	 */
	public static String clientGuid = "";

	/**
	 * 产品类型
	 */
	public static String clientType = "DLZ_Android";

	/**
	 * 版本号(版本号 主版本号.次版本号.软件微调)
	 */
	public static String version = "1.0";

	/**
	 * 终端会话guid
	 */
	public static String session = "";
}
