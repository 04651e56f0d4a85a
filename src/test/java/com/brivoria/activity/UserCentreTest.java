/*
 * Drives the user centre screen of the main window through its settings, feedback, lucky-draw and
 * coin-bank flows, and checks what each flow shows or stores afterwards. Tests that need a
 * logged-in user first call login. Each click that starts a request is followed by settle before
 * any toast or text is read, because the results arrive after the click. The feedback test reads
 * the server's recorded feedback list by reflection and compares its size before and after
 * sending.
 */
package com.brivoria.activity;

import static com.brivoria.user.AccountTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.base.CommandHelper;
import com.brivoria.db.LocalData;
import com.brivoria.entity.UserInfo;
import com.brivoria.popup.SBBInPopUp;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class UserCentreTest extends AppTestBase {
	/** A new user, logged in as the register screen stores it; returns its id. */
	private static String login() {
		UserInfo u = UserDataService.register(app(), "", LeDuUtil.getMD5Str("secret1"), "c" + System.nanoTime()).getRegUserInfo();
		// The user is stored both in the application and in LocalData, so screens that read either
		// source see the same login.
		app().SetUserInfo(u);
		LocalData.getInstance(app()).setUser(u);
		return u.getUserID();
	}

	private static String textOf(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsChangedInAppSettingPersistToNextStart() {
		userCentre(main()).findViewById(R.id.user_center_setting).performClick();
		// The settings screen is built from the intent the user centre actually started, so it
		// receives the same extras the real tap sends.
		ActivityController<AppSettingActivity> c = Robolectric.buildActivity(AppSettingActivity.class,
				org.robolectric.Shadows.shadowOf(app()).getNextStartedActivity()).setup();
		// The splash-picture option starts out on, so a false value later can only come from the
		// change made here.
		assertTrue(app().getUsepictosplash());
		((RadioGroup) c.get().findViewById(R.id.setting_usepictosplash)).getChildAt(1).performClick();
		((RadioGroup) c.get().findViewById(R.id.setting_showdiscover)).getChildAt(1).performClick();
		settle();
		c.pause().stop().destroy();
		// Running the application's start-up again makes the checks below read the changed
		// settings back after a restart, not from the screen just closed.
		app().onCreate();
		assertFalse(app().getUsepictosplash());
		// Choosing the second option of the discover setting hides the main window's discover tab.
		assertEquals(View.GONE, main().findViewById(R.id.Tab_Discover).getVisibility());
	}

	@Test
	public void feedbackEmptyRefusedThenSent() throws Exception {
		// Row 3 of the user centre opens FeedBackActivity, which open confirms by its class.
		tapRow(userCentre(main()), 3);
		FeedBackActivity fb = open(FeedBackActivity.class);
		fb.findViewById(R.id.feedback_submit).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		// The server's private feedbacks list is read by reflection; each entry is a String[]
		// checked by index.
		Field f = server.getClass().getDeclaredField("feedbacks");
		f.setAccessible(true);
		List<String[]> sent = (List<String[]>) f.get(server);
		int before = sent.size();
		String msg = "翻页太慢" + System.nanoTime();
		type(fb, R.id.feedback_qq, "12345");
		type(fb, R.id.feedback_phone, "13800000000");
		type(fb, R.id.feedback_content, msg);
		fb.findViewById(R.id.feedback_submit).performClick();
		settle();
		assertEquals("感谢您的反馈，我们会尽快处理", ShadowToast.getTextOfLatestToast());
		assertTrue(fb.isFinishing());
		assertEquals(before + 1, sent.size());
		// Fields 1 to 3 of the newest entry must hold the qq, phone and content typed above; field
		// 0 is not checked.
		assertEquals(Arrays.asList("12345", "13800000000", msg), Arrays.asList(sent.get(before)).subList(1, 4));
	}

	@Test
	public void luckyDrawShowsTheServiceResultOncePerDay() {
		login();
		tapRow(userCentre(main()), 1);
		LuckActivity luck = open(LuckActivity.class);
		settle();
		// A new user starts with one ticket, which drops to zero after a draw; a second draw that
		// day is refused with a toast.
		assertEquals("您的抽奖券：1张", text(luck, R.id.luck_ticket));
		luck.findViewById(R.id.luck_btn).performClick();
		settle();
		String result = ShadowToast.getTextOfLatestToast();
		assertTrue(result, result.startsWith("恭喜您抽中了") || result.equals("很遗憾，这次没有抽中"));
		// The result view starts with the same text as the toast, followed by a newline.
		assertTrue(text(luck, R.id.luck_result).startsWith(result + "\n"));
		assertEquals("您的抽奖券：0张", text(luck, R.id.luck_ticket));
		luck.findViewById(R.id.luck_btn).performClick();
		settle();
		assertEquals("今天的抽奖机会已经用完了，明天再来吧", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void coinsMovedIntoCoinBankShowNewBalances() {
		// The fresh user gets 50 coins, so below 80 is refused and 20 is accepted, moving the
		// balances from 0 and 50 to 20 and 30.
		server.credit(login(), 50);
		Activity uc = userCentre(main());
		// SBBIn opens the coin-bank popup, which is then reached through its static instance.
		new CommandHelper(uc, null, null).SBBIn();
		View p = SBBInPopUp.instance.getContentView();
		settle();
		assertEquals("书币宝余额：0", textOf(p, R.id.sbb_money));
		((EditText) p.findViewById(R.id.sbb_amount)).setText("80");
		p.findViewById(R.id.sbb_submit).performClick();
		settle();
		assertEquals("乐读币余额不足", ShadowToast.getTextOfLatestToast());
		((EditText) p.findViewById(R.id.sbb_amount)).setText("20");
		p.findViewById(R.id.sbb_submit).performClick();
		settle();
		assertEquals("转入成功", ShadowToast.getTextOfLatestToast());
		assertEquals("书币宝余额：20", textOf(p, R.id.sbb_money));
		assertEquals("乐读币余额：30", textOf(p, R.id.sbb_usermoney));
	}
}
