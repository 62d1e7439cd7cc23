/*
 * Checks the app version by sending "DLZ_CheckVersion" through AppInfoDao, keyed by the context's
 * ContextUuidTool value. The caller's callback is kept in a field until the DAO replies through
 * bllVersionCallBackListener. That listener forwards the system version on SUCCESSFUL and a
 * FailedEntity otherwise.
 */
package com.braredor.hps.bll.impl;

import android.content.Context;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.BaseBll;
import com.braredor.hps.bll.interfaces.IAppInfoBll;
import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.common.ContextUuidTool;
import com.braredor.hps.config.StatusCode;
import com.braredor.hps.dao.interfaces.IAppInfoDao;
import com.braredor.hps.dao.network.impl.AppInfoDao;
import com.braredor.hps.entity.FailedEntity;
import com.braredor.hps.entity.param.RqBaseParamEntity;
import com.braredor.hps.entity.response.RltSystemVersionEntity;

import java.util.Map;

/** 
 * app的bll
 * 
 * 
 */
public class AppInfoBll implements IAppInfoBll {

	private IAppInfoDao appInfoDao = null;

	private IUIBaseCallBackListener uiVersionCallBackListener = null;


	public AppInfoBll()
	{
		appInfoDao = new AppInfoDao();
	}

	@Override
	public void checkVersion(Context context, IUIBaseCallBackListener uiCallBack) {

		// A fresh RqBaseParamEntity is serialized, so "action" holds whatever JSON its default
		// state produces.
		Map<String, String> mapParams = BaseBll.createRequestParams("DLZ_CheckVersion", new RqBaseParamEntity());

		// Set before the DAO call and overwritten by each call, so the reply reaches the most
		// recent caller.
		uiVersionCallBackListener = uiCallBack;
		appInfoDao.fetchVersionInfo(ContextUuidTool.getValueByKey(context), mapParams, bllVersionCallBackListener);
	}

	private IBLLBaseCallBackListener bllVersionCallBackListener = new IBLLBaseCallBackListener() {

		@Override
		public <T> void requestSuccess(T resultEntity) {
			if(uiVersionCallBackListener!=null)
			{

				// The reply must be an RltSystemVersionEntity; on success only getSystemVersion()
				// is forwarded, not the whole entity.
				RltSystemVersionEntity entity = (RltSystemVersionEntity)resultEntity;
				if(entity.getCodeStatus() == StatusCode.SUCCESSFUL)
				{

					uiVersionCallBackListener.requestSuccess(entity.getSystemVersion());

				}else
				{

					FailedEntity failedEntity = new FailedEntity(entity.getCodeStatus(),entity.getMessage());
					uiVersionCallBackListener.requestFailed(failedEntity);
				}
			}
		}

		@Override
		public <T> void requestFailed(T resultEntity) {

			if(uiVersionCallBackListener!=null)
			{

				// DAO failures pass through unchanged.
				uiVersionCallBackListener.requestFailed(resultEntity);

			}
		}
	};
}
