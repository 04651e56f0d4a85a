/*
 * Supplies a plain ScrollView to the pull base and reports when its scroll sits at either end.
 */
package com.brivoria.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 可下拉刷新、上拉加载的ScrollView
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ScrollView sv = getRefreshableView();
		View child = sv.getChildAt(0);
		// At the bottom once offset plus visible height reaches the child's height, e.g. 400 + 600
		// >= 1000; with no child it always counts as ready.
		return child == null || sv.getScrollY() + sv.getHeight() >= child.getHeight();
	}
}
