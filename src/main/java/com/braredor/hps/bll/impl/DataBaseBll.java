/*
 * Forwards local device-record operations, keyed by MAC address, to DataBaseDao and relays each
 * result or failure unchanged to the calling screen. Every working operation casts its context to
 * IUIBaseCallBackListener and stores it in one field, so answers go to the context of the latest
 * call.
 */
package com.braredor.hps.bll.impl;

import android.content.Context;

import com.braredor.hps.activity.listener.IUIBaseCallBackListener;
import com.braredor.hps.bll.interfaces.IDataBaseBll;
import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.dao.interfaces.IDataBaseDao;
import com.braredor.hps.dao.local.impl.DataBaseDao;

public class DataBaseBll implements IDataBaseBll,IBLLBaseCallBackListener {
	private IUIBaseCallBackListener mIUICallBackListener;
	
	@Override
	public void insertData(Context mContext, String mac,
			String name) {
		// The cast throws ClassCastException if the context does not implement
		// IUIBaseCallBackListener.
		mIUICallBackListener=(IUIBaseCallBackListener)mContext;
		IDataBaseDao mDataBaseDao=new DataBaseDao();
		// This object is the DAO's listener, so its results come back through requestSuccess and
		// requestFailed below.
		mDataBaseDao.insertData(mContext, mac, name, this);
	}

	@Override
	public void deleteData(Context mContext, String mac) {
	}

	@Override
	public void updateData(Context mContext, String mac,
			int decivemode, int attendedmode) {
		mIUICallBackListener=(IUIBaseCallBackListener)mContext;
		IDataBaseDao mDataBaseDao=new DataBaseDao();
		mDataBaseDao.updateData(mContext, mac, decivemode, attendedmode, this);
	}

	@Override
	public void selectData(Context mContext) {
		mIUICallBackListener=(IUIBaseCallBackListener)mContext;
		IDataBaseDao mDataBaseDao=new DataBaseDao();
		mDataBaseDao.selectData(mContext, this);
	}

	@Override
	public <T> void requestSuccess(T resultEntity) {
		mIUICallBackListener.requestSuccess(resultEntity);
	}

	@Override
	public <T> void requestFailed(T resultEntity) {
		mIUICallBackListener.requestFailed(resultEntity);
	}
	

}
