package com.brivoria.webservice;

import static org.junit.Assert.*;

import android.content.Context;

import com.brivoria.AppTestBase;
import com.brivoria.base.CustumApplication;
import com.brivoria.db.LocalData;
import com.brivoria.entity.SplashInfo;
import com.brivoria.entity.UserInfo;
import com.brivoria.entity.UserPayResult;
import com.brivoria.entity.UserRegisterResult;
import com.brivoria.utility.LeDuUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserDataServiceTest extends AppTestBase {
	/** Registers a new user and logs in as UserLoginActivity does. */
	static UserInfo login(Context ctx) {
		String nick = "u" + System.nanoTime(), pwd = LeDuUtil.getMD5Str("secret1");
		UserRegisterResult r = UserDataService.register(ctx, nick + "@mail.cn", pwd, nick);
		assertEquals("RegSuccess", r.getRegisterResult());
		UserInfo u = UserDataService.login(ctx, nick, pwd);
		((CustumApplication) ctx.getApplicationContext()).SetUserInfo(u);
		LocalData.getInstance(ctx).setUser(u);
		return u;
	}

	@Test
	public void registerThenLogIn() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserInfo u = login(ctx);
		assertEquals(u.getNickName(), UserDataService.login(ctx, u.getEmail(), LeDuUtil.getMD5Str("secret1")).getNickName());
		assertNull("wrong password", UserDataService.login(ctx, u.getNickName(), LeDuUtil.getMD5Str("secret2")));
		UserRegisterResult taken = UserDataService.register(ctx, "", LeDuUtil.getMD5Str("x"), u.getNickName());
		assertEquals("NickNameExist", taken.getRegisterResult());
		assertEquals("该昵称已被注册", taken.getRegMessage());
		assertNull(taken.getRegUserInfo());
	}

	@Test
	public void rechargeStaysUnpaid() {
		Context ctx = RuntimeEnvironment.getApplication();
		UserInfo u = login(ctx);
		server.credit(u.getUserID(), 5);
		String trade = u.getUserID() + System.currentTimeMillis();
		assertTrue(UserDataService.UserPay(ctx, "10", 1001, trade, 0, "").isSuccess());
		UserPayResult r = UserDataService.UserPayUpdate(ctx, trade, 1, 1);
		assertFalse(r.isIsSuccess());
		assertEquals(5, r.getTotalMoney());
		assertEquals(5, UserDataService.GetUserMoney(ctx));
	}

	@Test
	public void splashInfoLoadsFromReplyAndKeepsLocally() {
		Context ctx = RuntimeEnvironment.getApplication();
		SplashInfo s = UserDataService.GetSplashInfo(ctx);
		assertTrue(s.getHasSplash());
		assertTrue(s.getSplashImg().endsWith("/img/splash.png"));
		assertTrue("end date parsed", s.getEndTime().getTime() - System.currentTimeMillis() > 20 * 86400000L);
		assertEquals("listtype=index", s.getSplashRecom().getOpPara());
		LocalData.getInstance(ctx).SetSplashInfo(s);
		SplashInfo kept = LocalData.getInstance(ctx).GetSplashInfo();
		assertEquals("commonpage", kept.getSplashRecom().getRecomOp());
		assertEquals(LeDuUtil.getDateString(s.getEndTime()), LeDuUtil.getDateString(kept.getEndTime()));
	}
}
