package com.braredor.hps.dao.interfaces;

import android.content.Context;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;

/**
 * Local storage calls take an Android Context. Const holds the table names, such as
 * blood_pressure, and their type numbers 1-5. updateData sets the two int mode columns only.
 */
public interface IDataBaseDao
{
	/**
	 * 插入数据
	 * 
	 * @param mac
	 * @param name
	 */
	public void insertData(Context context, String mac, String name, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 选取数据
	 */
	public void selectData(Context context, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 删除数据
	 * 
	 * @param mac
	 */
	public void deleteData(Context context, String mac, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 修改数据
	 * 
	 * @param mac
	 * @param decivemode
	 * @param attendedmode
	 */
	public void updateData(Context context, String mac, int decivemode, int attendedmode, IBLLBaseCallBackListener iBLLBaseCallBackListener);
}
