/*
 * Runs the account operations by turning each parameter entity into a request map with
 * BaseBll.createRequestParams. That map goes to the AccountCenterDao along with a key taken from
 * the Context by ContextUuidTool. Each operation stores the caller's UI callback in its own field
 * and passes a matching BLL listener to the DAO. When the DAO answers, that listener reads the
 * stored field and compares the reply's codeStatus with StatusCode.SUCCESSFUL. It then forwards a
 * SuccessfulEntity, a payload or a FailedEntity. The avatar upload skips the DAO, posts the file
 * itself from a ThreadPoolManager task and reports straight to its callback.
 */
package com.braredor.hps.bll.impl;

import android.content.Context;
import android.os.Message;

import com.braredor.hps.R;
import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.BaseBll;
import com.braredor.hps.bll.interfaces.IAccountCenterBll;
import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.common.ContextUuidTool;
import com.braredor.hps.common.ThreadPoolManager;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.dao.interfaces.IAccountCenterDao;
import com.braredor.hps.dao.network.impl.AccountCenterDao;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.SuccessfulEntity;
import com.braredor.hps.entity.param.BindCellPhoneParamEntity;
import com.braredor.hps.entity.param.ChangePasswordParamEntity;
import com.braredor.hps.entity.param.CheckValidCodeParamEntity;
import com.braredor.hps.entity.param.RqBaseParamEntity;
import com.braredor.hps.entity.param.RqEditUserParamEntity;
import com.braredor.hps.entity.param.RqRegistAccountParamEntity;
import com.braredor.hps.entity.param.RqValidCodeParamEntity;
import com.braredor.hps.entity.param.SetPasswordParamEntity;
import com.braredor.hps.entity.param.UnBindCellPhoneParamEntity;
import com.braredor.hps.entity.param.UploadUserHeadImgParamEntity;
import com.braredor.hps.entity.param.UserFeedBackParamEntity;
import com.braredor.hps.entity.response.ResultBaseJKYEntity;
import com.braredor.hps.entity.response.RltFetchUserEntity;
import com.braredor.hps.entity.response.RltRegistAccountEntity;
import com.braredor.hps.entity.response.RltSaveUserInfoEntity;
import com.braredor.hps.entity.response.RltValidCodeEntity;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/** 
 * 账号管理的bll
 * 
 *
 */
public class AccountCenterBll implements IAccountCenterBll {

	/**
	 * Created once in the constructor; every operation except editUserHeadImg goes through it.
	 */
	private IAccountCenterDao accountCenterDao = null;

	/**
	 * One slot per operation, read later by the matching bll listener. Each call overwrites its
	 * slot, so a reply goes to whichever callback was stored last. changePassword and setPassword
	 * share uiSetPswCallBackListener.
	 */
	private IUIBaseCallBackListener uiVCCallBackListener = null;
	private IUIBaseCallBackListener uiRegistCallBackListener = null;
	private IUIBaseCallBackListener uiBindCellPhoneCallBackListener = null;
	private IUIBaseCallBackListener uiUnBindCellPhoneCallBackListener = null;
	private IUIBaseCallBackListener uiSetPswCallBackListener = null;
	private IUIBaseCallBackListener uiUserFeedBackCallBackListener = null;
	private IUIBaseCallBackListener uiFetchUserCallBackListener = null;
	private IUIBaseCallBackListener uiEditUserCallBackListener = null;
	private IUIBaseCallBackListener uiCheckValidCodeCallBackListener = null;

	public AccountCenterBll() {
		accountCenterDao = new AccountCenterDao();
	}

	@Override
	public void fetchValidCode(Context context, RqValidCodeParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("DLZ_GetValidCode", params);

		// Stored before the DAO call, so the slot is already filled if the DAO invokes
		// bllVCCallBackListener before returning.
		uiVCCallBackListener = uiCallBack;
		// The key from ContextUuidTool.getValueByKey(context) travels with the request map; every
		// operation in this class uses the same pattern.
		accountCenterDao.fetchValidCode(ContextUuidTool.getValueByKey(context), mapParams, bllVCCallBackListener);
	}

