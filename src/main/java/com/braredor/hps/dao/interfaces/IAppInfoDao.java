/*
 * Contract for requesting app version information; callers pass a context tag and a parameter map,
 * and results come back through the listener.
 */
package com.braredor.hps.dao.interfaces;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;

import java.util.Map;

public interface IAppInfoDao
{
	/**
	 * 获取版本信息
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	public void fetchVersionInfo(String contextUuid, final Map<String,String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
}
