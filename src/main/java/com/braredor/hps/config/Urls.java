/*
 * Root endpoint addresses for the servers; two use https and two plain http, and the JKY and GRZX
 * entries hold the same address.
 */
package com.braredor.hps.config;

public class Urls
{
	
	/**
	 * 个人中心服务器地址(https)
	 */
	public static final String DLZ_ROOT_HTTPS_URL = "https://cloud.example/cloud/App.ashx";
	
	/**
	 * 健康云服务器地址(http)
	 */
	public static final String JKY_ROOT_HTTP_URL = "http://cloud.example/App.ashx";
	
	/**
	 * 检测服务器地址(https)
	 */
	public static final String DL_ROOT_HTTPS_URL = "https://healthrecord.example/dlz/app.ashx";

	/**
	 * 一康易云服务器地址(http)
	 */
	public static final String GRZX_ROOT_HTTP_URL = "http://cloud.example/App.ashx";
	
	

	
}
