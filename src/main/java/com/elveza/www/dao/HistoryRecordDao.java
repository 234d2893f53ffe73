/*
 * Keeps search history names in the history table, one row per distinct name, with an _id that
 * query, update and delete use. The listing methods return rows with the highest _id first, and
 * queryLikePage filters by substring. Each call opens and closes its own database.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.HistoryRecord;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordDao {
	/**
	 * Helper created from the constructor's Context; each method takes a database from it and
	 * closes that database before returning.
	 */
	private DBHelper mHelper;
	
	public HistoryRecordDao(Context context) {
		mHelper = new DBHelper(context);
	}
	
	/**
	 * 插入一条记录
	 *
	 * @param record
	 */
	public synchronized void insert(HistoryRecord record) {
		// Skips the insert when the name is already stored, so adding a term again keeps its old
		// _id and does not move it to the top of the list ordered by _id.
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();
		Cursor cursor = sqliteDatabase.rawQuery("SELECT * FROM history WHERE name =?", new String[]{record.getName()});
		if(!cursor.moveToFirst()){
			sqliteDatabase.execSQL("INSERT INTO history(name) VALUES(?)", new Object[]{record.getName()});
		}
		cursor.close();
		sqliteDatabase.close();
	}
	
	/**
	 * 删除一条记录
	 *
	 * @param id
	 */
	public void delete(int id) {
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();
		sqliteDatabase.execSQL("DELETE FROM history WHERE _id =?", new Object[]{id});
		sqliteDatabase.close();
	}
	
	/**
	 * 修改一条记录
	 *
	 * @param record
	 */
	public void update(HistoryRecord record) {
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();
		// Matches on _id only and does not look for another row that already has the new name.
		sqliteDatabase.execSQL("UPDATE history SET name=? WHERE _id=?", new Object[]{record.getName(), record.getId()});
		sqliteDatabase.close();
	}
	
	/**
	 * 根据id获取一条记录
	 *
	 * @param id
	 */
	public HistoryRecord query(int id) {
		HistoryRecord record = null;
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		// Returns null when no row has this id; the record gets the requested id, not one read
		// back from the row.
		Cursor cursor = sqliteDatabase.rawQuery("SELECT name FROM history WHERE _id=?", new String[]{String.valueOf(id)});
		if (cursor.moveToFirst()) {
			record = new HistoryRecord(id, cursor.getString(0));
		}
		cursor.close();
		sqliteDatabase.close();
		return record;
	}
	
	/**
	 *  获取所有查询历史，分页参数未使用
	 * 
	 * @param offset
	 * @param maxResult
	 * @return
	 */
	public synchronized List<HistoryRecord> queryAllPage(int offset, int maxResult) {
		List<HistoryRecord> list = new ArrayList<HistoryRecord>();
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		// Descending _id puts the row with the highest _id first.
		Cursor cursor = sqliteDatabase.rawQuery("SELECT _id, name FROM history ORDER BY _id DESC", null);
		while (cursor.moveToNext()) {
			HistoryRecord record = new HistoryRecord(cursor.getInt(0),
					cursor.getString(1));
			list.add(record);
		}
		cursor.close();
		sqliteDatabase.close();
		return list;
	}
	
	/**
	 * 模糊查询
	 * 
	 * @param key
	 * @param offset
	 * @param maxResult
	 * @return
	 */
	public synchronized List<HistoryRecord> queryLikePage(String key, int offset, int maxResult) {
		List<HistoryRecord> list = new ArrayList<HistoryRecord>();
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		// The key is wrapped in % signs, so key "ab" becomes "%ab%" and matches names that contain
		// ab anywhere; a % or _ inside the key also acts as a wildcard.
		Cursor cursor = sqliteDatabase.rawQuery("SELECT _id, name FROM history WHERE name LIKE ? ORDER BY _id DESC", new String[]{"%" + key + "%"});
		while (cursor.moveToNext()) {
			HistoryRecord record = new HistoryRecord(cursor.getInt(0), cursor.getString(1));
			list.add(record);
		}
		cursor.close();
		sqliteDatabase.close();
		return list;
	}
	
	/**
	 * 清除所有记录
	 */
	public synchronized void deleteAll() {
		// Removes all rows, after which insert accepts any name again.
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		sqliteDatabase.execSQL("DELETE FROM history");
		sqliteDatabase.close();
	}
	
}
