/*
 * Declares select, insert, update and delete for records keyed by a mac string; every call takes a
 * Context and returns nothing.
 */
package com.braredor.hps.bll.interfaces;

import android.content.Context;

/**
 * 数据库接口
 */

public interface IDataBaseBll {
    void selectData(Context context);

    void insertData(Context context, String mac, String name);

    void updateData(Context context, String mac, int decivemode, int attendedmode);

    void deleteData(Context context, String mac);
}
