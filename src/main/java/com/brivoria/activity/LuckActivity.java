/*
 * Shows the signed-in user's draw tickets, number of entrants and win history for the draw type
 * given by the "lucktype" extra, and runs a draw when the button is tapped. onCreate sends users
 * without a real ID to login and quits before any view exists. Otherwise InitUI must run before
 * InitData and InitListener, because both use the views it finds. Each draw disables the button,
 * calls the server off the main thread, shows the result and then calls InitData again so the
 * tickets and history reflect the draw.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.UserInfo;
import com.brivoria.entity.UserLuckInfo;
import com.brivoria.entity.UserLuckResult;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.utility.CustomToAst;
import com.brivoria.webservice.BookDataService;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 抽奖：显示抽奖券、参与人数和中奖记录，按钮抽奖。需要登录，extra "lucktype" 为抽奖类型。
 */
public class LuckActivity extends Activity implements IActivityInterface {
	private Context ctx;
	/**
	 * Draw type 2 is the starting value and also the fallback when the intent has no "lucktype"
	 * extra.
	 */
	private int lucktype = 2;
	private RelativeLayout header;
	private TextView ticket, count, history, luckresult;
	private Button luckbtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = this;
		CustumApplication application = (CustumApplication) getApplication();
		UserInfo user = application.GetUserInfo(ctx);
		// A user ID of "0" counts as not signed in, the same as no user at all. Returning right
		// after finish() keeps setContentView and the listeners from running on a closing
		// activity.
		if (user == null || user.getUserID().equalsIgnoreCase("0")) {
			new CommandHelper(ctx, null, null).Login();
			finish();
			return;
		}
		application.addActivity(this);
		lucktype = getIntent().getIntExtra("lucktype", 2);
		setContentView(R.layout.activity_luck);
		InitUI();
		InitData();
		InitListener();
	}

	@Override
	public void InitUI() {
		header = (RelativeLayout) findViewById(R.id.header);
		ticket = (TextView) findViewById(R.id.luck_ticket);
		count = (TextView) findViewById(R.id.luck_count);
		history = (TextView) findViewById(R.id.luck_history);
		luckresult = (TextView) findViewById(R.id.luck_result);
		luckbtn = (Button) findViewById(R.id.luck_btn);
	}

	@Override
	public void InitData() {
		// The fetch runs in doInBackground, and the TextViews are written only in onPostExecute,
		// which runs on the main thread.
		new AsyncTask<Object, Object, UserLuckInfo>() {
			@Override
			protected UserLuckInfo doInBackground(Object... params) {
				return BookDataService.GetUserLuckInfo(ctx, lucktype);
			}

			@Override
			protected void onPostExecute(UserLuckInfo info) {
				// A null result means the request failed, and the views keep whatever text they
				// showed before.
				if (info == null) {
					CustomToAst.ShowToast(ctx, "获取抽奖信息失败，请检查您的网络");
					return;
				}
				ticket.setText("您的抽奖券：" + info.getUserLuckTicket() + "张");
				count.setText("已有" + info.getUserCount() + "人参与抽奖");
				// Each history entry becomes one line "nickname：result" ending in a newline, so
				// three entries give three lines.
				StringBuilder sb = new StringBuilder();
				for (UserLuckInfo.LuckHistoryInfo item : info.getLuckHistory()) {
					sb.append(item.getNickName()).append("：").append(item.getLuckResult()).append("\n");
				}
				history.setText(sb.toString());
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
		luckbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button stays disabled until the request answers, so repeated taps cannot
				// start several draws at once. It is enabled again on both failure and success.
				luckbtn.setEnabled(false);
				new AsyncTask<Object, Object, UserLuckResult>() {
					@Override
					protected UserLuckResult doInBackground(Object... params) {
						return BookDataService.UserLuck(ctx, lucktype);
					}

					@Override
					protected void onPostExecute(UserLuckResult result) {
						luckbtn.setEnabled(true);
						if (result == null) {
							CustomToAst.ShowToast(ctx, "抽奖失败，请检查您的网络后重试");
							return;
						}
						CustomToAst.ShowToast(ctx, result.getResultMessage());
						luckresult.setText(result.getResultMessage() + "\n" + result.getLuckItemName() + "：" + result.getLuckItemIntro());
						// Reloads the draw info so the ticket count and history include the draw
						// just made.
						InitData();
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
