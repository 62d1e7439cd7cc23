package com.braredor.hps.activity.listener;

/** 
 * 通用的callback接口
 * 
 */
public interface IUIBaseCallBackListener {

	/** 回调正确信息 */
	public <T> void requestSuccess(T resultEntity);

	/**
	 * 回调错误信息
	 */
	public <T> void requestFailed(T resultEntity);

}
