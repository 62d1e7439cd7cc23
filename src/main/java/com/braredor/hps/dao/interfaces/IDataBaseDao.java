package com.braredor.hps.dao.interfaces;

import android.content.Context;

import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;

/**
 * Local storage calls take an Android Context. Const holds the table names, such as
 * blood_pressure, and their type numbers 1-5. updateData swaps int values only.
 */
public interface IDataBaseDao
{
	/**
	 * 插入数据
	 * 
	 * @param database
	 * @param data
	 */
	public void insertData(Context context, String database, String data, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 选取数据
	 */
	public void selectData(Context context, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 删除数据
	 * 
	 * @param database
	 */
	public void deleteData(Context context, String database, IBLLBaseCallBackListener iBLLBaseCallBackListener);

	/**
	 * 修改数据
	 * 
	 * @param tableName
	 *            表名
	 * @param oldValue
	 *            原来的值
	 * @param newValue
	 *            修改后的值
	 */
	public void updateData(Context context, String tableName, int oldValue, int newValue, IBLLBaseCallBackListener iBLLBaseCallBackListener);
}
