/*
 * Draws the provider's current page, with an optional title header and a progress and battery
 * footer, and turns touches into page turns, the menu or a reload. Every draw asks the provider to
 * lay out for the space left between header and footer, so a settings change needs only an
 * invalidate. Menu actions, broadcasts and handler messages from the hosting activity end in
 * provider calls such as Reload, GetBookMark or JumpToBookMark, followed by a redraw.
 */
package com.brivoria.read;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.brivoria.activity.ChapterListBookMarkActivity;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.BookBuyResult;
import com.brivoria.entity.BookMark;
import com.brivoria.entity.BookReadSetting;
import com.brivoria.popup.BookBuyPopUp;
import com.brivoria.popup.ChapterBuyPopUp;
import com.brivoria.popup.LoadingPopUp;
import com.brivoria.utility.CustomToAst;
import com.ishugui.R;

import java.util.Arrays;
import java.util.List;

/**
 * Draws the provider's current page with the reader settings. A tap on the left or right third or
 * a horizontal swipe turns the page; a tap in the middle opens the menu (or, on a page without
 * text, fetches the chapter again). The handler is ReadActivity's, whose messages reach this view
 * through HandleMessage.
 */
public class ReadView extends View {
	private ReadPageProvider provider;
	private CustumApplication application;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), info = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float downx;

	public ReadView(Context context, Handler handler) {
		super(context);
		application = (CustumApplication) context.getApplicationContext();
		UpdateReadSetting();
	}

	public void setPageProvider(ReadPageProvider provider) {
		this.provider = provider;
		// The back link lets SetBatteryProgress redraw this view.
		provider.view = this;
		invalidate();
	}

	public void UpdateReadSetting() {
		BookReadSetting s = application.getReadsetting();
		paint.setTextSize(s.getFontSize());
		paint.setColor(s.getFontColor());
		info.setTextSize(s.getFontSize() * 2 / 3);
		info.setColor(s.getFontColor());
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		BookReadSetting s = application.getReadsetting();
		canvas.drawColor(s.getBackgroundColor());
		// Before the first layout the width is 0, and a layout at that width would put one
		// character on each line.
		if (provider == null || getWidth() == 0) {
			return;
		}
		// pad is half the font size on every side. y, the footer baseline, stays at the bottom
		// padding, while bottom shrinks to end above the footer.
		float pad = paint.getTextSize() / 2, top = pad, bottom = getHeight() - pad, y = bottom;
		if (s.getDisplayTopReadInfo()) {
			top += info.getFontSpacing();
			canvas.drawText(provider.GetTitle(), pad, top, info);
			top += pad;
		}
		if (s.getDisplayFootReadInfo()) {
			bottom -= info.getFontSpacing() + pad;
		}
		// The provider sizes its pages from this height, so the header and footer space is taken
		// off before the call.
		List<String> lines = provider.GetPageLines((int) (getWidth() - 2 * pad), (int) (bottom - top), paint, s.isDisplayblankline());
		if (lines == null) {
			lines = Arrays.asList(provider.GetStatus().split("\n"));
		}
		for (String line : lines) {
			top += paint.getFontSpacing();
			// top is the bottom of the line's slot; raising the baseline by descent keeps
			// descenders inside it.
			canvas.drawText(line, pad, top - paint.descent(), paint);
		}
		if (s.getDisplayFootReadInfo()) {
			canvas.drawText(provider.GetProgress(), pad, y, info);
			// The battery box is twice the info text size wide and 0.7 of it high. Example: text
			// size 20 and battery 60 give a 40 by 14 outline filled 24 wide.
			float w = info.getTextSize() * 2, x = getWidth() - pad - w, h = info.getTextSize() * 0.7f;
			if (s.getDisplayBatteryByPercent()) {
				canvas.drawText((int) provider.battery + "%", x, y, info);
			} else {
				info.setStyle(Paint.Style.STROKE);
				canvas.drawRect(x, y - h, x + w, y, info);
				info.setStyle(Paint.Style.FILL);
				canvas.drawRect(x, y - h, x + w * provider.battery / 100, y, info);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for the down event is what makes the view receive the matching up event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downx = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP && provider != null) {
			float dx = event.getX() - downx;
			int w = getWidth();
			// Example at width 720: a move of more than 90 pixels is a swipe, with a left swipe
			// going forward and a right swipe going back. A tap between 240 and 480 lands in the
			// middle.
			if (Math.abs(dx) > w / 8) {
				TurnPage(dx < 0 ? 2 : 1);
			} else if (downx > w / 3 && downx < w * 2 / 3) {
				if (provider.empty) {
					provider.Reload();
				} else {
					ShowMenu();
				}
			} else {
				// The right third always goes forward. The left third goes back unless the
				// full-screen-next setting makes every side tap go forward.
				TurnPage(downx >= w * 2 / 3 || application.getReadsetting().getIsFullScreenNextPage() ? 2 : 1);
			}
		}
		return true;
	}

	/** 1 the previous page, 2 the next one. */
	public void TurnPage(int direction) {
		if (provider == null) {
			return;
		}
		if (direction == 1 ? provider.PrevPage() : provider.NextPage()) {
			invalidate();
		} else {
			CustomToAst.ShowToast(getContext(), direction == 1 ? "已经是第一页了" : "已经是最后一页了");
		}
	}

	private void ShowMenu() {
		View menuview = LayoutInflater.from(getContext()).inflate(R.layout.popup_readmenu, null);
		// The popup is focusable, and the background drawable set below is what lets outside
		// touches dismiss it.
		final PopupWindow menu = new PopupWindow(menuview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		menu.setBackgroundDrawable(getResources().getDrawable(R.color.transparent_background));
		menu.setOutsideTouchable(true);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.dismiss();
				// The view must have been created with an Activity context for this cast.
				Activity activity = (Activity) getContext();
				if (v.getId() == R.id.readmenu_chapterlist) {
					Intent intent = new Intent(activity, ChapterListBookMarkActivity.class);
					intent.putExtra("BookID", provider.bookinfo.getBookID());
					activity.startActivityForResult(intent, 10000072);
				} else if (v.getId() == R.id.readmenu_addmark) {
					CustomToAst.ShowToast(activity, provider.GetBookMark().UpdateElement(activity) ? "书签已添加" : "添加书签失败");
				} else {
					activity.startActivity(new Intent(activity, ReadMoreSettingActivity.class));
				}
			}
		};
		menuview.findViewById(R.id.readmenu_chapterlist).setOnClickListener(listener);
		menuview.findViewById(R.id.readmenu_addmark).setOnClickListener(listener);
		menuview.findViewById(R.id.readmenu_setting).setOnClickListener(listener);
		menu.showAtLocation(this, Gravity.BOTTOM, 0, 0);
	}

	public void JumpToBookMark(BookMark mark) {
		provider.JumpToBookMark(mark);
		invalidate();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request and result codes are not checked; any result only triggers a redraw.
		invalidate();
	}

	/** Login (a chapter may be readable now) and the settings reset. */
	public void HandleBroadCast(Intent intent) {
		// Any action other than the login one re-reads the reader settings.
		if (intent.getAction().equalsIgnoreCase("android.intent.action.user_userloginsuccess")) {
			provider.Reload();
		} else {
			UpdateReadSetting();
		}
	}

	/** Results of BookBuyPopUp and ChapterBuyPopUp. */
	public void HandleMessage(Message msg) {
		Context ctx = getContext();
		switch (msg.what) {
		case 10000074:
			LoadingPopUp.HidePopup();
			BookBuyResult result = (BookBuyResult) msg.obj;
			// A null result is reported as a failure. Only a success hides the buy popups and
			// reloads the current section.
			if (result == null) {
				CustomToAst.ShowToast(ctx, "订阅失败，请稍后再试");
			} else if (result.isSuccess()) {
				BookBuyPopUp.HidePopup();
				ChapterBuyPopUp.HidePopup();
				CustomToAst.ShowToast(ctx, "订阅成功");
				provider.Reload();
			} else {
				CustomToAst.ShowToast(ctx, result.getErrorMsg());
				// A failure whose result code is topay also leads to the payment prompt.
				if (result.getResult().equalsIgnoreCase("topay")) {
					ToPay();
				}
			}
			break;
		case 10000076:
		case 10000077:
			BookBuyPopUp.HidePopup();
			// 10000076 shows msg.obj as the toast text and 10000077 a fixed message. Codes not
			// listed here are ignored.
			CustomToAst.ShowToast(ctx, msg.what == 10000076 ? String.valueOf(msg.obj) : "获取订阅信息失败，请稍后再试");
			break;
		case 10000085:
			ToPay();
			break;
		}
	}

	/**
	 * Hides both buy popups, then lets the provider's CommandHelper prompt for payment.
	 */
	private void ToPay() {
		BookBuyPopUp.HidePopup();
		ChapterBuyPopUp.HidePopup();
		provider.helper.ShowUserPay("您的乐读币余额不足，充值后即可继续订阅");
	}
}
