/*
 * Fetches the user's balance from UserDataService.GetUserMoney on a background task and writes it
 * into one text view when the task returns. The header closes the screen, and pause and resume are
 * reported to MobclickAgent.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.CustumApplication;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 免费阅读币：显示用户当前的阅读币余额。
 */
public class FreeMoneyActivity extends Activity implements IActivityInterface {
	private Context ctx;
	private RelativeLayout header;
	private TextView money;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		((CustumApplication) getApplication()).addActivity(this);
		setContentView(R.layout.activity_freemoney);
		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		money = (TextView) findViewById(R.id.freemoney_money);
	}

	@Override
	public void InitData() {
		// The request stays off the UI thread. onPostExecute runs on the UI thread, so the view
		// can be updated there.
		new AsyncTask<Object, Object, Integer>() {
			@Override
			protected Integer doInBackground(Object... params) {
				return UserDataService.GetUserMoney(ctx);
			}

			@Override
			protected void onPostExecute(Integer result) {
				money.setText("您的乐读币余额：" + result + "乐读币");
			}
		}.execute();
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
