/*
 * Static helpers used across the app: file paths and deletion, date text, URL file names and query
 * parameters, SOAP value checks, unit and text conversion, hashing, and device and package
 * identity. The identity readers (GetIMEI, getVersionName, getMediaCode) feed GetJumpUrl here and
 * Token's requests. When the system gives no value, they fall back to an empty or fixed string.
 */
package com.brivoria.utility;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivoria.base.CustumApplication;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

/**
 * Static helpers shared by the whole app: files, dates, URL parameters and device identity.
 */
public class LeDuUtil {
	public enum MobileOperater {
		Unknown, ChinaMobile, ChinaUnicom, ChinaTelecom
	}

	public enum CacheGetTypeEnum {
		UseTodayOnly, CanUseYesterdayAndClear, NoCare
	}

	public enum BookDataCacheTypeEnum {
		chapter, buychapters, Others
	}

	// Format of getDateString(Date); GetDateFromString reads it back.
	public static String SimpleDateString = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The app's working folder (created on demand), always ending with "/".
	 */
	public static String GetAppFold(Context ctx) {
		File fold = new File(ctx.getFilesDir(), "ledu");
		// The result of mkdirs is not checked; the path is returned whether or not the folder
		// exists.
		fold.mkdirs();
		return fold.getPath() + "/";
	}

