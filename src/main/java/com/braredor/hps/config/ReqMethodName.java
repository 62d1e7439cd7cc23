/*
 * Fixed operation names, one per server call, such as login, registration, verification codes,
 * data upload, binding and version check. The DLZ_, DL_ and GRZX_ prefixes share the names of the
 * root addresses in Urls.
 */
package com.braredor.hps.config;

/**
 * Values are exact, case-sensitive strings. DLZ_LOGIN and DL_LOGIN differ by one letter and name
 * separate operations, so a typo here silently calls the wrong one.
 */
public class ReqMethodName
{
	/**
	 * 登陆方法
	 */
	public static final String DLZ_LOGIN = "DLZ_Login";

	/**
	 * 第三方登陆方法
	 */
	public static final String DLZ_ULOGIN = "DLZ_ULogin";

	/**
	 * 注册账号
	 */
	public static final String DLZ_REGISTER = "DLZ_Register";

	/**
	 * 获取用户信息
	 */
	public static final String DLZ_GET_USERINFO = "DLZ_GetUserInfo";

	/**
	 * 编辑用户信息
	 */
	public static final String DLZ_SAVE_USERINFO = "DLZ_SaveUserInfo";

	/**
	 * 用户密码修改
	 */
	public static final String DLZ_CHANGE_PWD = "DLZ_ChangePwd";

	/**
	 * 获取验证码
	 */
	public static final String DLZ_GET_VALIDCODE = "DLZ_GetValidCode";

	/**
	 * 检查验证码
	 */
	public static final String DLZ_CHECK_VALIDCODE = "DLZ_CheckValidCode";

	/**
	 * 用户反馈
	 */
	public static final String DLZ_FEEDBACK = "DLZ_FeedBack";

	/**
	 * 一康易、大林氧、血压计、秤上传数据
	 */
	public static final String DL_UPLOAD_DATA = "DL_UploadData";

	/**
	 * 一康易登录系统
	 */
	public static final String DL_LOGIN = "DL_Login";

	/**
	 * 获取用户测量数据
	 */
	public static final String DL_GET_USER_DATA = "DL_GetUserData";

	/**
	 * 一康易绑定系统
	 */
	public static final String GRZX_BIND_CELLPHONE = "GRZX_BindCellPhone";

	/**
	 * 一康易登录获取tooken
	 */
	public static final String GRZX_LOGIN3 = "GRZX_Login3";

	/**
	 * 获取混淆密码
	 */
	public static final String GRZX_SETPWD = "GRZX_SetPwd";

	/**
	 * 取消绑定htttp
	 */
	public static final String GRZX_UNBIND_CELLPHONE = "GRZX_UnBindCellPhone";

	/**
	 * 查看当前版本
	 */
	public static final String DLZ_CHECK_VERSION = "DLZ_CheckVersion";
}
