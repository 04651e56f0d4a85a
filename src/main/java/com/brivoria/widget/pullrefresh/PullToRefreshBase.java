/*
 * Stacks a hidden header tip, the subclass's refreshable view and a hidden footer tip vertically.
 * onInterceptTouchEvent records where a gesture starts and takes it from the child once StartMode
 * picks pull down or pull up; onTouchEvent then updates the tip text while moving and calls
 * Release on up or cancel. Release calls the listener only when the drag reached releaseDistance,
 * and the flag it sets blocks new pulls until onPullDownRefreshComplete or onPullUpRefreshComplete
 * clears it.
 */
package com.brivoria.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载的容器：头部提示、可刷新的View、底部提示
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T refreshableView;
	private TextView header, footer;
	private OnRefreshListener<T> listener;
	private boolean pullRefreshEnabled = true, pullLoadEnabled = false;
	private boolean downRefreshing = false, upRefreshing = false;
	private int mode = 0;//0无，1下拉，2上拉
	private float downY;
	/**
	 * touchSlop is the platform's minimum drag before a pull starts; releaseDistance is 60 dp,
	 * e.g. 120 px at density 2.
	 */
	private int touchSlop, releaseDistance;
	private String lastUpdateTime = "";

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = NewTip(context);
		footer = NewTip(context);
		// This runs inside the base constructor, before a subclass's own field initialisers, so
		// createRefreshableView must not rely on them.
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 gives the content all the height the visible tips leave.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView NewTip(Context context) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		tip.setPadding(0, pad, 0, pad);
		tip.setVisibility(View.GONE);
		return tip;
	}

	protected abstract T createRefreshableView(Context context);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void onPullDownRefreshComplete() {
		downRefreshing = false;
		header.setVisibility(View.GONE);
	}

	public void onPullUpRefreshComplete() {
		upRefreshing = false;
		footer.setVisibility(View.GONE);
	}

	public void setLastUpdateTime() {
		lastUpdateTime = new SimpleDateFormat("MM-dd HH:mm").format(new Date());
	}

	private void StartMode(float dy) {
		// One direction per gesture, none while either refresh runs, and none until the drag
		// passes touchSlop.
		if (mode != 0 || downRefreshing || upRefreshing || Math.abs(dy) < touchSlop) {
			return;
		}
		// dy is current y minus down y, so moving from 100 to 130 gives 30, a pull down; each
		// direction also needs its enable switch and the subclass's readiness check.
		if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
			mode = 1;
		} else if (dy < 0 && pullLoadEnabled && isReadyForPullUp()) {
			mode = 2;
		}
	}

	private void ShowTip(float dy) {
		// The same threshold as Release, so the prompt switches to the release text exactly when
		// letting go would call the listener.
		boolean release = Math.abs(dy) >= releaseDistance;
		if (mode == 1) {
			header.setText((release ? "松开立即刷新" : "下拉可以刷新")
					+ (lastUpdateTime.equals("") ? "" : "\n最后更新：" + lastUpdateTime));
			header.setVisibility(View.VISIBLE);
		} else if (mode == 2) {
			footer.setText(release ? "松开加载更多" : "上拉加载更多");
			footer.setVisibility(View.VISIBLE);
		}
	}

	private void Release(float dy, boolean up) {
		if (up && Math.abs(dy) >= releaseDistance && listener != null) {
			if (mode == 1) {
				downRefreshing = true;
				header.setText("正在刷新...");
				listener.onPullDownToRefresh(this);
			} else {
				upRefreshing = true;
				footer.setText("正在加载...");
				listener.onPullUpToRefresh(this);
			}
		} else if (mode == 1) {
			header.setVisibility(View.GONE);
		} else {
			footer.setVisibility(View.GONE);
		}
		mode = 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			mode = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			StartMode(ev.getY() - downY);
		}
		// Returning true once a mode is set takes the rest of the gesture from the child, so later
		// events come to onTouchEvent.
		return mode != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			mode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Retried here because moves come straight to this method when no child consumed the
			// down event.
			StartMode(dy);
			ShowTip(dy);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mode != 0) {
				Release(dy, ev.getAction() == MotionEvent.ACTION_UP);
			}
			break;
		}
		return true;
	}
}
