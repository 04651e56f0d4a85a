/*
 * Keeps a single shared handle to the app's private SQLite database. On first use the constructor
 * opens it, tries to add four columns to ASK_BookInfo, creates the four tables if they are absent,
 * and then closes it. Callers must call openDB to get a usable handle.
 */
package com.brivoria.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DB {
	private static volatile DB dao = null;
	/**
	 * Static and shared by every caller; it is closed at the end of the constructor.
	 */
	private static volatile SQLiteDatabase db;
	private static final String DATABASE_NAME = "LeDu.db";

	/**
	 * The CREATE statements below spell these table names out instead of using these fields.
	 */
	public static String Const_TableName_ASK_BookInfo = "ASK_BookInfo";
	public static String Const_TableName_ASK_BookMark = "ASK_BookMark";
	public static String Const_TableName_ASK_BookChapter = "ASK_BookChapter";
	public static String Const_TableName_ASK_DownInfo = "ASK_DownInfo";

	private Context ctx;

	private DB(Context context) {
		this.ctx = context;
		db = openDB();
		
		// Runs before CREATE: on an older table it adds the missing column, and on a fresh install
		// or an existing column it fails and is ignored, leaving CREATE to build the full table.
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo + " add 'orderno' TEXT");
		}
		catch (Exception ex2) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo + " add 'isupdate' INTEGER");
		}
		catch (Exception ex2) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo + " add 'bookintro' TEXT");
		}
		catch (Exception ex2) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + Const_TableName_ASK_BookInfo + " add 'downstatus' TEXT");
		}
		catch (Exception ex2) {
		}

		// IF NOT EXISTS makes these statements do nothing when a table already exists.
		db.execSQL(SQL_CREATE_ASK_BOOKINFO);
		db.execSQL(SQL_CREATE_ASK_BOOKMARK);
		db.execSQL(SQL_CREATE_ASK_BOOKChapter);
		db.execSQL(SQL_CREATE_ASK_DOWNINFO);

		db.close();
	}

	/**
	 * Uses double-checked locking on a volatile field and keeps the application context. Context
	 * arguments passed after the first call are ignored.
	 */
	public static DB getInstance(Context context) {
		if (dao == null) {
			synchronized (DB.class) {
				if (dao == null) {
					dao = new DB(context.getApplicationContext());
				}
			}
		}
		return dao;
	}

	public SQLiteDatabase openDB() {
		// Reopens the database when it was never opened or has since been closed.
		if (db == null || !db.isOpen()) {
			db = ctx.openOrCreateDatabase(DATABASE_NAME,
					Context.MODE_PRIVATE, null);
		}
		return db;
	}

	private final static String SQL_CREATE_ASK_BOOKINFO = "CREATE TABLE IF NOT EXISTS ASK_BookInfo(objectid INTEGER PRIMARY KEY,booktype INTEGER,bookID TEXT,bookTitle TEXT,bookImg TEXT,bookPath TEXT,lastReadChapterID TEXT,readingPostion TEXT,lastReadingDate TEXT,totleSize TEXT,orderno TEXT,isupdate INTEGER,bookintro TEXT,downstatus TEXT);";
	private final static String SQL_CREATE_ASK_BOOKMARK = "CREATE TABLE IF NOT EXISTS ASK_BookMark(objectid INTEGER PRIMARY KEY,bookInfoID TEXT,bookId TEXT,bookTitle TEXT,chapterId TEXT,chapterName TEXT,readDate TEXT,offset TEXT,offset_keywold TEXT);";//table for save tag info
	private final static String SQL_CREATE_ASK_BOOKChapter = "CREATE TABLE IF NOT EXISTS ASK_BookChapter(objectid INTEGER PRIMARY KEY,bookInfoID TEXT,bookid TEXT,chapterid TEXT,chaptertitle TEXT,chaptercontent TEXT,chaptersort INTEGER);";
	private final static String SQL_CREATE_ASK_DOWNINFO = "CREATE TABLE IF NOT EXISTS ASK_DownInfo (objectid INTEGER PRIMARY KEY,guid TEXT,name TEXT,filetype TEXT,filesize TEXT,status INTEGER,fileurl TEXT,localpath TEXT,downtime TEXT,downtaskid TEXT);";//table for save down info
}
