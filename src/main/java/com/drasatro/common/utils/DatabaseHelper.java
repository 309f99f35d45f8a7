/*
 * Creates the app database from a SQL script held in a string resource and records the schema
 * version through SecureSettingUtils. The file location is a static path that DatabaseManager
 * reads when opening. setDatabasePath raises databaseChanged and each new helper lowers it, which
 * is how DatabaseManager knows to reopen exactly once after a path change.
 */
package com.drasatro.common.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.res.ResourceIds;

public class DatabaseHelper extends SQLiteOpenHelper{
	Context context;
	static public  final int DATABASE_VERSION = 1;
	/**
	 * Computed once at class load from the app's external files directory.
	 */
	static public String databasePath = App.getInstance().getExternalFilesDir("databases")+"/mldb.db";
	static public boolean databaseChanged = false;
	

    public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
		databaseChanged = false;
	}

	/*使用数据库创建脚本文件创建初始数据库*/
    private void executeSqlScript(SQLiteDatabase db, String sql) {
		// Every ';' ends a statement, so statement text cannot itself hold one; blank pieces, such
		// as the text after the final ';', are skipped.
		String[] sqls = sql.split(";");
		for(int i=0, len=sqls.length; i<len; i=i+1) {
			if(sqls[i].trim().length()!=0) {
				db.execSQL(sqls[i].trim());
			}
		}
    }
    
    public static void setDatabasePath(String databasePath) {
    	// Setting the same path does nothing and leaves the flag alone; null always counts as a
    	// change.
    	if(databasePath!=null && databasePath.equals(DatabaseHelper.databasePath))
    		return;
    	DatabaseHelper.databasePath = databasePath;
    	databaseChanged = true;
    }
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = context.getResources().getString(ResourceIds.StringRes.db_create_script);
		executeSqlScript(db, sql);
        // The version is stored as text, "1" for DATABASE_VERSION 1.
        SecureSettingUtils.putSecureString("db_update", context, "version", Integer.toString(DATABASE_VERSION));
	}

	public static String getDatabasePath() {
		return databasePath;
	}

	/*目前没有升级脚本*/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		context.getResources();
	}

}
