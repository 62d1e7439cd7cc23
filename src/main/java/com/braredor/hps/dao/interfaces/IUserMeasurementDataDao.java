package com.braredor.hps.dao.interfaces;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;

import java.util.Map;

/**
 * Five add and five fetch methods, one pair per measurement kind, matching the MeasurementDataType
 * codes 1000-5000. Each returns void; saved or fetched data comes back only through the listener.
 * Parameter maps hold strings, so readings like a temperature or weight must be turned into text
 * before the call.
 */
public interface IUserMeasurementDataDao
{
	/**
	 * 各个检测类保存测量后的值
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void addBodyTemperature(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
	/**
	 * 各个检测类保存测量后的值
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void addBodyMassIndex(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
	
	/**
	 * 各个检测类保存测量后的值
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void addBloodPressure(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
	
	/**
	 * 各个检测类保存测量后的值
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void addBloodOxygen(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
	
	/**
	 * 各个检测类保存测量后的值
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void addBloodGlucose(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
	
	/**
	 * 获取用户体温值
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void fetchBodyTemperature(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
	
	/**
	 * 获取用户体质指数
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void fetchBodyMassIndex(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
	
	/**
	 * 获取用户血压
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void fetchBloodPressure(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
	
	/**
	 * 获取用户血氧
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void fetchBloodOxygen(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 获取用户血糖
	 * 
	 * @param contextUuid
	 * @param requestParams
	 * @param iBLLBaseCallBackListener
	 */
	void fetchBloodGlucose(String contextUuid, Map<String, String> requestParams, IBLLBaseCallBackListener iBLLBaseCallBackListener);
	
}
