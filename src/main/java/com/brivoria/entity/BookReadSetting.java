/*
 * Holds the reader's display and control preferences with fixed defaults. The constructor and
 * ClearSetting set every field to the same values, and the getters and setters then read and
 * change them one at a time.
 */
package com.brivoria.entity;

import android.content.Context;

/**
 * Reader settings, kept on the application and persisted by LocalData. Sizes are pixels, colours ARGB.
 */
public class BookReadSetting {

	/**
	 * Boxed Booleans: a setter given null makes the matching getter return null, and unboxing that
	 * would throw.
	 */
	private Boolean fullscreenwhenread;
	private Boolean isBrightWhenRead;
	private Boolean isTurnPageByVolume;
	private Boolean isFullScreenNextPage;
	private Boolean displayTopReadInfo;
	private Boolean displayFootReadInfo;
	private Boolean displayBatteryByPercent;
	private Boolean displayblankline;
	private int fontSize;
	private int fontColor;
	private int backgroundColor;

	public BookReadSetting() {
		// ClearSetting does not use its Context, so null is accepted here.
		ClearSetting(null);
	}

	/**
	 * Back to the defaults.
	 */
	public void ClearSetting(Context ctx) {
		// These are the same defaults a fresh instance gets, so calling this resets every field,
		// including colours and font size.
		fullscreenwhenread=false;
		isBrightWhenRead=true;
		isTurnPageByVolume=true;
		isFullScreenNextPage=false;
		displayTopReadInfo=true;
		displayFootReadInfo=true;
		displayBatteryByPercent=false;
		displayblankline=true;
		// Font size in pixels.
		fontSize=36;
		// Both colours have an alpha byte of 0xFF, so they are fully opaque.
		fontColor=0xFF333333;
		backgroundColor=0xFFF5ECD5;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public Boolean getDisplayBatteryByPercent() {
		return displayBatteryByPercent;
	}

	public Boolean getDisplayFootReadInfo() {
		return displayFootReadInfo;
	}

	public Boolean getDisplayTopReadInfo() {
		return displayTopReadInfo;
	}

	public int getFontColor() {
		return fontColor;
	}

	public int getFontSize() {
		return fontSize;
	}

	public Boolean getFullscreenwhenread() {
		return fullscreenwhenread;
	}

	public Boolean getIsBrightWhenRead() {
		return isBrightWhenRead;
	}

	public Boolean getIsFullScreenNextPage() {
		return isFullScreenNextPage;
	}

	public Boolean getIsTurnPageByVolume() {
		return isTurnPageByVolume;
	}

	/**
	 * Uses an is- prefix, unlike the other Boolean getters.
	 */
	public Boolean isDisplayblankline() {
		return displayblankline;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setDisplayBatteryByPercent(Boolean displayBatteryByPercent) {
		this.displayBatteryByPercent = displayBatteryByPercent;
	}

	public void setDisplayblankline(Boolean displayblankline) {
		this.displayblankline = displayblankline;
	}

	public void setDisplayFootReadInfo(Boolean displayFootReadInfo) {
		this.displayFootReadInfo = displayFootReadInfo;
	}

	public void setDisplayTopReadInfo(Boolean displayTopReadInfo) {
		this.displayTopReadInfo = displayTopReadInfo;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setFullscreenwhenread(Boolean fullscreenwhenread) {
		this.fullscreenwhenread = fullscreenwhenread;
	}

	public void setIsBrightWhenRead(Boolean isBrightWhenRead) {
		this.isBrightWhenRead = isBrightWhenRead;
	}

	public void setIsFullScreenNextPage(Boolean isFullScreenNextPage) {
		this.isFullScreenNextPage = isFullScreenNextPage;
	}

	public void setIsTurnPageByVolume(Boolean isTurnPageByVolume) {
		this.isTurnPageByVolume = isTurnPageByVolume;
	}

}
