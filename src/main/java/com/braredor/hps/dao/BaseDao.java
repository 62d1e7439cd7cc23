/*
 * Sends a POST by passing the caller tag, URL, parameters, result class and listener unchanged to
 * ThreadPoolManager.getInstance().sendPostRequest.
 */
package com.braredor.hps.dao;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.common.ThreadPoolManager;

import java.util.Map;

public class BaseDao
{
	public static void defaultRequest(String contextUuid, String url, final Map<String, String> params, Class<?> clazz, IBLLBaseCallBackListener callBackListener)
	{
		ThreadPoolManager.getInstance().sendPostRequest(contextUuid, url, params, clazz, callBackListener);
	}
}
