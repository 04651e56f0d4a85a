package com.brivoria.utility;

/**
 * Build-time switches.
 */
public class SettingValue {
	// ID of a book bundled with this build; "0" = none, so the shelf is seeded from the server.
	public static String bookid = "0";
	// true = the discover tab is always available, whatever the online setting says.
	public static boolean showdiscover = false;
}
