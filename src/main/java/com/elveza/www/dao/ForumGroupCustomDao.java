/*
 * Keeps forum sections in forum_group_custom, keyed by sectionId, where each row also carries an
 * isCustom flag and a titleType. The caller supplies the flag on insert and reads it back through
 * queryIsCustom. titleType is set only by updateTitleType, because insert does not write that
 * column. Lookups by sectionId return "" or null when nothing matches, and queryAll returns all
 * rows, possibly none. Each method opens and closes its own database through the helper.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.ForumGroupCustom;

import java.util.ArrayList;
import java.util.List;

public class ForumGroupCustomDao {
	/**
	 * Created per DAO from the given Context; each method asks it for a fresh database and closes
	 * that database before returning.
	 */
	private DBHelper mHelper;

	public ForumGroupCustomDao(Context context) {
		mHelper = new DBHelper(context);
	}

	/**
	 * 跟新forumGroup的titleType
	 * 
	 * @param forumGroup
	 * @param titleType
	 */
	public void updateTitleType(ForumGroupCustom forumGroup, String titleType) {
		// Only rows with the given sectionId change; a section that has not been inserted yet is
		// skipped without notice, so insert must come first for the titleType to be kept.
		SQLiteDatabase sqliteDatabase = mHelper.getWritableDatabase();
		sqliteDatabase
				.execSQL(
						"UPDATE forum_group_custom SET titleType = ? WHERE sectionId = ?",
						new String[] { titleType, forumGroup.getSectionId() });
		sqliteDatabase.close();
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

		// Duplicate check on sectionId: a second insert for the same section keeps the first
		// isCustom value rather than replacing it.
		Cursor cursor = sqliteDatabase.rawQuery(
				"SELECT * FROM forum_group_custom WHERE sectionId =?",
				new String[] { forumGroupCustom.getSectionId() + "" });
		if (!cursor.moveToFirst()) {
			sqliteDatabase
					.execSQL(
							"INSERT INTO forum_group_custom(articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts,isCustom) VALUES(?,?,?,?,?,?,?,?)",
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
		sqliteDatabase.execSQL("DELETE FROM forum_group_custom WHERE sectionId =?",
				new Object[] { sectionId });
		sqliteDatabase.close();
	}
	
	/**
	 * 查询isCustom
	 * @param sectionId
	 * @return
	 */
	public String queryIsCustom(String sectionId){
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		// Returned unchanged when the section is missing, so an empty string means there is no
		// row, not a stored value.
		String isCustom = "";
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT isCustom FROM forum_group_custom WHERE sectionId =?",
						new String[] { sectionId + "" });
		// With several matching rows, the last one read decides the result.
		while (cursor.moveToNext()) {
			isCustom = cursor.getString(0);
		}
		cursor.close();
		sqliteDatabase.close();
		return isCustom;
	}
	/**
	 * 查询titleType
	 * 
	 * @param sectionId
	 */
	public String queryTitleType(String sectionId) {
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		// As with isCustom, "" signals that no row matched the sectionId.
		String titleType = "";
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT titleType FROM forum_group_custom WHERE sectionId =?",
						new String[] { sectionId + "" });
		while (cursor.moveToNext()) {
			titleType = cursor.getString(0);
		}
		cursor.close();
		sqliteDatabase.close();
		return titleType;
	}

	/**
	 * 根据sectionId查询一个对象
	 * 
	 * @param sectionId
	 * @return
	 */
	public ForumGroupCustom queryForumGroupCustom(String sectionId) {
		// null when the section is absent; only the seven shared columns are read, so isCustom and
		// titleType are not carried in the returned object.
		ForumGroupCustom forumGroupCustom = null;
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts FROM forum_group_custom WHERE sectionId =?",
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
	 * 查询出所有的ForumGroupCustom
	 * 
	 * @return
	 */
	public List<ForumGroupCustom> queryAll() {
		List<ForumGroupCustom> list = new ArrayList<ForumGroupCustom>();
		SQLiteDatabase sqliteDatabase = mHelper.getReadableDatabase();
		// Cursor columns 0 to 6 follow this SELECT list, and the setters below depend on that
		// order.
		Cursor cursor = sqliteDatabase
				.rawQuery(
						"SELECT articleCounts,content,formatCounts,sectionId,sectionTitle,sectionType,topicCounts FROM forum_group_custom",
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
		// Clears every section row together with its isCustom and titleType values.
		sqliteDatabase.execSQL("DELETE FROM forum_group_custom");
		sqliteDatabase.close();
	}

}
