/*
 * Defines and manages the app's local SQLite database file through Android's SQLiteOpenHelper,
 * which calls onCreate the first time the file is opened and onUpgrade when the stored version
 * differs from VERSION. onCreate builds every table through the private and protected create
 * helpers, in an order that matters because createCollectTables alters a table made earlier.
 * onUpgrade does not migrate anything: it drops all ten tables and runs onCreate again, so every
 * stored row is lost.
 */
package com.elveza.www.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

    /**
     * The file name of the database; changing it makes the helper open a new, empty database
     * instead of the existing one.
     */
    private static final String DB_NAME = "55BBS.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing database
     * is opened, which here wipes and recreates every table.
     */
    private static final int VERSION = 24;

    /**
     * Passes a null cursor factory so the default cursors are used; the file is not opened until a
     * readable or writable database is first requested.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    /**
     * Runs only when the database file does not exist yet; every table the DAOs use must be created here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createHistory(db);
        createForumGroupCustom(db);
        createForumCustomOther(db);
        createForumGroupAlls(db);
        createSystemMessage(db);
        // Must run after createForumGroupCustom, because it adds a column to forum_group_custom
        // and would fail if that table did not exist yet.
        createCollectTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table that onCreate creates is dropped here; a table added to onCreate but left out
        // of this list would make CREATE TABLE fail with "table already exists" during an upgrade.
        if(oldVersion!=newVersion){
            db.execSQL("DROP TABLE IF EXISTS history");
            db.execSQL("DROP TABLE IF EXISTS forum_custom_other");
            db.execSQL("DROP TABLE IF EXISTS forum_group_custom");
            db.execSQL("DROP TABLE IF EXISTS forum_group_alls");
            db.execSQL("DROP TABLE IF EXISTS system_message");
            db.execSQL("DROP TABLE IF EXISTS forum_group");
            db.execSQL("DROP TABLE IF EXISTS forum_artilce");
            db.execSQL("DROP TABLE IF EXISTS forum_picture");
            db.execSQL("DROP TABLE IF EXISTS watch_group");
            db.execSQL("DROP TABLE IF EXISTS watch_post");
            // Rebuilds the empty schema, including the titleType column added to
            // forum_group_custom.
            onCreate(db);
        }
    }

    private void createHistory(SQLiteDatabase db){
        String sql = "CREATE TABLE history(_id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR(50))";
        db.execSQL(sql);
    }
    /**
     * forum_group_custom starts with isCustom as its last column; titleType is added later by
     * createCollectTables.
     */
    protected void createForumGroupCustom(SQLiteDatabase db){
        String sql = "CREATE TABLE forum_group_custom" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "articleCounts VARCHAR(50), " +
                "content VARCHAR(200), " +
                "formatCounts VARCHAR(50), " +
                "sectionId VARCHAR(50)," +
                "sectionTitle VARCHAR(50), " +
                "sectionType VARCHAR(50)," +
                "topicCounts VARCHAR(50)," +
                "isCustom VARCHAR(20))";
        db.execSQL(sql);
    }
    /**
     * forum_custom_other has exactly the same columns as forum_group_custom as first created, but
     * it never gains titleType.
     */
    protected void createForumCustomOther(SQLiteDatabase db){
        String sql = "CREATE TABLE forum_custom_other" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "articleCounts VARCHAR(50), " +
                "content VARCHAR(200), " +
                "formatCounts VARCHAR(50), " +
                "sectionId VARCHAR(50)," +
                "sectionTitle VARCHAR(50), " +
                "sectionType VARCHAR(50)," +
                "topicCounts VARCHAR(50)," +
                "isCustom VARCHAR(20))";
        db.execSQL(sql);
    }

    /**
     * Same layout as forum_group_custom, except that titleType is part of the CREATE statement
     * here and there is no isCustom column.
     */
    protected void createForumGroupAlls(SQLiteDatabase db){
        String sql = "CREATE TABLE forum_group_alls" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "articleCounts VARCHAR(50), " +
                "content VARCHAR(200), " +
                "formatCounts VARCHAR(50), " +
                "sectionId VARCHAR(50)," +
                "sectionTitle VARCHAR(50), " +
                "sectionType VARCHAR(50)," +
                "topicCounts VARCHAR(50)," +
                "titleType VARCHAR(20))";
        db.execSQL(sql);
    }

    /**
     * Apart from _id, adType is the only integer column; the time value is stored as text.
     */
    protected void createSystemMessage(SQLiteDatabase db){
        String sql = "CREATE TABLE system_message(_id INTEGER PRIMARY KEY AUTOINCREMENT, markId VARCHAR(100), adType int, title VARCHAR(50), content VARCHAR(50), time VARCHAR(30) )";
        db.execSQL(sql);
    }

    /**
     * 收藏与关注的表（CollectGroupDao、CollectArticleDao、CollectPictureDao、WatchGroupDao、WatchPostDao），
     * 以及 ForumGroupCustomDao 读写的 titleType 列
     */
    protected void createCollectTables(SQLiteDatabase db){
        // Makes forum_group_custom end with both isCustom and titleType, so a fresh install and an
        // upgraded one get the same layout.
        db.execSQL("ALTER TABLE forum_group_custom ADD COLUMN titleType VARCHAR(20)");
        db.execSQL("CREATE TABLE forum_group" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sectionId VARCHAR(50), " +
                "sectionTitle VARCHAR(50), " +
                "topicCounts VARCHAR(50), " +
                "articleCounts VARCHAR(50))");
        db.execSQL("CREATE TABLE forum_artilce" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "articleId VARCHAR(50), " +
                "imgUrl VARCHAR(200), " +
                "title VARCHAR(100), " +
                "subContent VARCHAR(200))");
        // Holds up to three images per row, each stored as a value column (first, second, third)
        // with a matching id column.
        db.execSQL("CREATE TABLE forum_picture" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "board_id VARCHAR(50), " +
                "title VARCHAR(100), " +
                "imgNum VARCHAR(20), " +
                "first VARCHAR(200), " +
                "firstId VARCHAR(50), " +
                "second VARCHAR(200), " +
                "secondId VARCHAR(50), " +
                "third VARCHAR(200), " +
                "thirdId VARCHAR(50), " +
                "description VARCHAR(200))");
        db.execSQL("CREATE TABLE watch_group" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sectionId VARCHAR(50), " +
                "sectionTitle VARCHAR(50), " +
                "topicCounts VARCHAR(50), " +
                "articleCounts VARCHAR(50), " +
                "content VARCHAR(200), " +
                "formatCounts VARCHAR(50), " +
                "sectionType VARCHAR(50))");
        db.execSQL("CREATE TABLE watch_post" +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "articleId VARCHAR(50), " +
                "date VARCHAR(50), " +
                "pageViews VARCHAR(50), " +
                "replyCounts VARCHAR(50), " +
                "sectionId VARCHAR(50), " +
                "title VARCHAR(100), " +
                "userName VARCHAR(50))");
    }

}
