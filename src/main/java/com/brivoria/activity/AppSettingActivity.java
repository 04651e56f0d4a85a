/*
 * Lets the user flip six on/off settings, each a RadioGroup driven by CustumToggle, and saves them
 * only if one changed. InitData loads each group from the application, or from LocalData for the
 * discover switch, and then clears haschange. CustumToggle reports edits through the callback
 * Handler, which sets haschange. onDestroy writes every group back to the application, persists
 * the application settings through LocalData.SetAppSetting and stores the discover flag.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.utility.uihelper.CustumToggle;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用设置。开关的改动在 onDestroy 时写回应用并保存。
 */
public class AppSettingActivity extends Activity implements IActivityInterface {
	private Context ctx;
	private RelativeLayout header;
	private RadioGroup downloadpiconwifi, usepictosplash, bookshelffirst,
			playsoundwhenshake, webviewcache, showdiscover;
	private CustumToggle togglehelper;
	/**
	 * Set by the callback when CustumToggle posts message 10000200; it decides whether onDestroy
	 * writes anything back.
	 */
	private Boolean haschange = false;
	private CustumApplication application = null;

	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 10000200) {
				haschange = true;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		application = (CustumApplication) getApplication();
		application.addActivity(this);
		setContentView(R.layout.activity_appsetting);
		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		downloadpiconwifi = (RadioGroup) findViewById(R.id.setting_downloadpiconwifi);
		usepictosplash = (RadioGroup) findViewById(R.id.setting_usepictosplash);
		bookshelffirst = (RadioGroup) findViewById(R.id.setting_bookshelffirst);
		playsoundwhenshake = (RadioGroup) findViewById(R.id.setting_playsoundwhenshake);
		webviewcache = (RadioGroup) findViewById(R.id.setting_webviewcache);
		showdiscover = (RadioGroup) findViewById(R.id.setting_showdiscover);
	}

	@Override
	public void InitData() {
		togglehelper = new CustumToggle(ctx, callback);
		togglehelper.SetToggle(downloadpiconwifi, application.getDownloadpiconwifi());
		togglehelper.SetToggle(usepictosplash, application.getUsepictosplash());
		togglehelper.SetToggle(bookshelffirst, application.getBookshelffirst());
		togglehelper.SetToggle(playsoundwhenshake, application.getPlaysoundwhenshake());
		// The cache switch is on for any mode other than LOAD_NO_CACHE. onDestroy maps it back to
		// LOAD_DEFAULT or LOAD_NO_CACHE, so any other stored mode becomes LOAD_DEFAULT once saved.
		togglehelper.SetToggle(webviewcache, application.getWebviewcachemode() != WebSettings.LOAD_NO_CACHE);
		togglehelper.SetToggle(showdiscover, LocalData.getInstance(ctx).GetShowDiscover());
		// Cleared last, so only changes reported after the initial values are set mark the screen
		// as changed.
		haschange = false;
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (haschange) {
			application.setDownloadpiconwifi(togglehelper.GetToggleValue(downloadpiconwifi));
			application.setUsepictosplash(togglehelper.GetToggleValue(usepictosplash));
			application.setBookshelffirst(togglehelper.GetToggleValue(bookshelffirst));
			application.setPlaysoundwhenshake(togglehelper.GetToggleValue(playsoundwhenshake));
			application.setWebviewcachemode(togglehelper.GetToggleValue(webviewcache) ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
			// Runs after the application setters because it receives only the context, not the
			// values.
			LocalData.getInstance(ctx).SetAppSetting(ctx);
			LocalData.getInstance(ctx).setShowDiscover(togglehelper.GetToggleValue(showdiscover));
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
}
