package com.brivoria.db;

import static org.junit.Assert.*;

import com.brivoria.AppTestBase;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.BookReadSetting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocalDataTest extends AppTestBase {
	@Test
	public void readSettingReachesApplication() {
		CustumApplication app = (CustumApplication) RuntimeEnvironment.getApplication();
		LocalData data = LocalData.getInstance(app);
		BookReadSetting s = data.GetReadSetting(app);
		assertSame(s, app.getReadsetting());
		s.setIsTurnPageByVolume(false);
		s.setFontSize(48);
		data.SetReadSetting(app, s, true);
		app.setReadsetting(null);
		data.GetReadSetting(app);
		assertTrue(app.getReadsetting().getFullscreenwhenread());
		assertFalse(app.getReadsetting().getIsTurnPageByVolume());
		assertTrue(app.getReadsetting().getIsBrightWhenRead());
		assertEquals(48, app.getReadsetting().getFontSize());
		data.ClearReadSetting(app);
		assertFalse(data.GetReadSetting(app).getFullscreenwhenread());
	}
}
