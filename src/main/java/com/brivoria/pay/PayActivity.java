/*
 * Hosts several alternative payment screens in one Activity and swaps between them with
 * setContentView, all coordinated by a single Handler. After the window first gains focus, InitUI
 * fetches a UserPayGiftInfo in the background, which is skipped for a commonpay launch. Its gift
 * type, optionally overridden from the paypara extra, picks the first screen. Each Init method
 * inflates a layout and rescales its views from a 720-wide design to the visible window frame. Its
 * clicks either hand a pay type, amount and special type to PayUtility or post a message code that
 * rebuilds another screen. State such as giftInfo, the chosen amounts and the countdown timer
 * lives in fields shared by all screens.
 */
package com.brivoria.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.ActionResult;
import com.brivoria.entity.AlertDialogInfo;
import com.brivoria.entity.UserPayGiftInfo;
import com.brivoria.interfaces.IActivityInterface;
import com.brivoria.interfaces.IAlertDialogListener;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.popup.LoadingPopUp;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.imageloader.ImageLoader;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IActivityInterface, but of its methods only InitUI does any work, and it is started
 * from onWindowFocusChanged rather than from onCreate.
 */
public class PayActivity extends Activity implements IActivityInterface {
	/**
	 * Set to this in onCreate; every ((Activity) ctx) cast in the Init methods relies on it being
	 * this Activity itself.
	 */
	private Context ctx;
	/**
	 * Read for button texts, the pay-cancel confirm flag and setIsNeedTwoSubmitToPay. It is
	 * assigned inside onCreate's try block, so an exception there leaves it null and any Init
	 * method that reads it throws.
	 */
	private CustumApplication application;
	/**
	 * Created and bound to the callback handler in onCreate; every pay action on every screen,
	 * including the directpay shortcut, goes through this one instance.
	 */
	private PayUtility paytool = null;
	/**
	 * Starting value only, because onCreate replaces it with paytool.GetRecommendPayType(ctx)
	 * before any screen is built. It is used by the normal quick-pay button, by jicheng quick pay
	 * when giftInfo is null, and as the pay type argument of the gift info request.
	 */
	private int recommendpaytype = 1015;
	/**
	 * Amount for the gift-pack screen, changed only by libaopaycheckedchangelistener and mapped to
	 * a special pay type by GetLiBaoPayType. It is not reset when that screen is rebuilt, so it
	 * keeps the last picked amount.
	 */
	private Integer libaopaymoney = 100;
	/**
	 * Book ID sent with UserGetChangDuSelectBook. InitChengZhangPayUI sets it to the first listed
	 * book and ChangDuSendBookSelect moves it; "0" stays when the list is empty.
	 */
	private String selectbookid="0";
	/**
	 * 集成支付变量
	 */
	private Integer jicheng_paymoney = 90;
	/**
	 * Paired with jicheng_paymoney. Each jicheng Init method resets both, and that screen's
	 * checkbox listener rewrites both together from one table, so the amount and special type move
	 * as a pair.
	 */
	private Integer jicheng_specialpaytype=18;
	/**
	 * 新用户给的礼包变量
	 */
	private int timerimgcnt = 1;
	/**
	 * Countdown frames shown by message 10000107 at index timerimgcnt-1, so count 1 shows num_15
	 * and count 16 shows num_0. The handler closes the screen once the count passes 16, so the
	 * array length and that bound must stay equal.
	 */
	private int[] imgs = { R.drawable.pay_newusergift_num_15,
			R.drawable.pay_newusergift_num_14,
			R.drawable.pay_newusergift_num_13,
			R.drawable.pay_newusergift_num_12,
			R.drawable.pay_newusergift_num_11,
			R.drawable.pay_newusergift_num_10,
			R.drawable.pay_newusergift_num_9,
			R.drawable.pay_newusergift_num_8,
			R.drawable.pay_newusergift_num_7,
			R.drawable.pay_newusergift_num_6,
			R.drawable.pay_newusergift_num_5,
			R.drawable.pay_newusergift_num_4,
			R.drawable.pay_newusergift_num_3,
			R.drawable.pay_newusergift_num_2,
			R.drawable.pay_newusergift_num_1,
			R.drawable.pay_newusergift_num_0};
	/**
	 * Set once the new-user gift order is submitted and never cleared in this class, so later taps
	 * on that submit button only show a wait toast.
	 */
	private Boolean issendpay=false;
	/**
	 * 支付相关界面定义
	 */
	private UserPayGiftInfo giftInfo = null;
	/**
	 * 其他UI变量
	 */
	private Boolean isload = true;
	/**
	 * From the commonpay intent extra. When true, InitUI skips the gift info request and opens the
	 * jicheng changdu tab with giftInfo left null.
	 */
	private Boolean commonpay = false;
	/**
	 * Raw paypara extra; InitUI reads its gifttype key to override the server's gift type.
	 */
	private String paypara = "";
	/**
	 * Central dispatcher: buttons, the countdown timer, onActivityResult and whatever PayUtility
	 * sends through the handler given to it in onCreate all arrive here as message codes. It is
	 * created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views; that is why the timer thread posts 10000107 instead of changing the image
	 * itself.
	 */
	private Handler callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 支付请求已发送
			case 10000105:
				// An empty order ID is passed on when the message carries no object.
				String tmpOrderID = "";
				if (msg.obj != null) {
					tmpOrderID = msg.obj.toString();
				}
				paytool.UpdateOrderPrePayOn(tmpOrderID);
				break;
			// 支付请求发送失败
			case 10000106:
				// Shows an error notice asking the user to allow the outgoing SMS or turn off SMS
				// blocking and then retry; the current screen stays open.
				new AlertDialogPopUp(ctx, AlertDialogInfo
						.BuildNoticeAlertDialog(
								AlertDialogInfo.AlertDialogPicTypeEnum.Error,
								"提示",
								"充值请求提交失败，请在提示发送短信时选择允许或者在拦截短信设置中选择关闭，请检查后重试，成功后畅享精彩阅读。"))
						.ShowPopupFromButton(ctx);
				break;
			// 集成支付：畅读页
			case 10000626:
				// Codes 10000626, 10000628 and 10000627 come from the three jicheng tabs. Each
				// rebuild replaces the content view, binds fresh views and resets that tab's
				// default amount and special type.
				InitJiChengPayUI();
				break;
			// 集成支付：普通页
			case 10000628:
				InitJiChengPuTongPayUI();
				break;
			// 集成支付：下载页
			case 10000627:
				InitJiChengXiaZaiPayUI();
				break;
			// 礼包支付
			case 10000625:
				// Posted by the chengzhang gift-pack button; the gift-pack screen replaces the
				// current one in this same Activity.
				InitLiBaoPayUI();
				break;
			// 普通支付
			case 10000623:
				// Posted by every "other pay" control on the changdu, chengzhang, jicheng,
				// gift-pack and paygiftvip screens, which is how each of them falls back to the
				// normal pay page.
				InitNormalPayUI();
				break;
			// 微信支付结果
			case 10000624:
				// Carries the pay_result string forwarded by onActivityResult; a message without
				// an object is dropped.
				if (msg.obj != null) {
					paytool.HandleWeiXinPayResult(msg.obj.toString());
				}
				break;
			// 新用户礼包倒计时
			case 10000107:
				// The timer fires every 1000 ms starting at once. Ticks 1 to 16 show imgs[0] to
				// imgs[15] and move the count to 17, and tick 17, about 16 seconds after the
				// start, lands here and closes the screen. The count goes back to 1 so a new
				// countdown starts from the first frame.
				if (timerimgcnt > 16) {
					// The empty catch keeps finish() reachable when task or timer is already null,
					// for example after the cancel or submit button cleared them.
					try {
						timerimgcnt=1;
						task.cancel();
						timer.cancel();
						task = null;
						timer = null;
					} catch (Exception exc) {
					}
					finish();
				} else {
					// Relies on newusergift_num, which only InitNewUserGiftPayUI assigns.
					newusergift_num.setBackgroundResource(imgs[timerimgcnt-1]);
					timerimgcnt++;
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * From the reason intent extra; shown in the normal pay screen's pay_reason text when not
	 * empty.
	 */
	private String payreason = "";
	/**
	 * VIP新用户礼包UI定义
	 */
	private ImageView newusergift_cancel;
	/**
	 * Target of the once-per-second countdown frame changes made by the handler.
	 */
	private ImageView newusergift_num;
	private Button newusergift_submit;
	/**
	 * task and timer drive the new-user countdown. Both are cancelled and nulled by the cancel and
	 * submit buttons and at the end of the countdown, and they are replaced whenever
	 * InitNewUserGiftPayUI runs again.
	 */
	private TimerTask task;
	private Timer timer;
	/**
	 * VIP集成支付UI定义
	 */
	private ImageView jicheng_cancel;
	private LinearLayout jicheng_alipay;
	private LinearLayout jicheng_cardpay;
	private LinearLayout jicheng_weixinpay;
	private LinearLayout jicheng_paybutton;
	private LinearLayout jicheng_otherpay;
	private Button jicheng_quickpay;
	/**
	 * Like the other jicheng views, the boxes are rebound on each tab build because every tab
	 * inflates its own layout. The listeners act on whichever four boxes were bound last.
	 */
	private CheckBox jicheng_cb_1;
	private CheckBox jicheng_cb_2;
	private CheckBox jicheng_cb_3;
	private CheckBox jicheng_cb_4;
	private ImageView jicheng_alipay_icon;
	private ImageView jicheng_cardpay_icon;
	private ImageView jicheng_weixinpay_icon;
	
	private Button jicheng_tab_changdu;
	private Button jicheng_tab_xiazai;
	private Button jicheng_tab_putong;
	/**
	 * VIP畅读UI定义
	 */
	private ImageButton giftpay_cancel;
	private Button giftpay_submit;
	private RelativeLayout giftpay_normalpay;
	/**
	 * 普通支付UI定义
	 */
	private RelativeLayout normalpay_header;
	private LinearLayout normalpay_otherpay_tenpay;
	private LinearLayout normalpay_otherpay_smspay;
	private LinearLayout normalpay_otherpay_alipay;
	private LinearLayout normalpay_otherpay_weixinpay;
	private LinearLayout normalpay_otherpay_cardpay;
	private LinearLayout normalpay_otherpay_creditpay;
	private LinearLayout normalpay_otherpay_bankpay;
	private LinearLayout normalpay_otherpay_freepay;
	private LinearLayout normalpay_otherpay_unionpay;
	private TextView pay_reason;
	private Button normalpay_btn_quickpay;
	/**
	 * 成长支付UI定义
	 */
	private ImageView chengzhang_cancel;
	private ImageView chengzhang_top_endtip;
	private ImageView chengzhang_top_endtip_num;
	private ImageView chengzhang_goon_info;
	private Button chengzhang_goon;
	private LinearLayout chengzhang_other;
	private Button chengzhang_btn_onlybook;
	private LinearLayout chengzhang_btn_libao;
	private Button chengzhang_btn_commonpay;
	private LinearLayout chengzhang_book;
	/**
	 * Three fixed book slots; ChangDuSendBookSelect addresses them by index 0 to 2.
	 */
	private RelativeLayout chengzhang_book_1;
	private RelativeLayout chengzhang_book_2;
	private RelativeLayout chengzhang_book_3;
	private ImageView chengzhang_book_1_img;
	private ImageView chengzhang_book_1_select;
	private TextView chengzhang_book_1_title;
	private TextView chengzhang_book_1_price;
	private ImageView chengzhang_book_2_img;
	private ImageView chengzhang_book_2_select;
	private TextView chengzhang_book_2_title;
	private TextView chengzhang_book_2_price;
	private ImageView chengzhang_book_3_img;
	private ImageView chengzhang_book_3_select;
	private TextView chengzhang_book_3_title;
	private TextView chengzhang_book_3_price;
	/**
	 * 畅读支付UI定义
	 */
	private CheckBox changdupay_autopay;
	private Button changdupay_submit;
	private Button changdupay_commonpay;
	private ImageView changdupay_cancel;
	private TextView changdupay_text;
	/**
	 * 礼包支付UI定义
	 */
	private LinearLayout libaopay_alipay;
	private LinearLayout libaopay_cardpay;
	private LinearLayout libaopay_weixinpay;
	private ImageView libaopay_cancel;
	private LinearLayout libaopay_pay;
	private LinearLayout libaopay_otherpay;
	/**
	 * Cleared and re-checked as a group by libaopaycheckedchangelistener.
	 */
	private CheckBox libaopay_30;
	private CheckBox libaopay_50;
	private CheckBox libaopay_100;
	private CheckBox libaopay_200;
	private ImageView libaopay_alipay_icon;
	private ImageView libaopay_cardpay_icon;
	private ImageView libaopay_weixinpay_icon;
	/**
	 * Moves the chengzhang book selection. It hides all three marks, then shows the mark for index
	 * 0 to 2 and, if the book list is long enough, copies that book's ID into selectbookid. With a
	 * shorter list the mark still appears but selectbookid keeps its earlier value, and any other
	 * index leaves every mark hidden. It needs giftInfo and the chengzhang views to be set.
	 */
	private void ChangDuSendBookSelect(int index) {
		chengzhang_book_1_select.setVisibility(View.INVISIBLE);
		chengzhang_book_2_select.setVisibility(View.INVISIBLE);
		chengzhang_book_3_select.setVisibility(View.INVISIBLE);
		switch (index) {
		case 0:
			if(giftInfo.getChangDuSelectBookList()!=null&&giftInfo.getChangDuSelectBookList().size()>0)
			{
				selectbookid=giftInfo.getChangDuSelectBookList().get(0).getBookID();
			}
			chengzhang_book_1_select.setVisibility(View.VISIBLE);
			break; 
		case 1:
			if(giftInfo.getChangDuSelectBookList()!=null&&giftInfo.getChangDuSelectBookList().size()>1)
			{
				selectbookid=giftInfo.getChangDuSelectBookList().get(1).getBookID();
			}
			chengzhang_book_2_select.setVisibility(View.VISIBLE);
			break;
		case 2:
			if(giftInfo.getChangDuSelectBookList()!=null&&giftInfo.getChangDuSelectBookList().size()>2)
			{
				selectbookid=giftInfo.getChangDuSelectBookList().get(2).getBookID();
			}
			chengzhang_book_3_select.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	/**
	 * Maps the gift-pack amount to the special pay type sent with it: 30 gives 3, 50 gives 4, 100
	 * gives 5 and 200 gives 6. Any other amount falls back to 3. With the default amount of 100, a
	 * pay tap sends special type 5.
	 */
	private Integer GetLiBaoPayType() {
		Integer retvalue = 3;
		switch (libaopaymoney) {
		case 30:
			retvalue = 3;
			break;
		case 50:
			retvalue = 4;
			break;
		case 100:
			retvalue = 5;
			break;
		case 200:
			retvalue = 6;
			break;
		default:
			retvalue = 3;
			break;
		}
		return retvalue;
	}
	/**
	 * Builds the changdu screen from activity_pay_changdu. It needs giftInfo and application to be
	 * non-null because it reads the gift message, changdutext and the pay data. Views are placed
	 * by scaling design coordinates from a 720 by 1280 reference onto the visible window frame.
	 */
	private void InitChangDuPay() {
		setContentView(R.layout.activity_pay_changdu);
		changdupay_submit = (Button) findViewById(R.id.pay_changdu_submit);
		changdupay_cancel = (ImageView) findViewById(R.id.pay_changdu_cancel);
		changdupay_commonpay = (Button) findViewById(R.id.pay_changdu_commonpay);
		changdupay_autopay = (CheckBox) findViewById(R.id.pay_changdu_autopay);
		changdupay_text = (TextView) findViewById(R.id.pay_changdu_text);
		/**
		 * 获取当前手机的屏幕分辨率
		 */
		int screenWidth = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getHeight();
		/**
		 * 获取可视区域
		 */
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int contentWidth = frame.width();
		int contentHeight = frame.height();
		/**
		 * 设置UI布局
		 */
		Integer texttopmargin = 0;
		// Integer division scales the 596 px design offset; for a 1184 px tall frame it gives
		// 1184*596/1280 = 551, with 551.3 truncated.
		texttopmargin = (contentHeight * 596) / 1280;
		// For a 1080 px wide frame the side margins come out as 1080*75/720 = 112.
		Integer textsidemargin = (contentWidth * 75) / 720;
		// The autopay box is hidden on every build of this screen.
		changdupay_autopay.setVisibility(View.GONE);
		/**
		 * 右上角关闭按钮位置
		 */
		RelativeLayout.LayoutParams tmpparam = (RelativeLayout.LayoutParams) changdupay_cancel
				.getLayoutParams();
		// On a 720 by 1280 frame these give exactly the design offsets, 108 px from the top and 42
		// px from the right.
		tmpparam.topMargin = (contentHeight * 108) / 1280;
		tmpparam.rightMargin = (contentWidth * 42) / 720;
		changdupay_cancel.setLayoutParams(tmpparam);

		android.widget.LinearLayout.LayoutParams textparam = (android.widget.LinearLayout.LayoutParams) changdupay_text
				.getLayoutParams();
		textparam.topMargin = texttopmargin;
		textparam.leftMargin = textsidemargin;
		textparam.rightMargin = textsidemargin;
		changdupay_text.setLayoutParams(textparam);
		// Default text, replaced below when the gift info carries its own message.
		changdupay_text.setText(LeDuUtil.ToDBC("仅需10元,畅读所有书籍,有效期15天,即时开通"));

		android.widget.LinearLayout.LayoutParams submitparam = (android.widget.LinearLayout.LayoutParams) changdupay_submit
				.getLayoutParams();
		submitparam.topMargin = (contentHeight * 35) / 1280;
		changdupay_submit.setLayoutParams(submitparam);

		android.widget.LinearLayout.LayoutParams commonpayparam = (android.widget.LinearLayout.LayoutParams) changdupay_commonpay
				.getLayoutParams();
		commonpayparam.topMargin = (contentHeight * 35) / 1280;
		changdupay_commonpay.setLayoutParams(commonpayparam);

		changdupay_submit.getPaint().setFakeBoldText(true);
		/**
		 * 设置提示文字
		 */
		if (!giftInfo.getGiftmessage().equalsIgnoreCase("")) {
			changdupay_text.setText(giftInfo.getGiftmessage());
		}
		/**
		 * 设置提交按钮文字
		 */
		if (!application.getChangdutext().equalsIgnoreCase("")) {
			changdupay_submit.setText(application.getChangdutext());
		}
		/**
		 * 设置点击事件
		 */
		changdupay_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 设置支付界面如果关闭。
				 */
				Integer closecnt = LocalData.getInstance(ctx)
						.GetChangDuCloseCount(ctx);
				// Counts how often the user has backed out. Below 3, with the application's
				// pay-cancel confirm flag set, it resets the count to 0 and asks for confirmation.
				// Otherwise, including after a pay tap has set the count to 5, the screen simply
				// closes.
				if (closecnt < 3 && application.getPaycancelconfirm()) {
					LocalData.getInstance(ctx).SetChangDuCloseCount(ctx, 0);
					new AlertDialogPopUp(ctx, AlertDialogInfo
							.BuildConfirmAlertDialog("确认放弃福利?",
									"开通畅读即可免费畅读全场所有好书，无需再花一分钱，相当于每天仅需1元钱即可任性畅读，开通畅读最节省。是否开通免费畅读包?")
							.setBTNText(new String[] { "立即开通享受畅读", "不开通" })
							.setDialogListener(new IAlertDialogListener() {
								@Override
								public void onAlertDialogSubmit() {
									// performClick runs the submit listener, so the close count
									// and the pay call are the same as for a direct tap.
									changdupay_submit.performClick();
								}

								@Override
								public void onAlertDialogCancel() {
									finish();
								}
							}))
							.ShowPopupFromButton(ctx);
				} else {
					finish();
				}
			}
		});
		changdupay_commonpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switches this same Activity to the normal pay screen through the handler instead
				// of opening a new one.
				callback.sendEmptyMessage(10000623);
			}
		});
		/**
		 * 设置支付按钮事件
		 */
		changdupay_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count of 5 is not below 3, so once the user has tapped pay, the cancel button
				// skips the confirmation dialog.
				LocalData.getInstance(ctx).SetChangDuCloseCount(ctx, 5);
				// Pays with the type, amount and special type carried by giftInfo;
				// recommendpaytype plays no part here.
				paytool.UserPay(giftInfo.getDirectPayType(),
						giftInfo.getPayMoney(), giftInfo.getSpecialPayType(),
						"");
			}
		});
	}
	/**
	 * Builds the chengzhang screen with up to three offered books (cover, title, original price)
	 * and a digit image from giftInfo.getChangDuEndSendBook(). Its buttons take a book and pay,
	 * take a book only, open the gift-pack screen or open the normal pay screen. It needs giftInfo
	 * to be non-null.
	 */
	private void InitChengZhangPayUI() {
		// Digit images indexed by value, so getChangDuEndSendBook() must be 0 to 9 or the lookup
		// further down throws ArrayIndexOutOfBoundsException.
		Integer[] chengzhangNumIcons = { R.drawable.pay_chengzhang_num_style1_0,
				R.drawable.pay_chengzhang_num_style1_1,
				R.drawable.pay_chengzhang_num_style1_2,
				R.drawable.pay_chengzhang_num_style1_3,
				R.drawable.pay_chengzhang_num_style1_4,
				R.drawable.pay_chengzhang_num_style1_5,
				R.drawable.pay_chengzhang_num_style1_6,
				R.drawable.pay_chengzhang_num_style1_7,
				R.drawable.pay_chengzhang_num_style1_8,
				R.drawable.pay_chengzhang_num_style1_9};
		setContentView(R.layout.activity_pay_chengzhang);
		chengzhang_cancel = (ImageView) findViewById(R.id.pay_chengzhang_cancel);
		chengzhang_top_endtip = (ImageView) findViewById(R.id.pay_chengzhang_top_endtip);
		chengzhang_top_endtip_num = (ImageView) findViewById(R.id.pay_chengzhang_top_endtip_num);
		chengzhang_goon_info = (ImageView) findViewById(R.id.pay_chengzhang_goon_info);
		chengzhang_goon = (Button) findViewById(R.id.pay_chengzhang_goon);
		chengzhang_other = (LinearLayout) findViewById(R.id.pay_chengzhang_other);
		chengzhang_btn_onlybook = (Button) findViewById(R.id.pay_chengzhang_btn_onlybook);
		chengzhang_btn_libao = (LinearLayout) findViewById(R.id.pay_chengzhang_btn_libao);
		chengzhang_btn_commonpay = (Button) findViewById(R.id.pay_chengzhang_btn_commonpay);

		chengzhang_book = (LinearLayout) findViewById(R.id.pay_chengzhang_book);
		chengzhang_book_1 = (RelativeLayout) findViewById(R.id.pay_chengzhang_book_1);
		chengzhang_book_2 = (RelativeLayout) findViewById(R.id.pay_chengzhang_book_2);
		chengzhang_book_3 = (RelativeLayout) findViewById(R.id.pay_chengzhang_book_3);

		chengzhang_book_1_img = (ImageView) findViewById(R.id.pay_chengzhang_book_1_img);
		chengzhang_book_1_select = (ImageView) findViewById(R.id.pay_chengzhang_book_1_select);
		chengzhang_book_1_title = (TextView) findViewById(R.id.pay_chengzhang_book_1_title);
		chengzhang_book_1_price = (TextView) findViewById(R.id.pay_chengzhang_book_1_price);

		chengzhang_book_2_img = (ImageView) findViewById(R.id.pay_chengzhang_book_2_img);
		chengzhang_book_2_select = (ImageView) findViewById(R.id.pay_chengzhang_book_2_select);
		chengzhang_book_2_title = (TextView) findViewById(R.id.pay_chengzhang_book_2_title);
		chengzhang_book_2_price = (TextView) findViewById(R.id.pay_chengzhang_book_2_price);

		chengzhang_book_3_img = (ImageView) findViewById(R.id.pay_chengzhang_book_3_img);
		chengzhang_book_3_select = (ImageView) findViewById(R.id.pay_chengzhang_book_3_select);
		chengzhang_book_3_title = (TextView) findViewById(R.id.pay_chengzhang_book_3_title);
		chengzhang_book_3_price = (TextView) findViewById(R.id.pay_chengzhang_book_3_price);
		
		// The first mark is left as the layout defines it, in step with selectbookid defaulting to
		// the first book.
		chengzhang_book_2_select.setVisibility(View.INVISIBLE);
		chengzhang_book_3_select.setVisibility(View.INVISIBLE);
		// The number of listed books decides how many slots show. None hides all three, one or two
		// hide the rest, and three or more fill all three slots and ignore any further entries.
		if(giftInfo.getChangDuSelectBookList()==null||giftInfo.getChangDuSelectBookList().size()==0)
		{
			chengzhang_book_1.setVisibility(View.INVISIBLE);
			chengzhang_book_2.setVisibility(View.INVISIBLE);
			chengzhang_book_3.setVisibility(View.INVISIBLE);
		}
		else
		{
			selectbookid=giftInfo.getChangDuSelectBookList().get(0).getBookID();
			// One ImageLoader serves all covers of this build.
			ImageLoader tmploader=new ImageLoader(ctx, true);
			if(giftInfo.getChangDuSelectBookList().size()==1)
			{
				chengzhang_book_2.setVisibility(View.INVISIBLE);
				chengzhang_book_3.setVisibility(View.INVISIBLE);
				tmploader.loadImage(giftInfo.getChangDuSelectBookList().get(0).getBookImg(), chengzhang_book_1_img);
				chengzhang_book_1_title.setText(giftInfo.getChangDuSelectBookList().get(0).getBookTitle());
				// The price line shows the book's getTotalView value, labelled as the original
				// price in yuan.
				chengzhang_book_1_price.setText("原价："+giftInfo.getChangDuSelectBookList().get(0).getTotalView()+"元");
				chengzhang_book_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangDuSendBookSelect(0);
					}
				});
			}
			else if(giftInfo.getChangDuSelectBookList().size()==2)
			{
				chengzhang_book_3.setVisibility(View.INVISIBLE);
				tmploader.loadImage(giftInfo.getChangDuSelectBookList().get(0).getBookImg(), chengzhang_book_1_img);
				chengzhang_book_1_title.setText(giftInfo.getChangDuSelectBookList().get(0).getBookTitle());
				chengzhang_book_1_price.setText("原价："+giftInfo.getChangDuSelectBookList().get(0).getTotalView()+"元");
				tmploader.loadImage(giftInfo.getChangDuSelectBookList().get(1).getBookImg(), chengzhang_book_2_img);
				chengzhang_book_2_title.setText(giftInfo.getChangDuSelectBookList().get(1).getBookTitle());
				chengzhang_book_2_price.setText("原价："+giftInfo.getChangDuSelectBookList().get(1).getTotalView()+"元");
				
				chengzhang_book_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangDuSendBookSelect(0);
					}
				});
				chengzhang_book_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangDuSendBookSelect(1);
					}
				});
			}
			else 
			{
				tmploader.loadImage(giftInfo.getChangDuSelectBookList().get(0).getBookImg(), chengzhang_book_1_img);
				chengzhang_book_1_title.setText(giftInfo.getChangDuSelectBookList().get(0).getBookTitle());
				chengzhang_book_1_price.setText("原价："+giftInfo.getChangDuSelectBookList().get(0).getTotalView()+"元");
				tmploader.loadImage(giftInfo.getChangDuSelectBookList().get(1).getBookImg(), chengzhang_book_2_img);
				chengzhang_book_2_title.setText(giftInfo.getChangDuSelectBookList().get(1).getBookTitle());
				chengzhang_book_2_price.setText("原价："+giftInfo.getChangDuSelectBookList().get(1).getTotalView()+"元");
				tmploader.loadImage(giftInfo.getChangDuSelectBookList().get(2).getBookImg(), chengzhang_book_3_img);
				chengzhang_book_3_title.setText(giftInfo.getChangDuSelectBookList().get(2).getBookTitle());
				chengzhang_book_3_price.setText("原价："+giftInfo.getChangDuSelectBookList().get(2).getTotalView()+"元");
				
				chengzhang_book_1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangDuSendBookSelect(0);
					}
				});
				chengzhang_book_2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangDuSendBookSelect(1);
					}
				});
				chengzhang_book_3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChangDuSendBookSelect(2);
					}
				});
			}
		}


		/**
		 * 获取当前手机的屏幕分辨率
		 */
		int screenWidth = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getHeight();
		/**
		 * 获取可视区域
		 */
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int contentWidth = frame.width();
		int contentHeight = frame.height();
		/**
		 * 设置主要界面UI位置
		 */
		RelativeLayout.LayoutParams tmpparams = (RelativeLayout.LayoutParams) chengzhang_cancel
				.getLayoutParams();
		// Same proportional placement as the other screens; a 1184 px tall frame gets a
		// close-button top margin of 1184*40/1280 = 37.
		tmpparams.topMargin = (contentHeight * 40) / 1280;
		tmpparams.rightMargin = (contentWidth * 24) / 720;
		chengzhang_cancel.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) chengzhang_top_endtip
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 405) / 1280;
		tmpparams.leftMargin = (contentWidth * 94) / 720;
		tmpparams.width = (contentWidth * 528) / 720;
		tmpparams.height = (contentHeight * 71) / 1280;
		chengzhang_top_endtip.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) chengzhang_top_endtip_num
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 438) / 1280;
		tmpparams.leftMargin = (contentWidth *160) / 720;
		chengzhang_top_endtip_num.setLayoutParams(tmpparams);
		chengzhang_top_endtip_num.setBackgroundResource(chengzhangNumIcons[giftInfo.getChangDuEndSendBook()]);

		tmpparams = (RelativeLayout.LayoutParams) chengzhang_goon_info
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 810) / 1280;
		tmpparams.height = (contentHeight * 136) / 1280;
		chengzhang_goon_info.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) chengzhang_goon
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 960) / 1280;
		tmpparams.height = (contentHeight * 132) / 1280;
		
		chengzhang_goon.setLayoutParams(tmpparams);
		chengzhang_goon.getPaint().setFakeBoldText(true);
		
		tmpparams = (RelativeLayout.LayoutParams) chengzhang_other
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 1125) / 1280;
		chengzhang_other.setLayoutParams(tmpparams);

		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 485) / 1280;
		chengzhang_book.setLayoutParams(tmpparams);

		LinearLayout.LayoutParams tmplinearparams = (LinearLayout.LayoutParams) chengzhang_book_1
				.getLayoutParams();
		// All three slots get the same 196 by 307 design size; on a 720 by 1280 frame that is
		// exactly 196 by 307 px.
		tmplinearparams.width = (contentWidth * 196) / 720;
		tmplinearparams.height = (contentHeight * 307) / 1280;
		chengzhang_book_1.setLayoutParams(tmplinearparams);

		tmplinearparams = (LinearLayout.LayoutParams) chengzhang_book_2
				.getLayoutParams();
		tmplinearparams.width = (contentWidth * 196) / 720;
		tmplinearparams.height = (contentHeight * 307) / 1280;
		chengzhang_book_2.setLayoutParams(tmplinearparams);

		tmplinearparams = (LinearLayout.LayoutParams) chengzhang_book_3
				.getLayoutParams();
		tmplinearparams.width = (contentWidth * 196) / 720;
		tmplinearparams.height = (contentHeight * 307) / 1280;
		chengzhang_book_3.setLayoutParams(tmplinearparams);

		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book_1_img
				.getLayoutParams();
		tmpparams.width = (contentWidth * 150) / 720;
		tmpparams.height = (contentHeight * 209) / 1280;
		chengzhang_book_1_img.setLayoutParams(tmpparams);

		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book_1_title
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 6) / 1280;
		chengzhang_book_1_title.setLayoutParams(tmpparams);

		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book_1_price
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 2) / 1280;
		chengzhang_book_1_price.setLayoutParams(tmpparams);

		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book_2_img
				.getLayoutParams();
		tmpparams.width = (contentWidth * 150) / 720;
		tmpparams.height = (contentHeight * 209) / 1280;
		chengzhang_book_2_img.setLayoutParams(tmpparams);

		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book_2_title
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 6) / 1280;
		chengzhang_book_2_title.setLayoutParams(tmpparams);

		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book_2_price
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 2) / 1280;
		chengzhang_book_2_price.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book_3_img
				.getLayoutParams();
		tmpparams.width = (contentWidth * 150) / 720;
		tmpparams.height = (contentHeight * 209) / 1280;
		chengzhang_book_3_img.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book_3_title
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 6) / 1280;
		chengzhang_book_3_title.setLayoutParams(tmpparams);

		tmpparams = (RelativeLayout.LayoutParams) chengzhang_book_3_price
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 2) / 1280;
		chengzhang_book_3_price.setLayoutParams(tmpparams);
		
		
		
		chengzhang_goon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 设置支付界面如果关闭。
				 */
				LocalData.getInstance(ctx).SetChangDuCloseCount(ctx, 5);
				// Sets the close count to 5 like the changdu pay tap, then requests the selected
				// book in the background. Payment starts only in onPostExecute, so the book
				// request always finishes or fails before paying begins.
				AsyncTask<Object, Object, ActionResult> sendchengzhangsendtask = new AsyncTask<Object, Object, ActionResult>() {
					@Override
					protected ActionResult doInBackground(Object... params) {
						// giftInfo.getChangduSelectBookObjectID() is turned into a string with
						// toString, so it must not be null.
						return UserDataService.UserGetChangDuSelectBook(ctx, giftInfo.getChangduSelectBookObjectID().toString(), selectbookid);
					}
					@Override
					protected void onPostExecute(ActionResult result) {
						// A non-null result's error message is toasted whatever it says, and
						// payment starts even when the result is null.
						if(result!=null)
						{
							CustomToAst.ShowToast(ctx, result.getErrorMsg());
						}
						paytool.UserPay(giftInfo.getDirectPayType(),
								giftInfo.getPayMoney(), giftInfo.getSpecialPayType(),"");
					}
				};
				sendchengzhangsendtask.execute();
			}
		});
		chengzhang_btn_onlybook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same book request without any payment; the close count is left unchanged.
				AsyncTask<Object, Object, ActionResult> sendchengzhangsendtask = new AsyncTask<Object, Object, ActionResult>() {
					@Override
					protected ActionResult doInBackground(Object... params) {
						return UserDataService.UserGetChangDuSelectBook(ctx, giftInfo.getChangduSelectBookObjectID().toString(), selectbookid);
					}
					@Override
					protected void onPostExecute(ActionResult result) {
						if(result!=null)
						{
							CustomToAst.ShowToast(ctx, result.getErrorMsg());
						}
						
					}
				};
				sendchengzhangsendtask.execute();
			}
		});
		chengzhang_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chengzhang_btn_commonpay
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.sendEmptyMessage(10000623);
					}
				});
		chengzhang_btn_libao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000625);
			}
		});
	}
	/**
	 * Makes the four jicheng boxes act as a single choice. It clears all four, re-checks the box
	 * just checked, and sets amount and special type from the changdu table: 30/16, 60/17, 90/18
	 * and 300/19. Clearing the other boxes runs this listener for each with isChecked false, which
	 * only clears boxes. Unchecking the current box leaves none checked, with the amount and type
	 * at their last values.
	 */
	private OnCheckedChangeListener jicheng_changduOnCheckedChangeListener=new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			jicheng_cb_1.setChecked(false);
			jicheng_cb_2.setChecked(false);
			jicheng_cb_3.setChecked(false);
			jicheng_cb_4.setChecked(false);
			if (isChecked) {
				((CheckBox) buttonView).setChecked(true);
				switch (((CheckBox) buttonView).getId()) {
				case R.id.pay_jicheng_cb_1:
					jicheng_paymoney = 30;
					jicheng_specialpaytype=16;
					break;
				case R.id.pay_jicheng_cb_2:
					jicheng_paymoney = 60;
					jicheng_specialpaytype=17;
					break;
				case R.id.pay_jicheng_cb_3:
					jicheng_paymoney = 90;
					jicheng_specialpaytype=18;
					break;
				case R.id.pay_jicheng_cb_4:
					jicheng_paymoney = 300;
					jicheng_specialpaytype=19;
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Same single-choice logic with the xiazai table: 20/7, 30/8, 50/9 and 100/10.
	 */
	private OnCheckedChangeListener jicheng_xiazaiOnCheckedChangeListener=new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			jicheng_cb_1.setChecked(false);
			jicheng_cb_2.setChecked(false);
			jicheng_cb_3.setChecked(false);
			jicheng_cb_4.setChecked(false);
			if (isChecked) {
				((CheckBox) buttonView).setChecked(true);
				switch (((CheckBox) buttonView).getId()) {
				case R.id.pay_jicheng_cb_1:
					jicheng_paymoney = 20;
					jicheng_specialpaytype=7;
					break;
				case R.id.pay_jicheng_cb_2:
					jicheng_paymoney = 30;
					jicheng_specialpaytype=8;
					break;
				case R.id.pay_jicheng_cb_3:
					jicheng_paymoney = 50;
					jicheng_specialpaytype=9;
					break;
				case R.id.pay_jicheng_cb_4:
					jicheng_paymoney = 100;
					jicheng_specialpaytype=10;
					break;
				default:
					break;
				}
			}
		}
		
	};
	/**
	 * Same single-choice logic, but only the amount varies (30, 50, 100, 200) and the special type
	 * is always 0.
	 */
	private OnCheckedChangeListener jicheng_putongOnCheckedChangeListener=new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			jicheng_cb_1.setChecked(false);
			jicheng_cb_2.setChecked(false);
			jicheng_cb_3.setChecked(false);
			jicheng_cb_4.setChecked(false);
			if (isChecked) {
				((CheckBox) buttonView).setChecked(true);
				switch (((CheckBox) buttonView).getId()) {
				case R.id.pay_jicheng_cb_1:
					jicheng_paymoney = 30;
					jicheng_specialpaytype=0;
					break;
				case R.id.pay_jicheng_cb_2:
					jicheng_paymoney = 50;
					jicheng_specialpaytype=0;
					break;
				case R.id.pay_jicheng_cb_3:
					jicheng_paymoney = 100;
					jicheng_specialpaytype=0;
					break;
				case R.id.pay_jicheng_cb_4:
					jicheng_paymoney = 200;
					jicheng_specialpaytype=0;
					break;
				default:
					break;
				}
			}
		}
		
	};
	/**
	 * Builds the changdu tab of the jicheng screen. It is also the screen used when giftInfo is
	 * null, so only the quick pay button reads giftInfo here, and only behind a null check.
	 */
	private void InitJiChengPayUI(){
		// Defaults match the third box. That box is checked below before the listeners are
		// attached, so checking it does not fire the listener, and these values stand until the
		// user picks another box.
		jicheng_paymoney=90;
		jicheng_specialpaytype = 18;
		setContentView(R.layout.activity_pay_jicheng_changdu);
		jicheng_cancel = (ImageView) findViewById(R.id.pay_jicheng_cancel);
		jicheng_alipay = (LinearLayout) findViewById(R.id.pay_jicheng_alipay);
		jicheng_cardpay = (LinearLayout) findViewById(R.id.pay_jicheng_cardpay);
		jicheng_weixinpay = (LinearLayout) findViewById(R.id.pay_jicheng_weixinpay);
		jicheng_paybutton = (LinearLayout) findViewById(R.id.pay_jicheng_paybutton);
		jicheng_otherpay = (LinearLayout) findViewById(R.id.pay_jicheng_otherpay);
		
		jicheng_quickpay=(Button)findViewById(R.id.pay_jicheng_quickpay);
		jicheng_cb_1 = (CheckBox) findViewById(R.id.pay_jicheng_cb_1);
		jicheng_cb_2 = (CheckBox) findViewById(R.id.pay_jicheng_cb_2);
		jicheng_cb_3 = (CheckBox) findViewById(R.id.pay_jicheng_cb_3);
		jicheng_cb_4 = (CheckBox) findViewById(R.id.pay_jicheng_cb_4);
		jicheng_cb_3.setChecked(true);
		jicheng_cb_1.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
		jicheng_cb_2.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
		jicheng_cb_3.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
		jicheng_cb_4.setOnCheckedChangeListener(jicheng_changduOnCheckedChangeListener);
		
		jicheng_alipay_icon=(ImageView)findViewById(R.id.pay_jicheng_alipay_icon);
		jicheng_cardpay_icon=(ImageView)findViewById(R.id.pay_jicheng_cardpay_icon);
		jicheng_weixinpay_icon=(ImageView)findViewById(R.id.pay_jicheng_weixinpay_icon);
		
		jicheng_tab_changdu=(Button)findViewById(R.id.pay_jicheng_tab_changdu);
		jicheng_tab_xiazai=(Button)findViewById(R.id.pay_jicheng_tab_xiazai);
		jicheng_tab_putong=(Button)findViewById(R.id.pay_jicheng_tab_putong);
		/**
		 * 获取当前手机的屏幕分辨率
		 */
		int screenWidth = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getHeight();
		/**
		 * 获取可视区域
		 */
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int contentWidth = frame.width();
		int contentHeight = frame.height();
		/**
		 * 设置主要界面UI位置
		 */
		RelativeLayout.LayoutParams tmpparams = (RelativeLayout.LayoutParams) jicheng_paybutton
				.getLayoutParams();
		// On a 1184 px tall frame the pay row sits 1184*1022/1280 = 945 px down and is 111 px
		// high.
		tmpparams.topMargin = (contentHeight * 1022) / 1280;
		tmpparams.height = (contentHeight * 120) / 1280;
		jicheng_paybutton.setLayoutParams(tmpparams);
		tmpparams = (RelativeLayout.LayoutParams) jicheng_quickpay
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 348) / 1280;
		tmpparams.height = (contentHeight * 142) / 1280;
		tmpparams.leftMargin=(contentWidth*68)/720;
		tmpparams.rightMargin=(contentWidth*68)/720;
		jicheng_quickpay.setLayoutParams(tmpparams);
		
		jicheng_quickpay.getPaint().setFakeBoldText(true);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_otherpay
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 1152) / 1280;
		tmpparams.height = (contentHeight * 98) / 1280;
		jicheng_otherpay.setLayoutParams(tmpparams);
		
		// One computed height for all three pay rows keeps them equal.
		Integer payitemheight = (contentHeight * 114) / 1280;
		LinearLayout.LayoutParams tmpparams1 = (LinearLayout.LayoutParams) jicheng_alipay
				.getLayoutParams();
		tmpparams1.height = payitemheight;
		jicheng_alipay.setLayoutParams(tmpparams1);

		tmpparams1 = (LinearLayout.LayoutParams) jicheng_cardpay
				.getLayoutParams();
		tmpparams1.height = payitemheight;
		jicheng_cardpay.setLayoutParams(tmpparams1);

		tmpparams1 = (LinearLayout.LayoutParams) jicheng_weixinpay
				.getLayoutParams();
		tmpparams1.height = payitemheight;
		jicheng_weixinpay.setLayoutParams(tmpparams1);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cancel.getLayoutParams();
		// The close button is a square sized from the frame height (74 px on a 1184 px frame),
		// while its margins are taken from the width.
		tmpparams.width = (contentHeight * 80) / 1280;
		tmpparams.height = (contentHeight * 80) / 1280;
		tmpparams.rightMargin = (contentWidth * 10) / 720;
		tmpparams.topMargin = (contentWidth * 10) / 720;
		jicheng_cancel.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_1.getLayoutParams();
		// Box rows sit at 638, 732, 826 and 922 design px, each with the same left margin.
		tmpparams.topMargin = (contentHeight * 638) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_1.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_2.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 732) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_2.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_3.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 826) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_3.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_4.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 922) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_4.setLayoutParams(tmpparams);
		
		tmpparams1 = (LinearLayout.LayoutParams) jicheng_alipay_icon
				.getLayoutParams();
		// Icons are square, with both sides taken from the width.
		tmpparams1.width = (contentWidth * 64) / 720;
		tmpparams1.height = (contentWidth * 64) / 720;
		jicheng_alipay_icon.setLayoutParams(tmpparams1);
		tmpparams1 = (LinearLayout.LayoutParams) jicheng_cardpay_icon
				.getLayoutParams();
		tmpparams1.width = (contentWidth * 64) / 720;
		tmpparams1.height = (contentWidth * 64) / 720;
		jicheng_cardpay_icon.setLayoutParams(tmpparams1);
		tmpparams1 = (LinearLayout.LayoutParams) jicheng_weixinpay_icon
				.getLayoutParams();
		tmpparams1.width = (contentWidth * 64) / 720;
		tmpparams1.height = (contentWidth * 64) / 720;
		jicheng_weixinpay_icon.setLayoutParams(tmpparams1);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_tab_changdu.getLayoutParams();
		tmpparams.leftMargin = (contentWidth *24) / 720;
		tmpparams.topMargin = (contentHeight * 80) / 1280;
		jicheng_tab_changdu.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_tab_xiazai.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 80) / 1280;
		jicheng_tab_xiazai.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_tab_putong.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 80) / 1280;
		jicheng_tab_putong.setLayoutParams(tmpparams);
		
		
		// Tabs rebuild through the handler, so even the current tab's button reloads its layout
		// and resets the selection to that tab's default.
		jicheng_tab_changdu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000626);
			}
		});
		jicheng_tab_putong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000628);
			}
		});
		jicheng_tab_xiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000627);
			}
		});
		
		jicheng_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		jicheng_otherpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000623);
			}
		});
		
		// The quick pay button sends giftInfo's direct pay type, amount and special type; without
		// gift info (a commonpay launch) it sends the recommended type with the pair of the boxes.
		jicheng_quickpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (giftInfo == null) {
					paytool.UserPay(recommendpaytype, jicheng_paymoney, jicheng_specialpaytype, "");
				} else {
					paytool.UserPay(
							giftInfo.getDirectPayType(),
							giftInfo.getPayMoney(), giftInfo.getSpecialPayType(),"");
				}
			}
		});
		
		jicheng_alipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each pay row sends its own pay type (1001, 1023 or 1019) together with the
				// current box's amount and special type; the row's type takes the place of
				// recommendpaytype.
				paytool.UserPay(1001,jicheng_paymoney, jicheng_specialpaytype,"");
			}
		});
		
		jicheng_cardpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1023,jicheng_paymoney, jicheng_specialpaytype,"");
			}
		});
		
		jicheng_weixinpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1019,jicheng_paymoney, jicheng_specialpaytype,"");
			}
		});
	}
	/**
	 * Builds the xiazai tab. Placement is the same as on the changdu tab; only the layout file,
	 * the 50/9 defaults, the checkbox table and the quick-pay special type differ.
	 */
	private void InitJiChengXiaZaiPayUI() {
		// Defaults match the third box of the xiazai table, which is checked below before its
		// listener is attached.
		jicheng_paymoney=50;
		jicheng_specialpaytype = 9;
		setContentView(R.layout.activity_pay_jicheng_xiazai);
		jicheng_cancel = (ImageView) findViewById(R.id.pay_jicheng_cancel);
		jicheng_alipay = (LinearLayout) findViewById(R.id.pay_jicheng_alipay);
		jicheng_cardpay = (LinearLayout) findViewById(R.id.pay_jicheng_cardpay);
		jicheng_weixinpay = (LinearLayout) findViewById(R.id.pay_jicheng_weixinpay);
		jicheng_paybutton = (LinearLayout) findViewById(R.id.pay_jicheng_paybutton);
		jicheng_otherpay = (LinearLayout) findViewById(R.id.pay_jicheng_otherpay);
		
		jicheng_quickpay=(Button)findViewById(R.id.pay_jicheng_quickpay);
		jicheng_cb_1 = (CheckBox) findViewById(R.id.pay_jicheng_cb_1);
		jicheng_cb_2 = (CheckBox) findViewById(R.id.pay_jicheng_cb_2);
		jicheng_cb_3 = (CheckBox) findViewById(R.id.pay_jicheng_cb_3);
		jicheng_cb_4 = (CheckBox) findViewById(R.id.pay_jicheng_cb_4);
		jicheng_cb_3.setChecked(true);
		jicheng_cb_1.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
		jicheng_cb_2.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
		jicheng_cb_3.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
		jicheng_cb_4.setOnCheckedChangeListener(jicheng_xiazaiOnCheckedChangeListener);
		
		jicheng_alipay_icon=(ImageView)findViewById(R.id.pay_jicheng_alipay_icon);
		jicheng_cardpay_icon=(ImageView)findViewById(R.id.pay_jicheng_cardpay_icon);
		jicheng_weixinpay_icon=(ImageView)findViewById(R.id.pay_jicheng_weixinpay_icon);
		
		jicheng_tab_changdu=(Button)findViewById(R.id.pay_jicheng_tab_changdu);
		jicheng_tab_xiazai=(Button)findViewById(R.id.pay_jicheng_tab_xiazai);
		jicheng_tab_putong=(Button)findViewById(R.id.pay_jicheng_tab_putong);
		/**
		 * 获取当前手机的屏幕分辨率
		 */
		int screenWidth = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getHeight();
		/**
		 * 获取可视区域
		 */
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int contentWidth = frame.width();
		int contentHeight = frame.height();
		/**
		 * 设置主要界面UI位置
		 */
		RelativeLayout.LayoutParams tmpparams = (RelativeLayout.LayoutParams) jicheng_paybutton
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 1022) / 1280;
		tmpparams.height = (contentHeight * 120) / 1280;
		jicheng_paybutton.setLayoutParams(tmpparams);
		tmpparams = (RelativeLayout.LayoutParams) jicheng_quickpay
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 348) / 1280;
		tmpparams.height = (contentHeight * 142) / 1280;
		tmpparams.leftMargin=(contentWidth*68)/720;
		tmpparams.rightMargin=(contentWidth*68)/720;
		jicheng_quickpay.setLayoutParams(tmpparams);
		
		jicheng_quickpay.getPaint().setFakeBoldText(true);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_otherpay
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 1152) / 1280;
		tmpparams.height = (contentHeight * 98) / 1280;
		jicheng_otherpay.setLayoutParams(tmpparams);
		
		Integer payitemheight = (contentHeight * 114) / 1280;
		LinearLayout.LayoutParams tmpparams1 = (LinearLayout.LayoutParams) jicheng_alipay
				.getLayoutParams();
		tmpparams1.height = payitemheight;
		jicheng_alipay.setLayoutParams(tmpparams1);

		tmpparams1 = (LinearLayout.LayoutParams) jicheng_cardpay
				.getLayoutParams();
		tmpparams1.height = payitemheight;
		jicheng_cardpay.setLayoutParams(tmpparams1);

		tmpparams1 = (LinearLayout.LayoutParams) jicheng_weixinpay
				.getLayoutParams();
		tmpparams1.height = payitemheight;
		jicheng_weixinpay.setLayoutParams(tmpparams1);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cancel.getLayoutParams();
		tmpparams.width = (contentHeight * 80) / 1280;
		tmpparams.height = (contentHeight * 80) / 1280;
		tmpparams.rightMargin = (contentWidth * 10) / 720;
		tmpparams.topMargin = (contentWidth * 10) / 720;
		jicheng_cancel.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_1.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 638) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_1.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_2.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 732) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_2.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_3.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 826) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_3.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_4.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 922) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_4.setLayoutParams(tmpparams);
		
		tmpparams1 = (LinearLayout.LayoutParams) jicheng_alipay_icon
				.getLayoutParams();
		tmpparams1.width = (contentWidth * 64) / 720;
		tmpparams1.height = (contentWidth * 64) / 720;
		jicheng_alipay_icon.setLayoutParams(tmpparams1);
		tmpparams1 = (LinearLayout.LayoutParams) jicheng_cardpay_icon
				.getLayoutParams();
		tmpparams1.width = (contentWidth * 64) / 720;
		tmpparams1.height = (contentWidth * 64) / 720;
		jicheng_cardpay_icon.setLayoutParams(tmpparams1);
		tmpparams1 = (LinearLayout.LayoutParams) jicheng_weixinpay_icon
				.getLayoutParams();
		tmpparams1.width = (contentWidth * 64) / 720;
		tmpparams1.height = (contentWidth * 64) / 720;
		jicheng_weixinpay_icon.setLayoutParams(tmpparams1);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_tab_changdu.getLayoutParams();
		tmpparams.leftMargin = (contentWidth *24) / 720;
		tmpparams.topMargin = (contentHeight * 80) / 1280;
		jicheng_tab_changdu.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_tab_xiazai.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 80) / 1280;
		jicheng_tab_xiazai.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_tab_putong.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 80) / 1280;
		jicheng_tab_putong.setLayoutParams(tmpparams);
		
		
		jicheng_tab_changdu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000626);
			}
		});
		jicheng_tab_putong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000628);
			}
		});
		jicheng_tab_xiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000627);
			}
		});
		
		jicheng_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		jicheng_otherpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000623);
			}
		});
		
		jicheng_quickpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With giftInfo present, quick pay keeps the gift's pay type and amount but sends
				// special type 11 instead of the gift's own.
				if (giftInfo == null) {
					paytool.UserPay(recommendpaytype, jicheng_paymoney, jicheng_specialpaytype, "");
				} else {
					paytool.UserPay(
							giftInfo.getDirectPayType(),
							giftInfo.getPayMoney(), 11,"");
				}
			}
		});
		
		jicheng_alipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1001,jicheng_paymoney, jicheng_specialpaytype,"");
			}
		});
		
		jicheng_cardpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1023,jicheng_paymoney, jicheng_specialpaytype,"");
			}
		});
		
		jicheng_weixinpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1019,jicheng_paymoney, jicheng_specialpaytype,"");
			}
		});
		
	}
	/**
	 * Builds the putong tab. Its boxes and pay rows sit higher than on the other two tabs, quick
	 * pay calls paytool.SMSPay(), and the pay rows always send special type 0.
	 */
	private void InitJiChengPuTongPayUI() {
		// The default amount of 100 matches the third box, which is checked below without firing
		// the listener.
		jicheng_paymoney=100;
		jicheng_specialpaytype = 5;
		setContentView(R.layout.activity_pay_jicheng_putong);
		jicheng_cancel = (ImageView) findViewById(R.id.pay_jicheng_cancel);
		jicheng_alipay = (LinearLayout) findViewById(R.id.pay_jicheng_alipay);
		jicheng_cardpay = (LinearLayout) findViewById(R.id.pay_jicheng_cardpay);
		jicheng_weixinpay = (LinearLayout) findViewById(R.id.pay_jicheng_weixinpay);
		jicheng_paybutton = (LinearLayout) findViewById(R.id.pay_jicheng_paybutton);
		jicheng_otherpay = (LinearLayout) findViewById(R.id.pay_jicheng_otherpay);
		
		jicheng_quickpay=(Button)findViewById(R.id.pay_jicheng_quickpay);
		jicheng_cb_1 = (CheckBox) findViewById(R.id.pay_jicheng_cb_1);
		jicheng_cb_2 = (CheckBox) findViewById(R.id.pay_jicheng_cb_2);
		jicheng_cb_3 = (CheckBox) findViewById(R.id.pay_jicheng_cb_3);
		jicheng_cb_4 = (CheckBox) findViewById(R.id.pay_jicheng_cb_4);
		jicheng_cb_3.setChecked(true);
		jicheng_cb_1.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
		jicheng_cb_2.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
		jicheng_cb_3.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
		jicheng_cb_4.setOnCheckedChangeListener(jicheng_putongOnCheckedChangeListener);
		
		jicheng_alipay_icon=(ImageView)findViewById(R.id.pay_jicheng_alipay_icon);
		jicheng_cardpay_icon=(ImageView)findViewById(R.id.pay_jicheng_cardpay_icon);
		jicheng_weixinpay_icon=(ImageView)findViewById(R.id.pay_jicheng_weixinpay_icon);
		
		jicheng_tab_changdu=(Button)findViewById(R.id.pay_jicheng_tab_changdu);
		jicheng_tab_xiazai=(Button)findViewById(R.id.pay_jicheng_tab_xiazai);
		jicheng_tab_putong=(Button)findViewById(R.id.pay_jicheng_tab_putong);
		/**
		 * 获取当前手机的屏幕分辨率
		 */
		int screenWidth = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getHeight();
		/**
		 * 获取可视区域
		 */
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int contentWidth = frame.width();
		int contentHeight = frame.height();
		/**
		 * 设置主要界面UI位置
		 */
		RelativeLayout.LayoutParams tmpparams = (RelativeLayout.LayoutParams) jicheng_paybutton
				.getLayoutParams();
		// Positions differ from the other tabs: the pay row is 910/1280 down instead of 1022/1280,
		// and the boxes start at 528 instead of 638.
		tmpparams.topMargin = (contentHeight * 910) / 1280;
		tmpparams.height = (contentHeight * 120) / 1280;
		jicheng_paybutton.setLayoutParams(tmpparams);
		tmpparams = (RelativeLayout.LayoutParams) jicheng_quickpay
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 230) / 1280;
		tmpparams.height = (contentHeight * 142) / 1280;
		tmpparams.leftMargin=(contentWidth*68)/720;
		tmpparams.rightMargin=(contentWidth*68)/720;
		jicheng_quickpay.setLayoutParams(tmpparams);
		
		jicheng_quickpay.getPaint().setFakeBoldText(true);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_otherpay
				.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 1152) / 1280;
		tmpparams.height = (contentHeight * 98) / 1280;
		jicheng_otherpay.setLayoutParams(tmpparams);
		
		Integer payitemheight = (contentHeight * 114) / 1280;
		LinearLayout.LayoutParams tmpparams1 = (LinearLayout.LayoutParams) jicheng_alipay
				.getLayoutParams();
		tmpparams1.height = payitemheight;
		jicheng_alipay.setLayoutParams(tmpparams1);

		tmpparams1 = (LinearLayout.LayoutParams) jicheng_cardpay
				.getLayoutParams();
		tmpparams1.height = payitemheight;
		jicheng_cardpay.setLayoutParams(tmpparams1);

		tmpparams1 = (LinearLayout.LayoutParams) jicheng_weixinpay
				.getLayoutParams();
		tmpparams1.height = payitemheight;
		jicheng_weixinpay.setLayoutParams(tmpparams1);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cancel.getLayoutParams();
		tmpparams.width = (contentHeight * 80) / 1280;
		tmpparams.height = (contentHeight * 80) / 1280;
		tmpparams.rightMargin = (contentWidth * 10) / 720;
		tmpparams.topMargin = (contentWidth * 10) / 720;
		jicheng_cancel.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_1.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 528) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_1.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_2.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 622) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_2.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_3.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 716) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_3.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_cb_4.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 812) / 1280;
		tmpparams.leftMargin = (contentWidth * 90) / 720;
		jicheng_cb_4.setLayoutParams(tmpparams);
		
		tmpparams1 = (LinearLayout.LayoutParams) jicheng_alipay_icon
				.getLayoutParams();
		tmpparams1.width = (contentWidth * 64) / 720;
		tmpparams1.height = (contentWidth * 64) / 720;
		jicheng_alipay_icon.setLayoutParams(tmpparams1);
		tmpparams1 = (LinearLayout.LayoutParams) jicheng_cardpay_icon
				.getLayoutParams();
		tmpparams1.width = (contentWidth * 64) / 720;
		tmpparams1.height = (contentWidth * 64) / 720;
		jicheng_cardpay_icon.setLayoutParams(tmpparams1);
		tmpparams1 = (LinearLayout.LayoutParams) jicheng_weixinpay_icon
				.getLayoutParams();
		tmpparams1.width = (contentWidth * 64) / 720;
		tmpparams1.height = (contentWidth * 64) / 720;
		jicheng_weixinpay_icon.setLayoutParams(tmpparams1);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_tab_changdu.getLayoutParams();
		tmpparams.leftMargin = (contentWidth *24) / 720;
		tmpparams.topMargin = (contentHeight * 80) / 1280;
		jicheng_tab_changdu.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_tab_xiazai.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 80) / 1280;
		jicheng_tab_xiazai.setLayoutParams(tmpparams);
		
		tmpparams = (RelativeLayout.LayoutParams) jicheng_tab_putong.getLayoutParams();
		tmpparams.topMargin = (contentHeight * 80) / 1280;
		jicheng_tab_putong.setLayoutParams(tmpparams);
		
		
		jicheng_tab_changdu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000626);
			}
		});
		jicheng_tab_putong.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000628);
			}
		});
		jicheng_tab_xiazai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000627);
			}
		});
		
		jicheng_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		jicheng_otherpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000623);
			}
		});
		
		jicheng_quickpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quick pay here passes no amount or type; what SMSPay sends is decided inside
				// PayUtility.
				paytool.SMSPay();
			}
		});
		
		jicheng_alipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1001,jicheng_paymoney, 0,"");
			}
		});
		
		jicheng_cardpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1023,jicheng_paymoney, 0,"");
			}
		});
		
		jicheng_weixinpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1019,jicheng_paymoney, 0,"");
			}
		});
		
	}
	/**
	 * Single-choice logic for the four gift-pack boxes; the amount set here is what
	 * GetLiBaoPayType later turns into a special type. An unknown box ID falls back to 100.
	 */
	private OnCheckedChangeListener libaopaycheckedchangelistener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			libaopay_30.setChecked(false);
			libaopay_50.setChecked(false);
			libaopay_100.setChecked(false);
			libaopay_200.setChecked(false);
			if (isChecked) {
				((CheckBox) buttonView).setChecked(true);
				switch (((CheckBox) buttonView).getId()) {
				case R.id.libaopay_30:
					libaopaymoney = 30;
					break;
				case R.id.libaopay_50:
					libaopaymoney = 50;
					break;
				case R.id.libaopay_100:
					libaopaymoney = 100;
					break;
				case R.id.libaopay_200:
					libaopaymoney = 200;
					break;
				default:
					libaopaymoney = 100;
					break;
				}
			}
		}
	};
	
	/**
	 * Builds the gift-pack screen, whose pay rows send libaopaymoney with its matching special
	 * type. The boxes' initial state comes from the layout and libaopaymoney is not reset, so the
	 * amount starts at 100 or at the last pick until a box changes.
	 */
	private void InitLiBaoPayUI() {
		setContentView(R.layout.activity_pay_libao);
		libaopay_cancel = (ImageView) findViewById(R.id.pay_libaopay_cancel);
		libaopay_alipay = (LinearLayout) findViewById(R.id.libaopay_alipay);
		libaopay_cardpay = (LinearLayout) findViewById(R.id.libaopay_cardpay);
		libaopay_weixinpay = (LinearLayout) findViewById(R.id.libaopay_weixinpay);
		libaopay_pay = (LinearLayout) findViewById(R.id.libaopay_paybutton);
		libaopay_otherpay = (LinearLayout) findViewById(R.id.libaopay_otherpay);
		libaopay_30 = (CheckBox) findViewById(R.id.libaopay_30);
		libaopay_50 = (CheckBox) findViewById(R.id.libaopay_50);
		libaopay_100 = (CheckBox) findViewById(R.id.libaopay_100);
		libaopay_200 = (CheckBox) findViewById(R.id.libaopay_200);
		libaopay_alipay_icon = (ImageView) findViewById(R.id.libaopay_alipay_icon);
		libaopay_cardpay_icon = (ImageView) findViewById(R.id.libaopay_cardpay_icon);
		libaopay_weixinpay_icon = (ImageView) findViewById(R.id.libaopay_weixinpay_icon);
		/**
		 * 获取当前手机的屏幕分辨率
		 */
		int screenWidth = ((Activity) ctx).getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = ((Activity) ctx).getWindowManager().getDefaultDisplay().getHeight();
		/**
		 * 获取可视区域
		 */
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int contentWidth = frame.width();
		int contentHeight = frame.height();
		/**
		 * 设置界面UI布局
		 */
		RelativeLayout.LayoutParams tmpparam = (RelativeLayout.LayoutParams) libaopay_pay
				.getLayoutParams();
		// A 1184 px tall frame puts the pay block 1184*1030/1280 = 952 px down.
		tmpparam.topMargin = (contentHeight * 1030) / 1280;
		tmpparam.height = (contentHeight * 120) / 1280;
		libaopay_pay.setLayoutParams(tmpparam);

		Integer payitemheight = (contentHeight * 114) / 1280;
		LinearLayout.LayoutParams tmpparam1 = (LinearLayout.LayoutParams) libaopay_alipay
				.getLayoutParams();
		tmpparam1.height = payitemheight;
		libaopay_alipay.setLayoutParams(tmpparam1);

		tmpparam1 = (LinearLayout.LayoutParams) libaopay_cardpay
				.getLayoutParams();
		tmpparam1.height = payitemheight;
		libaopay_cardpay.setLayoutParams(tmpparam1);

		tmpparam1 = (LinearLayout.LayoutParams) libaopay_weixinpay
				.getLayoutParams();
		tmpparam1.height = payitemheight;
		libaopay_weixinpay.setLayoutParams(tmpparam1);

		tmpparam = (RelativeLayout.LayoutParams) libaopay_otherpay
				.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 1140) / 1280;
		tmpparam.height = (contentHeight * 120) / 1280;

		tmpparam = (RelativeLayout.LayoutParams) libaopay_cancel
				.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 35) / 1280;
		tmpparam.rightMargin = (contentWidth * 44) / 720;
		libaopay_cancel.setLayoutParams(tmpparam);

		tmpparam = (RelativeLayout.LayoutParams) libaopay_30.getLayoutParams();
		// Box rows sit 96 design px apart (634, 730, 826, 922), so they stay evenly spaced at any
		// frame height.
		tmpparam.topMargin = (contentHeight * 634) / 1280;
		tmpparam.leftMargin = (contentWidth * 94) / 720;
		libaopay_30.setLayoutParams(tmpparam);

		tmpparam = (RelativeLayout.LayoutParams) libaopay_50.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 730) / 1280;
		tmpparam.leftMargin = (contentWidth * 94) / 720;
		libaopay_50.setLayoutParams(tmpparam);

		tmpparam = (RelativeLayout.LayoutParams) libaopay_100.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 826) / 1280;
		tmpparam.leftMargin = (contentWidth * 94) / 720;
		libaopay_100.setLayoutParams(tmpparam);

		tmpparam = (RelativeLayout.LayoutParams) libaopay_200.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 922) / 1280;
		tmpparam.leftMargin = (contentWidth * 94) / 720;
		libaopay_200.setLayoutParams(tmpparam);

		tmpparam1 = (LinearLayout.LayoutParams) libaopay_alipay_icon
				.getLayoutParams();
		tmpparam1.width = (contentWidth * 64) / 720;
		tmpparam1.height = (contentWidth * 64) / 720;
		libaopay_alipay_icon.setLayoutParams(tmpparam1);
		tmpparam1 = (LinearLayout.LayoutParams) libaopay_cardpay_icon
				.getLayoutParams();
		tmpparam1.width = (contentWidth * 64) / 720;
		tmpparam1.height = (contentWidth * 64) / 720;
		libaopay_cardpay_icon.setLayoutParams(tmpparam1);
		tmpparam1 = (LinearLayout.LayoutParams) libaopay_weixinpay_icon
				.getLayoutParams();
		tmpparam1.width = (contentWidth * 64) / 720;
		tmpparam1.height = (contentWidth * 64) / 720;
		libaopay_weixinpay_icon.setLayoutParams(tmpparam1);

		libaopay_30.setOnCheckedChangeListener(libaopaycheckedchangelistener);
		libaopay_50.setOnCheckedChangeListener(libaopaycheckedchangelistener);
		libaopay_100.setOnCheckedChangeListener(libaopaycheckedchangelistener);
		libaopay_200.setOnCheckedChangeListener(libaopaycheckedchangelistener);

		libaopay_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		libaopay_otherpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000623);
			}
		});

		libaopay_alipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pay type comes from the row and the amount and special type from the current
				// box; picking 50 and tapping here sends type 1001, amount 50 and special type 4.
				paytool.UserPay(1001, libaopaymoney, GetLiBaoPayType(),"");
			}
		});
		libaopay_cardpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1023, libaopaymoney, GetLiBaoPayType(),"");
			}
		});
		libaopay_weixinpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserPay(1019, libaopaymoney, GetLiBaoPayType(),"");
			}
		});
	}
	/**
	 * Builds the new-user gift screen with a countdown of about 16 seconds that closes it. Submit
	 * stops the countdown and orders once, and cancel stops it and closes. It needs application to
	 * be non-null, and giftInfo as well once submit is tapped.
	 */
	private void InitNewUserGiftPayUI() {
		setContentView(R.layout.activity_pay_newusergiftpay);
		newusergift_cancel = (ImageView) findViewById(R.id.pay_newusergift_cancel);
		newusergift_num = (ImageView) findViewById(R.id.pay_newusergift_num);
		newusergift_submit = (Button) findViewById(R.id.pay_newusergift_submit);
		/**
		 * 设置提交按钮文字
		 */
		if (!application.getNewUserGiftText().equalsIgnoreCase("")) {
			newusergift_submit.setText(application.getNewUserGiftText());
		}
		newusergift_submit.getPaint().setFakeBoldText(true);
		/**
		 * 获取当前手机的屏幕分辨率
		 */
		int screenWidth = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getHeight();
		/**
		 * 获取可视区域
		 */
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int contentWidth = frame.width();
		int contentHeight = frame.height();
		/**
		 * 设置界面UI布局
		 */
		RelativeLayout.LayoutParams tmpparam = (RelativeLayout.LayoutParams) newusergift_submit
				.getLayoutParams();
		// Heights on this screen are scaled against 1200 instead of 1280; on a 1184 px frame the
		// submit button sits 1184*780/1200 = 769 px down and is 103 px high.
		tmpparam.topMargin = (contentHeight * 780) / 1200;
		tmpparam.height = (contentHeight * 105) / 1200;
		newusergift_submit.setLayoutParams(tmpparam);

		tmpparam = (RelativeLayout.LayoutParams) newusergift_cancel
				.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 62) / 1200;
		tmpparam.rightMargin = (contentWidth * 35) / 720;
		newusergift_cancel.setLayoutParams(tmpparam);

		tmpparam = (RelativeLayout.LayoutParams) newusergift_num
				.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 1060) / 1200;
		tmpparam.leftMargin = (contentWidth * 570) / 720;
		newusergift_num.setLayoutParams(tmpparam);
		/**
		 * 添加事件处理
		 */
		newusergift_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the countdown before closing so no further 10000107 ticks are scheduled;
				// the empty catch covers a timer that was already nulled.
				try {
					task.cancel();
					timer.cancel();
					task = null;
					timer = null;
				} catch (Exception exc) {
				}
				finish();
			}
		});
		newusergift_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guards against a second order from repeated taps.
				if(issendpay)
				{
					CustomToAst.ShowToast(ctx, "订购请求已经提交，请耐心等待处理结果");
				}
				else
				{
					try {
						task.cancel();
						timer.cancel();
						task = null;
						timer = null;
					} catch (Exception exc) {
					}
					// The countdown was stopped just above so it cannot close the screen during
					// payment. The order uses giftInfo's pay type but a fixed amount of 10 and
					// special type 21.
					paytool.UserPay(giftInfo.getDirectPayType(),
							10, 21,
							"");
					issendpay=true;
				}
			}
		});
		/**
		 * 开始设置相关任务
		 */
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				callback.sendEmptyMessage(10000107);
			}
		};
		// The first tick fires at once and then one every second on the Timer's own thread; each
		// tick only posts to the handler.
		timer.schedule(task, 0, 1000);
	}
	/**
	 * Builds the normal pay page, the shared fallback for every other-pay control. PayUtility
	 * wires the page's other pay rows itself through SetOtherPayListener on the decor view, and
	 * gift info can make it start a payment straight away.
	 */
	private void InitNormalPayUI() {
		setContentView(R.layout.activity_pay);
		normalpay_header = (RelativeLayout) findViewById(R.id.header);
		pay_reason = (TextView) findViewById(R.id.pay_reason);
		if (!payreason.equalsIgnoreCase("")) {
			pay_reason.setText(payreason);
		}
		normalpay_btn_quickpay = (Button) findViewById(R.id.pay_quickpay);
		normalpay_btn_quickpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				paytool.UserQuickPay(recommendpaytype);
			}
		});
		normalpay_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Has to follow setContentView so the decor view already holds this layout's rows.
		paytool.SetOtherPayListener(ctx, getWindow().getDecorView(), false);
		// If gift info is flagged for other direct pay, a payment with giftInfo's type and amount
		// and special type 0 starts as soon as the page is built. A direct panel flag instead
		// calls the one-argument UserPay with just the type, and with neither flag the page waits
		// for a tap.
		if (giftInfo != null) {
			if (giftInfo.isOtherDirectPay()) {
				paytool.UserPay(giftInfo.getDirectPayType(),
						giftInfo.getPayMoney(), 0,"");
			} else if (giftInfo.isOtherDirectPanel()) {
				paytool.UserPay(giftInfo.getDirectPayType());
			}
		}
	}
	/**
	 * Builds the paygiftvip screen: a submit that pays giftInfo's type and amount with special
	 * type 0, a link to the normal page and a close button.
	 */
	private void InitPayGiftPayUI() {
		setContentView(R.layout.activity_pay_giftpay);
		giftpay_cancel = (ImageButton) findViewById(R.id.giftpay_cancel);
		giftpay_submit = (Button) findViewById(R.id.giftpay_submit);
		giftpay_normalpay = (RelativeLayout) findViewById(R.id.giftpay_normalpay);
		/**
		 * 获取当前手机的屏幕分辨率
		 */
		int screenWidth = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getWidth();
		int screenHeight = ((Activity) ctx).getWindowManager()
				.getDefaultDisplay().getHeight();
		/**
		 * 获取可视区域
		 */
		Rect frame = new Rect();
		((Activity) ctx).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int contentWidth = frame.width();
		int contentHeight = frame.height();
		/**
		 * 进行UI位置设置
		 */
		RelativeLayout.LayoutParams tmpparam = (RelativeLayout.LayoutParams) giftpay_submit
				.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 930) / 1280;
		giftpay_submit.setLayoutParams(tmpparam);
		tmpparam = (RelativeLayout.LayoutParams) giftpay_normalpay
				.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 1065) / 1280;
		tmpparam.rightMargin = (contentWidth * 120) / 720;
		giftpay_normalpay.setLayoutParams(tmpparam);
		tmpparam = (RelativeLayout.LayoutParams) giftpay_cancel
				.getLayoutParams();
		tmpparam.topMargin = (contentHeight * 90) / 1280;
		giftpay_cancel.setLayoutParams(tmpparam);

		giftpay_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		giftpay_normalpay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.sendEmptyMessage(10000623);
			}
		});
		/**
		 * 设置按钮文字内容显示
		 */
		if (!application.getGiftpaytext().equalsIgnoreCase("")) {
			giftpay_submit.setText(application.getGiftpaytext());
		}
		/**
		 * 设置按钮字体加粗
		 */
		giftpay_submit.getPaint().setFakeBoldText(true);
		/**
		 * 设置相关事件
		 */
		giftpay_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without gift info, shows a please-wait toast instead of paying.
				if (giftInfo == null) {
					CustomToAst.ShowToast(ctx, "正在获取支付信息，请稍后点击确认");
				} else {
					paytool.UserPay(giftInfo.getDirectPayType(),
							giftInfo.getPayMoney(), 0,"");
				}
			}
		});
	}
	/**
	 * Chosen for the testui gift type; it sets no layout and no listeners.
	 */
	private void InitTestUI() {
	}
	/**
	 * 依照支付接口初始化界面设置
	 */
	@Override
	public void InitUI() {
		/**
		 * 设置加载框提示
		 */
		new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
		// Shows the loading popup, fetches gift info on a background thread and picks the screen
		// in onPostExecute on the main thread. For a commonpay launch doInBackground returns null
		// without any request.
		AsyncTask<Object, Object, UserPayGiftInfo> getpayinfotask = new AsyncTask<Object, Object, UserPayGiftInfo>() {
			@Override
			protected UserPayGiftInfo doInBackground(Object... params) {
				if (commonpay) {
					return null;
				}
				// Sends "0" and the recommended pay type, both as strings.
				return UserDataService.getUserPayGiftInfo(ctx, "0", String.valueOf(recommendpaytype));
			}

			@Override
			protected void onPostExecute(UserPayGiftInfo result) {
				super.onPostExecute(result);
				// Stored before any screen is built, because the Init methods and their click
				// handlers read giftInfo rather than the local result.
				giftInfo = result;
				LoadingPopUp.HidePopup();
				// A null result, whether from commonpay or from a request that returned null,
				// opens the jicheng changdu tab.
				if (result == null) {
					InitJiChengPayUI();
				} else {
					// The value LeDuUtil reads for the gifttype key of paypara, split on &,
					// replaces the server's gift type before dispatch when it is not empty.
					if (!paypara.equalsIgnoreCase("")) {
						String valuestring = LeDuUtil.GetParaValue(
								LeDuUtil.GetPara(paypara, "&"), "gifttype", "");
						if (!valuestring.equalsIgnoreCase("")) {
							result.setGiftType(valuestring);
							giftInfo=result;
						}
					}
					// Stored on the application before the screen is chosen, whichever gift type
					// wins.
					application.setIsNeedTwoSubmitToPay(result.isNeedTwoSubmitTopay());
					// Type names are matched ignoring case, and an unknown type falls through to
					// the normal pay page.
					if (result.getGiftType().equalsIgnoreCase("none")) {
						InitNormalPayUI();
					} else if (result.getGiftType().equalsIgnoreCase(
							"paygiftvip")) {
						InitPayGiftPayUI();
					} else if (result.getGiftType().equalsIgnoreCase(
							"directpay")) {
						// directpay opens no screen; it starts the payment with special type 0 and
						// closes this Activity right away.
						paytool.UserPay(result.getDirectPayType(),
								result.getPayMoney(), 0,"");
						finish();
					} else if (result.getGiftType().equalsIgnoreCase(
							"changdupay")) {
						InitChangDuPay();
					} else if (result.getGiftType().equalsIgnoreCase("libaopay")) {
						InitLiBaoPayUI();
					} else if (result.getGiftType().equalsIgnoreCase(
							"chengzhangpay")) {
						InitChengZhangPayUI();
					} else if (result.getGiftType().equalsIgnoreCase("testui")) {
						InitTestUI();
					} else if (result.getGiftType().equalsIgnoreCase(
							"jichengpay")) {
						InitJiChengPayUI();
					} else if (result.getGiftType().equalsIgnoreCase(
							"jichengxiazaipay")) {
						InitJiChengXiaZaiPayUI();
					} else if (result.getGiftType().equalsIgnoreCase(
							"jichengputongpay")) {
						InitJiChengPuTongPayUI();
					} else if (result.getGiftType().equalsIgnoreCase(
							"newusergiftpay")) {
						InitNewUserGiftPayUI();
					} else {
						InitNormalPayUI();
					}
				}
			}
		};
		getpayinfotask.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 with a data Intent is forwarded, and the pay_result extra reaches the
		// handler as message 10000624. A missing extras bundle throws inside the try and the
		// result is dropped; super is called in every case.
		if (resultCode == 1) {
			if (data != null) {
				try {
					String ret = data.getExtras().getString("pay_result");
					Message msg = new Message();
					msg.what = 10000624;
					msg.obj = ret;
					callback.sendMessage(msg);
				} catch (Exception exc) {
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ctx has to be set before PayUtility is initialised and before any Init method casts it
		// to Activity.
		ctx = this;
		((CustumApplication) getApplication()).addActivity(this);
		paytool = new PayUtility();
		// PayUtility receives the handler, so messages it sends through it are handled by the
		// switch above.
		paytool.InitUtility(ctx, callback);
		// Extras are read only when present, so missing ones keep the field defaults: an empty
		// reason, commonpay false and an empty paypara.
		try {
			if (getIntent() != null) {
				if (getIntent().hasExtra("reason")) {
					payreason = getIntent().getStringExtra("reason");
				}
				if (getIntent().hasExtra("commonpay")) {
					commonpay = getIntent().getBooleanExtra("commonpay", false);
				}
				if (getIntent().hasExtra("paypara")) {
					paypara = getIntent().getStringExtra("paypara");
				}
			}
			// Assigned inside the try, so an exception while reading the extras leaves application
			// null.
			application = ((CustumApplication) ctx.getApplicationContext());
		} catch (Exception exc) {
		}
		/**
		 * 获取默认使用的支付通道
		 */
		recommendpaytype = paytool.GetRecommendPayType(ctx);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume call so MobclickAgent sees each time the page leaves and
		// returns to the foreground.
		MobclickAgent.onPause(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Builds the UI on the first gain of window focus only. isload stops later focus changes,
		// such as after a dialog closes, from refetching gift info and replacing the screen.
		// Waiting for focus also means the window is shown when the Init methods measure its
		// visible frame.
		if (hasFocus && isload) {
			isload = false;
			InitUI();
		}
		super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Required by IActivityInterface; listeners are set inside each Init method instead.
	 */
	@Override
	public void InitListener() {
	}
	/**
	 * Required by IActivityInterface; data comes from the intent in onCreate and from the gift
	 * info request in InitUI.
	 */
	@Override
	public void InitData() {
	}
}
