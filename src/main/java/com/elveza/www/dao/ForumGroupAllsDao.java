/*
 * Stores forum sections in the forum_group_alls table, keyed by sectionId, and maps rows to
 * ForumGroupCustom objects. Insert adds a row only when no row with that sectionId exists yet, and
 * gives it a default titleType that updateTitleType and queryTitleType later change and read for
 * each section. Single-row readers return null or an empty string when nothing matches. List
 * readers return an empty list when the table or filter has no rows. Each method opens its own
 * database from the helper and closes it before returning, so no connection stays open between
 * calls.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.ForumGroupCustom;

import java.util.ArrayList;
import java.util.List;

public class ForumGroupAllsDao {
	/**
	 * Built once per DAO from the caller's Context; every method gets its database handle from it.
	 */
	private DBHelper mHelper;

	public ForumGroupAllsDao(Context context) {
		mHelper = new DBHelper(context);
	}

	/**
	 * 跟新forumGroup的titleType
	 * 
	 * @param forumGroup
	 * @param titleType
	 */
	public void updateTitleType(ForumGroupCustom forumGroup, String titleType) {
		// Only rows whose sectionId matches are rewritten; if none match, the statement changes
		// nothing and reports nothing.
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();
		sqliteDatabase.execSQL(
				"UPDATE forum_group_alls SET titleType = ? WHERE sectionId = ?",
				new String[] { titleType, forumGroup.getSectionId() });
		sqliteDatabase.close();
	}

	/**
	 * 查询titleType
	 * 
	 * @param sectionId
	 */
	public String queryTitleType(String sectionId) {
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		// Stays empty when no row matches, so callers get "" rather than null for an unknown
		// section.
		String titleType = "";
		// Concatenating "" turns a null sectionId into the text "null" instead of passing null as
		// a bind argument.
		Cursor cursor = sqliteDatabase.rawQuery(
				"SELECT titleType FROM forum_group_alls WHERE sectionId =?",
				new String[] { sectionId + "" });
		// If more than one row shares the sectionId, each overwrites the previous value, so the
		// last row read wins.
		while (cursor.moveToNext()) {
			titleType = cursor.getString(0);
		}
		cursor.close();
		sqliteDatabase.close();
		return titleType;
	}

	/**
	 * 添加一条记录
	 * 
	 * @param forumGroupCustom
	 */
	public void insert(ForumGroupCustom forumGroupCustom) {
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();

		// The existence check comes first, so an existing sectionId leaves the stored row
		// untouched; insert never refreshes the counts or title of a known section.
		Cursor cursor = sqliteDatabase.rawQuery(
				"SELECT * FROM forum_group_alls WHERE sectionId =?",
				new String[] { forumGroupCustom.getSectionId() + "" });
		if (!cursor.moveToFirst()) {
			// Fixed default label for new rows; it is written only here and later replaced through
			// updateTitleType.
			String titleType = "最新回复";
			sqliteDatabase
					.execSQL(
							"INSERT INTO forum_group_alls(articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts,titleType) VALUES(?,?,?,?,?,?,?,?)",
							new Object[] {
									forumGroupCustom.getArticleCounts(),
									forumGroupCustom.getContent(),
									forumGroupCustom.getFormatCounts(),
									forumGroupCustom.getSectionId(),
									forumGroupCustom.getSectionTitle(),
									forumGroupCustom.getSectionType(),
									forumGroupCustom.getTopicCounts(),
									titleType });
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
		sqliteDatabase.execSQL(
				"DELETE FROM forum_group_alls WHERE sectionId =?",
				new Object[] { sectionId });
		sqliteDatabase.close();
	}

	/**
	 * 在所有里面查询一个对象
	 * @param sectionId
	 * @return
	 */
	public ForumGroupCustom queryAllCustoms(String sectionId) {
		// Stays null when no row matches; with several matches the loop builds a new object for
		// each and keeps only the last.
		ForumGroupCustom forumGroupCustom = null;
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		// The column order in this SELECT fixes the indexes 0 to 6 read below, so both must change
		// together.
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts FROM forum_group_alls WHERE sectionId =?",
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
	public synchronized List<ForumGroupCustom> queryAllBySectionType(
			String sectionType) {
		// synchronized only serialises callers of this method on the same DAO instance; other
		// methods and other instances are not locked by it.
		List<ForumGroupCustom> list = new ArrayList<ForumGroupCustom>();
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts FROM forum_group_alls WHERE sectionType =?",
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
		// Passing null selection arguments is valid here because the query has no placeholders.
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts FROM forum_group_alls",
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
		// Removes every row but keeps the table, so later inserts work without recreating it.
		sqliteDatabase.execSQL("DELETE FROM forum_group_alls");
		sqliteDatabase.close();
	}

}
