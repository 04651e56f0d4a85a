/*
 * Uses the same unbounded measurement as the grid version, plus an isonmeasure flag that is true
 * from onMeasure until the next onLayout, which an adapter can read to skip binding during
 * measurement; the static helper sizes an ordinary ListView to its rows instead.
 */
package com.brivoria.widget.noscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 不滚动的ListView，高度包含全部行，用在ScrollView中
 */
public class NoScrollListView extends ListView {

	public boolean isonmeasure = false;//正在测量时adapter可以不绑定数据

	public NoScrollListView(Context context) {
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		isonmeasure = true;
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		isonmeasure = false;
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * 按全部行的高度设置ListView的高度
	 */
	public static void setListViewHeightBasedOnChildren(ListView lv) {
		ListAdapter adapter = lv.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, lv);
			// measure(0, 0) passes UNSPECIFIED both ways, so each row reports its natural height.
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		// Row heights plus one divider between each pair, e.g. 3 rows of 50 px with 2 px dividers
		// give 154.
		lv.getLayoutParams().height = height + lv.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		lv.requestLayout();
	}
}
