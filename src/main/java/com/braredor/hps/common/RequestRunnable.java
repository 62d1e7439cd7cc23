/*
 * Performs one HTTP request on the thread that runs it and reports the outcome to an
 * IBLLBaseCallBackListener. A POST turns the parameter map into BasicNameValuePair entries; a GET
 * passes the map to HttpClientUtils as it is. A non-empty response is converted into clazz through
 * AJsonObjectSerialization.json2Object, and a null result becomes requestFailed with code -1.
 */
package com.braredor.hps.common;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.entity.FailedEntity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class RequestRunnable<E> implements Runnable {
	/**
	 * Set from the constructor's threadName and only read back by getName.
	 */
	private String runnableName = "";

	/**
	 * 请求url
	 */
	private String url = "";
	/**
	 * 请求参数
	 */
	private Map<String, String> params;
	/**
	 * 请求结果的强转
	 */
	private Class<?> clazz;
	/**
	 * 是否是get请求
	 */
	private boolean isGetRequest;
	/**
	 * 请求的回调函数
	 */
	private IBLLBaseCallBackListener callback;

	/**
	 * 
	 * <p>
	 * 构造函数=========================================================================
	 * ========
	 * 
	 * @param url
	 *            请求地址 ，web端地址
	 * @param params
	 *            请求参数
	 * @param clazz
	 *            结果为json字符串，需要中转运行时的类
	 * @param isGetRequest
	 *            是否为get请求方式
	 * @param callback
	 *            回调函数
	 */
	public RequestRunnable(String threadName, String url,
			Map<String, String> params, Class<?> clazz, boolean isGetRequest,
			IBLLBaseCallBackListener callback) {
		this.runnableName = threadName;
		this.callback = callback;
		this.url = url;
		this.clazz = clazz;
		this.isGetRequest = isGetRequest;
		this.params = params;
	}

	public String getName() {
		return runnableName;
	}

	/**
	 * 发送请求到web端
	 * 
	 * <p>
	 * 方法名：sendRequest================<br/>
	 * <p>
	 * 参数名:{@link boolean}
	 * isGetRequest-是否为get方式请求:true为get，<br/>
	 * false为post方式请求.<br/>
	 * 
	 * @param isGetRequest
	 *            是否为get方式请求
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param clazz
	 *            强制转换对象
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private <T> T sendRequest(boolean isGetRequest, String url,
			Map<String, String> params, Class<?> clazz) {
		String jsonStr = "";
		T resultEntity = null;
		// The POST path calls entrySet on params, so params must not be null here.
		if (!isGetRequest) {
			List<BasicNameValuePair> postParams = new LinkedList<BasicNameValuePair>();
			Set<Entry<String, String>> set = params.entrySet();
			for (Iterator it = set.iterator(); it.hasNext();) {
				Entry<String, String> en = (Entry<String, String>) it.next();
				postParams.add(new BasicNameValuePair(en.getKey(), en.getValue()));
			}
			jsonStr = HttpClientUtils.postRequest(url, postParams);
		} else {
			jsonStr = HttpClientUtils.getRequest(url, params);
		}

		// A null or empty response skips conversion, and the null result is reported as a failure
		// by run.
		if (!"".equals(jsonStr) && jsonStr != null) {
			resultEntity = (T) AJsonObjectSerialization.json2Object(jsonStr,
					clazz);
		}
		return resultEntity;
	}

	@Override
	public void run() {
		// Any null result, from an empty response or from json2Object, is reported the same way,
		// so the callback cannot tell the two apart.
		E entity = sendRequest(isGetRequest, url, params, clazz);
		if (entity != null) {
			// The callback runs on the pool thread that executes this Runnable, not on the thread
			// that submitted it.
			callback.requestSuccess(entity);
		} else {
			callback.requestFailed(new FailedEntity(-1, "网络连接失败"));
		}
	}

}
