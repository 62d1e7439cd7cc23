/*
 * Runs admin and user login requests. Each entry method stores the caller's UI listener, builds
 * request parameters for a named server method, and passes them to LoginDao together with one of
 * three internal listeners. Those listeners check the server's status code and translate the
 * answer for the UI: an admin login passes the SessionEntity itself, a user login passes only its
 * user info or a FailedEntity built from the code and message. Card and QR logins share one UI
 * listener field and both way-based logins share another, so a second request of the same kind
 * sent before the first answers takes over the first answer.
 */
package com.braredor.hps.bll.impl;

import android.content.Context;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.BaseBll;
import com.braredor.hps.bll.interfaces.ILoginBll;
import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.common.ContextUuidTool;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.dao.interfaces.ILoginDao;
import com.braredor.hps.dao.network.impl.LoginDao;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.SessionEntity;
import com.braredor.hps.entity.param.AdminLoginParamEntity;
import com.braredor.hps.entity.param.UserCardLoginParamEntity;
import com.braredor.hps.entity.param.UserLoginByWaysOn3rdPlatformParamEntity;
import com.braredor.hps.entity.param.UserLoginByWaysParamEntity;
import com.braredor.hps.entity.param.UserQRLoginParamEntity;
import com.braredor.hps.entity.response.RltUserInfoEntity;

import java.util.Map;

public class LoginBll implements ILoginBll {

	/**
	 * Created once in the constructor and shared by all login requests of this instance.
	 */
	private ILoginDao loginDao = null;
	/**
	 * Null until the first request of its kind; the internal listeners check for null before
	 * calling it.
	 */
	private IUIBaseCallBackListener uiAdminLoginCallBackListener = null;
	private IUIBaseCallBackListener uiUserLoginCallBackListener = null;
	private IUIBaseCallBackListener uiJKYUserLoginCallBackListener = null;

	public LoginBll() {
		loginDao = new LoginDao();
	}

	@Override
	public void loginAdmin(Context context, AdminLoginParamEntity params,
			IUIBaseCallBackListener uiCallBack) {
		uiAdminLoginCallBackListener = uiCallBack;
		try {
			// Unlike the upload code, the parameter entity is passed directly instead of as a JSON
			// string.
			Map<String, String> mapParams = BaseBll.createRequestParams(
					"DL_Login", params);
			String contextUuid = ContextUuidTool.getValueByKey(context);
			loginDao.loginAdmin(contextUuid, mapParams,
					bllAdminLoginCallBackListener);
		} catch (Exception e) {
			// Exceptions are only printed; the UI listener then gets no callback at all.
			e.printStackTrace();
		}
	}

	@Override
	public void loginUserByCard(Context context,
			UserCardLoginParamEntity params, IUIBaseCallBackListener uiCallBack) {
		uiUserLoginCallBackListener = uiCallBack;
		try {
			// Card and QR logins use the same DLZ_Login method and the same DAO call, differing
			// only in the parameter entity.
			Map<String, String> mapParams = BaseBll.createRequestParams(
					"DLZ_Login", params);
			String contextUuid = ContextUuidTool.getValueByKey(context);
			loginDao.loginUser(contextUuid, mapParams,
					bllUserLoginCallBackListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginUserByQR(Context context, UserQRLoginParamEntity params,
			IUIBaseCallBackListener uiCallBack) {
		uiUserLoginCallBackListener = uiCallBack;
		try {
			Map<String, String> mapParams = BaseBll.createRequestParams(
					"DLZ_Login", params);
			String contextUuid = ContextUuidTool.getValueByKey(context);
			loginDao.loginUser(contextUuid, mapParams,
					bllUserLoginCallBackListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginUserByWays(Context context,
			UserLoginByWaysOn3rdPlatformParamEntity params,
			IUIBaseCallBackListener uiCallBack) {
		uiJKYUserLoginCallBackListener = uiCallBack;
		try {
			// The third-party-platform variant uses GRZX_Login3 and its own DAO method, but shares
			// the listener of the other way-based login.
			Map<String, String> mapParams = BaseBll.createRequestParams(
					"GRZX_Login3", params);
			String contextUuid = ContextUuidTool.getValueByKey(context);
			loginDao.loginUserByWaysOn3rdPlatform(contextUuid, mapParams,
					bllJKYUserLoginCallBackListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loginUserByWays(Context context,
			UserLoginByWaysParamEntity params, IUIBaseCallBackListener uiCallBack) {
		uiJKYUserLoginCallBackListener = uiCallBack;
		try {
			// Same as the overload above, but with DLZ_ULogin and the plain way-based DAO method.
			Map<String, String> mapParams = BaseBll.createRequestParams(
					"DLZ_ULogin", params);
			String contextUuid = ContextUuidTool.getValueByKey(context);
			loginDao.loginUserByWays(contextUuid, mapParams,
					bllJKYUserLoginCallBackListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void logout() {

	}

	/**
	 * Admin success needs both getCodeStatus() equal to StatusCode.SUCCESSFUL and isSuccessful()
	 * true; if either fails, the whole SessionEntity goes to requestFailed rather than a
	 * FailedEntity.
	 */
	private IBLLBaseCallBackListener bllAdminLoginCallBackListener = new IBLLBaseCallBackListener() {
		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiAdminLoginCallBackListener != null) {
				// The cast assumes the DAO delivers a SessionEntity; any other type throws
				// ClassCastException here.
				SessionEntity entity = (SessionEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL && entity.isSuccessful()) {
					uiAdminLoginCallBackListener.requestSuccess(entity);
				} else {
					uiAdminLoginCallBackListener.requestFailed(entity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			if (uiAdminLoginCallBackListener != null) {
				uiAdminLoginCallBackListener.requestFailed(resultEntity);
			}
		}
	};
	/**
	 * For user logins only the status code is checked, and on success the UI gets the unwrapped
	 * user info instead of the response wrapper.
	 */
	private IBLLBaseCallBackListener bllUserLoginCallBackListener = new IBLLBaseCallBackListener() {
		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiUserLoginCallBackListener != null) {
				RltUserInfoEntity entity = (RltUserInfoEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {
					uiUserLoginCallBackListener.requestSuccess(entity.getUserInfo());
				} else {
					// The failure carries the server's own status code and message, so the UI can
					// show the server text.
					FailedEntity failedEntity = new FailedEntity(
							entity.getCodeStatus(), entity.getMessage());
					uiUserLoginCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			if (uiUserLoginCallBackListener != null) {
				uiUserLoginCallBackListener.requestFailed(resultEntity);
			}
		}
	};

	/**
	 * Applies the same translation as the user login listener, but for the two way-based logins.
	 */
	private IBLLBaseCallBackListener bllJKYUserLoginCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiJKYUserLoginCallBackListener != null) {
				RltUserInfoEntity entity = (RltUserInfoEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {
					uiJKYUserLoginCallBackListener.requestSuccess(entity
							.getUserInfo());
				} else {
					FailedEntity failedEntity = new FailedEntity(
							entity.getCodeStatus(), entity.getMessage());
					uiJKYUserLoginCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			if (uiJKYUserLoginCallBackListener != null) {
				uiJKYUserLoginCallBackListener.requestFailed(resultEntity);
			}
		}
	};

}
