/*
 * Builds the parameter map that every BLL request hands to its DAO. The method name goes under
 * "functionId", and the JSON form of the parameters goes under "action". The generic overload
 * serializes the object first and then delegates.
 */
package com.braredor.hps.bll;

import com.braredor.hps.common.AJsonObjectSerialization;

import java.util.HashMap;
import java.util.Map;

/** 
 * BLL的父类
 * 
 */
public class BaseBll {

	/**
	 * 创建默认的请求参数
	 */
	public static Map<String, String> createRequestParams(String methodName, String jsonParams) {
		Map<String, String> rqParams = new HashMap<String, String>();
		try {

			rqParams = new HashMap<String, String>();
			rqParams.put("functionId", methodName);
			// A null or empty JSON string leaves only functionId in the map.
			if (jsonParams != null && !"".equals(jsonParams)) {
				rqParams.put("action", jsonParams);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rqParams;
	}

	/**
	 * 创建默认的请求参数
	 */
	public static <T> Map<String, String> createRequestParams(String methodName, T actionParamObj) {

		String objJson = AJsonObjectSerialization.object2JsonStr(actionParamObj);

		return createRequestParams(methodName, objJson);
	}

}
