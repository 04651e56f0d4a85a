/*
 * Collects a required message plus optional QQ and phone text and sends them with
 * UserDataService.UserFeedback on a background task. InitData is empty, so onCreate skips it. The
 * submit button stays disabled while a request runs and is enabled again whatever the outcome;
 * only a successful ActionResult closes the screen.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.brivoria.base.CustumApplication;
import com.brivoria.entity.ActionResult;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.utility.CustomToAst;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈：QQ、电话和反馈内容提交到服务器，成功后关闭。
 */
public class FeedBackActivity extends Activity implements IActivityInterface {
	private Context ctx;
	private RelativeLayout header;
	private EditText qq, phone, content;
	private Button submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		((CustumApplication) getApplication()).addActivity(this);
		setContentView(R.layout.activity_feedback);
		InitUI();
		InitListener();
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		qq = (EditText) findViewById(R.id.feedback_qq);
		phone = (EditText) findViewById(R.id.feedback_phone);
		content = (EditText) findViewById(R.id.feedback_content);
		submit = (Button) findViewById(R.id.feedback_submit);
	}

	@Override
	public void InitData() {
	}

	@Override
	public void InitListener() {
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the content is trimmed, so a message of spaces counts as empty. QQ and
				// phone are sent as typed and may be empty.
				final String text = content.getText().toString().trim();
				final String q = qq.getText().toString(), tel = phone.getText().toString();
				if (text.equalsIgnoreCase("")) {
					CustomToAst.ShowToast(ctx, "请输入反馈内容");
					return;
				}
				// Disabled so a second tap cannot send the same feedback again while the first
				// request is running.
				submit.setEnabled(false);
				new AsyncTask<Object, Object, ActionResult>() {
					@Override
					protected ActionResult doInBackground(Object... params) {
						return UserDataService.UserFeedback(ctx, q, tel, text);
					}

					@Override
					protected void onPostExecute(ActionResult result) {
						submit.setEnabled(true);
						// Null means no result came back. A result that is not a success shows the
						// server's own error text.
						if (result == null) {
							CustomToAst.ShowToast(ctx, "提交反馈失败，请检查您的网络后重试");
						} else if (!result.isSuccess()) {
							CustomToAst.ShowToast(ctx, result.getErrorMsg());
						} else {
							CustomToAst.ShowToast(ctx, "感谢您的反馈，我们会尽快处理");
							finish();
						}
					}
				}.execute();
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
