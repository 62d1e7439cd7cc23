package com.braredor.hps.dao.interfaces;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;

import java.util.Map;

/**
 * Four login paths share one shape: a caller name, a string-only parameter map and a listener.
 * Each returns void, so success or failure is known only in the callback. Const.SUCCESS_CODE and
 * StatusCode give the result codes to check.
 */
public interface ILoginDao
{
	/**
	 * 管理员用户登陆
	 * 
	 * @param contextUuid
	 *            发起请求的Class的Canonical Name
	 * @param requestParams
	 *            请求参数
	 * @param bllBaseCallBackListener
	 *            回调函数
	 */
	void loginAdmin(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener bllBaseCallBackListener);

	/**
	 * 普通用户登陆
	 * 
	 * @param contextUuid
	 *            发起请求的Class的Canonical Name
	 * @param requestParams
	 *            请求参数
	 * @param bllBaseCallBackListener
	 *            回调函数
	 */
	void loginUser(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener bllBaseCallBackListener);

	/**
	 * 普通用户登陆(第三方方式)
	 * 
	 * @param contextUuid
	 *            发起请求的Class的Canonical Name
	 * @param requestParams
	 *            请求参数
	 * @param bllBaseCallBackListener
	 *            回调函数
	 */
	void loginUserByWays(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener bllBaseCallBackListener);

	/**
	 * 第三方方式登录 易康易 or 天津好百
	 * 
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	public void loginUserByWaysOn3rdPlatform(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
}
