/*
 * Popup that carries only its layout. The constructor configures the window and registers the
 * popup in the static instance. The three init hooks are empty because nothing in it is bound or
 * clickable.
 */
package com.brivoria.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;

import com.brivoria.base.BasePopUp;
import com.ishugui.R;

/**
 * Centred spinner shown while a screen loads or a purchase runs.
 */
public class LoadingPopUp extends BasePopUp {

	public LoadingPopUp(Context ctx) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		inflater = LayoutInflater.from(this.ctx);
		popupview = inflater.inflate(R.layout.popup_loading, null);
		setContentView(popupview);
		// Callers construct it and then show LoadingPopUp.instance, as ChapterBuyPopUp does.
		// Constructing replaces the tracked popup without closing the old one, so HidePopup is
		// called first.
		instance = this;
		// popupWindow参数设置
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim);
		InitUI();
		InitData();
		InitListener();
	}

	public static LoadingPopUp instance = null;

	public static void HidePopup() {
		try {
			// Calling this on a popup that is not showing leaves instance set.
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

	@Override
	public void InitPopupData() {
	}

	@Override
	public void InitPopupListener() {
	}

	@Override
	public void InitPopupUI() {
	}
}
