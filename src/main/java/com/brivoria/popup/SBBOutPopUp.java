/*
 * Transfer-out popup: it passes out as true to SBBInPopUp and tracks itself in its own static
 * instance, which the overridden hide and instance methods use.
 */
package com.brivoria.popup;

import android.content.Context;
import android.os.Handler;

import com.brivoria.base.BasePopUp;

/**
 * 书币宝转出：SBBInPopUp 的界面，调用 UserSBBOut；有自己的 instance。
 */
public class SBBOutPopUp extends SBBInPopUp {

	public SBBOutPopUp(Context ctx, Handler handler) {
		super(ctx, handler, true);
		// Set after the parent constructor, which does not set SBBInPopUp.instance when out is
		// true.
		instance = this;
	}

	public static SBBOutPopUp instance = null;

	public static void HidePopup() {
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void ClearInstance() {
		instance = null;
	}

	@Override
	public BasePopUp GetInstance() {
		return instance;
	}

	@Override
	public void HideCurrentPopup() {
		HidePopup();
	}
}
