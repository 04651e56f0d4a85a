/*
 * Represents a saved reading position, stored by objectid. A new bookmark (objectid 0) is inserted
 * and stamped with the current time by UpdateElement; a loaded one is updated in place.
 * GetBookMarkList returns one book's bookmarks, each built through LoadElement(Cursor).
 */
package com.brivoria.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.brivoria.db.DB;
import com.brivoria.interfaces.IDBElement;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A reading position in a book (table ASK_BookMark): chapter plus character offset, and the text
 * found there (offset_keywold).
 */
public class BookMark implements IDBElement, Serializable {

	private static final long serialVersionUID = -690744718331785032L;

	/**
	 * 0 means the bookmark has not been inserted yet. UpdateElement uses it to choose between
	 * insert and update.
	 */
	private int objectid=0;
	private String bookID="";
	private String bookTitle="";
	private String chapterID="";
	private String chapterName="";
	/**
	 * Creation time as "yyyy-MM-dd HH:mm:ss" text, set only on the first save.
	 */
	private String readDate="";
	/**
	 * Character position within the chapter.
	 */
	private int offset=0;
	private String offsetKeyword="";

	@Override
	public boolean LoadElement(Cursor cursor) {
		objectid=cursor.getInt(cursor.getColumnIndex("objectid"));
		// Column names differ from the field names (bookId, chapterId, offset_keywold) and must
		// match the table exactly.
		bookID=cursor.getString(cursor.getColumnIndex("bookId"));
		bookTitle=cursor.getString(cursor.getColumnIndex("bookTitle"));
		chapterID=cursor.getString(cursor.getColumnIndex("chapterId"));
		chapterName=cursor.getString(cursor.getColumnIndex("chapterName"));
		readDate=cursor.getString(cursor.getColumnIndex("readDate"));
		offset=cursor.getInt(cursor.getColumnIndex("offset"));
		offsetKeyword=cursor.getString(cursor.getColumnIndex("offset_keywold"));
		return true;
	}

	@Override
	public boolean LoadElement(Context ctx, int id) {
		Cursor cursor=null;
		try {
			cursor=DB.getInstance(ctx).openDB().query(DB.Const_TableName_ASK_BookMark, null, "objectid=?", new String[] {String.valueOf(id)}, null, null, null);
			return cursor.moveToFirst() && LoadElement(cursor);
		} catch (Exception e) {
			return false;
		} finally {
			if(cursor!=null) cursor.close();
		}
	}

	/**
	 * Inserts a new bookmark (stamped now) or updates this one.
	 */
	@Override
	public boolean UpdateElement(Context ctx) {
		try {
			// The time is stamped only for a new bookmark, so later saves keep the original
			// readDate.
			if(objectid==0) {
				readDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			}
			ContentValues cv=new ContentValues();
			cv.put("bookId", bookID);
			cv.put("bookTitle", bookTitle);
			cv.put("chapterId", chapterID);
			cv.put("chapterName", chapterName);
			cv.put("readDate", readDate);
			cv.put("offset", offset);
			cv.put("offset_keywold", offsetKeyword);
			if(objectid==0) {
				// A failed insert returns -1, which makes the method return false and leaves
				// objectid at -1.
				objectid=(int)DB.getInstance(ctx).openDB().insert(DB.Const_TableName_ASK_BookMark, null, cv);
				return objectid>0;
			}
			// Updates by objectid. If that row has been deleted, this returns false and does not
			// re-insert.
			return DB.getInstance(ctx).openDB().update(DB.Const_TableName_ASK_BookMark, cv, "objectid=?", new String[] {String.valueOf(objectid)})>0;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean DeleteElement(Context ctx) {
		try {
			// Deletes by objectid, so only the row this object was loaded from or inserted as is
			// removed.
			return DB.getInstance(ctx).openDB().delete(DB.Const_TableName_ASK_BookMark, "objectid=?", new String[] {String.valueOf(objectid)})>0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Bookmarks of one book, newest first; never null.
	 */
	public static List<BookMark> GetBookMarkList(Context ctx, String bookid) {
		List<BookMark> list=new ArrayList<BookMark>();
		Cursor cursor=null;
		try {
			// Ordered by objectid descending, i.e. the most recently inserted first, not by
			// readDate.
			cursor=DB.getInstance(ctx).openDB().query(DB.Const_TableName_ASK_BookMark, null, "bookId=?", new String[] {bookid}, null, null, "objectid desc");
			while(cursor.moveToNext()) {
				BookMark mark=new BookMark();
				mark.LoadElement(cursor);
				list.add(mark);
			}
		} catch (Exception e) {
		} finally {
			if(cursor!=null) cursor.close();
		}
		return list;
	}

	public String getBookID() {
		return bookID;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public String getChapterID() {
		return chapterID;
	}

	public String getChapterName() {
		return chapterName;
	}

	public int getOffset() {
		return offset;
	}

	public String getOffsetKeyword() {
		return offsetKeyword;
	}

	public String getReadDate() {
		return readDate;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setOffsetKeyword(String offsetKeyword) {
		this.offsetKeyword = offsetKeyword;
	}

}
