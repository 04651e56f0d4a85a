/*
 * Lets a user sign in with a nickname or email and a password. InitUI binds the views and must run
 * before InitListener, whose handlers use them. The login button checks both fields, hashes the
 * password with MD5 and calls UserDataService.login on a background task. On success the user goes
 * into the application object and LocalData, a login-success broadcast goes out,
 * CommandHelper.LoginToDo runs and the screen closes. The activity also listens for that same
 * broadcast, so a sign-in finished elsewhere, such as by registration, closes it too.
 */
package com.brivoria.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.UserInfo;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

public class UserLoginActivity extends Activity implements IActivityInterface {
	private RelativeLayout header_close;
	private Button login;
	private Button register;
	private EditText et_account;
	private EditText et_pwd;
	private ImageView account_result;
	private ImageView pwd_result;
	private Context ctx;
	private Handler callback = new Handler() {
	};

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
		this.login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The hash is taken before the empty checks; only the hash, never the plain
				// password, is passed to login.
				final String account = et_account.getText().toString();
				final String password = et_pwd.getText().toString();
				final String pwdmd5 = LeDuUtil.getMD5Str(password);
				// Clearing both marks first means each press shows only this attempt's result.
				account_result.setBackgroundResource(0);
				pwd_result.setBackgroundResource(0);
				// Account is checked before password, so with both empty only the account error
				// shows.
				if (account.equalsIgnoreCase("")) {
					account_result.setBackgroundResource(R.drawable.tip_icon_error);
					CustomToAst.ShowToast(ctx, "请输入昵称或者注册邮箱");
				} else {
					account_result.setBackgroundResource(R.drawable.tip_icon_ok);
					if (password.equalsIgnoreCase("")) {
						pwd_result.setBackgroundResource(R.drawable.tip_icon_error);
						CustomToAst.ShowToast(ctx, "请输入密码");
					} else {
						pwd_result.setBackgroundResource(R.drawable.tip_icon_ok);
						new AsyncTask<Object, Object, UserInfo>() {
							@Override
							protected UserInfo doInBackground(Object... params) {
								return UserDataService.login(ctx, account,
										pwdmd5);
							}

							@Override
							protected void onPostExecute(UserInfo obj) {
								super.onPostExecute(obj);
								// Any null result gets one message covering both wrong credentials
								// and network trouble, and both fields are marked as errors.
								if (obj == null) {
									CustomToAst.ShowToast(ctx, "用户登录失败，请输入正确的账户和密码或者检查您的网络");
									account_result
											.setBackgroundResource(R.drawable.tip_icon_error);
									pwd_result
											.setBackgroundResource(R.drawable.tip_icon_error);
								} else {
									// As in registration, success stores the user in both the
									// application object and LocalData before broadcasting and
									// running LoginToDo.
									CustumApplication application = (CustumApplication) ctx
											.getApplicationContext();
									application.SetUserInfo(obj);
									LocalData.getInstance(ctx).setUser(obj);
									Intent intent = new Intent(
											"android.intent.action.user_userloginsuccess");
									// This activity's own receiver also hears this action and
									// calls finish as well.
									sendBroadcast(intent);
									CommandHelper.LoginToDo(ctx);
									finish();
								}
							}
						}.execute();
					}
				}
			}
		});
		this.register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ctx, UserRegisterActivity.class);
				ctx.startActivity(intent);
			}
		});
		this.et_account.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Typing clears an error mark but never sets one; marks are set only by the login
				// press.
				if (et_account.getText().toString().length() > 0) {
					account_result.setBackgroundResource(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});
		this.et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (et_pwd.getText().toString().length() > 0) {
					pwd_result.setBackgroundResource(0);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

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
		this.login = (Button) findViewById(R.id.user_login);
		this.register = (Button) findViewById(R.id.user_register);
		this.account_result = (ImageView) findViewById(R.id.user_account_result);
		this.pwd_result = (ImageView) findViewById(R.id.user_pwd_result);
		this.et_account = (EditText) findViewById(R.id.user_account);
		this.et_pwd = (EditText) findViewById(R.id.user_pwd);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android requires window features to be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_login);
		this.ctx = this;
		this.InitUI();
		this.InitListener();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.user_userloginsuccess");
		// Registered here and unregistered in onDestroy, so the pair covers the activity's whole
		// life.
		registerReceiver(mReceiver, filter);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// The filter holds only this action, so the check always passes for broadcasts
			// delivered through it.
			if (arg1.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess"))
				finish();
		}

	};

	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume so the analytics library can time each visit to this screen.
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