	@Override
	public void checkValidCode(Context context, CheckValidCodeParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("DLZ_CheckValidCode", params);

		// Must be set before checkValidCode reaches the DAO, for the same ordering reason as in
		// fetchValidCode.
		uiCheckValidCodeCallBackListener = uiCallBack;
		accountCenterDao.checkValidCode(ContextUuidTool.getValueByKey(context), mapParams,
				bllCheckValidCodeCallBackListener);

	}

	@Override
	public void registAccount(Context context, RqRegistAccountParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("DLZ_Register", params);

		uiRegistCallBackListener = uiCallBack;
		accountCenterDao.registAccount(ContextUuidTool.getValueByKey(context), mapParams, bllRegistCallBackListener);

	}

	@Override
	public void bindCellPhone(Context context, BindCellPhoneParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("GRZX_BindCellPhone", params);

		uiBindCellPhoneCallBackListener = uiCallBack;
		accountCenterDao.bindCellPhone(ContextUuidTool.getValueByKey(context), mapParams,
				bllBindCellPhoneCallBackListener);
	}

	@Override
	public void unBindCellPhone(Context context, UnBindCellPhoneParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("GRZX_UnBindCellPhone", params);

		uiUnBindCellPhoneCallBackListener = uiCallBack;
		accountCenterDao.unBindCellPhone(ContextUuidTool.getValueByKey(context), mapParams,
				bllUnBindCellPhoneCallBackListener);
	}

	@Override
	public void changePassword(Context context, ChangePasswordParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("DLZ_ChangePwd", params);

		// Shares the slot and bllSetPswCallBackListener with setPassword. If both run at once,
		// only the later caller's callback receives replies.
		uiSetPswCallBackListener = uiCallBack;
		accountCenterDao.changePassword(ContextUuidTool.getValueByKey(context), mapParams, bllSetPswCallBackListener);

	}

	@Override
	public void setPassword(Context context, SetPasswordParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("GRZX_SetPwd", params);

		uiSetPswCallBackListener = uiCallBack;
		accountCenterDao.setPassword(ContextUuidTool.getValueByKey(context), mapParams, bllSetPswCallBackListener);

	}

	@Override
	public void userFeedBack(Context context, UserFeedBackParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("DLZ_FeedBack", params);

		uiUserFeedBackCallBackListener = uiCallBack;
		accountCenterDao.userFeedBack(ContextUuidTool.getValueByKey(context), mapParams,
				bllUserFeedBackCallBackListener);
	}

	@Override
	public void editUser(Context context, RqEditUserParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("DLZ_SaveUserInfo", params);

		uiEditUserCallBackListener = uiCallBack;
		accountCenterDao.editUser(ContextUuidTool.getValueByKey(context), mapParams, bllEditUserCallBackListener);

	}

	@Override
	public void editUserHeadImg(Context context, UploadUserHeadImgParamEntity params, IUIBaseCallBackListener uiCallBack) {

		// The avatar upload does not use the DAO or a callback field. It runs uploadFile in a pool
		// task registered under the context's key.
		ThreadPoolManager manager = ThreadPoolManager.getInstance();

		manager.start(ContextUuidTool.getValueByKey(context), new UploadImageRunable(context, params, uiCallBack));
	}

	/**
	 * Performs one avatar upload and maps its boolean outcome onto the UI callback. Because it
	 * holds its own callback, concurrent uploads don't replace each other's listener.
	 */
	private class UploadImageRunable implements Runnable {

		private Context context;
		private UploadUserHeadImgParamEntity param;
		private IUIBaseCallBackListener uiCallBack;

