/*
 * Receives the confirm or cancel choice from an alert dialog popup.
 */
package com.brivoria.interfaces;

public interface IAlertDialogListener {

	public abstract void onAlertDialogSubmit();
	public abstract void onAlertDialogCancel();

}
