/*
 * Starts recharges. UserPay maps a payment code to its screen or goes straight to an order, and an
 * optional confirm dialog gates SendPay. SendPay places the order on a worker thread and, for SMS
 * codes, also fetches and sends the payment text. Results go back to the Handler given to
 * InitUtility, which must be called before anything that uses ctx or callback. The last successful
 * order number is kept so that a WeChat success can be confirmed through UpdateOrderPrePayOn,
 * whose reply updates the stored balance and is shown as a dialog.
 */
package com.brivoria.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.SmsManager;
import android.view.View;

import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.ActionResult;
import com.brivoria.entity.AlertDialogInfo;
import com.brivoria.entity.SmsPayInfo;
import com.brivoria.entity.UserInfo;
import com.brivoria.entity.UserPayResult;
import com.brivoria.interfaces.IAlertDialogListener;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

/**
 * 充值工具：向服务端下单，预请求结果以 10000105(订单号)/10000106 发给界面的Handler。
 */
public class PayUtility {
	/**
	 * Set by InitUtility. callback receives messages and runnables from worker threads, so its
	 * handler thread is where results land.
	 */
	private Context ctx;
	private Handler callback;
	/**
	 * Order number of the most recent successful pay request. It is written on SendPay's worker
	 * thread and read by HandleWeiXinPayResult.
	 */
	private String lasttradeno = "";

	/**
	 * The two arrays are parallel: the row at index i of otherpayids opens the screen at the same
	 * index of otherpayscreens, so entries must be added or removed in pairs.
	 */
	private static final int[] otherpayids = { R.id.pay_otherpay_alipay, R.id.pay_otherpay_bankpay,
			R.id.pay_otherpay_cardpay, R.id.pay_otherpay_creditpay, R.id.pay_otherpay_juhepay,
			R.id.pay_otherpay_unionpay, R.id.pay_otherpay_weixinpay, R.id.pay_otherpay_yeepay,
			R.id.pay_otherpay_smspay };
	private static final Class<?>[] otherpayscreens = { AlipayActivity.class, BankPayActivity.class,
			CardPayActivity.class, CreditPayActivity.class, JuhePayActivity.class,
			UnionPayActivity.class, WeixinPayActivity.class, YeepayActivity.class,
			SMSPayDemoActivity.class };

	public void InitUtility(Context context, Handler handler) {
		ctx = context;
		callback = handler;
	}

	private CustumApplication App() {
		return (CustumApplication) ctx.getApplicationContext();
	}

	public int GetRecommendPayType(Context context) {
		return ((CustumApplication) context.getApplicationContext()).getDefaultPayType();
	}

	/**
	 * Both SMS channel codes come from the application at call time and are compared as boxed
	 * Integers with equals.
	 */
	private boolean IsSMSPayType(Integer type) {
		return type.equals(App().getSMSPayType()) || type.equals(App().getSMSCMCCPayType());
	}

