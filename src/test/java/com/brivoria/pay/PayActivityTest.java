/*
 * Covers PayActivity and the recharge screens reached from it. Before each test the app passes
 * through the splash and main window, and a new user registers through UserRegisterActivity, so
 * every test starts logged in, with helper and data bound to that main window. Pay screens are
 * reached by sending a "topay" op through CommandHelper.HandleOp or by calling ShowUserCommonPay;
 * open then builds whichever activity was started. The layout PayActivity shows follows what the
 * service returns for this user, and popup reads the shared AlertDialogPopUp to find the
 * unpaid-order prompt.
 */
package com.brivoria.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.activity.SplashActivity;
import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.ledu.MainActivity;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.user.UserRegisterActivity;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

public class PayActivityTest extends AppTestBase {
	private CommandHelper helper;
	private LocalData data;

	@Before
	public void startAndRegister() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		MainActivity main = open(MainActivity.class);
		UserRegisterActivity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.user_nickname)).setText("u" + System.nanoTime());
		((EditText) reg.findViewById(R.id.user_pwd)).setText("123456");
		((EditText) reg.findViewById(R.id.user_repwd)).setText("123456");
		click(reg, R.id.user_register);
		helper = new CommandHelper(main, null, null);
		data = LocalData.getInstance(main);
	}

	private static <T extends Activity> T open(Class<T> c) {
		Intent i;
		// Started intents are consumed in order until one targets c; earlier ones are dropped, so
		// c must have been started.
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!i.getComponent().getClassName().equals(c.getName()));
		T a = Robolectric.buildActivity(c, i).setup().windowFocusChanged(true).get();
		settle();
		return a;
	}

	/** The topay op, as the store and user centre pages send it. */
	private PayActivity pay(String para) {
		BookShelfTopRecom op = new BookShelfTopRecom();
		op.setRecomOp("topay");
		op.setOpPara(para);
		helper.HandleOp(op);
		return open(PayActivity.class);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	private static String popup(int id) {
		AlertDialogPopUp p = AlertDialogPopUp.instance;
		// An empty string stands for no visible popup, which lets callers compare against "".
		return p == null || !p.isShowing() ? "" : ((TextView) p.getContentView().findViewById(id)).getText().toString();
	}

	@Test
	public void payScreenFollowsTheGiftTypeOfTheService() {
		PayActivity pay = pay("");
		// On the first visit the normal layout appears, and quick pay leaves an unpaid order; the
		// next visit therefore shows the chengzhang layout.
		assertNotNull("none: normal screen", pay.findViewById(R.id.pay_otherpay_alipay));
		click(pay, R.id.pay_quickpay);
		assertTrue(popup(R.id.alertdialog_intro), popup(R.id.alertdialog_intro).contains("尚未支付"));
		AlertDialogPopUp.HidePopup();
		pay = pay("");
		assertEquals("after an order: chengzhang with the offered books", "剑起云州",
				((TextView) pay.findViewById(R.id.pay_chengzhang_book_2_title)).getText().toString());
		// Choosing only the book shows a toast and places no order; picking book 2 and going on
		// names that book and places a 30 order.
		click(pay, R.id.pay_chengzhang_btn_onlybook);
		assertEquals("开通畅读后即可领取《长河落日》", ShadowToast.getTextOfLatestToast());
		assertEquals("only the book: no order", "", popup(R.id.alertdialog_intro));
		click(pay, R.id.pay_chengzhang_book_2);
		click(pay, R.id.pay_chengzhang_goon);
		assertEquals("开通畅读后即可领取《剑起云州》", ShadowToast.getTextOfLatestToast());
		assertTrue("then pays the offer", popup(R.id.alertdialog_intro).contains("30元）尚未支付"));
	}

	@Test
	public void channelScreenRechargeIsLeftUnpaid() {
		String id = data.getUser().getUserID(), money = data.getUser().getUserMoney();
		// The user has 25 coins; starting a 100 Alipay recharge leaves both the server balance and
		// the stored local money unchanged.
		server.credit(id, 25);
		PayActivity pay = pay("");
		click(pay, R.id.pay_otherpay_alipay);
		AlipayActivity ali = open(AlipayActivity.class);
		click(ali, R.id.pay_100);
		assertTrue(popup(R.id.alertdialog_intro), popup(R.id.alertdialog_intro).contains("100元）尚未支付"));
		assertEquals(25, UserDataService.GetUserMoney(ali));
		assertEquals(money, data.getUser().getUserMoney());
	}

	@Test
	public void smsPaySendsTheServiceMessageAndStaysUnpaid() {
		click(pay(""), R.id.pay_otherpay_smspay);
		SMSPayDemoActivity sms = open(SMSPayDemoActivity.class);
		click(sms, R.id.pay_10);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10660000", sent.getDestinationAddress());
		// The message text must be "LD", then the user id, then exactly 13 digits.
		assertTrue(sent.getText(), sent.getText().matches("LD" + data.getUser().getUserID() + "\\d{13}"));
		assertTrue(popup(R.id.alertdialog_intro).contains("10元）尚未支付"));
		assertEquals(0, UserDataService.GetUserMoney(sms));
	}

	@Test
	public void smsPayTakesTheChannelOfTheSimOperator() {
		CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
		ShadowTelephonyManager tm = shadowOf(app.getSystemService(TelephonyManager.class));
		// After the SIM operator changes, the application's start-up is run again so it picks up
		// the new value; setsMSCMCCPayMoney sets the 20 shown in the prompt.
		tm.setSimOperator("46000");
		app.onCreate();
		app.setsMSCMCCPayMoney(20);
		helper.ShowUserCommonPay("");
		PayActivity pay = open(PayActivity.class);
		click(pay, R.id.pay_jicheng_tab_putong);
		click(pay, R.id.pay_jicheng_quickpay);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertEquals("10658000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(popup(R.id.alertdialog_intro), popup(R.id.alertdialog_intro).contains("（20元）尚未支付"));
		// Clearing the last message means the null check below shows that nothing was sent for the
		// second operator.
		sms.clearLastSentTextMessageParams();
		tm.setSimOperator("46003");
		app.onCreate();
		click(pay, R.id.pay_jicheng_quickpay);
		assertNull("the service has no number for this operator", sms.getLastSentTextMessageParams());
		assertTrue(popup(R.id.alertdialog_intro), popup(R.id.alertdialog_intro).startsWith("充值请求提交失败"));
	}

	@Test
	public void userWithTwoOrdersGetsTheOfferThatConfirmsAndOpensItsPanel() {
		PayActivity pay = pay("");
		// Two unpaid quick-pay orders make the service offer the changdu deal on the next visit.
		click(pay, R.id.pay_quickpay);
		click(pay, R.id.pay_quickpay);
		pay = pay("");
		assertEquals("十元畅读全站好书十五天，即时开通", ((TextView) pay.findViewById(R.id.pay_changdu_text)).getText().toString());
		click(pay, R.id.pay_changdu_cancel);
		// Confirming the close prompt still leads to the 10-yuan confirmation instead of closing.
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		settle();
		assertEquals("taken from the close prompt: the pay still asks", "本次将支付10元，是否确认支付？", popup(R.id.alertdialog_intro));
		AlertDialogPopUp.HidePopup();
		click(pay, R.id.pay_changdu_submit);
		assertEquals("本次将支付10元，是否确认支付？", popup(R.id.alertdialog_intro));
		click(pay, R.id.pay_changdu_commonpay);
		assertEquals(AlipayActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noGiftInfoOpensTheJiChengScreen() {
		// An empty parameter opens the jicheng layout: its default quick pay is 90, and the xiazai
		// tab with the first box checked is 20.
		helper.ShowUserCommonPay("");
		PayActivity pay = open(PayActivity.class);
		click(pay, R.id.pay_jicheng_quickpay);
		assertTrue(popup(R.id.alertdialog_intro), popup(R.id.alertdialog_intro).contains("90元）尚未支付"));
		click(pay, R.id.pay_jicheng_tab_xiazai);
		((CheckBox) pay.findViewById(R.id.pay_jicheng_cb_1)).setChecked(true);
		click(pay, R.id.pay_jicheng_cardpay);
		assertTrue("xiazai tab, first box", popup(R.id.alertdialog_intro).contains("20元）尚未支付"));
	}

	@Test
	public void closingTheChangduOfferAsksUntilItIsTaken() {
		// The close count starts at 2; the first cancel asks and resets it to 0, declining
		// finishes the screen, and accepting sets it to 5 and places a 30 order.
		data.SetChangDuCloseCount(RuntimeEnvironment.getApplication(), 2);
		PayActivity pay = pay("gifttype=changdupay");
		click(pay, R.id.pay_changdu_cancel);
		assertEquals("确认放弃福利?", popup(R.id.alertdialog_title));
		assertEquals(0, (int) data.GetChangDuCloseCount(pay));
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_cancel).performClick();
		assertTrue(pay.isFinishing());
		pay = pay("gifttype=changdupay");
		click(pay, R.id.pay_changdu_cancel);
		AlertDialogPopUp.instance.getContentView().findViewById(R.id.alertdialog_btn_submit).performClick();
		settle();
		assertEquals(5, (int) data.GetChangDuCloseCount(pay));
		assertTrue(popup(R.id.alertdialog_intro), popup(R.id.alertdialog_intro).contains("30元）尚未支付"));
		click(pay, R.id.pay_changdu_cancel);
		assertTrue("taken: closes without asking", pay.isFinishing());
	}
}
