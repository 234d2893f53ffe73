/*
 * Empties, in one transaction, the four local tables for watched posts, watched groups, collected
 * articles and collected pictures, through a DBHelper built from the given Context.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;

public class CollectAndWatchCacheDao {
	private DBHelper mHelper;
	
	public CollectAndWatchCacheDao(Context context) {
		mHelper = new DBHelper(context);
	}

	/**
	 * 清除所有数据
	 */
	public void deleteAll() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			db.execSQL(" DELETE FROM watch_post ");
			db.execSQL(" DELETE FROM watch_group ");
			db.execSQL(" DELETE FROM forum_artilce");
			db.execSQL(" DELETE FROM forum_picture");
			// Reached only if all four deletes succeed; without this mark endTransaction rolls
			// every delete back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// A failure skips the success mark, so the finally block rolls the whole clear back,
			// still closes the database, and the caller is not told.
			return;
		} finally {
			db.endTransaction();
			db.close();
		}
	}
	
}
