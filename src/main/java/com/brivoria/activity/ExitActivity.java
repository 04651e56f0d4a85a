/*
 * Asks whether to leave the app. Both buttons first finish this screen; confirm then calls
 * onTerminate on the application object directly, and cancel does nothing more.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.brivoria.base.CustumApplication;
import com.ishugui.R;

/**
 * Exit confirm. Confirming leaves the app through CustumApplication.onTerminate.
 */
public class ExitActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		findViewById(R.id.exit_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				((CustumApplication) getApplication()).onTerminate();
			}
		});
		findViewById(R.id.exit_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
