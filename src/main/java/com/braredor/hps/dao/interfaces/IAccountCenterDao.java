package com.braredor.hps.dao.interfaces;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;

import java.util.Map;

/**
 * Every method returns void and reports only through the listener passed in. contextUuid names the
 * requesting class, as the Javadoc says, and requestParams is a flat map of strings, so any
 * numbers or flags must be turned into text first. Const.ValidCodeType lists the three purposes a
 * verification code can serve: registering, recovering a password and binding a phone.
 */
public interface IAccountCenterDao
{
	/**
	 * 用户注册
	 * 
	 * @param contextUuid
	 *            发起请求的Class的Canonical Name
	 * @param requestParams
	 *            请求参数
	 * @param bllBaseCallBackListener
	 *            回调函数
	 */
	void registAccount(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener bllBaseCallBackListener);

	/**
	 * 用户获取验证码
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param bllBaseCallBackListener
	 */
	void fetchValidCode(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener bllBaseCallBackListener);

	/**
	 * 检查用户输入的验证码是否正确
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param bllBaseCallBackListener
	 */
	void checkValidCode(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener bllBaseCallBackListener);

	/**
	 * 用户密码修改
	 * 
	 * @param contextUuid
	 *            调用密码修改页面上下文
	 */
	void changePassword(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 用户账号信息修改
	 * 
	 * @param contextUuid
	 *            调用用户资料修改页面上下文
	 */
	void editUser(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 用户反馈
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void userFeedBack(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 获取用户信息
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void fetchUser(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 绑定手机账号
	 * 
	 * @param contextUuid
	 *            绑定手机页面上下文
	 * @param requestParams
	 */
	void bindCellPhone(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 一康易取消绑定
	 * 
	 * @param contextUuid
	 * @param requestParams
	 */
	public void unBindCellPhone(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 设置密码
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	public void setPassword(String contextUuid, final Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);

}
