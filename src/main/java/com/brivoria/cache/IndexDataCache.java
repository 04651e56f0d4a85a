/*
 * Stores objects as Base64 text of their Java serialization in .dat files under a cache folder
 * chosen per instance, one file per op and oppara pair. Writes and the deletion of yesterday's
 * folder run on new background threads, while checks and reads run on the caller's thread, so a
 * read made just after CacheIndexData may not find the file yet. GetCacheData asks GetCacheTime
 * for the file's modification time and treats a file a day or more old according to the given enum
 * value. Failures are swallowed, so callers only see null, false or no effect.
 */
package com.brivoria.cache;

import android.content.Context;

import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.cache.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.http.util.EncodingUtils;

public class IndexDataCache<T> {
	private Context ctx;
	/**
	 * The only constructor always replaces this default with cachedir_name.
	 */
	private String cachedir = "indexdata";

	public IndexDataCache(Context ctx, String cachedir_name) {
		this.ctx = ctx;
		this.cachedir = cachedir_name;
	}
	
	/**
	 * For op "list" and oppara "3" this builds <appfold>cache/<cachedir>//list/3.dat, and for an
	 * empty op <appfold>cache/<cachedir>//_3.dat.
	 */
	private String GetCacheFileName(String op, String oppara) {
		String fn = LeDuUtil.GetAppFold(ctx) + "cache/" + cachedir + "/";
		// an empty op gives a flat "_oppara" file, otherwise op is a sub folder
		if (op.equalsIgnoreCase("")) {
			fn = fn + "/" + op + "_" + oppara + ".dat";
		} else {
			fn = fn + "/" + op + "/" + oppara + ".dat";
		}
		return fn;
	}

	/**
	 * Returns at once, and each call writes on its own thread, so two calls for the same key have
	 * no set order. With overwrite false an existing file is kept.
	 */
	public void CacheIndexData(final String op, final String oppara,
			final T data, final Boolean overwrite) {
		try {
			Thread t = new Thread(new Runnable() {
				public void run() {
					String cachefile = GetCacheFileName(op, oppara);
					File file = new File(cachefile);
					// The parent folder is created first because FileOutputStream cannot create
					// missing folders.
					File parfile = new File(file.getParent());
					if (!parfile.exists()) {
						parfile.mkdirs();
					}
					if (!file.exists() || overwrite) {
						try {
							ByteArrayOutputStream byteOS = new ByteArrayOutputStream();
							ObjectOutputStream os = new ObjectOutputStream(byteOS);
							os.writeObject(data);
							// GetCacheData undoes these steps in reverse order: UTF-8 text, then
							// Base64 decode, then deserialize.
							String ds = new String(Base64.encode(byteOS.toByteArray()));
							if (!ds.equalsIgnoreCase("")) {
								// Passing false truncates any older, longer content instead of
								// appending to it.
								FileOutputStream fout = new FileOutputStream(cachefile, false);
								byte[] datas = ds.getBytes("UTF-8");
								fout.write(datas);
								fout.close();
							}
						} catch (Exception e2) {
						}
					}
				}
			});
			t.start();
		} catch (Exception e) {
		}
	}

	/**
	 * Only checks that the file exists, not how old it is.
	 */
	public Boolean CheckCacheExists(String op, String oppara) {
		Boolean result = false;
		try {
			String cachefile = GetCacheFileName(op, oppara);
			File file = new File(cachefile);
			result = file.exists();
		} catch (Exception e) {
		}
		return result;
	}
	
	/**
	 * Removes the folder whose name is the day before today in yyyyMMdd form, so it only matches
	 * entries whose op is such a date.
	 */
	public void ClearYesterdayCache() {
		Thread t = new Thread(new Runnable() {
			public void run() {
				Calendar cal = Calendar.getInstance();
				cal.setTime(new Date());
				cal.add(Calendar.DATE, -1);
				String cache_path = LeDuUtil.GetAppFold(ctx)
						+ "cache/" + cachedir + "/" + LeDuUtil.getDateString(cal.getTime(), "yyyyMMdd") + "/";
				File file = new File(cache_path);
				if (file.exists()) {
					LeDuUtil.DeleteFoldOrFile(cache_path);
				}
			}
		});
		t.start();
	}

	@SuppressWarnings("unchecked")
	public T GetCacheData(String op, String oppara, LeDuUtil.CacheGetTypeEnum cgte) {
		T result = null;
		try {
			String cachefile = GetCacheFileName(op, oppara);
			File file = new File(cachefile);
			if (file.exists()) {
				Boolean candel = false;
				Date cachedate = GetCacheTime(op, oppara);
				GregorianCalendar gc_s = new GregorianCalendar();
				GregorianCalendar gc_e = new GregorianCalendar();
				gc_s.setTime(cachedate);
				gc_e.setTime( new Date() );
				// Counts elapsed time in days, not calendar days: a file written 36 hours ago
				// gives 1.5 and counts as stale, while one written 23 hours ago gives about 0.96
				// and is read normally.
				double dis = (double)(gc_e.getTimeInMillis() - gc_s.getTimeInMillis()) / (double)(24 * 60 * 60 * 1000);
				if (dis >= 1) {
					if (cgte == LeDuUtil.CacheGetTypeEnum.UseTodayOnly) {
						try {
							file.delete();
						} catch (Exception e2) {
						}
						return result;
					}
					else if (cgte == LeDuUtil.CacheGetTypeEnum.CanUseYesterdayAndClear) {
						// The file is still read, but it is deleted afterwards.
						candel = true;
					}
				}
				FileInputStream fin = new FileInputStream(file);
				// The file length is taken from available(), and the whole file is read in a
				// single read call.
				int len = fin.available();
				byte[] b = new byte[len];
				fin.read(b);
				String ds = EncodingUtils.getString(b, "UTF-8");
				fin.close();
				// Deletion happens before decoding, so the file is gone even if decoding fails.
				if (candel) {
					try {
						file.delete();
					} catch (Exception e2) {
					}
				}
				if (ds != null && !ds.equalsIgnoreCase("")) {
					byte[] bs = Base64.decode(ds);
					ByteArrayInputStream byteIS = new ByteArrayInputStream(bs);
					ObjectInputStream ois = new ObjectInputStream(byteIS);

					Object obj = ois.readObject();
					// Under erasure this cast is unchecked, so a wrong type fails later at the
					// caller's use, not here.
					result = (T) obj;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}
	
	public Date GetCacheTime(String op, String oppara) {
		try {
			String cachefile = GetCacheFileName(op, oppara);
			File file = new File(cachefile);
			if (file.exists()) {
				return new Date(file.lastModified());
			}
		} catch (Exception e) {
		}
		// Falls back to a fixed past date, which makes any age check count as stale.
		return LeDuUtil.GetDateFromString("2015-01-01", "yyyy-MM-dd", new Date());
	}
}
