/*
 * Shows a one-off award message built from the "Award" string extra. Setup follows the same
 * InitUI, InitData, InitListener order as the other screens, with the activity registered in the
 * application first; pause and resume are reported to MobclickAgent.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.CustumApplication;
import com.brivoria.interfaces.IActivityInterface;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 激活奖励：extra "Award" 是奖励的阅读币数，确定或点击头部关闭。
 */
public class AwardActivity extends Activity implements IActivityInterface {
	private RelativeLayout header;
	private TextView awardtext;
	private Button submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CustumApplication) getApplication()).addActivity(this);
		setContentView(R.layout.popup_award);
		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		awardtext = (TextView) findViewById(R.id.award_text);
		submit = (Button) findViewById(R.id.award_submit);
	}

	@Override
	public void InitData() {
		// The extra is inserted as given, with no parsing, so whatever text the caller passes
		// appears between the fixed phrases.
		awardtext.setText("恭喜您获得" + getIntent().getStringExtra("Award") + "乐读币奖励");
	}

	@Override
	public void InitListener() {
		// One listener is shared by the header and the confirm button, since both only close the
		// screen.
		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		header.setOnClickListener(close);
		submit.setOnClickListener(close);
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
