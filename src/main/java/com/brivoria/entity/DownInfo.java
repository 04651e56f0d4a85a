/*
 * Tracks one file download in the download table. UpdateElement gives a new download a guid and
 * start time, then upserts by guid. The DownloadManager task id stored in downtaskid links a
 * system download back to its row via getDownInfoByTaskID. LoadElement(Context,int) instead looks
 * up by objectid, and GetDownInfoList lists all rows.
 */
package com.brivoria.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivoria.db.DB;
import com.brivoria.interfaces.IDBElement;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A file download (table ASK_DownInfo, one row per guid). Status 10000401 = started, 10000404 =
 * finished; downtaskid is the DownloadManager id.
 */
public class DownInfo implements IDBElement, Serializable {

	private static final long serialVersionUID = 3350921893215547027L;

	/**
	 * Row id. It is set only by loading or inserting; an update by guid leaves it unchanged.
	 */
	private int objectid=0;
	/**
	 * An empty or null guid marks a download that has never been saved.
	 */
	private String guid="";
	private String name="";
	private String filetype="";
	private String filesize="";
	private int status=0;
	private String fileurl="";
	private String localpath="";
	/**
	 * Start time as "yyyy-MM-dd HH:mm:ss" text, set once when the guid is created.
	 */
	private String downtime="";
	/**
	 * Stored as text, so callers convert the DownloadManager's numeric id to a string before
	 * saving or looking up.
	 */
	private String downtaskid="";
	/**
	 * No start toast when true; not stored.
	 */
	private Boolean quietmode=false;

	@Override
	public boolean LoadElement(Cursor cursor) {
		// quietmode has no column and is not read, so a loaded download always has it false.
		objectid=cursor.getInt(cursor.getColumnIndex("objectid"));
		guid=cursor.getString(cursor.getColumnIndex("guid"));
		name=cursor.getString(cursor.getColumnIndex("name"));
		filetype=cursor.getString(cursor.getColumnIndex("filetype"));
		filesize=cursor.getString(cursor.getColumnIndex("filesize"));
		status=cursor.getInt(cursor.getColumnIndex("status"));
		fileurl=cursor.getString(cursor.getColumnIndex("fileurl"));
		localpath=cursor.getString(cursor.getColumnIndex("localpath"));
		downtime=cursor.getString(cursor.getColumnIndex("downtime"));
		downtaskid=cursor.getString(cursor.getColumnIndex("downtaskid"));
		return true;
	}

	@Override
	public boolean LoadElement(Context ctx, int id) {
		Cursor cursor=null;
		try {
			// Looks up by objectid. Returns false when no row matches or the query throws; the
			// cursor is always closed.
			cursor=DB.getInstance(ctx).openDB().query(DB.Const_TableName_ASK_DownInfo, null, "objectid=?", new String[] {String.valueOf(id)}, null, null, null);
			return cursor.moveToFirst() && LoadElement(cursor);
		} catch (Exception e) {
			return false;
		} finally {
			if(cursor!=null) cursor.close();
		}
	}

	/**
	 * Updates the row with this guid, or inserts one; a new download gets a guid and its start time.
	 */
	@Override
	public boolean UpdateElement(Context ctx) {
		try {
			// Only the first save creates the guid and downtime, so later saves keep both and keep
			// matching the same row.
			if(guid==null||guid.equals("")) {
				guid=UUID.randomUUID().toString();
				downtime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			}
			ContentValues cv=new ContentValues();
			cv.put("guid", guid);
			cv.put("name", name);
			cv.put("filetype", filetype);
			cv.put("filesize", filesize);
			cv.put("status", status);
			cv.put("fileurl", fileurl);
			cv.put("localpath", localpath);
			cv.put("downtime", downtime);
			cv.put("downtaskid", downtaskid);
			SQLiteDatabase db=DB.getInstance(ctx).openDB();
			// Updates the row with this guid; only when none matches is a new row inserted.
			if(db.update(DB.Const_TableName_ASK_DownInfo, cv, "guid=?", new String[] {guid})>0) {
				return true;
			}
			// insert returns -1 on failure, giving false.
			objectid=(int)db.insert(DB.Const_TableName_ASK_DownInfo, null, cv);
			return objectid>0;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean DeleteElement(Context ctx) {
		try {
			// Deletes by guid and returns false if no row matched.
			return DB.getInstance(ctx).openDB().delete(DB.Const_TableName_ASK_DownInfo, "guid=?", new String[] {guid})>0;
		} catch (Exception e) {
			return false;
		}
	}

	private static List<DownInfo> Query(Context ctx, String selection, String[] args) {
		List<DownInfo> list=new ArrayList<DownInfo>();
		Cursor cursor=null;
		try {
			// Newest first by objectid. If an exception occurs, the rows read so far are still
			// returned.
			cursor=DB.getInstance(ctx).openDB().query(DB.Const_TableName_ASK_DownInfo, null, selection, args, null, null, "objectid desc");
			while(cursor.moveToNext()) {
				DownInfo info=new DownInfo();
				info.LoadElement(cursor);
				list.add(info);
			}
		} catch (Exception e) {
		} finally {
			if(cursor!=null) cursor.close();
		}
		return list;
	}

	/**
	 * The download with this DownloadManager id, or null.
	 */
	public static DownInfo getDownInfoByTaskID(Context ctx, String taskid) {
		// If several rows share a task id, the most recently inserted is returned.
		List<DownInfo> list=Query(ctx, "downtaskid=?", new String[] {taskid});
		return list.size()>0?list.get(0):null;
	}

	/**
	 * All downloads, newest first; never null.
	 */
	public static List<DownInfo> GetDownInfoList(Context ctx) {
		// Passing null selection and args returns every row.
		return Query(ctx, null, null);
	}

	public String getDowntaskid() {
		return downtaskid;
	}

	public String getFilesize() {
		return filesize;
	}

	public String getFiletype() {
		return filetype;
	}

	public String getFileurl() {
		return fileurl;
	}

	public String getLocalpath() {
		return localpath;
	}

	public String getName() {
		return name;
	}

	public Boolean getQuietmode() {
		return quietmode;
	}

	public int getStatus() {
		return status;
	}

	public void setDowntaskid(String downtaskid) {
		this.downtaskid = downtaskid;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public void setFiletype(String filetype) {
		this.filetype = filetype;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public void setLocalpath(String localpath) {
		this.localpath = localpath;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
