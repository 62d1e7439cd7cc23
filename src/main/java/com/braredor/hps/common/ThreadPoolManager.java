/*
 * A process-wide singleton around one cached thread pool that runs plain tasks and HTTP requests.
 * Each Future is recorded under a caller-supplied context uuid, so cancelThreads can cancel all
 * outstanding work for that context. sendGetRequest and sendPostRequest both go through
 * sendRequestProc, which wraps the call in a RequestRunnable. requestMap is the state all these
 * methods share: start and sendRequestProc append to it, and each cancelThreads removes one uuid's
 * list.
 */
package com.braredor.hps.common;

import android.content.Context;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 
 * <p>
 * 描述：线程管理器，通过单例的线程池执行任务和网络请求，并按上下文记录以便取消
 */
public class ThreadPoolManager {

	// 单例
	private volatile static ThreadPoolManager instance = null;
	// 线程池执行器
	private ThreadPoolExecutor threadPool = null;
	// 弱引用，记录请求
	private final Map<String, List<WeakReference<Future<?>>>> requestMap = new WeakHashMap<String, List<WeakReference<Future<?>>>>();

	/**
	 * A cached pool has no upper bound on threads and reclaims threads that stay idle for sixty
	 * seconds.
	 */
	private ThreadPoolManager() {

		// Creates a thread pool that creates new threads as needed, but will
		// reuse
		// previously constructed threads when they are available.
		threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
	}

	/**
	 * 
	 * <p>
	 * 方法名：getInstance=========================<br/>
	 * <p>
	 * 描述：单例模式
	 * 
	 * @return
	 */
	public static ThreadPoolManager getInstance() {
		if (instance == null) {
			synchronized (ThreadPoolManager.class) {
				if (instance == null) {
					instance = new ThreadPoolManager();

				}
			}
		}
		return instance;
	}

	/**
	 * Only Futures that are still strongly reachable are cancelled; cancelling a finished task has
	 * no effect. The uuid's list is then removed, so later work under the same uuid starts a new
	 * list.
	 */
	public void cancelThreads(String contextUuid, boolean mayInterruptIfRunning) {
		List<WeakReference<Future<?>>> requestList = requestMap.get(contextUuid);
		if (requestList != null) {
			Iterator<WeakReference<Future<?>>> iterator = requestList
					.iterator();
			while (iterator.hasNext()) {
				WeakReference<Future<?>> requestRef = iterator.next();
				Future<?> request = requestRef.get();
				if (request != null) {
					request.cancel(mayInterruptIfRunning);
				}
			}
		}
		requestMap.remove(contextUuid);
	}

	/**
	 * Same as the overload above, using the uuid that ContextUuidTool returns for the context.
	 */
	public void cancelThreads(Context context, boolean mayInterruptIfRunning) {
		String contextUuid = ContextUuidTool.getValueByKey(context);
		List<WeakReference<Future<?>>> requestList = requestMap.get(contextUuid);
		if (requestList != null) {
			Iterator<WeakReference<Future<?>>> iterator = requestList
					.iterator();
			while (iterator.hasNext()) {
				WeakReference<Future<?>> requestRef = iterator.next();
				Future<?> request = requestRef.get();
				if (request != null) {
					request.cancel(mayInterruptIfRunning);
				}
			}
		}
		requestMap.remove(contextUuid);
	}

	public void shutdownNow() {
		// The instance field is not reset, so getInstance keeps returning this manager, and later
		// submits are refused with RejectedExecutionException by the executor's default policy.
		ThreadPoolManager.this.threadPool.shutdownNow();
	}

	public void start(String contextUuid, Runnable task) {
		Future<?> request = this.threadPool.submit(task);
		// != compares references, so this skips null and the "" literal. Untracked tasks still run
		// but cannot be reached by cancelThreads.
		if (contextUuid != null && "" != contextUuid) {
			List<WeakReference<Future<?>>> requestList = requestMap
					.get(contextUuid);
			if (requestList == null) {
				requestList = new LinkedList<WeakReference<Future<?>>>();
				requestMap.put(contextUuid, requestList);
			}
			// The Future is held weakly, so once the pool and the caller drop it, its entry is
			// skipped when cancelling.
			requestList.add(new WeakReference<Future<?>>(request));
		}
	}

	/**
	 * 
	 * 方法名：sendGetRequest<br/>
	 * <p>
	 * 参数名:{@link String}contextUuid-上下文的id;<br/>
	 * <p>
	 * 参数名:{@link String}url-请求地址<br/>
	 * <p>
	 * 参数名:{@link Map<String,String>}params-参数;<br/>
	 * <p>
	 * 参数名:{@link Class}<E> clazz-字节码文件<br/>
	 * <p>
	 * 参数名:{@link}IBLLBaseCallBackListener-callback-成功或失败的回调监听<br/>
	 * <p>
	 * <p>
	 * 描述：get方式请求
	 */
	public void sendGetRequest(String contextUuid, String url,
			Map<String, String> params, Class<?> clazz,
			IBLLBaseCallBackListener callback) {
		sendRequestProc(contextUuid, true, clazz, url, params, callback);
	}

	/**
	 * 
	 * 方法名：sendPostRequest<br/>
	 * <p>
	 * 参数名:{@link String}contextUuid-上下文的id;<br/>
	 * <p>
	 * 参数名:{@link String}url-请求地址<br/>
	 * <p>
	 * 参数名:{@link Map<String,String>}params-参数;<br/>
	 * <p>
	 * 参数名:{@link Class}<E> clazz-字节码文件<br/>
	 * <p>
	 * 参数名:{@link}IBLLBaseCallBackListener-callback-成功或失败的回调监听<br/>
	 * <p>
	 * <p>
	 * 描述：post方式请求。
	 */
	public void sendPostRequest(String contextUuid, String url,
			Map<String, String> params, Class<?> clazz,
			IBLLBaseCallBackListener callback) {
		sendRequestProc(contextUuid, false, clazz, url, params, callback);
	}

	/**
	 * 发送请求到服务器，并且加入请求线程队列（根据上线文添加进不同的线程链表）
	 * 
	 * @param contextUuid
	 *            由上下文获得唯一的uuid（对于多次进入同一上下文的uuid应相同）
	 * @param isGetRequest
	 *            是否为get方式请求
	 * @param clazz
	 *            强制转换的class类
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param callback
	 *            回调接口
	 */
	private <E> void sendRequestProc(String contextUuid, boolean isGetRequest,
			Class<?> clazz, String url, Map<String, String> params,
			IBLLBaseCallBackListener callback) {
		// The runnable name is "", and E is not bound by any argument, so the result type comes
		// only from clazz at runtime.
		RequestRunnable requestRunnable = new RequestRunnable<E>("", url,
				params, clazz, isGetRequest, callback);
		Future<?> request = this.threadPool.submit(requestRunnable);
		// This registration is the same as in start, so tasks and requests under one uuid share a
		// list and are cancelled together.
		if (contextUuid != null && "" != contextUuid) {
			List<WeakReference<Future<?>>> requestList = requestMap
					.get(contextUuid);
			if (requestList == null) {
				requestList = new LinkedList<WeakReference<Future<?>>>();
				requestMap.put(contextUuid, requestList);
			}
			requestList.add(new WeakReference<Future<?>>(request));
		}
	}
}
