/*
 * Shows a full-width popup built from the award layout that closes when its header is tapped. The
 * constructor inflates the view, publishes itself in the static instance and sets the window
 * options. It then calls InitUI, InitData and InitListener in turn. InitPopupUI must assign header
 * before InitPopupListener uses it, or attaching the click listener throws a NullPointerException.
 */
package com.brivoria.popup;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivoria.base.BasePopUp;
import com.brivoria.base.CommandHelper;
import com.ishugui.R;

public class AwardPopUp extends BasePopUp {

	private Handler handler = null;

	private RelativeLayout header = null;

	private Button cancel = null;

	private Button submit = null;

	private CommandHelper helper = null;

	public AwardPopUp(Context ctx , Handler handler) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		inflater = LayoutInflater.from(this.ctx);
		this.handler = handler;
		this.popupview = inflater.inflate(R.layout.popup_award, null);
		setContentView(this.popupview);
		instance = this;
		// The helper receives only the context; its other two arguments are passed as null.
		helper = new CommandHelper(this.ctx, null, null);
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

	public static AwardPopUp instance = null;

	/**
	 * Dismisses and clears the static reference only when the popup is showing; any exception from
	 * dismiss is ignored, and a never-shown popup stays referenced.
	 */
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

	@Override
	public void InitPopupData() {

	}

	@Override
	public void InitPopupListener() {
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AwardPopUp.HidePopup();
			}
		});

	}

	@Override
	public void InitPopupUI() {
		header = (RelativeLayout) popupview.findViewById(R.id.header); 
	}

}
