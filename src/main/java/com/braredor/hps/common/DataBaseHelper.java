/*
 * Opens the local SQLite database under the given file name at schema version 1. onCreate runs
 * only when that file does not exist yet and builds the single devicesinfo table.
 */
package com.braredor.hps.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：绑定的蓝牙设备表 devicesinfo
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public DataBaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key or unique constraint, so the same mac can be stored in several
		// rows.
		db.execSQL("CREATE TABLE devicesinfo (mac TEXT, name TEXT, decivemode INTEGER, attendedmode INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
