/*
 * Popup for writing a book comment or a reply. The constructor inflates the layout, configures the
 * window, registers the popup in the static instance and then runs BasePopUp's InitUI, InitData
 * and InitListener. On submit the trimmed text is sent to BookDataService on an AsyncTask with the
 * button disabled, and the result decides whether a toast is shown or the popup closes.
 */
package com.brivoria.popup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.base.BasePopUp;
import com.brivoria.entity.ActionResult;
import com.brivoria.utility.CustomToAst;
import com.brivoria.webservice.BookDataService;
import com.ishugui.R;

/**
 * 书评弹窗：输入评论（commentto 非空时为回复）提交，成功后提示并关闭。
 */
public class BookCommentPopUp extends BasePopUp {


	/**
	 * A null or empty commentto means a new comment on the book; otherwise it names the target of
	 * the reply and is sent along with the text.
	 */
	private String bookid, bookname, commentto;

	private RelativeLayout popupheader = null;

	private TextView title = null;

	private EditText content = null;

	private Button submit = null;

	public BookCommentPopUp(Context ctx, String bookid, String bookname, String commentto, Handler handler) {
		super(ctx);
		super.Init();
		this.ctx = ctx;
		this.bookid = bookid;
		this.bookname = bookname;
		this.commentto = commentto;
		inflater = LayoutInflater.from(this.ctx);
		popupview = inflater.inflate(R.layout.popup_bookcomment, null);
		setContentView(popupview);
		// Only the newest popup is tracked, so HidePopup closes that one.
		instance = this;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(this.ctx.getResources().getDrawable(R.color.transparent_background));
		setOutsideTouchable(true);
		setTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.popup_anim);
		InitUI();
		InitData();
		InitListener();
	}

	/**
	 * Static, so the popup and its Context stay referenced until HidePopup or ClearInstance clears
	 * the field.
	 */
	public static BookCommentPopUp instance = null;

	public static void HidePopup() {
		try {
			// The field is cleared only when the popup was showing, and exceptions from dismiss
			// are swallowed.
			if (instance != null && instance.isShowing()) {
				instance.dismiss();
				instance = null;
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void ClearInstance() {
		instance = null;
	}

	@Override
	public BasePopUp GetInstance() {
		return instance;
	}

	@Override
	public void HideCurrentPopup() {
		HidePopup();
	}

	@Override
	public void InitPopupData() {
		if (commentto == null || commentto.equalsIgnoreCase("")) {
			title.setText("评论《" + bookname + "》");
		} else {
			title.setText("回复 " + commentto);
		}
	}

	@Override
	public void InitPopupListener() {
		popupheader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BookCommentPopUp.HidePopup();
			}
		});
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed, so blank or whitespace-only text only shows a toast and sends
				// nothing.
				final String text = content.getText().toString().trim();
				if (text.equalsIgnoreCase("")) {
					CustomToAst.ShowToast(ctx, "请输入评论内容");
					return;
				}
				// Stays disabled until the reply arrives, so repeated taps cannot send the same
				// comment twice.
				submit.setEnabled(false);
				new AsyncTask<Object, Object, ActionResult>() {
					@Override
					protected ActionResult doInBackground(Object... params) {
						return BookDataService.UserBookComment(ctx, bookid, text, commentto);
					}

					@Override
					protected void onPostExecute(ActionResult result) {
						submit.setEnabled(true);
						// A null result is treated as a network failure and a failed result shows
						// the server's error. Only a success closes the popup, so the text stays
						// in place for a retry.
						if (result == null) {
							CustomToAst.ShowToast(ctx, "评论提交失败，请检查您的网络后重试");
						} else if (!result.isSuccess()) {
							CustomToAst.ShowToast(ctx, result.getErrorMsg());
						} else {
							CustomToAst.ShowToast(ctx, "评论成功");
							BookCommentPopUp.HidePopup();
						}
					}
				}.execute();
			}
		});
	}

	@Override
	public void InitPopupUI() {
		popupheader = (RelativeLayout) popupview.findViewById(R.id.popup_header);
		title = (TextView) popupview.findViewById(R.id.bookcomment_title);
		content = (EditText) popupview.findViewById(R.id.bookcomment_content);
		submit = (Button) popupview.findViewById(R.id.bookcomment_submit);
	}

}
