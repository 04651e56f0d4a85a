/*
 * Reuses GrayTextAdapter with a grid cell layout and text id. These are set after super() and
 * before any row is inflated.
 */
package com.brivoria.adapter.sc;

import android.content.Context;
import android.os.Handler;

import com.ishugui.R;

/**
 * 文字链接格子；点击执行链接操作
 */
public class GridTextLinkAdatpter extends GrayTextAdapter {

	public GridTextLinkAdatpter(Context context, Handler handler) {
		super(context, handler);
		rowlayout = R.layout.listitem_gridtext;
		rowtext = R.id.gridtext_text;
	}
}
