/*
 * Stores and reads paired Bluetooth device rows in table devicesinfo of database device_mars_db
 * through DataBaseHelper. Each method stores the given listener, opens a new helper, runs one
 * insert, update or query, then closes the helper. Exceptions are reported to the listener as a
 * FailedEntity with a method-specific message. Only selectData reports success, passing the list
 * of rows; insert and update report only failures.
 */
package com.braredor.hps.dao.local.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braredor.hps.R;
import com.braredor.hps.bll.listener.IBLLBaseCallBackListener;
import com.braredor.hps.common.DataBaseHelper;
import com.braredor.hps.config.Const;
import com.braredor.hps.dao.interfaces.IDataBaseDao;
import com.braredor.hps.entity.BlueToothDeviceEntity;
import com.braredor.hps.entity.FailedEntity;

import java.util.ArrayList;
import java.util.List;

public class DataBaseDao implements IDataBaseDao {

    private IBLLBaseCallBackListener mIBLLCallBackListener;

    private FailedEntity mFailedEntity;

    @Override
    public void insertData(Context mContext, String mac, String name, IBLLBaseCallBackListener tempIBLLCallBackListener) {
        mIBLLCallBackListener = tempIBLLCallBackListener;
        try {
            ContentValues values = new ContentValues();
            values.put("mac", mac);
            values.put("name", name);
            // New rows start with both mode columns at 0; updateData changes them later by mac.
            values.put("decivemode", 0);
            values.put("attendedmode", 0);
            // Each call opens its own helper and closes it afterwards, so no database handle is
            // kept between calls.
            DataBaseHelper dbHelper = new DataBaseHelper(mContext, "device_mars_db");
            dbHelper.getWritableDatabase().insert("devicesinfo", null, values);
            dbHelper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.insert_data_err));
            mIBLLCallBackListener.requestFailed(mFailedEntity);
        }

    }

    @Override
    public void deleteData(Context mContext, String mac, IBLLBaseCallBackListener mIBLLCallBackListener) {

    }

    @Override
    public void updateData(Context mContext, String mac, int decivemode, int attendedmode, IBLLBaseCallBackListener mIBLLCallBackListener) {
        this.mIBLLCallBackListener = mIBLLCallBackListener;
        try {
            DataBaseHelper dbHelper = new DataBaseHelper(mContext, "device_mars_db");
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("decivemode", decivemode);
            values.put("attendedmode", attendedmode);
            // Updates every row whose mac matches. An unknown mac changes nothing and nothing is
            // reported.
            db.update("devicesinfo", values, "mac = ?", new String[]{mac});
            dbHelper.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.updata_data_err));
            mIBLLCallBackListener.requestFailed(mFailedEntity);
        }
    }

    @Override
    public void selectData(Context mContext, IBLLBaseCallBackListener mIBLLCallBackListener) {
        this.mIBLLCallBackListener = mIBLLCallBackListener;
        List<BlueToothDeviceEntity> blueToothdatas = new ArrayList<>();
        try {
            DataBaseHelper dbHelper = new DataBaseHelper(mContext, "device_mars_db");
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // All rows, with the same four columns the other methods write, in no set order.
            Cursor cursor = db.query("devicesinfo", new String[]{"mac",
                    "name",
                    "decivemode",
                    "attendedmode"}, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    BlueToothDeviceEntity mBlueToothDeviceEntity = new BlueToothDeviceEntity();
                    mBlueToothDeviceEntity.setMac(cursor.getString(cursor.getColumnIndex("mac")));
                    mBlueToothDeviceEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
                    mBlueToothDeviceEntity.setAttendedmode(cursor.getInt(cursor.getColumnIndex("attendedmode")));
                    mBlueToothDeviceEntity.setDecivemode(cursor.getInt(cursor.getColumnIndex("decivemode")));
                    blueToothdatas.add(mBlueToothDeviceEntity);
                }
                cursor.close();
            }
            dbHelper.close();
            // An empty table gives an empty list through requestSuccess, not a failure.
            mIBLLCallBackListener.requestSuccess(blueToothdatas);
        } catch (Exception ex) {
            ex.printStackTrace();
            mFailedEntity = new FailedEntity(Const.ERR_CODE, mContext.getString(R.string.select_data_err));
            mIBLLCallBackListener.requestFailed(mFailedEntity);
        }
    }
}