	public static void DeleteFoldOrFile(String path) {
		File file = new File(path);
		// listFiles is null for a plain or missing file. Children are deleted first because a
		// directory must be empty before it can be deleted. Failures are silent.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				DeleteFoldOrFile(child.getPath());
			}
		}
		file.delete();
	}

	public static Date GetDateFromString(String date, String format, Date defaultdate) {
		try {
			// A new format on each call avoids sharing a SimpleDateFormat, which is not
			// thread-safe. Null or unparseable input returns defaultdate.
			return new SimpleDateFormat(format).parse(date);
		} catch (Exception e) {
			return defaultdate;
		}
	}

	public static String getDateString(Date date) {
		return getDateString(date, SimpleDateString);
	}

	public static String getDateString(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * Extension of a file name without the dot, lower case; "" when there is none.
	 */
	public static String getFileExt(String filename) {
		int i = filename.lastIndexOf('.');
		// Example: "book.Tar.GZ" gives "gz".
		return i < 0 ? "" : filename.substring(i + 1).toLowerCase();
	}

	public static String getFileExtFromName(String name) {
		// Example: "dir/Book.EPUB?x=1" gives "epub".
		return getFileExt(getURLFileName2(name));
	}

	/**
	 * Last path segment of a URL or path, without query or fragment.
	 */
	public static String getURLFileName2(String url) {
		String name = url.split("[?#]")[0];
		// A name ending in "/" gives "".
		return name.substring(name.lastIndexOf('/') + 1);
	}

	/**
	 * Asks the server for the file name (Content-Disposition, else the name after redirects);
	 * falls back to the URL's own name. Blocks: call it off the main thread.
	 */
	public static String getReallyDownloadFileName(String url) {
		String name = "";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("HEAD");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// getResponseCode sends the HEAD request; after it, getURL is the final URL once any
			// redirects have been followed.
			conn.getResponseCode();
			String disposition = conn.getHeaderField("Content-Disposition");
			if (disposition != null) {
				// Matches both the filename= and the filename*=UTF-8'' forms, quoted or not.
				// Example: filename="my%20book.txt" gives my book.txt after URL decoding.
				Matcher m = Pattern.compile("filename\\*?=(?:UTF-8'')?\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(disposition);
				if (m.find()) {
					name = getURLFileName2(URLDecoder.decode(m.group(1).trim(), "UTF-8"));
				}
			}
			if (name.length() == 0) {
				name = getURLFileName2(conn.getURL().toString());
			}
		} catch (Exception e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Any exception or empty result falls back to the name taken from the URL itself.
		return name.length() == 0 ? getURLFileName2(url) : name;
	}

	/**
	 * url plus the given parameters and the app's identity (userid, imei, versionid, mediacode).
	 */
	public static String GetJumpUrl(Context ctx, String url, HashMap<String, String> para) {
		Map<String, String> all = new HashMap<String, String>();
		if (para != null) {
			all.putAll(para);
		}
		// The identity fields are put after the caller's parameters, so they replace keys with the
		// same name. HashMap order leaves the parameter order unspecified.
		all.put("userid", ((CustumApplication) ctx.getApplicationContext()).GetUserInfo(ctx).getUserID());
		all.put("imei", GetIMEI(ctx));
		all.put("versionid", getVersionName(ctx));
		all.put("mediacode", getMediaCode(ctx));
		StringBuilder sb = new StringBuilder(url);
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> entry : all.entrySet()) {
			try {
				// Only values are URL-encoded, and a null value becomes empty. An encoding failure
				// drops that pair, but later pairs still use &.
				sb.append(sep).append(entry.getKey()).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			} catch (Exception e) {
			}
			sep = '&';
		}
		return sb.toString();
	}

	/**
	 * "a=1&b=2" with sep "&" gives {a=1, b=2}; a part without "=" maps to "".
	 */
	public static HashMap<String, String> GetPara(String para, String sep) {
		HashMap<String, String> result = new HashMap<String, String>();
		if (para == null) {
			return result;
		}
		// sep is quoted, so "|" or "." splits literally. Values are not URL-decoded, a repeated
		// key keeps its last value, and "a=b=c" maps a to "b=c".
		for (String item : para.split(Pattern.quote(sep))) {
			if (item.length() == 0) {
				continue;
			}
			int i = item.indexOf('=');
			if (i < 0) {
				result.put(item, "");
			} else {
				result.put(item.substring(0, i), item.substring(i + 1));
			}
		}
		return result;
	}

	public static String GetParaValue(HashMap<String, String> para, String key, String defaultvalue) {
		String value = para == null ? null : para.get(key);
		return value == null ? defaultvalue : value;
	}

	public static int GetParaValue(HashMap<String, String> para, String key, int defaultvalue) {
		// Boxing the default selects the Integer overload, which cannot return null here.
		return GetParaValue(para, key, Integer.valueOf(defaultvalue));
	}

	public static Integer GetParaValue(HashMap<String, String> para, String key, Integer defaultvalue) {
		try {
			// A missing key becomes "" and fails to parse, as " 1.5" does, giving the default; "
			// 12 " gives 12.
			return Integer.valueOf(GetParaValue(para, key, "").trim());
		} catch (Exception e) {
			return defaultvalue;
		}
	}

	/**
	 * "true"/"1" and "false"/"0" (any case); anything else gives defaultvalue.
	 */
	public static boolean getBoolValue(String value, boolean defaultvalue) {
		if (value == null) {
			return defaultvalue;
		}
		value = value.trim();
		if (value.equalsIgnoreCase("true") || value.equals("1")) {
			return true;
		}
		if (value.equalsIgnoreCase("false") || value.equals("0")) {
			return false;
		}
		return defaultvalue;
	}

	/**
	 * True when the property exists and is not empty (an empty element reads "anyType{}").
	 */
	public static boolean CheckSoapValid(SoapObject soapObject, String name) {
		if (soapObject == null || !soapObject.hasProperty(name)) {
			return false;
		}
		Object value = soapObject.getProperty(name);
		return value != null && value.toString().length() > 0 && !value.toString().equalsIgnoreCase("anyType{}");
	}

	public static int Dp2Px(Context ctx, float dp) {
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Shuffles the array in place and returns it.
	 */
	public static Integer[] RandomSort(Integer[] items) {
		// Arrays.asList writes through to the array, so shuffling the list reorders items itself.
		Collections.shuffle(Arrays.asList(items));
		return items;
	}

	/**
	 * Full-width characters to half-width (DBC).
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte non-negative, so each byte gives exactly two
				// digits. Any failure returns "".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isRunningForeground(Context ctx) {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				if (p.processName.equals(ctx.getPackageName())) {
					// The first process named like the package decides the result; no match or no
					// process list gives false.
					return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	private static TelephonyManager GetTM(Context ctx) {
		return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The SIM's operator, from its MCC and MNC; Unknown for any other code.
	 */
	public static MobileOperater GetMobileOperater(Context ctx) {
		String op = GetTM(ctx).getSimOperator();
		// Compares the whole code; a null or unlisted code gives Unknown.
		if (Arrays.asList("46000", "46002", "46007").contains(op)) {
			return MobileOperater.ChinaMobile;
		} else if (Arrays.asList("46001", "46006").contains(op)) {
			return MobileOperater.ChinaUnicom;
		} else if (Arrays.asList("46003", "46005", "46011").contains(op)) {
			return MobileOperater.ChinaTelecom;
		}
		return MobileOperater.Unknown;
	}

	/**
	 * Device ID; where the system refuses it, the Android ID; "" when neither is known.
	 */
	@SuppressWarnings("deprecation")
	public static String GetIMEI(Context ctx) {
		String id = null;
		try {
			// getDeviceId can throw SecurityException without the phone-state permission. That
			// case and an empty ID both fall back to the Android ID.
			id = GetTM(ctx).getDeviceId();
		} catch (Exception e) {
		}
		if (id == null || id.length() == 0) {
			id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	public static String GetIMSI(Context ctx) {
		try {
			// Both a failure and null give "".
			String imsi = GetTM(ctx).getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	public static String GetPhoneNo(Context ctx) {
		try {
			// Both a failure and null give "".
			String no = GetTM(ctx).getLine1Number();
			return no == null ? "" : no;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Distribution channel: the manifest meta-data UMENG_CHANNEL, "0" when absent.
	 */
	public static String getMediaCode(Context ctx) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null && ai.metaData.get("UMENG_CHANNEL") != null) {
				// toString covers meta-data stored as a number as well as a string.
				return ai.metaData.get("UMENG_CHANNEL").toString();
			}
		} catch (Exception e) {
		}
		return "0";
	}

	public static String getVersionName(Context ctx) {
		try {
			// A failed package lookup gives "".
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
