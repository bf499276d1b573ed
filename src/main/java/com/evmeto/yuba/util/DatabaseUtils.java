/*
 * Keeps one lazily created xUtils DbUtils for the database "xUtils.db" at version 5. When an older
 * copy of that database is opened, the upgrade listener adds each column the LoginUser table
 * lacks, taken from the bean's declared fields, so existing rows are kept. getDbUtils turns
 * transactions on at every call.
 */
package com.evmeto.yuba.util;

import android.content.Context;
import android.database.Cursor;

import com.evmeto.yuba.bean.LoginUser;
import com.lidroid.xutils.DbUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class DatabaseUtils {

	private static final String DATABASE_NAME = "xUtils.db";
	private static final int DATABASE_VERSION = 5;

	private static DbUtils dbUtils;

	public static DbUtils getDbUtils(Context context) {
		// The first call builds the instance; later calls reuse it and ignore the context they
		// pass.
		if (dbUtils == null) {
			updateDatabase(context);
		}

		dbUtils.configAllowTransaction(true);
		return dbUtils;
	}

	private static void updateDatabase(Context context) {
		DbUtils.DaoConfig config = new DbUtils.DaoConfig(context);
		config.setDbName(DATABASE_NAME);
		config.setDbVersion(DATABASE_VERSION);
		config.setDbUpgradeListener(new DbUtils.DbUpgradeListener() {

			@Override
			public void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion) {
				// Columns are added only when the version goes up.
				if (newVersion > oldVersion) {
					String tableName = "LoginUser";
					updateDb(dbUtils, tableName);
				}
			}
		});
		dbUtils = DbUtils.create(config);
	}

	// Adds columns for fields of the bean class that the existing table lacks
	private static void updateDb(DbUtils dbUtils, String tableName) {
		try {
			// The class is looked up by name in LoginUser's package, so the table name has to
			// equal the bean's simple name.
			Class<?> userClass = Class.forName(LoginUser.class.getPackage().getName() + "." + tableName);
			if (dbUtils.tableIsExist(userClass)) {
				List<String> names = new ArrayList<String>();
				// The query is used only to read column names; a table with no rows still reports
				// its columns.
				Cursor cursor = dbUtils.execQuery("select * from " + tableName);
				int columnCount = cursor.getColumnCount();
				for (int i = 0; i < columnCount; i++) {
					names.add(cursor.getColumnName(i));
				}

				cursor.close();
				Field[] fields = userClass.getDeclaredFields();
				for (Field field : fields) {
					String filedName = field.getName();

					if (names.size() > 0 && names.contains(filedName)) {
						continue;
					}
					// Example: a String field gives "class java.lang.String" and a TEXT column;
					// int, long and boolean give INTEGER; any other type gets no column.
					String type = field.getType().toString();
					if (type.equals("class java.lang.String")) {
						String sql = "alter table " + tableName + " add " + filedName + " TEXT ";
						dbUtils.execNonQuery(sql);
					} else if (type.equals("int") || type.equals("long")||type.equals("boolean")) {
						String sql = "alter table " + tableName + " add " + filedName + " INTEGER ";
						dbUtils.execNonQuery(sql);
					}
				}

			}
		} catch (Exception e) {
			// Any failure stops the loop, so the fields after it get no column.
			e.printStackTrace();
		}
	}
}
