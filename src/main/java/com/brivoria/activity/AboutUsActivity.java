/*
 * Shows the app's version name on a plain screen that closes when its header is tapped. onCreate
 * registers the activity with the application, inflates the layout, then runs InitUI, InitData and
 * InitListener in that order, because the data and listener steps use the views InitUI looks up.
 * onPause and onResume report the screen to MobclickAgent.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.CustumApplication;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.utility.LeDuUtil;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于：应用名称和版本，点击头部关闭。
 */
public class AboutUsActivity extends Activity implements IActivityInterface {
	private RelativeLayout header;
	private TextView version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustumApplication) getApplication()).addActivity(this);
		setContentView(R.layout.activity_aboutus);
		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		version = (TextView) findViewById(R.id.aboutus_version);
	}

	@Override
	public void InitData() {
		// The label is the fixed prefix followed by whatever LeDuUtil.getVersionName returns for
		// this context.
		version.setText("版本：" + LeDuUtil.getVersionName(this));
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
