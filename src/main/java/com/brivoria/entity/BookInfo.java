/*
 * Represents a book loaded from a SOAP reply or from its row in the book table, and written back
 * with UpdateElement. The static helpers query, list and flag stored rows directly; Query builds
 * each result through LoadElement(Cursor). Rows are matched by bookID on save and delete, but by
 * objectid on LoadElement(Context,int). SetBookUpdate also sets the application's
 * bookshelf-refresh flag.
 */
package com.brivoria.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivoria.base.CustumApplication;
import com.brivoria.db.DB;
import com.brivoria.interfaces.IDBElement;
import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * A book from the server or on the shelf (table ASK_BookInfo, one row per bookID). BookType: 1 local
 * TXT, 2 online, 3 downloading, 4 downloaded, 2000 and up third party.
 */
public class BookInfo implements ISoapObjectElement, IDBElement, Serializable {

	private static final long serialVersionUID = 5874103263918844201L;
	/**
	 * This fixed-width pattern is used both to write and to parse lastReadingDate. Because the
	 * text sorts in time order, Query's "lastReadingDate desc" puts the most recently read book
	 * first.
	 */
	private static final String DateFormat = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Database row id. It stays 0 until the object is loaded from a row or newly inserted; an
	 * update by bookID does not set it.
	 */
	private int objectid=0;
	private String bookID="";
	private String bookTitle="";
	private String bookImg="";
	private String bookWriter="";
	private String bookIntro="";
	private String className="";
	private String endStatus="";
	private String totalView="";
	/**
	 * Defaults to 2, which is an online book in the numbering above.
	 */
	private Integer bookType=2;
	private String bookPath="";
	private String lastReadChapterID="";
	private int readingPostion=0;
	/**
	 * Defaults to the creation time, so a newly saved book sorts as just read.
	 */
	private Date lastReadDate=new Date();
	private String totleSize="";
	private String orderno="";
	private boolean isupdate=false;
	/**
	 * 1 once the whole book has been downloaded.
	 */
	private int downstatus=0;
	/**
	 * Never read from SOAP or the database; it holds only what setChapterList puts in.
	 */
	private List<Chapter> chapterList=null;

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		// Only properties that are present and valid overwrite fields. A non-numeric BookType is
		// caught and returns false after the text fields are already set.
		try {
			if(LeDuUtil.CheckSoapValid(soapObj, "BookID")) {
				setBookID(soapObj.getProperty("BookID").toString());
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "BookTitle")) {
				setBookTitle(soapObj.getProperty("BookTitle").toString());
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "BookImg")) {
				setBookImg(soapObj.getProperty("BookImg").toString());
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "BookWriter")) {
				bookWriter=soapObj.getProperty("BookWriter").toString();
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "BookIntro")) {
				bookIntro=soapObj.getProperty("BookIntro").toString();
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "ClassName")) {
				className=soapObj.getProperty("ClassName").toString();
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "EndStatus")) {
				endStatus=soapObj.getProperty("EndStatus").toString();
			}
			if(LeDuUtil.CheckSoapValid(soapObj, "TotalView")) {
				totalView=soapObj.getProperty("TotalView").toString();
			}
			if(soapObj.hasProperty("BookType")) {
				setBookType(Integer.parseInt(soapObj.getProperty("BookType").toString()));
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	public boolean LoadElement(Cursor cursor) {
		// Reads the row the cursor already points at. bookWriter, className, endStatus and
		// totalView have no columns, so a book loaded from the database keeps their defaults.
		objectid=cursor.getInt(cursor.getColumnIndex("objectid"));
		bookType=cursor.getInt(cursor.getColumnIndex("booktype"));
		bookID=cursor.getString(cursor.getColumnIndex("bookID"));
		bookTitle=cursor.getString(cursor.getColumnIndex("bookTitle"));
		bookImg=cursor.getString(cursor.getColumnIndex("bookImg"));
		bookPath=cursor.getString(cursor.getColumnIndex("bookPath"));
		lastReadChapterID=cursor.getString(cursor.getColumnIndex("lastReadChapterID"));
		readingPostion=cursor.getInt(cursor.getColumnIndex("readingPostion"));
		try {
			// A null or unparseable date is caught and replaced by the current time, so a bad row
			// still loads.
			lastReadDate=new SimpleDateFormat(DateFormat).parse(cursor.getString(cursor.getColumnIndex("lastReadingDate")));
		} catch (Exception e) {
			lastReadDate=new Date();
		}
		totleSize=cursor.getString(cursor.getColumnIndex("totleSize"));
		orderno=cursor.getString(cursor.getColumnIndex("orderno"));
		// Stored as integer 1 or 0 and mapped back to true only for 1.
		isupdate=cursor.getInt(cursor.getColumnIndex("isupdate"))==1;
		bookIntro=cursor.getString(cursor.getColumnIndex("bookintro"));
		downstatus=cursor.getInt(cursor.getColumnIndex("downstatus"));
		return true;
	}

	@Override
	public boolean LoadElement(Context ctx, int id) {
		Cursor cursor=null;
		try {
			// Matches objectid, not bookID. Returns false when no row matches or the query throws,
			// and closes the cursor in every case.
			cursor=DB.getInstance(ctx).openDB().query(DB.Const_TableName_ASK_BookInfo, null, "objectid=?", new String[] {String.valueOf(id)}, null, null, null);
			return cursor.moveToFirst() && LoadElement(cursor);
		} catch (Exception e) {
			return false;
		} finally {
			if(cursor!=null) cursor.close();
		}
	}

	/**
	 * Updates the row with this bookID, or inserts one (and takes its objectid) when there is none.
	 */
	@Override
	public boolean UpdateElement(Context ctx) {
		try {
			// Every stored column is written from this object, so saving a server copy of a book
			// already on the shelf replaces its reading position, path and other stored values.
			ContentValues cv=new ContentValues();
			cv.put("booktype", bookType);
			cv.put("bookID", bookID);
			cv.put("bookTitle", bookTitle);
			cv.put("bookImg", bookImg);
			cv.put("bookPath", bookPath);
			cv.put("lastReadChapterID", lastReadChapterID);
			cv.put("readingPostion", readingPostion);
			cv.put("lastReadingDate", new SimpleDateFormat(DateFormat).format(lastReadDate));
			cv.put("totleSize", totleSize);
			cv.put("orderno", orderno);
			cv.put("isupdate", isupdate?1:0);
			cv.put("bookintro", bookIntro);
			cv.put("downstatus", downstatus);
			SQLiteDatabase db=DB.getInstance(ctx).openDB();
			// Matches on bookID, so each bookID keeps one row and a repeated save updates it in
			// place.
			if(db.update(DB.Const_TableName_ASK_BookInfo, cv, "bookID=?", new String[] {bookID})>0) {
				return true;
			}
			// SQLiteDatabase.insert returns -1 on failure, which stays -1 after the cast and makes
			// the method return false.
			objectid=(int)db.insert(DB.Const_TableName_ASK_BookInfo, null, cv);
			return objectid>0;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean DeleteElement(Context ctx) {
		try {
			// Deletes every row with this bookID and returns true if at least one was removed.
			return DB.getInstance(ctx).openDB().delete(DB.Const_TableName_ASK_BookInfo, "bookID=?", new String[] {bookID})>0;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean SaveToDB(Context ctx) {
		return UpdateElement(ctx);
	}

	private static List<BookInfo> Query(Context ctx, String selection, String[] args) {
		List<BookInfo> list=new ArrayList<BookInfo>();
		Cursor cursor=null;
		try {
			// Newest read date first, with ties broken by the highest objectid. If an exception
			// occurs, the books read so far are still returned.
			cursor=DB.getInstance(ctx).openDB().query(DB.Const_TableName_ASK_BookInfo, null, selection, args, null, null, "lastReadingDate desc,objectid desc");
			while(cursor.moveToNext()) {
				BookInfo book=new BookInfo();
				book.LoadElement(cursor);
				list.add(book);
			}
		} catch (Exception e) {
		} finally {
			if(cursor!=null) cursor.close();
		}
		return list;
	}

	/**
	 * The stored book, or null.
	 */
	public static BookInfo GetBookInfoByBookID(Context ctx, String bookid) {
		// If several rows share the bookid, the most recently read one wins.
		List<BookInfo> list=Query(ctx, "bookID=?", new String[] {bookid});
		return list.size()>0?list.get(0):null;
	}

	/**
	 * Stored books of one type (0 = all), last read first; never null.
	 */
	public static List<BookInfo> GetBookInfoList(Context ctx, int booktype) {
		// A booktype of 0 means no filter.
		if(booktype==0) {
			return Query(ctx, null, null);
		}
		return Query(ctx, "booktype=?", new String[] {String.valueOf(booktype)});
	}

	public static void SetBookDownSuccess(Context ctx, String bookid) {
		try {
			ContentValues cv=new ContentValues();
			// Moves the stored book to type 4 (downloaded) with downstatus 1. It creates no row if
			// the bookid is absent and ignores failures.
			cv.put("booktype", 4);
			cv.put("downstatus", 1);
			DB.getInstance(ctx).openDB().update(DB.Const_TableName_ASK_BookInfo, cv, "bookID=?", new String[] {bookid});
		} catch (Exception e) {
		}
	}

	/**
	 * para: comma-separated ids of books with new chapters.
	 */
	public static void SetBookUpdate(Context ctx, String para) {
		try {
			ContentValues cv=new ContentValues();
			cv.put("isupdate", 1);
			SQLiteDatabase db=DB.getInstance(ctx).openDB();
			// Ids are trimmed and blanks skipped, so "12, 34,," updates books 12 and 34. Unknown
			// ids match no row and are passed over.
			for (String id : para.split(",")) {
				if(!id.trim().equals("")) {
					db.update(DB.Const_TableName_ASK_BookInfo, cv, "bookID=?", new String[] {id.trim()});
				}
			}
			((CustumApplication) ctx.getApplicationContext()).setBookshelfneedrefresh(true);
		} catch (Exception e) {
		}
	}

	public String getBookID() {
		return bookID;
	}

	public String getBookImg() {
		return bookImg;
	}

	public String getBookIntro() {
		// A null bookintro column read from the database comes back as an empty string.
		return bookIntro==null?"":bookIntro;
	}

	public String getBookPath() {
		return bookPath;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public Integer getBookType() {
		return bookType;
	}

	public String getBookWriter() {
		return bookWriter;
	}

	public List<Chapter> getChapterList() {
		return chapterList;
	}

	public String getClassName() {
		return className;
	}

	public int getDownstatus() {
		return downstatus;
	}

	public String getEndStatus() {
		return endStatus;
	}

	public boolean getIsupdate() {
		return isupdate;
	}

	public String getLastReadChapterID() {
		return lastReadChapterID;
	}

	public int getReadingPostion() {
		return readingPostion;
	}

	public String getTotalView() {
		return totalView;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public void setBookImg(String bookImg) {
		this.bookImg = bookImg;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public void setBookType(Integer bookType) {
		this.bookType = bookType;
	}

	public void setChapterList(List<Chapter> chapterList) {
		this.chapterList = chapterList;
	}

	public void setIsupdate(boolean isupdate) {
		this.isupdate = isupdate;
	}

	public void setLastReadChapterID(String lastReadChapterID) {
		this.lastReadChapterID = lastReadChapterID;
	}

	public void setLastReadDate(Date lastReadDate) {
		this.lastReadDate = lastReadDate;
	}

	public void setReadingPostion(int readingPostion) {
		this.readingPostion = readingPostion;
	}
}
