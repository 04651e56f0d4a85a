package com.brivoria.activity;

/**
 * 用户中心标签页：MainActivity传入oppara=listtype=usercenter、hideheader、backfinish
 */
public class UserCenterActivity extends CommonPageActivity {
}