		public UploadImageRunable(Context context, UploadUserHeadImgParamEntity param, IUIBaseCallBackListener uiCallBack) {

			this.context = context;
			this.param = param;
			this.uiCallBack = uiCallBack;
		}

		@Override
		public void run() {
			// The callback is invoked on the thread running this task. Both messages come from
			// string resources, so context must still be usable when the task runs.
			if (uploadFile(context, param)) {

				SuccessfulEntity successful = new SuccessfulEntity(StatusCode.SUCCESSFUL,
						context.getString(R.string.successfully_upload_head_img));
				uiCallBack.requestSuccess(successful);

			} else {

				// 8000: 文件上传失败
				FailedEntity failed = new FailedEntity(StatusCode.OTHER_ERROR,
						context.getString(R.string.failed_upload_head_img));
				uiCallBack.requestFailed(failed);
			}
		}

	}

	/**
	 * 上传头像图片，服务器返回以jpg结尾的地址时返回true
	 */
	private boolean uploadFile(Context context, UploadUserHeadImgParamEntity params) {

		// Stays false unless every step succeeds; a MalformedURLException or IOException is
		// printed and leaves it false.
		boolean status = false;
		try {

			String boundary = "*****";
			URL url;
			// OldFileUrl joins the query only when it is non-null and non-empty. For example,
			// userId "42" with no old URL gives FileUpload.ashx?UserId=42&ModuleType=Avatar.
			if (params.getOldFileUrl() != null && (!params.getOldFileUrl().equals(""))) {

				String actionUrl = String.format("%s?UserId=%s&ModuleType=%s&OldFileUrl=%s",
						"http://cloud.example/FileUpload.ashx", params.getUserId(), "Avatar",
						params.getOldFileUrl());
				url = new URL(actionUrl);
			} else {

				String actionUrl = String.format("%s?UserId=%s&ModuleType=%s",
						"http://cloud.example/FileUpload.ashx", params.getUserId(), "Avatar");
				url = new URL(actionUrl);
			}

			// openConnection does not contact the server yet; the request starts when
			// getOutputStream is called below.
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 通过远程连接对象打开一个连接，强转成httpURLConnection类

			conn.setDoInput(true);// 设置输入输出流
			conn.setDoOutput(true);// 设置输入输出流

			conn.setUseCaches(false);// 设置不用缓存

			conn.setRequestMethod("POST");// 设置请求方式POST
			conn.setRequestProperty("Charset", "UTF-8");// 设置编码集编码

			conn.setRequestProperty("Connection", "Keep-Alive");

			// The same UserId, ModuleType and optional OldFileUrl values are also sent as request
			// headers, alongside the query string.
			if (params.getOldFileUrl() != null && (!params.getOldFileUrl().equals(""))) {

				conn.setRequestProperty("OldFileUrl", params.getOldFileUrl());
			}

			conn.setRequestProperty("UserId", params.getUserId());
			conn.setRequestProperty("ModuleType", "Avatar");

			// The body written below is the file's bytes alone.
			conn.setRequestProperty("Content-Type", "image/png;boundary=" + boundary);// 设置内容类型

			// With a null file path no request is sent, and the method returns false.
			if (params.getFilePath() != null) {

				DataOutputStream ds = new DataOutputStream(conn.getOutputStream());// 向对象输出流写出数据

				InputStream input = new FileInputStream(params.getFilePath());

				int size = 1024;

				byte[] buffer = new byte[size];
				int length;
				try {
					// Copies in 1024-byte chunks until read returns -1, so a 2500-byte file is
					// written as 1024 + 1024 + 452 bytes.
					while ((length = input.read(buffer)) != -1) {
						ds.write(buffer, 0, length);
					}
				} finally {
					// Closing in finally keeps the file stream from staying open when a write
					// throws; the IOException still reaches the outer catch.
					input.close();
				}
				// Flushing and closing completes the body before getResponseCode waits for the
				// server's reply.
				ds.flush();
				ds.close();

				Message message = Message.obtain();
				message.what = 1111;
				message.arg1 = length;
				// Only an HTTP 200 reply is read; any other status leaves the result false.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					InputStream responseInput = conn.getInputStream();
					StringBuffer responseText = new StringBuffer();
					int ch;
					// Reads one byte at a time and casts each to char, which keeps ASCII replies
					// intact.
					while ((ch = responseInput.read()) != -1) {
						responseText.append((char) ch);
					}
					responseInput.close();
					String result = responseText.toString();

					// A successful upload is recognised only by a reply ending in "jpg". For
					// example, ".../head.jpg" gives true and ".../head.png" gives false.
					if (result != null && !"".equals(result) && result.endsWith("jpg")) {

						status = true;
					}
				}
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return status;
	}

	@Override
	public void fetchUserInfo(Context context, RqBaseParamEntity params, IUIBaseCallBackListener uiCallBack) {

		Map<String, String> mapParams = BaseBll.createRequestParams("DLZ_GetUserInfo", params);

		// On success the UI gets the user info object itself rather than a SuccessfulEntity; see
		// bllFetchUserCallBackListener.
		uiFetchUserCallBackListener = uiCallBack;
		accountCenterDao.fetchUser(ContextUuidTool.getValueByKey(context), mapParams, bllFetchUserCallBackListener);
	}

	/**
	 * Bridges DAO replies for checkValidCode. requestSuccess casts the result to
	 * ResultBaseJKYEntity, so any other type throws ClassCastException. Nothing is delivered if no
	 * UI callback was stored.
	 */
	private IBLLBaseCallBackListener bllCheckValidCodeCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiCheckValidCodeCallBackListener != null) {

				ResultBaseJKYEntity entity = (ResultBaseJKYEntity) resultEntity;
				// A non-SUCCESSFUL code becomes a FailedEntity carrying the server's code and
				// message. That way a rejection the server reports reaches the UI through
				// requestFailed, not requestSuccess.
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {

					uiCheckValidCodeCallBackListener.requestSuccess(new SuccessfulEntity(entity.getCodeStatus(), entity.getMessage()));

				} else {

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(), entity.getMessage());
					uiCheckValidCodeCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {

			if (uiCheckValidCodeCallBackListener != null) {

				// Failures raised by the DAO are forwarded exactly as received, without wrapping.
				uiCheckValidCodeCallBackListener.requestFailed(resultEntity);

			}
		}
	};

