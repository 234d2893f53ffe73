/*
 * Stores collected picture sets in forum_picture, keyed by board_id, flattening the first three
 * images of each set into first/second/third columns with their feed ids. insert and queryAll use
 * the same column order, so reading a row back rebuilds a PictureList holding exactly three
 * PictureImage entries. Each method opens and closes its own database, and insert writes a board
 * only when its id is not already stored.
 */
package com.elveza.www.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.www.db.DBHelper;
import com.elveza.www.domain.PictureImage;
import com.elveza.www.domain.PictureList;

import java.util.ArrayList;
import java.util.List;

public class CollectPictureDao {
	private DBHelper mHelper;
	
	public CollectPictureDao(Context context) {
		mHelper = new DBHelper(context);
	}
	
	/**
	 * 插入一条图片信息
	 * @param pictureList
	 * @return 是否为新插入的收藏
	 */
	public boolean insert(PictureList pictureList) {
		boolean collected = false;
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// board_id is turned into text because rawQuery binds only String arguments.
		Cursor cursor = db.rawQuery("SELECT * FROM forum_picture WHERE board_id =?", new String[]{pictureList.getBoard_id()+""});
		// An empty cursor means this board is not yet collected; an existing row leaves the table
		// unchanged and the method returns false.
		if(!cursor.moveToFirst()) {
			// Reads images 0, 1 and 2, so the list must hold at least three entries or get throws
			// an IndexOutOfBoundsException; images after the third are not stored.
			db.execSQL("INSERT INTO forum_picture(board_id,title,imgNum,first,firstId,second,secondId,third,thirdId,description ) VALUES(?,?,?,?,?,?,?,?,?,?)", new Object[]{
					pictureList.getBoard_id(), pictureList.getTitle(), 
					pictureList.getImgNum(), pictureList.getPictureImages().get(0).getImgsrc()
					, pictureList.getPictureImages().get(0).getFeedid(), pictureList.getPictureImages().get(1).getImgsrc()
					, pictureList.getPictureImages().get(1).getFeedid(), pictureList.getPictureImages().get(2).getImgsrc()
					, pictureList.getPictureImages().get(2).getFeedid(), pictureList.getDescription() });
			collected = true;
		}
		cursor.close();
		db.close();
		return collected;
	}
	
	public void delete(String board_id){
		SQLiteDatabase db = mHelper.getWritableDatabase();
		db.execSQL("DELETE FROM forum_picture WHERE board_id =?", new Object[]{board_id});
		db.close();
	}

	/**
	 * 查询所有数据
	 * @return
	 */
	public List<PictureList> queryAll() {
		List<PictureList> pictureLists = new ArrayList<PictureList>();
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT board_id,title,imgNum,first,firstId,second,secondId,third,thirdId,description FROM forum_picture", null);
		while(cursor.moveToNext()) {
			PictureList pictureList = new PictureList();
			List<PictureImage> mList = new ArrayList<PictureImage>();
			// Columns 3 to 8 come in imgsrc/feedid pairs, one pair per image, in the order insert
			// wrote them.
			pictureList.setBoard_id(cursor.getInt(0));
			pictureList.setTitle(cursor.getString(1));
			pictureList.setImgNum(cursor.getInt(2));
			PictureImage pi1 = new PictureImage(); pi1.setImgsrc(cursor.getString(3)); pi1.setFeedid(cursor.getInt(4));
			mList.add(pi1);
			PictureImage pi2 = new PictureImage(); pi2.setImgsrc(cursor.getString(5)); pi2.setFeedid(cursor.getInt(6));
			mList.add(pi2);
			PictureImage pi3 = new PictureImage(); pi3.setImgsrc(cursor.getString(7)); pi3.setFeedid(cursor.getInt(8));
			mList.add(pi3);
			pictureList.setPictureImages(mList);
			pictureList.setDescription(cursor.getString(9));
			// Inserting at index 0 reverses the cursor order, as in the other DAOs.
			pictureLists.add(0, pictureList);
		}
		cursor.close();
		db.close();
		return pictureLists;
	}
	
	/**
	 * 清除图片信息数据库
	 */
	public void deleteAll() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		db.execSQL("DELETE FROM forum_picture");
		db.close();
	}
}
