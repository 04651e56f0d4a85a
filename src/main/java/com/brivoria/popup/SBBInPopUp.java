/*
 * One class serves both transfer directions: the out flag picks the title, the button text and the
 * webservice call. InitPopupData loads both balances in one AsyncTask, and a successful transfer
 * clears the input and calls it again to refresh them. The static instance here tracks only the
 * transfer-in popup; the transfer-out popup keeps its own in SBBOutPopUp.
 */
package com.brivoria.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.BasePopUp;
import com.brivoria.entity.ActionResult;
import com.brivoria.utility.CustomToAst;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

/**
 * 书币宝转入：显示书币宝余额和乐读币余额，输入数量转入。SBBOutPopUp 用同一界面转出。
 * 成功后刷新余额。
 */
public class SBBInPopUp extends BasePopUp {

	/**
	 * Set right after super(ctx) and before the Init calls, because InitPopupUI reads it for the
	 * labels and the submit handler reads it to choose the call.
	 */
	private boolean out;

	private RelativeLayout popupheader = null;

	private TextView title = null, sbbmoney = null, usermoney = null;

	private EditText amount = null;

	private Button submit = null;

	public SBBInPopUp(Context ctx, Handler handler) {
		this(ctx, handler, false);
	}

	protected SBBInPopUp(Context ctx, Handler handler, boolean out) {
		super(ctx);
		this.out = out;
		super.Init();
		this.ctx = ctx;
		inflater = LayoutInflater.from(this.ctx);
		popupview = inflater.inflate(R.layout.popup_sbb, null);
		setContentView(popupview);
		// The out variant leaves this field alone and sets SBBOutPopUp.instance, so hiding one
		// direction never closes the other.
		if (!out) {
			instance = this;
		}
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim);
		InitUI();
		InitData();
		InitListener();
	}

	public static SBBInPopUp instance = null;

	public static void HidePopup() {
		try {
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void ClearInstance() {
		instance = null;
	}

	@Override
	public BasePopUp GetInstance() {
		return instance;
	}

	@Override
	public void HideCurrentPopup() {
		HidePopup();
	}

	@Override
	public void InitPopupData() {
		new AsyncTask<Object, Object, Object[]>() {
			@Override
			protected Object[] doInBackground(Object... params) {
				// Both calls run one after the other on the same background thread. The array
				// holds the SBB ActionResult and then the coin balance.
				return new Object[] { UserDataService.UserGetSBBMoney(ctx), UserDataService.GetUserMoney(ctx) };
			}

			@Override
			protected void onPostExecute(Object[] result) {
				ActionResult sbb = (ActionResult) result[0];
				// A null SBB result shows a failure text, while the coin balance is printed as
				// returned, even when it is null.
				sbbmoney.setText("书币宝余额：" + (sbb == null ? "获取失败" : sbb.getResult()));
				usermoney.setText("乐读币余额：" + result[1]);
			}
		}.execute();
	}

	@Override
	public void InitPopupListener() {
		popupheader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// HideCurrentPopup is overridden in SBBOutPopUp, so in the out variant the header
				// closes that class's instance.
				HideCurrentPopup();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final int money;
				try {
					// Empty, non-numeric or out-of-int-range input fails to parse and shows a
					// toast, and zero or negative amounts are rejected next. Example: "12"
					// transfers 12, while "0" and "-3" are refused.
					money = Integer.parseInt(amount.getText().toString().trim());
				} catch (NumberFormatException e) {
					CustomToAst.ShowToast(ctx, "请输入正确的数量");
					return;
				}
				if (money <= 0) {
					CustomToAst.ShowToast(ctx, "请输入正确的数量");
					return;
				}
				submit.setEnabled(false);
				new AsyncTask<Object, Object, ActionResult>() {
					@Override
					protected ActionResult doInBackground(Object... params) {
						return out ? UserDataService.UserSBBOut(ctx, money) : UserDataService.UserSBBIn(ctx, money);
					}

					@Override
					protected void onPostExecute(ActionResult result) {
						submit.setEnabled(true);
						if (result == null) {
							CustomToAst.ShowToast(ctx, "操作失败，请检查您的网络后重试");
						} else if (!result.isSuccess()) {
							CustomToAst.ShowToast(ctx, result.getErrorMsg());
						} else {
							CustomToAst.ShowToast(ctx, out ? "转出成功" : "转入成功");
							// After a success the field is cleared and both balances reload; after
							// a failure the amount stays for another try.
							amount.setText("");
							InitPopupData();
						}
					}
				}.execute();
			}
		});
	}

	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout) popupview.findViewById(R.id.popup_header);
		title = (TextView) popupview.findViewById(R.id.sbb_title);
		sbbmoney = (TextView) popupview.findViewById(R.id.sbb_money);
		usermoney = (TextView) popupview.findViewById(R.id.sbb_usermoney);
		amount = (EditText) popupview.findViewById(R.id.sbb_amount);
		submit = (Button) popupview.findViewById(R.id.sbb_submit);
		title.setText(out ? "从书币宝转出乐读币" : "乐读币转入书币宝");
		submit.setText(out ? "转出" : "转入");
	}

}
