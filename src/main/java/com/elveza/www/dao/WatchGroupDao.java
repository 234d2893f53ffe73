/*
 * Keeps the watched forum sections in watch_group, keyed by sectionId. insert deletes any row for
 * the section and writes the new one inside a single transaction, so it never adds a second row
 * for a sectionId and a re-watch refreshes the stored counts. queryAll rebuilds ForumGroupCustom
 * objects, with every column read as a String, in reverse cursor order.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.ForumGroupCustom;

import java.util.ArrayList;
import java.util.List;

public class WatchGroupDao {
	private DBHelper mHelper;
	
	public WatchGroupDao(Context context) {
		mHelper = new DBHelper(context);
	}
	
	public void insert(ForumGroupCustom group) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.beginTransaction();
		Cursor cursor = null;
		try {
			// A null group or sectionId writes nothing but still commits the empty transaction.
			if (group != null && group.getSectionId() != null) {
				cursor = db.rawQuery("SELECT * FROM watch_group WHERE sectionId =?", new String[]{group.getSectionId()});
				if (cursor.moveToFirst()) {
					// The delete and the insert share the transaction, so a failure in the insert
					// rolls the delete back and keeps the old row.
					db.execSQL("DELETE FROM watch_group WHERE sectionId =?", new Object[]{group.getSectionId()});
				} 
				db.execSQL("INSERT INTO watch_group(sectionId,sectionTitle,topicCounts,articleCounts,content,formatCounts,sectionType ) VALUES(?,?,?,?,?,?,?)",
						new Object[]{group.getSectionId(), group.getSectionTitle(), group.getTopicCounts(), 
						group.getArticleCounts(), group.getContent(), group.getFormatCounts(), group.getSectionType()});
			} 
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The success mark is skipped, so endTransaction rolls back; finally still runs and
			// closes the cursor and the database.
			return;
		} finally {
			db.endTransaction();
			// cursor stays null when the guard skipped the query.
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}
	
	public void delete(String sectionId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("DELETE FROM watch_group WHERE sectionId =?", new Object[]{sectionId});
		db.close();
	}

	public List<ForumGroupCustom> queryAll() {
		List<ForumGroupCustom> groups = new ArrayList<ForumGroupCustom>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT sectionId,sectionTitle,topicCounts,articleCounts,content,formatCounts,sectionType FROM watch_group", 
				null);
		while(cursor.moveToNext()) {
			ForumGroupCustom group = new ForumGroupCustom();
			group.setSectionId(cursor.getString(0));
			group.setSectionTitle(cursor.getString(1));
			group.setTopicCounts(cursor.getString(2));
			group.setArticleCounts(cursor.getString(3));
			group.setContent(cursor.getString(4));
			group.setFormatCounts(cursor.getString(5));
			group.setSectionType(cursor.getString(6));
			// Index 0 reverses the cursor order: rows A, B give the list B, A.
			groups.add(0, group);
		}
		cursor.close();
		db.close();
		return groups;
	}
	
	public void deleteAll() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		db.execSQL("DELETE FROM watch_group");
		db.close();
	}
}
