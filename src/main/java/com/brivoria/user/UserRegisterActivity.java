/*
 * Creates an account from a nickname, an optional email and a password typed twice. The register
 * button checks the fields in a fixed order and stops at the first failure with a toast and an
 * error mark beside that field. Only when all pass does it send the MD5 of the password to
 * UserDataService.register on a background task. The server's result code picks the outcome. On
 * success the new user is signed in the same way UserLoginActivity does it, including the
 * login-success broadcast that also closes an open login screen. Known conflicts mark the clashing
 * field and show the server's message.
 */
package com.brivoria.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.UserRegisterResult;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

public class UserRegisterActivity extends Activity implements
		IActivityInterface {
	private RelativeLayout header_close;
	private Button register;
	private EditText et_nickname;
	private EditText et_email;
	private EditText et_pwd;
	private EditText et_repwd;
	private Context ctx;
	private Handler callback = new Handler() {
	};
	/**
	 * Marks beside each field are only ever set, never cleared, so an old error mark stays until
	 * that field passes again.
	 */
	private ImageView nickname_result;
	private ImageView email_result;
	private ImageView pwd_result;
	private ImageView repwd_result;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brivoria.interfaces.IActivityInterface#InitListener()
	 */
	@Override
	public void InitListener() {
		this.header_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String nickname = et_nickname.getText().toString();
				final String email = et_email.getText().toString();
				final String pwd = et_pwd.getText().toString();
				final String repwd = et_repwd.getText().toString();

				// Order is nickname, email, password, confirmation; an @ is refused in nicknames,
				// and the login screen takes a nickname or an email in one field.
				if (nickname.equalsIgnoreCase("")) {
					nickname_result
							.setBackgroundResource(R.drawable.tip_icon_error);
					CustomToAst.ShowToast(ctx, "昵称不能为空");
				} else if (nickname.contains("@")) {
					nickname_result
							.setBackgroundResource(R.drawable.tip_icon_error);
					CustomToAst.ShowToast(ctx, "昵称不能包含@");
				} else {
					nickname_result
							.setBackgroundResource(R.drawable.tip_icon_ok);
					// Email is optional: an empty one skips the check, while a non-empty one only
					// needs an @, so "a@" passes.
					if (!email.equalsIgnoreCase("")) {
						if (!email.contains("@")) {
							email_result
									.setBackgroundResource(R.drawable.tip_icon_error);
							CustomToAst.ShowToast(ctx, "邮箱格式不正确");
							// This return is the only early exit; every other failure ends by
							// falling through the else chain.
							return;
						} else
							email_result
									.setBackgroundResource(R.drawable.tip_icon_ok);
					}
					if (pwd.equalsIgnoreCase("")) {
						pwd_result
								.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "密码不能为空");
					} else {
						// At least 6 characters: "abc12" (5) is refused, "abc123" passes. A
						// mismatch is checked last and marks both password fields.
						if (pwd.length() < 6) {
							pwd_result
									.setBackgroundResource(R.drawable.tip_icon_error);
							CustomToAst.ShowToast(ctx, "请设置6位以上的密码");
						} else if (repwd.equalsIgnoreCase("")) {
							repwd_result
									.setBackgroundResource(R.drawable.tip_icon_error);
							CustomToAst.ShowToast(ctx, "确认密码不能为空");
						} else if (!pwd.equals(repwd)) {
							pwd_result
									.setBackgroundResource(R.drawable.tip_icon_error);
							repwd_result
									.setBackgroundResource(R.drawable.tip_icon_error);
							CustomToAst.ShowToast(ctx, "密码和确认密码不相符");
						} else {
							// Only the hash is passed to register, the same MD5 hashing the login
							// screen applies before login.
							final String password = LeDuUtil.getMD5Str(pwd);
							new AsyncTask<Object, Object, UserRegisterResult>() {
								@Override
								protected UserRegisterResult doInBackground(
										Object... params) {
									// email may be empty here, since the field is optional.
									return UserDataService.register(ctx, email,
											password, nickname);
								}

								@Override
								protected void onPostExecute(
										UserRegisterResult result) {
									super.onPostExecute(result);
									// A null result means the request gave nothing usable; result
									// codes are compared ignoring case, so "RegSuccess" also
									// counts as success.
									if (result == null) {
										CustomToAst.ShowToast(ctx,
												"注册失败，请稍后再试或者重新提交");
									} else if (result.getRegisterResult()
											.equalsIgnoreCase("regsuccess")) {
										// Success also needs user info with an id other than "0";
										// otherwise it is reported as a failed registration.
										if (result.getRegUserInfo() != null
												&& !result.getRegUserInfo()
														.getUserID().equalsIgnoreCase("0")) {
											CustumApplication application = (CustumApplication) ctx
													.getApplicationContext();
											application.SetUserInfo(result
													.getRegUserInfo());
											LocalData
													.getInstance(ctx)
													.setUser(result.getRegUserInfo());
											Intent intent = new Intent(
													"android.intent.action.user_userloginsuccess");
											// UserLoginActivity listens for this action and
											// finishes, so an open login screen closes too.
											sendBroadcast(intent);
											CommandHelper.LoginToDo(ctx);
											finish();
										} else
											CustomToAst.ShowToast(ctx,
													"注册失败，请稍后再试或者重新提交");
									} else if (result.getRegisterResult()
											.equalsIgnoreCase("nicknameexist")) {
										nickname_result
												.setBackgroundResource(R.drawable.tip_icon_error);
										CustomToAst.ShowToast(ctx,
												result.getRegMessage());
									} else if (result.getRegisterResult()
											.equalsIgnoreCase("emailexist")) {
										email_result
												.setBackgroundResource(R.drawable.tip_icon_error);
										CustomToAst.ShowToast(ctx,
												result.getRegMessage());
									} else {
										// Any other code just shows the server's message without
										// marking a field.
										CustomToAst.ShowToast(ctx,
												result.getRegMessage());
									}
								}
							}.execute();
						}
					}
				}
			}
		});

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivoria.interfaces.IActivityInterface#InitData()
	 */
	@Override
	public void InitData() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.brivoria.interfaces.IActivityInterface#InitUI()
	 */
	@Override
	public void InitUI() {
		this.header_close = (RelativeLayout) findViewById(R.id.header_close);
		this.register = (Button) findViewById(R.id.user_register);
		this.et_nickname = (EditText) findViewById(R.id.user_nickname);
		this.et_email = (EditText) findViewById(R.id.user_email);
		this.et_pwd = (EditText) findViewById(R.id.user_pwd);
		this.et_repwd = (EditText) findViewById(R.id.user_repwd);
		this.nickname_result = (ImageView) findViewById(R.id.user_nickname_result);
		this.email_result = (ImageView) findViewById(R.id.user_email_result);
		this.pwd_result = (ImageView) findViewById(R.id.user_pwd_result);
		this.repwd_result = (ImageView) findViewById(R.id.user_repwd_result);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_register);
		this.ctx = this;
		this.InitUI();
		this.InitListener();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume for the analytics library's screen timing.
		MobclickAgent.onPause(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
