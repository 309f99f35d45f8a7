/*
 * Shares one SQLiteDatabase through a singleton and guards queries and writes with one static
 * lock. getInstance opens the database at DatabaseHelper's path, or reopens it after a path
 * change. Most methods take the lock, but updateRowsUnlocked does not. The count and value helpers
 * format the table name and clause into a select statement and read its first column through
 * rawQuery.
 */
package com.drasatro.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
	static private DatabaseManager instance;
	static private final Object lock = new Object();
	
	private SQLiteDatabase database = null;
	
	/**
	 * Exposed so a caller can group several calls into one locked section on the same monitor.
	 */
	public static Object getLock() {
		return lock;
	}
	
	private DatabaseManager() {
	}
	
	/**
	 * Each call reopens a missing or closed database, then reopens again if the path changed.
	 * Opening builds a new DatabaseHelper, which clears databaseChanged, so that second reopen
	 * happens only once. It runs under getLock(), so no locked query or insert sees the database
	 * closed or swapped halfway.
	 */
	public static DatabaseManager getInstance() {
		synchronized( getLock() ) {
			if ( instance == null ) {
				instance =  new DatabaseManager();
			}
			if ( instance.database == null || 
					(instance.database != null && !instance.database.isOpen())  ) {
				instance.database = instance.openDatabase();
			}
			
			if(DatabaseHelper.databaseChanged == true) {
				//数据库路径改变后重新打开
				instance.closeDatabase();
				instance.database = instance.openDatabase(); 
			}
			
			return instance;
		}
	}
	
	public void closeDatabase() {
		if ( database != null && database.isOpen() ) {
			database.close();
		}	
	}
	
	/**
	 * Stores the result in the field as well and takes no lock itself; getInstance calls it inside
	 * the lock. Building the helper clears databaseChanged.
	 */
	public SQLiteDatabase openDatabase() {
		SQLiteDatabase db = null;
		DatabaseHelper dbOpenHelper = new DatabaseHelper(App.getInstance(),
				DatabaseHelper.getDatabasePath(), null, DatabaseHelper.DATABASE_VERSION);
		db = dbOpenHelper.getWritableDatabase();
		database = db;
		return db;
	}
	
	public boolean insertRow(String tableName, ContentValues values) {
		synchronized( getLock() ) {
			long rowId = database.insert(tableName, null, values);
			// insert returns -1 on failure, so only a positive row id counts as success.
			return rowId > 0;
		}		
	}

    /*无结果时返回null*/
	public Cursor rawQuery(String sql) {
		synchronized( getLock() )
		{
			if ( database == null || !database.isOpen() )
			{
				return null;
			}
			Cursor cursor = database.rawQuery(sql, null);
			if ( cursor == null || cursor.getCount() <= 0 ) {
				if(cursor!=null) {
					cursor.close();
				}
				return null;
			}
			// The caller receives the cursor already on its first row and owns it, so it must
			// close it.
			cursor.moveToFirst();
			return cursor;
		}
	}
	
	public boolean deleteRows(String tableName, String whereClause, String[] whereArgs) {
		synchronized( getLock() )
		{
		long result = database.delete(tableName, whereClause, whereArgs);
		// True when at least one row was deleted; no match gives false.
		if ( result > 0) return true;
		return false;
		}
	}
    /*修改*/
	public boolean updateRows(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		synchronized( getLock() )
		{
		long result = database.update(tableName, values, whereClause, whereArgs);
		// False when no row matched the clause.
		if ( result > 0) return true;
		return false;
		}
	}
	
	/**
	 * Returns the changed row count instead of a boolean.
	 */
	public int updateRowsUnlocked(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
		//不加锁的修改
		return database.update(tableName, values, whereClause, whereArgs);
	}
	
	/*不传回任何资料的SQL语句*/
	public void execSql(String sql) {
		synchronized( getLock() )
		{
		// A missing or closed database makes the call a silent no-op.
		if ( database == null || !database.isOpen() ) {
			return ;
		}
		database.execSQL(sql);
		}
	}
	
	public boolean execSqlWithArgs(String sql, Object[] bindArgs) {
		synchronized( getLock() )
		{
		try {
			// A closed database skips the statement yet still returns true; only an exception from
			// execSQL gives false.
			if ( database != null && database.isOpen() ) {
				database.execSQL(sql, bindArgs);
			}
		} catch (Exception e)
		{
			return false;
		}
		return true;
		}
	}
	
	public boolean rowExists(String tableName, String whereClause) {
		// whereClause follows the table name as written, so it must carry its own WHERE; ("user",
		// "where id = 3") gives "select count(0) from user where id = 3", and an empty clause
		// counts all rows.
		String sql = String.format("select count(0) from %s %s",  tableName, whereClause);
		boolean rowExists = false;
		Cursor cursor = this.rawQuery(sql);
		if ( cursor != null ) {
			cursor.moveToFirst();
			int rowCount = cursor.getInt(0);
			if ( rowCount > 0 ) {
				rowExists = true;	
			}
			cursor.close();
		}
		return rowExists;
	}
	
	public int queryCount(String tableName, String whereClause) {
		// Same query as rowExists but returns the count itself, and 0 when the database is closed.
		String sql = String.format("select count(0) from %s %s",  tableName, whereClause);
		int rowCount = 0;
		Cursor cursor = this.rawQuery(sql);
		if ( cursor != null ) {
			cursor.moveToFirst();
			rowCount = cursor.getInt(0);
			cursor.close();
		}
		return rowCount;
	}
	
	public String queryValue(String tableName, String columnName, String whereClause) {
		String sql = String.format("select %s from %s %s",  columnName, tableName, whereClause);
		// With no matching row or a closed database, the result stays "".
		String columnValue = "";
		Cursor cursor = this.rawQuery(sql);
		if ( cursor != null ) {
			cursor.moveToFirst();
			columnValue = cursor.getString(0);
			cursor.close();
		}
		return columnValue;
	}
	
}
