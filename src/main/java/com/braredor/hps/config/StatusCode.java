/*
 * Result codes: 0 for success, then 2000, 3000 and 8000 for authentication, no-data and other
 * failures.
 */
package com.braredor.hps.config;

public class StatusCode
{
	/** 成功 */
	public static final int SUCCESSFUL = 0;

	/** 身份验证失败 */
	public static final int AUTHENTICATION_FAILED = 2000;

	/** 查询不到数据 */
	public static final int NO_DATA_ERROR = 3000;

	/** 其它错误 */
	public static final int OTHER_ERROR = 8000;

}
