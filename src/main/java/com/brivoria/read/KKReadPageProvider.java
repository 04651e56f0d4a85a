/*
 * Reads a third-party book through ChapterReadPageProvider, passing null as its fourth argument,
 * and reports that chapters can never be bought.
 */
package com.brivoria.read;

import android.content.Context;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.BookInfo;

/**
 * A third-party book (type 2000): read only, chapters from the book service, no buying and no
 * caching.
 */
public class KKReadPageProvider extends ChapterReadPageProvider {

	public KKReadPageProvider(Context ctx, BookInfo bookinfo, CommandHelper helper) {
		super(ctx, bookinfo, helper, null);
	}

	@Override
	protected boolean CanBuy() {
		return false;
	}
}
