/*
 * Keeps one LocalData per application context over a private SharedPreferences file and maps app
 * state onto its keys. User fields go under "user_" keys, flags and counts are stored plainly, and
 * the splash info, shelf recommendations and reader settings are stored as JSON strings. Every
 * setter writes with commit(), so the value is on disk when the call returns. Getters never throw
 * on missing or broken data; they return null, an empty list or defaults instead. Each Set and Get
 * pair must use the same keys, since nothing else links them.
 */
package com.brivoria.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivoria.base.CustumApplication;
import com.brivoria.entity.BookReadSetting;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.SplashInfo;
import com.brivoria.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton around the app's SharedPreferences: the signed-in user, the online
 * switches, the splash and shelf recommendations and the reader settings.
 */
public class LocalData {
	/**
	 * Declared volatile so the double-checked test in getInstance sees a fully built instance.
	 */
	private static volatile LocalData instance = null;
	private static final String PREFS_NAME = "LeDuLocalData";
	private Context app;
	private SharedPreferences sp;

	private LocalData(Context app) {
		this.app = app;
		sp = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Keeps the application context; a new application (process or test) gets a new instance.
	 */
	public static LocalData getInstance(Context context) {
		Context app = context.getApplicationContext();
		// Compared by identity with the stored application context, and a different one replaces
		// the singleton. The check is repeated inside the lock so that two racing threads build
		// only one instance.
		if (instance == null || instance.app != app) {
			synchronized (LocalData.class) {
				if (instance == null || instance.app != app) {
					instance = new LocalData(app);
				}
			}
		}
		return instance;
	}

	/**
	 * The stored user, or null when none was saved.
	 */
	public UserInfo getUser() {
		// The presence of user_userID alone marks a saved user. Every other field falls back to an
		// empty string, false or 0.
		if (!sp.contains("user_userID")) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.setUserID(sp.getString("user_userID", "0"));
		user.setEmail(sp.getString("user_email", ""));
		user.setNickName(sp.getString("user_nickName", ""));
		user.setSex(sp.getString("user_sex", ""));
		user.setVip(sp.getBoolean("user_isVip", false));
		user.setLastLoginTime(sp.getString("user_lastLoginTime", ""));
		user.setUserMoney(sp.getString("user_userMoney", ""));
		user.setMoneyUnit(sp.getString("user_moneyUnit", ""));
		user.setPwd(sp.getString("user_pwd", ""));
		user.setOnlyIMEIInfo(sp.getBoolean("user_isOnlyIMEIInfo", false));
		user.setLastPayType(sp.getInt("user_lastPayType", 0));
		user.setHasBaoYue(sp.getBoolean("user_hasBaoYue", false));
		// Falls back to the value a fresh UserInfo already holds, not to an empty string.
		user.setBaoYueEndTime(sp.getString("user_baoYueEndTime", user.getBaoYueEndTime()));
		return user;
	}

	public void setUser(UserInfo user) {
		// A null lastPayType is stored as 0, the same default getUser reads back. One commit
		// writes all fields together.
		sp.edit().putString("user_userID", user.getUserID())
				.putString("user_email", user.getEmail())
				.putString("user_nickName", user.getNickName())
				.putString("user_sex", user.getSex())
				.putBoolean("user_isVip", user.isVip())
				.putString("user_lastLoginTime", user.getLastLoginTime())
				.putString("user_userMoney", user.getUserMoney())
				.putString("user_moneyUnit", user.getMoneyUnit())
				.putString("user_pwd", user.getPwd())
				.putBoolean("user_isOnlyIMEIInfo", user.isOnlyIMEIInfo())
				.putInt("user_lastPayType", user.getLastPayType() == null ? 0 : user.getLastPayType())
				.putBoolean("user_hasBaoYue", user.isHasBaoYue())
				.putString("user_baoYueEndTime", user.getBaoYueEndTime())
				.commit();
	}

	/**
	 * Online switch for the discover tab; shown until the server says otherwise.
	 */
	public boolean GetShowDiscover() {
		return sp.getBoolean("showdiscover", true);
	}

	public void setShowDiscover(boolean show) {
		sp.edit().putBoolean("showdiscover", show).commit();
	}

	/**
	 * Saves the application's user preferences (AppSettingActivity).
	 */
	public void SetAppSetting(Context ctx) {
		CustumApplication a = (CustumApplication) ctx.getApplicationContext();
		sp.edit().putBoolean("downloadpiconwifi", a.getDownloadpiconwifi())
				.putBoolean("usepictosplash", a.getUsepictosplash())
				.putBoolean("usepictoopenbook", a.getUsepictoopenbook())
				.putBoolean("bookshelffirst", a.getBookshelffirst())
				.putBoolean("playsoundwhenshake", a.getPlaysoundwhenshake())
				.putInt("webviewcachemode", a.getWebviewcachemode())
				.commit();
	}

	/**
	 * Puts the saved user preferences back on the application; unsaved ones keep its values.
	 */
	public void GetAppSetting(Context ctx) {
		CustumApplication a = (CustumApplication) ctx.getApplicationContext();
		// Each default is the application's current value, so a key that was never saved leaves
		// that setting as it is.
		a.setDownloadpiconwifi(sp.getBoolean("downloadpiconwifi", a.getDownloadpiconwifi()));
		a.setUsepictosplash(sp.getBoolean("usepictosplash", a.getUsepictosplash()));
		a.setUsepictoopenbook(sp.getBoolean("usepictoopenbook", a.getUsepictoopenbook()));
		a.setBookshelffirst(sp.getBoolean("bookshelffirst", a.getBookshelffirst()));
		a.setPlaysoundwhenshake(sp.getBoolean("playsoundwhenshake", a.getPlaysoundwhenshake()));
		a.setWebviewcachemode(sp.getInt("webviewcachemode", a.getWebviewcachemode()));
	}

	public void SetSplashInfo(SplashInfo info) {
		sp.edit().putString("splashinfo", info.ToJsonString()).commit();
	}

	/**
	 * The last splash info from the server, or null when none was stored.
	 */
	public SplashInfo GetSplashInfo() {
		try {
			String json = sp.getString("splashinfo", "");
			// An empty string means nothing is stored. Broken JSON is swallowed by the catch and
			// also gives null.
			if (json.length() > 0) {
				SplashInfo info = new SplashInfo();
				info.LoadElement(new JSONObject(json));
				return info;
			}
		} catch (Exception e) {
		}
		return null;
	}

	public void SetBookShelfTopRecomList(List<BookShelfTopRecom> recoms) {
		JSONArray array = new JSONArray();
		for (BookShelfTopRecom recom : recoms) {
			// Each recommendation is stored as a JSON string inside the array, which is why
			// reading parses every element again with new JSONObject.
			array.put(recom.ToJsonString());
		}
		sp.edit().putString("bookshelftoprecoms", array.toString()).commit();
	}

	/**
	 * The stored shelf recommendations; empty when none.
	 */
	public List<BookShelfTopRecom> GetBookShelfTopRecomList() {
		List<BookShelfTopRecom> recoms = new ArrayList<BookShelfTopRecom>();
		try {
			// On a parse error the loop stops and the recommendations read before it are still
			// returned; a bad third element leaves two.
			JSONArray array = new JSONArray(sp.getString("bookshelftoprecoms", "[]"));
			for (int i = 0; i < array.length(); i++) {
				BookShelfTopRecom recom = new BookShelfTopRecom();
				recom.LoadElement(new JSONObject(array.getString(i)));
				recoms.add(recom);
			}
		} catch (Exception e) {
		}
		return recoms;
	}

	/**
	 * The stored reader settings over the defaults of a new BookReadSetting. Never null; also
	 * made the application's current reader settings.
	 */
	public BookReadSetting GetReadSetting(Context ctx) {
		// Every optX call falls back to the value of the new BookReadSetting, so missing keys and
		// an unreadable stored string both give defaults.
		BookReadSetting s = new BookReadSetting();
		JSONObject json;
		try {
			json = new JSONObject(sp.getString("readsetting", "{}"));
		} catch (Exception e) {
			json = new JSONObject();
		}
		s.setFullscreenwhenread(json.optBoolean("fullscreenwhenread", s.getFullscreenwhenread()));
		s.setIsBrightWhenRead(json.optBoolean("isBrightWhenRead", s.getIsBrightWhenRead()));
		s.setIsTurnPageByVolume(json.optBoolean("isTurnPageByVolume", s.getIsTurnPageByVolume()));
		s.setIsFullScreenNextPage(json.optBoolean("isFullScreenNextPage", s.getIsFullScreenNextPage()));
		s.setDisplayTopReadInfo(json.optBoolean("displayTopReadInfo", s.getDisplayTopReadInfo()));
		s.setDisplayFootReadInfo(json.optBoolean("displayFootReadInfo", s.getDisplayFootReadInfo()));
		s.setDisplayBatteryByPercent(json.optBoolean("displayBatteryByPercent", s.getDisplayBatteryByPercent()));
		s.setDisplayblankline(json.optBoolean("displayblankline", s.isDisplayblankline()));
		s.setFontSize(json.optInt("fontSize", s.getFontSize()));
		s.setFontColor(json.optInt("fontColor", s.getFontColor()));
		s.setBackgroundColor(json.optInt("backgroundColor", s.getBackgroundColor()));
		((CustumApplication) ctx.getApplicationContext()).setReadsetting(s);
		return s;
	}

	public void SetReadSetting(Context ctx, BookReadSetting s) {
		try {
			JSONObject json = new JSONObject();
			json.put("fullscreenwhenread", s.getFullscreenwhenread());
			json.put("isBrightWhenRead", s.getIsBrightWhenRead());
			json.put("isTurnPageByVolume", s.getIsTurnPageByVolume());
			json.put("isFullScreenNextPage", s.getIsFullScreenNextPage());
			json.put("displayTopReadInfo", s.getDisplayTopReadInfo());
			json.put("displayFootReadInfo", s.getDisplayFootReadInfo());
			json.put("displayBatteryByPercent", s.getDisplayBatteryByPercent());
			json.put("displayblankline", s.isDisplayblankline());
			json.put("fontSize", s.getFontSize());
			json.put("fontColor", s.getFontColor());
			json.put("backgroundColor", s.getBackgroundColor());
			// The keys here must match those read in GetReadSetting. A JSON error skips the write
			// and keeps the previously stored value.
			sp.edit().putString("readsetting", json.toString()).commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Saves s with its fullscreen flag set to fullscreen.
	 */
	public void SetReadSetting(Context ctx, BookReadSetting s, Boolean fullscreen) {
		// Changes the caller's object as well as what is stored.
		s.setFullscreenwhenread(fullscreen);
		SetReadSetting(ctx, s);
	}

	public void ClearReadSetting(Context ctx) {
		// After removal, GetReadSetting returns the defaults of a new BookReadSetting.
		sp.edit().remove("readsetting").commit();
	}

	/**
	 * How often the changdu offer was closed; 0 when never stored.
	 */
	public Integer GetChangDuCloseCount(Context ctx) {
		return sp.getInt("changduclosecount", 0);
	}

	public void SetChangDuCloseCount(Context ctx, int count) {
		sp.edit().putInt("changduclosecount", count).commit();
	}
}
