/*
 * Keeps watched posts in watch_post, keyed by articleId, as CollectArticle objects. insert adds a
 * post only when its id is absent and reports whether it did. queryAll reads the rows back in
 * reverse cursor order, and every method opens and closes its own database.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.CollectArticle;

import java.util.ArrayList;
import java.util.List;

public class WatchPostDao {
	private DBHelper mHelper;
	
	public WatchPostDao(Context context) {
		mHelper = new DBHelper(context);
	}
	
	/**
	 * 关注一个帖子，已关注则不重复插入
	 * @param article
	 * @return 是否为新插入的关注
	 */
	public boolean insert(CollectArticle article) {
		boolean isWatch = false;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Checking for the id first avoids a duplicate watch; watching post 5 twice returns true,
		// then false.
		Cursor cursor = db.rawQuery("SELECT * FROM watch_post WHERE articleId =?", new String[]{article.getArticleId()});
		if(!cursor.moveToFirst()) {
			db.execSQL("INSERT INTO watch_post(articleId,date,pageViews,replyCounts,sectionId,title,userName ) VALUES(?,?,?,?,?,?,?)", new Object[]{
					article.getArticleId(), article.getDate(), 
					article.getPageViews() ,article.getReplyCounts(), 
					article.getSectionId(), article.getTitle(), article.getUserName()});
			isWatch = true;
		}
		cursor.close();
		db.close();
		return isWatch;
	}
	
	public void delete(String articleId){
		SQLiteDatabase db = mHelper.getWritableDatabase();
		String sql = "DELETE FROM watch_post WHERE articleId =?";
		db.execSQL(sql, new Object[]{articleId});
		db.close();
	}

	public List<CollectArticle> queryAll() {
		List<CollectArticle> articles = new ArrayList<CollectArticle>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT articleId,date,pageViews,replyCounts,sectionId,title,userName FROM watch_post", 
				null);
		while(cursor.moveToNext()) {
			CollectArticle collectArticle = new CollectArticle();
			collectArticle.setArticleId(cursor.getString(0));
			collectArticle.setDate(cursor.getString(1));
			// pageViews and replyCounts are read as text and parsed with Integer.valueOf, so "12"
			// gives 12, while a null or non-numeric value throws a NumberFormatException and ends
			// the whole query.
			collectArticle.setPageViews(Integer.valueOf(cursor.getString(2)));
			collectArticle.setReplyCounts(Integer.valueOf(cursor.getString(3)));
			collectArticle.setSectionId(cursor.getString(4));
			collectArticle.setTitle(cursor.getString(5));
			collectArticle.setUserName(cursor.getString(6));
			// Index 0 reverses the cursor order: rows A, B, C give C, B, A.
			articles.add(0, collectArticle);
		}
		cursor.close();
		db.close();
		return articles;
	}
	
	public void deleteAll() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		db.execSQL("DELETE FROM watch_post");
		db.close();
	}
}
