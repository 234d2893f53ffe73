/*
 * Stores collected articles in the forum_artilce table, keyed by articleId. Each method opens its
 * own database from the DBHelper and closes it before returning, so calls share no open
 * connection. insert adds an article only when its id is absent, and queryAll returns the rows in
 * reverse of the order the query yields them.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.CollectInformation;

import java.util.ArrayList;
import java.util.List;

public class CollectArticleDao {
	private DBHelper mHelper;
	
	public CollectArticleDao(Context context) {
		mHelper = new DBHelper(context);
	}
	
	/**
	 * 插入一条收藏信息
	 * @param information
	 * @return 是否为新插入的收藏
	 */
	public boolean insert(CollectInformation information) {
		boolean collected = false;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Looks the id up first so a second collect adds no row; collecting article id 7 twice
		// returns true, then false.
		Cursor cursor = db.rawQuery("SELECT * FROM forum_artilce WHERE articleId =?", new String[]{information.getArticleId()});
		if(!cursor.moveToFirst()) {
			db.execSQL("INSERT INTO forum_artilce(articleId ,imgUrl, title, subContent) VALUES(?,?,?,?)", new Object[]{
					information.getArticleId(), information.getImgUrl(), 
					information.getTitle(), information.getSubContent() });
			collected = true;
		}
		cursor.close();
		db.close();
		return collected;
	}
	
	public void delete(String articleId){
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("DELETE FROM forum_artilce WHERE articleId =?", new Object[]{articleId});
		db.close();
	}

	/**
	 * 查询所有数据
	 * @return
	 */
	public List<CollectInformation> queryAll() {
		List<CollectInformation> informations = new ArrayList<CollectInformation>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT articleId,imgUrl,title,subContent FROM forum_artilce", null);
		while(cursor.moveToNext()) {
			// The constructor takes imgUrl, title and subContent first and articleId last, so
			// column 0 is passed last.
			CollectInformation information = new CollectInformation(
					cursor.getString(1),cursor.getString(2),cursor.getString(3),
					cursor.getString(0));
			// Inserting at index 0 reverses the cursor order: rows A, B, C give the list C, B, A.
			informations.add(0, information);
		}
		cursor.close();
		db.close();
		return informations;
	}
	
	/**
	 * 清除收藏信息数据库
	 */
	public void deleteAll() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		db.execSQL("DELETE FROM forum_artilce");
		db.close();
	}
}