	/**
	 * 其他支付方式：root 中存在的行打开对应的充值界面，closeself 时关闭当前界面。
	 */
	public void SetOtherPayListener(final Context context, View root, final boolean closeself) {
		for (int i = 0; i < otherpayids.length; i++) {
			View row = root.findViewById(otherpayids[i]);
			// Rows missing from this layout are skipped, so a single id list serves screens that
			// show only some of the options.
			if (row == null) {
				continue;
			}
			final Class<?> screen = otherpayscreens[i];
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, screen));
					if (closeself) {
						((Activity) context).finish();
					}
				}
			});
		}
	}

	/**
	 * 打开该支付方式的充值界面选择金额；没有界面的支付方式按默认金额充值。
	 */
	public void UserPay(Integer type) {
		// SMS codes start with the SMS screen, and a code listed in the switch overrides that. Any
		// other code leaves screen null and pays the default amount directly. Example: 1001 opens
		// AlipayActivity with the extra paytype set to 1001.
		Class<?> screen = IsSMSPayType(type) ? SMSPayDemoActivity.class : null;
		switch (type) {
		case 1001:
			screen = AlipayActivity.class;
			break;
		case 1011:
			screen = BankPayActivity.class;
			break;
		case 1012:
			screen = CreditPayActivity.class;
			break;
		case 1018:
			screen = JuhePayActivity.class;
			break;
		case 1019:
			screen = WeixinPayActivity.class;
			break;
		case 1020:
			screen = UnionPayActivity.class;
			break;
		case 1021:
			screen = CardPayActivity.class;
			break;
		case 1023:
			screen = YeepayActivity.class;
			break;
		}
		if (screen == null) {
			UserPay(type, App().getDefaultPayMoney(), 0, "");
		} else {
			ctx.startActivity(new Intent(ctx, screen).putExtra("paytype", type.intValue()));
		}
	}

	public void UserQuickPay(int paytype) {
		UserPay(paytype, App().getDefaultPayMoney(), 0, "");
	}

	/**
	 * 话费短信充值：移动用户用移动短信通道。
	 */
	public void SMSPay() {
		// Example: a China Mobile user pays with getSMSCMCCPayType at getsMSCMCCPayMoney, while
		// any other operator uses getSMSPayType and getSMSPayMoney.
		boolean cmcc = App().getCurrentMobileOperater() == LeDuUtil.MobileOperater.ChinaMobile;
		UserPay(cmcc ? App().getSMSCMCCPayType() : App().getSMSPayType(),
				cmcc ? App().getsMSCMCCPayMoney() : App().getSMSPayMoney(), 0, "");
	}

	public void UserPay(final Integer type, final Integer money, final Integer specialpaytype, final String pluspara) {
		// When the app requires a second submit, a dialog shows the amount and only its submit
		// button sends the order; cancelling does nothing.
		if (!App().getIsNeedTwoSubmitToPay()) {
			SendPay(type, money, specialpaytype, pluspara);
			return;
		}
		// 二次确认
		new AlertDialogPopUp(ctx, AlertDialogInfo.BuildConfirmAlertDialog("确认支付",
				"本次将支付" + money + "元，是否确认支付？").setDialogListener(new IAlertDialogListener() {
			@Override
			public void onAlertDialogSubmit() {
				SendPay(type, money, specialpaytype, pluspara);
			}

			@Override
			public void onAlertDialogCancel() {
			}
		})).ShowPopupFromButton(ctx);
	}

	private void SendPay(final Integer type, final Integer money, final Integer specialpaytype, final String pluspara) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String orderno = null;
				try {
					// The trade number is the user id followed by the current milliseconds. For
					// example, user id 42 at 1234 ms gives "421234".
					String tradeno = App().GetUserInfo(ctx).getUserID() + System.currentTimeMillis();
					ActionResult result = UserDataService.UserPay(ctx, String.valueOf(money), type, tradeno,
							specialpaytype, pluspara);
					if (result.isSuccess()) {
						orderno = tradeno;
						if (IsSMSPayType(type)) {
							SmsPayInfo info = UserDataService.GetUserSMSPayInfo(ctx, String.valueOf(money), type,
									tradeno, App().getCurrentMobileOperater().toString());
							// 发送充值短信，发送失败（抛出异常）时按充值请求失败处理
							orderno = null;
							SmsManager.getDefault().sendTextMessage(info.getSendNO(), null, info.getSendContent(), null, null);
							// An empty SendNO also counts as a failure. Otherwise the server's
							// OrderNO is reported, or the local trade number when OrderNO is
							// empty.
							orderno = info.getSendNO().equals("") ? null
									: (info.getOrderNO().equals("") ? tradeno : info.getOrderNO());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only successful requests replace lasttradeno, so a failed attempt keeps the
				// previous order for HandleWeiXinPayResult.
				if (orderno != null) {
					lasttradeno = orderno;
				}
				// On success the order number travels as the message object; on failure the object
				// is null.
				callback.sendMessage(callback.obtainMessage(orderno != null ? 10000105 : 10000106, orderno));
			}
		}).start();
	}

	/**
	 * 通知服务端订单已预支付并取回充值结果。
	 */
	public void UpdateOrderPrePayOn(final String tradeno) {
		// The server call runs off the UI thread, and the result is shown through callback.post so
		// that the dialogs are built on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts from a new UserPayResult so that ShowPayResult still runs, with that
				// default, when the call throws.
				UserPayResult result = new UserPayResult();
				try {
					result = UserDataService.UserPayUpdate(ctx, tradeno, 0, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final UserPayResult payresult = result;
				callback.post(new Runnable() {
					@Override
					public void run() {
						ShowPayResult(payresult);
					}
				});
			}
		}).start();
	}

	private void ShowPayResult(UserPayResult result) {
		if (result.isIsSuccess()) {
			// On success the cached user's balance becomes the server's total and is saved through
			// LocalData before the notice is shown.
			UserInfo user = App().GetUserInfo(ctx);
			user.setUserMoney(String.valueOf(result.getTotalMoney()));
			LocalData.getInstance(ctx).setUser(user);
			new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(
					AlertDialogInfo.AlertDialogPicTypeEnum.Success, "充值成功", "成功充值" + result.getRechargeMoney()
							+ result.getMoneyUnit() + "，当前余额" + result.getTotalMoney() + result.getMoneyUnit() + "。"))
					.ShowPopupFromButton(ctx);
		} else {
			// An empty server message falls back to a generic retry text.
			new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(
					AlertDialogInfo.AlertDialogPicTypeEnum.Error, "提示",
					result.getErrorMessageString().equals("") ? "充值未成功，请稍后重试。" : result.getErrorMessageString()))
					.ShowPopupFromButton(ctx);
		}
	}

	/**
	 * 微信支付界面返回的结果：success 时向服务端确认最近的订单。
	 */
	public void HandleWeiXinPayResult(String payresult) {
		// Compared ignoring case. "cancel" gets its own toast and any other value gets the failure
		// toast. If no order has succeeded yet, the empty string is sent as the trade number.
		if (payresult.equalsIgnoreCase("success")) {
			UpdateOrderPrePayOn(lasttradeno);
		} else {
			CustomToAst.ShowToast(ctx, payresult.equalsIgnoreCase("cancel") ? "支付已取消" : "支付失败，请重试");
		}
	}
}
