package com.braredor.hps.dao.interfaces;

import android.content.Context;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;

/**
 * Takes an Android Context instead of a contextUuid; the outcome comes back via the listener.
 */
public interface IBlueToothConnectDao
{
	/**
	 * 传递macId,连接设备
	 * 
	 * @param context
	 *            上下文
	 * @param macId
	 *            蓝牙的macId字符串
	 * @param connectToAddress
	 *            true dials the meter at macId; false listens for the meter to connect
	 * @param iBLLBaseCallBackListener
	 */
	public void blueToothConnect(Context context, String macId, boolean connectToAddress, IBLLBaseCallBackListener iBLLBaseCallBackListener);
}
