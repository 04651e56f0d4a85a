/*
 * Describes one alert dialog for the popup to read through its getters. Instances come only from
 * the static factories, which fix the dialog type, icon and default button labels together.
 * Callers then chain setBTNText and setDialogListener on the returned object before handing it
 * over.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.IAlertDialogListener;

/**
 * Settings for AlertDialogPopUp: texts, button labels, dialog type, icon and listener.
 */
public class AlertDialogInfo {

	public enum AlertDialogPicTypeEnum {
		Gone, Notice, Error, Success, Question
	}

	public enum AlertDialogTypeEnum {
		OneBTN, Confirm, Notice
	}

	private String title="";
	private String alertIntro="";
	private String[] BTNText;
	private AlertDialogTypeEnum alertDialogType;
	private AlertDialogPicTypeEnum alertDialogPicType;
	/**
	 * Stays null until setDialogListener is called.
	 */
	private IAlertDialogListener dialogListener=null;

	/**
	 * Private, so every instance comes from a factory and the button array always matches the
	 * type: Confirm gets two labels and OneBTN gets one.
	 */
	private AlertDialogInfo(String title, String intro, AlertDialogTypeEnum type, AlertDialogPicTypeEnum pic, String[] btntext) {
		this.title=title;
		this.alertIntro=intro;
		this.alertDialogType=type;
		this.alertDialogPicType=pic;
		this.BTNText=btntext;
	}

	public static AlertDialogInfo BuildConfirmAlertDialog(String title, String intro) {
		// Two labels, one for each of the two buttons of a Confirm dialog.
		return new AlertDialogInfo(title, intro, AlertDialogTypeEnum.Confirm, AlertDialogPicTypeEnum.Question, new String[] {"确定", "取消"});
	}

	public static AlertDialogInfo BuildNoticeAlertDialog(String title, String intro) {
		// Uses the Notice icon; the three-argument overload lets the caller choose another.
		return BuildNoticeAlertDialog(AlertDialogPicTypeEnum.Notice, title, intro);
	}

	/**
	 * One-button dialog, so labels given through setBTNText apply.
	 */
	public static AlertDialogInfo BuildNoticeAlertDialog(AlertDialogPicTypeEnum pic, String title, String intro) {
		return new AlertDialogInfo(title, intro, AlertDialogTypeEnum.OneBTN, pic, new String[] {"确定"});
	}

	public AlertDialogPicTypeEnum getAlertDialogPicType() {
		return alertDialogPicType;
	}

	public AlertDialogTypeEnum getAlertDialogType() {
		return alertDialogType;
	}

	public String getAlertIntro() {
		return alertIntro;
	}

	public String[] getBTNText() {
		return BTNText;
	}

	public IAlertDialogListener getDialogListener() {
		return dialogListener;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The array is stored as given, not copied, so later changes to it by the caller show in the
	 * dialog. Returns this so it can be chained after a factory call.
	 */
	public AlertDialogInfo setBTNText(String[] btntext) {
		this.BTNText = btntext;
		return this;
	}

	public AlertDialogInfo setDialogListener(IAlertDialogListener dialogListener) {
		this.dialogListener = dialogListener;
		return this;
	}

}
