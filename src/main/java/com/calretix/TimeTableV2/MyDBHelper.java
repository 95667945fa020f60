/*
 * Opens the app's SQLite database, creates its four tables on first use and migrates older schemas
 * step by step. TimeTableList holds the lists, TimeTableMemo and TimeTableDetail hold entries
 * linked by pid or ppid, and TimeTableConfig is a key/value store. The key/value helpers replace
 * single quotes with backticks in keys and values, so a lookup must go through the same helpers to
 * match.
 */
package com.calretix.TimeTableV2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBHelper extends SQLiteOpenHelper {
	public static String dbNm = "eonTimeTable.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	public static int dbVer = 5;

	public MyDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * A fresh database already has pid and ppid in its tables, so the column additions in
	 * onUpgrade apply only to databases created with older schemas.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE TimeTableConfig(_id INTEGER PRIMARY KEY AUTOINCREMENT,  key TEXT, data TEXT  );");
		db.execSQL("CREATE TABLE  IF NOT EXISTS TimeTableList(_id INTEGER PRIMARY KEY AUTOINCREMENT, title varchar(3000), notes varchar(3000) "
				+ " , html1 text , html2 text "
				+ " ,f1 varchar(300),f2 varchar(300),f3 varchar(300),f4 varchar(300),f5 varchar(300),f6 varchar(300),f7 varchar(300),f8 varchar(300),f9 varchar(300) "
				+ " , regDt date , upDt date" +");");
		db.execSQL("CREATE TABLE TimeTableMemo  (_id  INTEGER(10)   , pid  INTEGER(10), day  INTEGER(2),sTime INTEGER(2),eTime INTEGER(2),fColor varchar(10),bColor varchar(10),size varchar(10),title varchar(500),dire varchar(1), memo text);");
		db.execSQL("CREATE TABLE TimeTableDetail  ( pid  INTEGER(10),ppid  INTEGER(10),day  INTEGER(2),time INTEGER(2),fColor varchar(10),bColor varchar(10),size varchar(10),title varchar(500),dire varchar(1), memo text);");
		
	}

	/**
	 * Each step runs when the old version is below its threshold, so an upgrade from version 2
	 * adds TimeTableMemo.pid and then TimeTableDetail.ppid, while an upgrade from 3 or 4 adds only
	 * ppid.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		if(oldVersion < 2) {
			db.execSQL("CREATE TABLE  IF NOT EXISTS TimeTableList(_id INTEGER PRIMARY KEY AUTOINCREMENT, title varchar(3000), notes varchar(3000) "
					+ " , html1 text , html2 text "
					+ " ,f1 varchar(300),f2 varchar(300),f3 varchar(300),f4 varchar(300),f5 varchar(300),f6 varchar(300),f7 varchar(300),f8 varchar(300),f9 varchar(300) "
					+ " , regDt date , upDt date" +");");
		}

		if(oldVersion <3 ) {
			db.execSQL("ALTER TABLE TimeTableMemo ADD pid INTEGER(10) ;");
		}
		
		if(oldVersion <5 ) {
			db.execSQL("ALTER TABLE TimeTableDetail ADD ppid INTEGER(10) ;");
		}
		
	}
	
	/**
	 * Inserts without checking for the key, so repeated calls create duplicate rows; putKeyData
	 * updates instead when the key exists.
	 */
	public void insertData(SQLiteDatabase db, String key, String data) {
		db.execSQL("insert into TimeTableConfig (key ,data) values  ( ? , ? );", new Object[] { key.replaceAll("'", "`"), data.replaceAll("'", "`") });
	}

	/**
	 * Writes by key: a new key is inserted, while an existing key has all its matching rows set to
	 * the new data.
	 */
	public void putKeyData(SQLiteDatabase db, String key, String data) {
		Cursor c = db.rawQuery("SELECT data FROM TimeTableConfig WHERE key=?", new String[] { key.replaceAll("'", "`") });
		if (c.getCount() == 0) {
			db.execSQL("insert into TimeTableConfig (key ,data) values  ( ? , ? );", new Object[] { key.replaceAll("'", "`"), data.replaceAll("'", "`") });
		} else {
			db.execSQL("update TimeTableConfig set data = ?  where key = ?  ", new Object[] { data.replaceAll("'", "`"), key.replaceAll("'", "`") });
		}
		c.close();
	}

	/**
	 * Returns null when the key is absent, otherwise the data from the first matching row.
	 */
	public String getKeyData(SQLiteDatabase db, String key) {
		String resultData = null;
		Cursor c = db.rawQuery("SELECT data FROM TimeTableConfig WHERE key=?", new String[] { key.replaceAll("'", "`") });
		if (c.getCount() == 0) {
			c.close();
			return resultData;
		}
		c.moveToNext();
		resultData = c.getString(0);
		c.close();
		return resultData;
	}

	
	/**
	 * Reads one named column of the TimeTableMemo row with the given _id, or null when none
	 * matches.
	 */
	public String getKeyDataPId(SQLiteDatabase db, String column, String id) {
		String resultData = null;
		Cursor c = db.rawQuery("SELECT " + column + " FROM TimeTableMemo WHERE _id=?", new String[] { id });
		if (c.getCount() == 0) {
			c.close();
			return resultData;
		}
		c.moveToNext();
		resultData = c.getString(0);
		c.close();
		return resultData;
	}
	
}
