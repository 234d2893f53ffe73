/*
 * Manages the forum_custom_other table of sections with an isCustom flag and maps its rows to
 * ForumGroupCustom. Duplicates are detected by sectionTitle, while delete and the lookups use
 * sectionId, so two sections with different ids but the same title are stored only once. isInsert
 * and insert share the same check-then-insert step, and isInsert also reports whether a row was
 * added. Each method opens and closes its own database handle from the helper.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.ForumGroupCustom;

import java.util.ArrayList;
import java.util.List;

public class ForumGroupCustomOtherDao {
	/**
	 * Per-instance helper built from the Context passed to the constructor; it is the only source
	 * of database handles in this class.
	 */
	private DBHelper mHelper;

	public ForumGroupCustomOtherDao(Context context) {
		mHelper = new DBHelper(context);
	}

	/**
	 * 添加一条记录并检测是否已经添加
	 * 
	 * @param forumGroupCustom
	 * @param isCustom
	 */
	public boolean isInsert(ForumGroupCustom forumGroupCustom, String isCustom) {
		boolean isCollect = false;
		// A writable handle is taken up front because the same handle serves both the existence
		// query and the possible insert.
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();

		// Concatenating "" makes a null title the text "null", so such entries are matched against
		// that string.
		Cursor cursor = sqliteDatabase.rawQuery(
				"SELECT * FROM forum_custom_other WHERE sectionTitle =?",
				new String[] { forumGroupCustom.getSectionTitle() + "" });
		// moveToFirst fails only on an empty result, meaning no stored row has this title. For
		// example, storing title "A" and then "A" again returns true, then false, and leaves one
		// row.
		if (!cursor.moveToFirst()) {
			sqliteDatabase
					.execSQL(
							"INSERT INTO forum_custom_other(articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts,isCustom) VALUES(?,?,?,?,?,?,?,?)",
							new Object[] {
									forumGroupCustom.getArticleCounts(),
									forumGroupCustom.getContent(),
									forumGroupCustom.getFormatCounts(),
									forumGroupCustom.getSectionId(),
									forumGroupCustom.getSectionTitle(),
									forumGroupCustom.getSectionType(),
									forumGroupCustom.getTopicCounts(),
									isCustom });
			// Set only after the insert statement returns; if it throws, the method exits before
			// the return is reached.
			isCollect = true;
		}
		cursor.close();
		sqliteDatabase.close();
		return isCollect;
	}

	/**
	 * 添加一条记录
	 * 
	 * @param forumGroupCustom
	 * @param isCustom
	 *            版块是否自定义或者固定
	 */
	public void insert(ForumGroupCustom forumGroupCustom, String isCustom) {
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();

		// Same title-based check as isInsert, but the caller gets no signal whether the row was
		// added or skipped.
		Cursor cursor = sqliteDatabase.rawQuery(
				"SELECT * FROM forum_custom_other WHERE sectionTitle =?",
				new String[] { forumGroupCustom.getSectionTitle() + "" });
		if (!cursor.moveToFirst()) {
			sqliteDatabase
					.execSQL(
							"INSERT INTO forum_custom_other(articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts,isCustom) VALUES(?,?,?,?,?,?,?,?)",
							new Object[] {
									forumGroupCustom.getArticleCounts(),
									forumGroupCustom.getContent(),
									forumGroupCustom.getFormatCounts(),
									forumGroupCustom.getSectionId(),
									forumGroupCustom.getSectionTitle(),
									forumGroupCustom.getSectionType(),
									forumGroupCustom.getTopicCounts(),
									isCustom });
		}
		cursor.close();
		sqliteDatabase.close();
	}

	/**
	 * 删除一条记录
	 * 
	 * @param sectionId
	 */
	public void delete(String sectionId) {
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();
		// Deletes by sectionId even though uniqueness is checked by title, so every row carrying
		// that id is removed.
		sqliteDatabase.execSQL("DELETE FROM forum_custom_other WHERE sectionId =?",
				new Object[] { sectionId });
		sqliteDatabase.close();
	}

	/**
	 * 根据sectionId查询一个对象
	 * 
	 * @param sectionId
	 * @return
	 */
	public ForumGroupCustom queryNotCustom(String sectionId) {
		// Returns null when no row has this sectionId; if several do, the last one read is
		// returned.
		ForumGroupCustom forumGroupCustom = null;
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts FROM forum_custom_other WHERE sectionId =?",
						new String[] { sectionId + "" });
		while (cursor.moveToNext()) {
			forumGroupCustom = new ForumGroupCustom();
			forumGroupCustom.setArticleCounts(cursor.getString(0));
			forumGroupCustom.setContent(cursor.getString(1));
			forumGroupCustom.setFormatCounts(cursor.getString(2));
			forumGroupCustom.setSectionId(cursor.getString(3));
			forumGroupCustom.setSectionTitle(cursor.getString(4));
			forumGroupCustom.setSectionType(cursor.getString(5));
			forumGroupCustom.setTopicCounts(cursor.getString(6));
		}
		cursor.close();
		sqliteDatabase.close();
		return forumGroupCustom;
	}

	/**
	 * 根据版块类型查询所有ForumGroupCustom
	 * 
	 * @param sectionType
	 *            版块类型
	 * @return
	 */
	public synchronized List<ForumGroupCustom> queryAllBySectionType(String sectionType) {
		List<ForumGroupCustom> list = new ArrayList<ForumGroupCustom>();
		// synchronized locks this DAO instance only for this method, and queryAll is not
		// synchronized, so the two can still run at the same time.
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts FROM forum_custom_other WHERE sectionType =?",
						new String[] { sectionType + "" });
		while (cursor.moveToNext()) {
			ForumGroupCustom forumGroupCustom = new ForumGroupCustom();
			forumGroupCustom.setArticleCounts(cursor.getString(0));
			forumGroupCustom.setContent(cursor.getString(1));
			forumGroupCustom.setFormatCounts(cursor.getString(2));
			forumGroupCustom.setSectionId(cursor.getString(3));
			forumGroupCustom.setSectionTitle(cursor.getString(4));
			forumGroupCustom.setSectionType(cursor.getString(5));
			forumGroupCustom.setTopicCounts(cursor.getString(6));
			list.add(forumGroupCustom);
		}
		cursor.close();
		sqliteDatabase.close();
		return list;
	}

	/**
	 * 查询出所有的ForumGroupCustom
	 * 
	 * @return
	 */
	public List<ForumGroupCustom> queryAll() {
		List<ForumGroupCustom> list = new ArrayList<ForumGroupCustom>();
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		// There is no filter and no ORDER BY, so the list follows the order in which SQLite
		// returns the rows.
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts FROM forum_custom_other",
						null);
		while (cursor.moveToNext()) {
			ForumGroupCustom forumGroupCustom = new ForumGroupCustom();
			forumGroupCustom.setArticleCounts(cursor.getString(0));
			forumGroupCustom.setContent(cursor.getString(1));
			forumGroupCustom.setFormatCounts(cursor.getString(2));
			forumGroupCustom.setSectionId(cursor.getString(3));
			forumGroupCustom.setSectionTitle(cursor.getString(4));
			forumGroupCustom.setSectionType(cursor.getString(5));
			forumGroupCustom.setTopicCounts(cursor.getString(6));
			list.add(forumGroupCustom);
		}
		cursor.close();
		sqliteDatabase.close();
		return list;
	}

	/**
	 * 清楚所有数据
	 */
	public void deleteAll() {
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();
		// Empties the table, after which isInsert returns true again for any title.
		sqliteDatabase.execSQL("DELETE FROM forum_custom_other");
		sqliteDatabase.close();
	}

}
