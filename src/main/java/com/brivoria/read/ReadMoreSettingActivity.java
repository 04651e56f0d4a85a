/*
 * Provides a settings screen for reading options, backed by the reading settings held on the
 * application object. When the window first gains focus, InitData copies each setting into a
 * radio-group toggle and clears the change flag, and later toggle changes report back through the
 * handler to set it again. Nothing is written while the screen is open: onDestroy either announces
 * a reset, or copies every toggle back into the settings, saves them and broadcasts an update so
 * an open ReadActivity refreshes. The reset button clears both the stored and the in-memory
 * settings after confirmation, then closes the screen.
 */
package com.brivoria.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.AlertDialogInfo;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.interfaces.IAlertDialogListener;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.uihelper.CustumToggle;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

public class ReadMoreSettingActivity extends Activity implements IActivityInterface {
	private Context ctx;
	private RelativeLayout header;
	private RadioGroup brightwhenread, turnpagebyvolume, fullscreennextpage,
			fullscreen, showtopinfo, showfootinfo, displayparagraphgap,
			showbatterybypercent, usepictoopenbook;
	private CustumToggle togglehelper;
	private Button setdefault;
	/**
	 * haschange gates all saving in onDestroy; isload makes InitData run once; issettingdefault
	 * switches onDestroy to the reset broadcast.
	 */
	private Boolean haschange = false, isload = true, issettingdefault = false;
	private CustumApplication application = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		application = (CustumApplication) ctx.getApplicationContext();
		((CustumApplication) getApplication()).addActivity(this);
		setContentView(R.layout.activity_read_moresetting);
		InitUI();
		InitListener();
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		brightwhenread = (RadioGroup) findViewById(R.id.setting_brightwhenread);
		turnpagebyvolume = (RadioGroup) findViewById(R.id.setting_turnpagebyvolume);
		fullscreennextpage = (RadioGroup) findViewById(R.id.setting_fullscreennextpage);
		fullscreen = (RadioGroup) findViewById(R.id.setting_fullscreen);
		showtopinfo = (RadioGroup) findViewById(R.id.setting_showtopinfo);
		showfootinfo = (RadioGroup) findViewById(R.id.setting_showfootinfo);
		displayparagraphgap = (RadioGroup) findViewById(R.id.setting_displayparagraphgap);
		showbatterybypercent = (RadioGroup) findViewById(R.id.setting_showbatterybypercent);
		usepictoopenbook = (RadioGroup) findViewById(R.id.setting_usepictoopenbook);
		setdefault = (Button) findViewById(R.id.moresetting_setdefault);
	}

	@Override
	public void InitListener() {
		// Tapping the header closes the screen, and any saving then happens in onDestroy.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReadMoreSettingActivity.this.finish();
			}
		});
		setdefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialogPopUp(ctx, AlertDialogInfo
						.BuildConfirmAlertDialog("确定恢复默认设置吗?",
								"恢复默认设置将会丢失现在的阅读设置，恢复到初始设置状态，确认恢复默认设置吗?")
						.setBTNText(new String[] { "确定", "取消" })
						.setDialogListener(new IAlertDialogListener() {
							@Override
							public void onAlertDialogCancel() {
							}

							@Override
							public void onAlertDialogSubmit() {
								// The flags are set before finish so that onDestroy sends the
								// reset broadcast instead of writing toggle values back.
								haschange = true;
								issettingdefault = true;
								LocalData.getInstance(ctx).ClearReadSetting(
										ctx);
								application
										.getReadsetting()
										.ClearSetting(ctx);
								CustomToAst.ShowToast(ctx, "阅读设置已经恢复默认设置");
								ReadMoreSettingActivity.this.finish();
							}
						})).ShowPopupFromButton(ctx);
			}
		});
	}

	@Override
	public void InitData() {
		// The helper is built only here, after the first focus, and the handler it receives is how
		// later toggle changes reach haschange.
		togglehelper = new CustumToggle(ctx, callback);
		togglehelper.SetToggle(
				brightwhenread,
				application
						.getReadsetting().getIsBrightWhenRead());
		togglehelper.SetToggle(
				turnpagebyvolume,
				application.getReadsetting()
						.getIsTurnPageByVolume());
		togglehelper.SetToggle(fullscreen, application
				.getReadsetting().getFullscreenwhenread());
		togglehelper.SetToggle(
				showtopinfo,
				application.getReadsetting()
						.getDisplayTopReadInfo());
		togglehelper.SetToggle(
				showfootinfo,
				application.getReadsetting()
						.getDisplayFootReadInfo());
		togglehelper.SetToggle(
				displayparagraphgap,
				application.getReadsetting()
						.isDisplayblankline());
		togglehelper.SetToggle(
				showbatterybypercent,
				application.getReadsetting()
						.getDisplayBatteryByPercent());
		togglehelper.SetToggle(
				fullscreennextpage,
				application.getReadsetting()
						.getIsFullScreenNextPage());
		// This one option lives on the application object itself, not inside the reading settings.
		togglehelper.SetToggle(usepictoopenbook,
				application.getUsepictoopenbook());
		// Cleared after filling the toggles, so only later user changes count as edits.
		haschange = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (haschange) {
			// Written back in both branches, since this option sits outside the reading settings.
			application.setUsepictoopenbook(togglehelper
					.GetToggleValue(usepictoopenbook));
			if (issettingdefault) {
				sendBroadcast(new Intent(
						"android.intent.action.read_settingsetdefault"));
			} else {
				application.getReadsetting()
						.setIsBrightWhenRead(
								togglehelper
										.GetToggleValue(brightwhenread));
				application.getReadsetting().setIsTurnPageByVolume(
						togglehelper.GetToggleValue(turnpagebyvolume));
				application.getReadsetting().setIsFullScreenNextPage(
						togglehelper.GetToggleValue(fullscreennextpage));
				application.getReadsetting().setDisplayTopReadInfo(
						togglehelper.GetToggleValue(showtopinfo));
				application.getReadsetting().setDisplayFootReadInfo(
						togglehelper.GetToggleValue(showfootinfo));
				application.getReadsetting()
						.setDisplayBatteryByPercent(
								togglehelper.GetToggleValue(showbatterybypercent));
				application
						.getReadsetting()
						.setDisplayblankline(
								togglehelper
										.GetToggleValue(displayparagraphgap));
				// The fullscreen choice is passed to SetReadSetting as its own argument rather
				// than set on the settings object like the others.
				LocalData
						.getInstance(ctx)
						.SetReadSetting(
								ctx,
								application
										.getReadsetting(),
								togglehelper
										.GetToggleValue(fullscreen));
				// ReadActivity's receiver reacts to this action by calling UpdateReadSetting on
				// its view.
				sendBroadcast(new Intent(
						"android.intent.action.read_updatereadsetting"));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 10000200 is the only message handled, and it marks that a toggle changed.
			case 10000200:
				haschange = true;
				break;
			}
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The first focus gain runs InitData once, after the layout is attached.
		if (hasFocus && isload) {
			isload = false;
			InitData();
		}
	}
}