	/**
	 * The same pattern serves fetchValidCode, except the reply is cast to RltValidCodeEntity.
	 */
	private IBLLBaseCallBackListener bllVCCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiVCCallBackListener != null) {

				RltValidCodeEntity entity = (RltValidCodeEntity) resultEntity;

				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {

					uiVCCallBackListener.requestSuccess(new SuccessfulEntity(entity.getCodeStatus(), entity.getMessage()));

				} else {

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(), entity.getMessage());
					uiVCCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {

			if (uiVCCallBackListener != null) {

				uiVCCallBackListener.requestFailed(resultEntity);

			}
		}
	};

	/**
	 * Serves registAccount. The reply is cast to RltRegistAccountEntity, and only its code and
	 * message reach the UI.
	 */
	private IBLLBaseCallBackListener bllRegistCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiRegistCallBackListener != null) {

				RltRegistAccountEntity entity = (RltRegistAccountEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {

					uiRegistCallBackListener.requestSuccess(new SuccessfulEntity(entity.getCodeStatus(), entity.getMessage()));

				} else {

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(), entity.getMessage());
					uiRegistCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {

			if (uiRegistCallBackListener != null) {

				uiRegistCallBackListener.requestFailed(resultEntity);

			}
		}
	};

	/**
	 * Serves bindCellPhone and follows the same success/failure split as the check-code listener.
	 */
	private IBLLBaseCallBackListener bllBindCellPhoneCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiBindCellPhoneCallBackListener != null) {

				ResultBaseJKYEntity entity = (ResultBaseJKYEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {

					uiBindCellPhoneCallBackListener.requestSuccess(new SuccessfulEntity(entity.getCodeStatus(), entity.getMessage()));

				} else {

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(), entity.getMessage());
					uiBindCellPhoneCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			if (uiBindCellPhoneCallBackListener != null) {

				uiBindCellPhoneCallBackListener.requestFailed(resultEntity);

			}
		}
	};

	/**
	 * Serves unBindCellPhone with the same ResultBaseJKYEntity split.
	 */
	private IBLLBaseCallBackListener bllUnBindCellPhoneCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiUnBindCellPhoneCallBackListener != null) {

				ResultBaseJKYEntity entity = (ResultBaseJKYEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {

					uiUnBindCellPhoneCallBackListener.requestSuccess(new SuccessfulEntity(entity.getCodeStatus(), entity.getMessage()));

				} else {

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(), entity.getMessage());
					uiUnBindCellPhoneCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			if (uiUnBindCellPhoneCallBackListener != null) {

				uiUnBindCellPhoneCallBackListener.requestFailed(resultEntity);

			}
		}
	};

	/**
	 * Handles replies for both changePassword and setPassword through the shared
	 * uiSetPswCallBackListener slot.
	 */
	private IBLLBaseCallBackListener bllSetPswCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiSetPswCallBackListener != null) {

				ResultBaseJKYEntity entity = (ResultBaseJKYEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {

					uiSetPswCallBackListener.requestSuccess(new SuccessfulEntity(entity.getCodeStatus(), entity.getMessage()));

				} else {

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(), entity.getMessage());
					uiSetPswCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			if (uiSetPswCallBackListener != null) {

				uiSetPswCallBackListener.requestFailed(resultEntity);

			}
		}
	};

	/**
	 * Serves userFeedBack with the same ResultBaseJKYEntity split.
	 */
	private IBLLBaseCallBackListener bllUserFeedBackCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiUserFeedBackCallBackListener != null) {

				ResultBaseJKYEntity entity = (ResultBaseJKYEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {

					uiUserFeedBackCallBackListener.requestSuccess(new SuccessfulEntity(entity.getCodeStatus(), entity.getMessage()));

				} else {

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(), entity.getMessage());
					uiUserFeedBackCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			if (uiUserFeedBackCallBackListener != null) {

				uiUserFeedBackCallBackListener.requestFailed(resultEntity);

			}
		}
	};

	/**
	 * Serves fetchUserInfo. On SUCCESSFUL the UI receives entity.getUserInfo() directly, so its
	 * requestSuccess must expect that type rather than a SuccessfulEntity.
	 */
	private IBLLBaseCallBackListener bllFetchUserCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiFetchUserCallBackListener != null) {

				RltFetchUserEntity entity = (RltFetchUserEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {

					uiFetchUserCallBackListener.requestSuccess(entity.getUserInfo());

				} else {

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(), entity.getMessage());
					uiFetchUserCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			if (uiFetchUserCallBackListener != null) {

				uiFetchUserCallBackListener.requestFailed(resultEntity);

			}
		}
	};

	/**
	 * Serves editUser. On SUCCESSFUL the UI receives only getChildUserId() from the
	 * RltSaveUserInfoEntity, while failures still carry code and message.
	 */
	private IBLLBaseCallBackListener bllEditUserCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if (uiEditUserCallBackListener != null) {

				RltSaveUserInfoEntity entity = (RltSaveUserInfoEntity) resultEntity;
				if (entity.getCodeStatus() == StatusCode.SUCCESSFUL) {

					uiEditUserCallBackListener.requestSuccess(entity.getChildUserId());

				} else {

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(), entity.getMessage());
					uiEditUserCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {
			if (uiEditUserCallBackListener != null) {

				uiEditUserCallBackListener.requestFailed(resultEntity);

			}
		}
	};
}
