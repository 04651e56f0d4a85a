/*
 * Unpacks a zip archive with java.util.zip.ZipFile, streaming each file entry through one shared 8
 * KB buffer and recreating the folders named in the entry paths under the target folder.
 */
package com.brivoria.utility.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {
	/**
	 * Extracts every entry of zipFile into folderPath, keeping the entries' folders.
	 */
	public static void upZipFile(File zipFile, String folderPath) throws ZipException, IOException {
		File folder = new File(folderPath);
		folder.mkdirs();
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are used as paths relative to folder, e.g. an entry a/b.txt is
				// written to folderPath/a/b.txt.
				File dest = new File(folder, entry.getName());
				if (entry.isDirectory()) {
					dest.mkdirs();
					continue;
				}
				// Parents are created here as well, because an archive need not hold a directory
				// entry before the files inside it, or at all.
				dest.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(dest);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
