/*
 * Downloads one URL with HttpURLConnection into a .tmp file beside the target and then renames it
 * into place, so the target itself is never written part by part.
 */
package com.brivoria.utility.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking download of one URL into a file; call it off the main thread.
 */
public class SimpleDownload {
	public SimpleDownload() {
	}

	/**
	 * Saves url as dir/name. Returns false on any failure, leaving no partial file.
	 */
	public Boolean downFile(String url, String dir, String name) {
		File target = new File(dir, name);
		File temp = new File(dir, name + ".tmp");
		HttpURLConnection conn = null;
		try {
			// The result of mkdirs is ignored; if the folder is missing, opening the temp stream
			// throws and the catch returns false.
			new File(dir).mkdirs();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// Any status other than 200 returns false before a temp file is created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
				out.close();
			}
			// An earlier copy of the target is removed first, and the rename's result becomes the
			// method's result.
			target.delete();
			return temp.renameTo(target);
		} catch (Exception e) {
			temp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
