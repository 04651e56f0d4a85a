/*
 * Shows a configurable alert built from an AlertDialogInfo and reports the user's choice to that
 * info's listener. The info supplies the title, the intro text, up to two button labels, a button
 * layout type and an icon type. The hassendresult flag links the buttons to the dismiss listener:
 * each button reports its result, sets the flag, then dismisses. As a result the listener reports
 * cancel only when the window closes some other way, such as a header tap, an outside tap or
 * HidePopup. The constructor registers that listener before InitUI, InitData and InitListener run.
 * InitPopupUI reads the dialog and icon types, so adi must be non-null when the popup is built.
 */
package com.brivoria.popup;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.BasePopUp;
import com.brivoria.entity.AlertDialogInfo;
import com.ishugui.R;

public class AlertDialogPopUp extends BasePopUp {
	
	private AlertDialogInfo adi = null ; 

	private RelativeLayout popupheader = null;

	private TextView alertintro = null;

	private Button btn_cancel = null;

	private Button btn_submit = null;

	private TextView alerttitle = null;
	
	private ImageView alertdialog_icon = null; 
	
	private LinearLayout iconpanel = null; 
	
	/**
	 * Set once a result has been delivered and never reset, so after a button press no later
	 * dismissal reports cancel again.
	 */
	private Boolean hassendresult = false; 
	
	
	// dismissing without a button result counts as cancel
	private PopupWindow.OnDismissListener alertDialogDismissListener=new PopupWindow.OnDismissListener(){

		@Override
		public void onDismiss() {
			// Example: tapping Submit calls onAlertDialogSubmit and sets the flag, so this check
			// skips the cancel call that the following dismiss would otherwise trigger.
			if(!hassendresult){
				if(adi.getDialogListener()!=null){
					adi.getDialogListener().onAlertDialogCancel();
				}
			}
		} 
		
	};

	public AlertDialogPopUp(Context ctx, AlertDialogInfo adi) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		inflater = LayoutInflater.from(this.ctx);
		this.adi = adi;
		popupview = inflater.inflate(R.layout.popup_alertdialog, null);
		setContentView(popupview);
		instance = this; 
		// popupWindow参数设置
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim);
		setOnDismissListener(alertDialogDismissListener);
		InitUI(); 
		InitData();
		InitListener();
	}

	public static AlertDialogPopUp instance = null;
	
	public static void HidePopup() {
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss(); 
				instance = null;
			}
		}  catch (Exception ex) {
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
		alerttitle.setText(adi.getTitle());
		alertintro.setText(adi.getAlertIntro());
	} 
	
	/**
	 * Broadcasts a tab switch to the given index and marks a result as sent before dismissing, so
	 * closing this way does not report cancel to the listener.
	 */
	private void GoTabHost(Integer index){
		Intent intent = new Intent("android.intent.action.tab_settabindex");
		intent.putExtra("index", index);
		ctx.sendBroadcast(intent); 
		hassendresult = true;
		dismiss();
	}
	
	@Override
	public void InitPopupListener() {
		popupheader.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Dismisses without setting the flag, so the dismiss listener reports this close
				// as a cancel.
				AlertDialogPopUp.this.dismiss();
			}
			
		});
				
		btn_cancel.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The cancel callback runs here; the flag set next stops the dismiss listener from
				// calling it a second time.
				if(adi.getDialogListener()!=null){
					adi.getDialogListener().onAlertDialogCancel();
				}
				hassendresult = true;
				AlertDialogPopUp.this.dismiss();
			}
			
		});
		
		btn_submit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(adi.getDialogListener()!=null) {
					adi.getDialogListener().onAlertDialogSubmit();
				}
				hassendresult = true;
				AlertDialogPopUp.this.dismiss();
			}
			
		});
	}

	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout)popupview.findViewById(R.id.alertdialog_header);
		alerttitle = (TextView)popupview.findViewById(R.id.alertdialog_title);
		alertintro = (TextView)popupview.findViewById(R.id.alertdialog_intro);
		btn_submit = (Button)popupview.findViewById(R.id.alertdialog_btn_submit);
		btn_cancel = (Button)popupview.findViewById(R.id.alertdialog_btn_cancel);
		alertdialog_icon = (ImageView)popupview.findViewById(R.id.alertdialog_icon);
		iconpanel = (LinearLayout)popupview.findViewById(R.id.alertdialog_iconpannel); 
		// Button labels map by position: index 0 labels submit and index 1 labels cancel. The
		// length checks keep a short or empty array from failing. For example, {"OK"} in a Confirm
		// dialog relabels submit and leaves cancel with its layout text.
		switch(adi.getAlertDialogType()){		
			case OneBTN : {
				btn_cancel.setVisibility(View.GONE);
				if(adi.getBTNText().length > 0){
					btn_submit.setText(adi.getBTNText()[0]);
				}
				break;
			}
			case Confirm:{
				if(adi.getBTNText().length > 0){
					btn_submit.setText(adi.getBTNText()[0]);
				}
				if(adi.getBTNText().length > 1){
					btn_cancel.setText(adi.getBTNText()[1]);
				}
				break;
			}
			// Notice hides cancel but keeps the submit button's layout label, ignoring any labels
			// in adi.
			case Notice:{
				btn_cancel.setVisibility(View.GONE);
				break;
			}
			default:
				break;
		}
		// Gone hides the whole icon panel; every other listed type keeps the panel and swaps the
		// icon drawable.
		switch(adi.getAlertDialogPicType()){
			case Gone: {
				iconpanel.setVisibility(View.GONE);
				break;
			}
			case Notice:{
				alertdialog_icon.setBackgroundResource(R.drawable.alertdialog_icon_info);
				break;
			}
			case Error:{
				alertdialog_icon.setBackgroundResource(R.drawable.alertdialog_icon_error);
				break;
			}
			case Success:{
				alertdialog_icon.setBackgroundResource(R.drawable.alertdialog_icon_success);
				break;
			}
			case Question:{
				alertdialog_icon.setBackgroundResource(R.drawable.alertdialog_icon_question);
				break;
			}
			default:
				break;
		}
		
	} 

}
