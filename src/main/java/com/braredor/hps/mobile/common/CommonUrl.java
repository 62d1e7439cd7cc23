/*
 * Holds the app's external web addresses as public static fields, which any class can read and can
 * also reassign at run time.
 */
package com.braredor.hps.mobile.common;

public class CommonUrl {
	public static String WED_SITE = "http://www.web-portal.example";// 微网站网址
	//应用宝评论
	public static String APP_COMMENT="http://android.myapp.com/myapp/detail.htm?apkName=com.healthcloud#CommentList";
	//健康云下载地址
	public static String HEALTHCLOUD_DOWN="http://m.download-portal.example/";
	//附属营养师下载地址
	public static String PRIVATE_NUTRITIONIS_DOWN="http://m.download-portal.example/Nutritionist.html";

}
