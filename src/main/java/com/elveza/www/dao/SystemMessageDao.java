/*
 * Stores system notices in system_message, one row per markId, and reads them back as
 * SystemMessage objects. insert skips a markId that is already stored, delete removes by markId,
 * and queryAll returns every notice with the last row read placed first.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.SystemMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 *
 */
public class SystemMessageDao {
	private DBHelper mHelper;

	public SystemMessageDao(Context context) {
		mHelper = new DBHelper(context);
	}
	/**
	 * 添加一条记录
	 * @param systemMessage
	 */
	public void insert(SystemMessage systemMessage) {
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();

		// The lookup on markId decides whether to insert, so a notice that arrives twice keeps its
		// first stored title, content and time.
		Cursor cursor = sqliteDatabase.rawQuery(
				"SELECT * FROM system_message WHERE markId = ?",
				new String[] { systemMessage.getMarkId() });
		if (!cursor.moveToFirst()) {
			sqliteDatabase.execSQL(
					"INSERT INTO system_message(markId,adType,title,content,time) VALUES(?,?,?,?,?)",
					new Object[] { systemMessage.getMarkId(),
							systemMessage.getAdType(),
							systemMessage.getTitle(),
							systemMessage.getContent(),
							systemMessage.getTime()});
		}
		cursor.close();
		sqliteDatabase.close();
	}

	/**
	 * 根据markId删除一条记录
	 * @param markId
	 */
	public void delete(String markId) {
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();
		sqliteDatabase.execSQL("DELETE FROM system_message WHERE markId =?",
				new Object[] { markId });
		sqliteDatabase.close();
	}

	/**
	 * 查询所有的系统通知
	 * @return
	 */
	public List<SystemMessage> queryAll() {
		List<SystemMessage> list = new ArrayList<SystemMessage>();
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT markId,adType,title,content,time FROM system_message",
						null);
		while (cursor.moveToNext()) {
			SystemMessage systemMessage = new SystemMessage();
			systemMessage.setMarkId(cursor.getString(0));
			// adType is read as an int, while every other column is read as text.
			systemMessage.setAdType(cursor.getInt(1));
			systemMessage.setTitle(cursor.getString(2));
			systemMessage.setContent(cursor.getString(3));
			systemMessage.setTime(cursor.getString(4));
			// Inserting at index 0 reverses the cursor order: rows read as A, B, C come back as C,
			// B, A.
			list.add(0, systemMessage);
		}
		cursor.close();
		sqliteDatabase.close();
		return list;
	}
	
}
