/*
 * Opens the SQLite database through ORMLite and creates the Dict table when the database is first
 * made. When the version number rises, it drops that table and recreates it, which discards its
 * rows. Failures are printed and logged rather than thrown, so a failed create leaves callers with
 * no table and no exception.
 */
package com.baidu.sale.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.baidu.sale.beans.Dict;
import com.baidu.sale.utils.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "baidu.db";
	
	/**
	 * Raising this number makes onUpgrade drop the Dict table and recreate it empty.
	 */
	private static final int DATABASE_VERSION = 1;
    
	private static final String TAG = "DBHelper";
	
	
	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// 创建表
			TableUtils.createTableIfNotExists(connectionSource, Dict.class);
		} catch (SQLException e) {
			e.printStackTrace();
			Logger.logError(TAG, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		Log.d("update database: newVersion" + newVersion, "oldVersion:"
				+ oldVersion);
		if (newVersion > oldVersion) {
			try {
				// 删除表
				TableUtils.dropTable(connectionSource, Dict.class, false);
				// 创建表
				onCreate(db, connectionSource);
			} catch (SQLException e) {
				e.printStackTrace();
				Logger.logError(TAG, e);
			}
		}
	}

}
