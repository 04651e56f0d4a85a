/*
 * Remembers the user ID when page data loads. When the window regains focus under a different user
 * ID, it sets the base class's refresh and load flags before the base handles the focus change.
 */
package com.brivoria.activity;

/**
 * 用户中心标签页：MainActivity传入oppara=listtype=usercenter、hideheader、backfinish。
 * 登录用户变了（登录、自动登录）后再显示时，从服务器重取页面。
 */
public class UserCenterActivity extends CommonPageActivity {
	private String userid = null;

	@Override
	public void InitData() {
		userid = application.GetUserInfo(ctx).getUserID();
		super.InitData();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus && userid != null && !userid.equals(application.GetUserInfo(ctx).getUserID())) {
			ispulldownrefresh = true;
			isload = true;
		}
		super.onWindowFocusChanged(hasFocus);
	}
}
