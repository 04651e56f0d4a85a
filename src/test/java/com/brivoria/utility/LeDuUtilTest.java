package com.brivoria.utility;

import static org.junit.Assert.*;

import com.brivoria.AppTestBase;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.UserInfo;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LeDuUtilTest extends AppTestBase {
	@Test
	public void paraValuesAndDefaults() {
		HashMap<String, String> p = LeDuUtil.GetPara("booktype=2&bookid=1001&bookname=长河&flag", "&");
		assertEquals(2, LeDuUtil.GetParaValue(p, "booktype", 0));
		assertEquals("长河", LeDuUtil.GetParaValue(p, "bookname", ""));
		assertEquals("", LeDuUtil.GetParaValue(p, "flag", "x"));
		assertEquals("x", LeDuUtil.GetParaValue(p, "pagetitle", "x"));
		assertEquals(7, LeDuUtil.GetParaValue(p, "bookname", 7));
		assertEquals(Integer.valueOf(0), LeDuUtil.GetParaValue(p, "tipnum", Integer.valueOf(0)));
		assertEquals(0, LeDuUtil.GetPara(null, "&").size());
	}

	@Test
	public void jumpUrlCarriesUser() {
		CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
		UserInfo u = new UserInfo();
		u.setUserID("10042");
		app.SetUserInfo(u);
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("op", "a b&c");
		String url = LeDuUtil.GetJumpUrl(app, app.GetUserUrl(), p);
		assertTrue(url, url.startsWith(app.GetUserUrl() + "?"));
		assertTrue(url, url.contains("op=a+b%26c") && url.contains("userid=10042") && url.contains("versionid="));
		assertTrue(LeDuUtil.GetJumpUrl(app, "http://h/x?a=1", null).startsWith("http://h/x?a=1&"));
	}
}
