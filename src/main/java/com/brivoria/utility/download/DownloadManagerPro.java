/*
 * Looks up one DownloadManager task by id through the manager given to the constructor, and turns
 * the task's local URI column into a filesystem path.
 */
package com.brivoria.utility.download;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads details of DownloadManager tasks.
 */
public class DownloadManagerPro {
	private DownloadManager dm;

	public DownloadManagerPro(DownloadManager dm) {
		this.dm = dm;
	}

	/**
	 * Local path of the file of download id, or null when unknown.
	 */
	public String getFileName(long id) {
		String path = null;
		Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
		if (c != null) {
			try {
				// An id with no task gives an empty cursor, so moveToFirst fails and null is
				// returned.
				if (c.moveToFirst()) {
					String uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
					if (uri != null) {
						path = Uri.parse(uri).getPath();
					}
				}
			} finally {
				// Closing in finally releases the cursor even when a column lookup throws.
				c.close();
			}
		}
		return path;
	}
}
