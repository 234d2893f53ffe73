/*
 * Stores collected forum groups in the forum_group SQLite table through DBHelper. Each method
 * opens its own database from the helper and closes it before returning, so no connection is held
 * between calls. insert skips a sectionId that is already present, and queryAll reads all four
 * columns into ForumGroupCustom objects. delete and deleteAll remove the rows for one sectionId or
 * every row.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.ForumGroup;
import com.elveza.www.domain.ForumGroupCustom;

import java.util.ArrayList;
import java.util.List;

public class CollectGroupDao {

	private DBHelper mHelper;

	public CollectGroupDao(Context context) {
		mHelper = new DBHelper(context);
	}

	/**
	 * Inserts the group unless one with the same sectionId already exists.
	 *
	 * @return true if the group was inserted
	 */
	public boolean insert(ForumGroup group) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		boolean isCollect = false;
		// Any first row means the sectionId is already stored; the lookup and the insert run as
		// two separate statements.
		Cursor cursor = db.rawQuery("SELECT * FROM forum_group WHERE sectionId =?",
				new String[] { group.getSectionId() });
		if (!cursor.moveToFirst()) {
			db.execSQL("INSERT INTO forum_group"
					+ "(sectionId,sectionTitle,topicCounts,articleCounts ) VALUES(?,?,?,?)", new Object[] {
					group.getSectionId(), group.getSectionTitle(), group.getTopicCounts(), group.getArticleCounts() });
			isCollect = true;
		}
		cursor.close();
		db.close();
		return isCollect;
	}

	public void delete(String sectionId) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("DELETE FROM forum_group WHERE sectionId =?", new Object[] { sectionId });
		db.close();
	}

	public List<ForumGroupCustom> queryAll() {
		List<ForumGroupCustom> list = new ArrayList<ForumGroupCustom>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT sectionId,sectionTitle,topicCounts,articleCounts FROM "
				+ "forum_group", null);
		while (cursor.moveToNext()) {
			// 与浏览记录同一类型，列表适配器和版块帖子页都读 ForumGroupCustom
			ForumGroupCustom forumGroup = new ForumGroupCustom();
			// All four columns are read as strings, by position in the SELECT list.
			forumGroup.setSectionId(cursor.getString(0));
			forumGroup.setSectionTitle(cursor.getString(1));
			forumGroup.setTopicCounts(cursor.getString(2));
			forumGroup.setArticleCounts(cursor.getString(3));
			// Adding at index 0 reverses the row order, so rows read as A, B, C are returned as C,
			// B, A.
			list.add(0, forumGroup);
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteAll() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		db.execSQL("DELETE FROM forum_group");
		db.close();
	}

}
