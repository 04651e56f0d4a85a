/*
 * Reuses CommonPageActivity for the store tab, writing its extras into the launch intent before
 * super.onCreate so the base class reads them.
 */
package com.brivoria.activity;

import android.os.Bundle;

/**
 * 书城标签页：listtype=index的公共页面
 */
public class BookStoreActivity extends CommonPageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("oppara", "listtype=index");
		getIntent().putExtra("hideheader", true);
		getIntent().putExtra("backfinish", false);
		super.onCreate(savedInstanceState);
	}
}
