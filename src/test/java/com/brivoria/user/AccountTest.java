/*
 * Walks the account flows under Robolectric the way a user would, by clicking tabs, list rows and
 * buttons and typing into fields. It then checks the result in four places: the application's user
 * object, the user LocalData keeps, the login-success broadcast, and the latest toast or the
 * marker drawable beside a field. open() takes the intent the app started last off Robolectric's
 * queue and builds that activity, so every launch must be opened in the order it happened.
 * Accounts made directly through UserDataService.register set up the states the screens are tested
 * against.
 */
package com.brivoria.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoria.AppTestBase;
import com.brivoria.activity.AwardActivity;
import com.brivoria.activity.SplashActivity;
import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.ledu.MainActivity;
import com.brivoria.pay.PayActivity;
import com.brivoria.service.BackGroundDataService;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.webservice.UserDataService;
import com.ishugui.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
	public static CustumApplication app() {
		return (CustumApplication) RuntimeEnvironment.getApplication();
	}

	/** Opens the activity the app started last. */
	public static <T extends Activity> T open(Class<T> type) {
		// getNextStartedActivity removes the intent from Robolectric's queue, so each launch can
		// be opened only once; if nothing was started, i is null and the next line throws rather
		// than failing the assertion.
		Intent i = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		// The activity is built from the captured intent itself, so any extras the app put on it
		// reach the opened screen.
		return Robolectric.buildActivity(type, i).setup().get();
	}

	public static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return main;
	}

	public static Activity userCentre(MainActivity main) {
		main.findViewById(R.id.Tab_User).performClick();
		settle();
		// The user centre lives inside MainActivity's LocalActivityManager under the id "user", so
		// it exists only after the tab click. The first test keeps reading the uc it got earlier,
		// so it relies on that child being kept and refreshed across tab switches.
		return main.getLocalActivityManager().getActivity("user");
	}

	public static void tapRow(Activity uc, int row) {
		ListView lv = (ListView) uc.findViewById(R.id.listview);
		// The row view is made straight from the adapter and clicked without being laid out.
		// performClick fires only the view's own click listener, not a ListView item-click
		// listener.
		lv.getAdapter().getView(row, null, lv).performClick();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int mark(Activity a, int id) {
		Drawable d = a.findViewById(id).getBackground();
		// The result is compared with R.drawable ids, because Robolectric records which resource a
		// drawable was loaded from; 0 means no background at all.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	private static void assertLoggedIn(String nick) {
		assertEquals(nick, app().GetUserInfo(app()).getNickName());
		// Both copies of the user are checked, so a login that updates only the application's
		// object or only LocalData fails here.
		assertEquals(nick, LocalData.getInstance(app()).getUser().getNickName());
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "android.intent.action.user_userloginsuccess".equals(i.getAction())));
	}

	private static void register(Activity a, String nick, String email, String pwd, String repwd) {
		type(a, R.id.user_nickname, nick);
		type(a, R.id.user_email, email);
		type(a, R.id.user_pwd, pwd);
		type(a, R.id.user_repwd, repwd);
		a.findViewById(R.id.user_register).performClick();
		settle();
	}

	@Test
	public void registerThroughScreensShowsNicknameInUserCentre() {
		MainActivity main = main();
		Activity uc = userCentre(main);
		assertEquals("未登录", text(uc, R.id.user_center_nickname));
		tapRow(uc, 1);
		UserLoginActivity login = open(UserLoginActivity.class);
		login.findViewById(R.id.user_register).performClick();
		UserRegisterActivity reg = open(UserRegisterActivity.class);
		// The leading letter plus nanoTime gives a nickname that has no "@" and is unique on each
		// run, so it never hits the "already registered" refusal.
		String nick = "r" + System.nanoTime();
		register(reg, nick, nick + "@mail.example", "secret1", "secret1");
		assertLoggedIn(nick);
		// The registration closes the register screen and also the login screen it was opened
		// from.
		assertTrue(reg.isFinishing() && login.isFinishing());
		main.findViewById(R.id.Tab_BookStore).performClick();
		userCentre(main);
		assertEquals(nick, text(uc, R.id.user_center_nickname));
	}

	@Test
	public void wrongPasswordRefusedThenLoginResumesGatedRecharge() {
		String nick = "l" + System.nanoTime();
		// The password is stored already hashed with getMD5Str, so the login screen's typed
		// "secret1" matching it shows that the screen hashes the password the same way before
		// sending it.
		UserDataService.register(app(), nick + "@mail.example", LeDuUtil.getMD5Str("secret1"), nick);
		tapRow(userCentre(main()), 0);
		UserLoginActivity login = open(UserLoginActivity.class);
		type(login, R.id.user_account, nick + "@mail.example");
		type(login, R.id.user_pwd, "secret2");
		login.findViewById(R.id.user_login).performClick();
		settle();
		assertEquals("用户登录失败，请输入正确的账户和密码或者检查您的网络", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.tip_icon_error, mark(login, R.id.user_pwd_result));
		// A refused login keeps the screen open and stores no user, so the second attempt runs on
		// the same activity.
		assertFalse(login.isFinishing());
		assertNull(LocalData.getInstance(app()).getUser());
		type(login, R.id.user_pwd, "secret1");
		login.findViewById(R.id.user_login).performClick();
		settle();
		assertLoggedIn(nick);
		assertTrue(login.isFinishing());
		// Row 0 needs a login first: after the login succeeds, the app goes on to PayActivity, and
		// open() asserts that this was the next launch.
		open(PayActivity.class);
	}

	private static void autoLogin() {
		// Clearing first means the next started service is the one the splash screen starts, not
		// one left from earlier in the test.
		shadowOf(app()).clearStartedServices();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent s = shadowOf(app()).getNextStartedService();
		assertEquals(BackGroundDataService.class.getName(), s.getComponent().getClassName());
		// Robolectric only records startService calls, so the captured intent is run by hand; 0 is
		// no flags and 1 is the start id.
		Robolectric.buildService(BackGroundDataService.class, s).create().startCommand(0, 1);
		settle();
	}

	@Test
	public void autoLoginAtNextStartWithTheDaysAward() {
		String nick = "a" + System.nanoTime();
		UserDataService.register(app(), "", LeDuUtil.getMD5Str("secret1"), nick); // an earlier run on this device
		autoLogin();
		assertEquals(nick, app().GetUserInfo(app()).getNickName());
		assertEquals(nick, LocalData.getInstance(app()).getUser().getNickName());
		// A fresh account starts at 0 coins, so 20 after the first auto-login of the day can only
		// come from the catalogue's award record of 20.
		assertEquals("catalogue: award|20", "20", app().GetUserInfo(app()).getUserMoney());
		// The award screen is expected to open only when the main window gains focus, so focus is
		// given explicitly.
		Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
		assertEquals("恭喜您获得20乐读币奖励", text(open(AwardActivity.class), R.id.award_text));
		// The second auto-login on the same day must not pay the award again: the balance stays 20
		// and no award info is returned.
		autoLogin();
		assertEquals("once a day", "20", app().GetUserInfo(app()).getUserMoney());
		assertNull(app().GetUserInfo(app()).getUserAwardInfo());
	}

	@Test
	public void fieldChecksMarkTheFieldAndServiceRefusalShowsItsMessage() {
		String taken = "t" + System.nanoTime();
		UserDataService.register(app(), "", LeDuUtil.getMD5Str("secret1"), taken);
		Activity reg = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		// Columns: nickname, email, password, repeated password, the result-marker view id, and
		// the expected toast. The rows reuse one activity and overwrite all four fields each time.
		// Empty emails pass, so the email is optional. "12345" is five characters, one short of
		// the six required. The last row passes every local check and is refused by the service
		// for the nickname taken above.
		Object[][] cases = { { "", "", "", "", R.id.user_nickname_result, "昵称不能为空" },
				{ "a@b", "", "", "", R.id.user_nickname_result, "昵称不能包含@" },
				{ "n", "mail", "secret1", "secret1", R.id.user_email_result, "邮箱格式不正确" },
				{ "n", "", "12345", "12345", R.id.user_pwd_result, "请设置6位以上的密码" },
				{ "n", "", "secret1", "", R.id.user_repwd_result, "确认密码不能为空" },
				{ "n", "", "secret1", "secret2", R.id.user_repwd_result, "密码和确认密码不相符" },
				{ taken, "", "secret1", "secret1", R.id.user_nickname_result, "该昵称已被注册" } };
		for (Object[] c : cases) {
			register(reg, (String) c[0], (String) c[1], (String) c[2], (String) c[3]);
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
			// The case's message labels the failure, so a mismatch names the row that broke.
			assertEquals((String) c[5], R.drawable.tip_icon_error, mark(reg, (Integer) c[4]));
		}
		assertNull(LocalData.getInstance(app()).getUser());
		Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// No settle() follows these clicks: the empty-field checks finish on the click itself,
		// before anything is sent.
		login.findViewById(R.id.user_login).performClick();
		assertEquals("请输入昵称或者注册邮箱", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.tip_icon_error, mark(login, R.id.user_account_result));
		type(login, R.id.user_account, taken);
		login.findViewById(R.id.user_login).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// With an account typed in, its marker turns to the ok icon while the empty password gets
		// the error icon.
		assertEquals(R.drawable.tip_icon_ok, mark(login, R.id.user_account_result));
		assertEquals(R.drawable.tip_icon_error, mark(login, R.id.user_pwd_result));
	}
}
