/*
 * Integer codes for the ways an account can be identified, such as phone, mail, QQ or other; none
 * are final, so they can be reassigned.
 */
package com.braredor.hps.config;

public class AccountType
{
	/**
	 * 电话
	 */
	public static int PHONE_NUM = 0x01;

	/**
	 * 邮箱
	 */
	public static int MAIL_NUM = 0x02;

	/**
	 * 新浪微博
	 */
	public static int WEI_BO_SINA = 0x03;

	/**
	 * 腾讯微博
	 */
	public static int WEI_BO_TENCENT = 0x04;

	/**
	 * QQ
	 */
	public static int QQ_NUM = 0x05;

	/**
	 * 健康好百
	 */
	public static int JS_HAO_BAI = 0x72;

	/**
	 * 其他账号方式
	 */
	public static int OTHER_WAY = 0x09;
}
