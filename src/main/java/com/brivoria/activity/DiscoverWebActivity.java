/*
 * Hosts a WebView whose URL, title, header buttons, cache use, link handling and loading popup all
 * come from one WebUrlPara that onCreate gets from SetWebUrlPara. Header taps, JavaScript calls
 * and dialog results all go through one CommandHelper built with the handler, so dialogs raised
 * from page calls report back as messages. The WebViewClient records the current URL and the
 * pageloaded flag, which later decide sharing and where links open. Back, from both the header
 * button and the key, walks the page history and then asks SetCanClose before finishing.
 */
package com.brivoria.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.base.CustumApplication;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.DownInfo;
import com.brivoria.entity.WebUrlPara;
import com.brivoria.popup.LoadingPopUp;
import com.ishugui.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A web page with a header set by WebUrlPara. Subclasses override the Set* hooks.
 */
public class DiscoverWebActivity extends Activity {

	protected Context ctx;
	protected CustumApplication application = null;
	/**
	 * Set once in onCreate. Its current URL is updated on each finished page and used for sharing.
	 */
	private WebUrlPara para;
	private WebView webview;
	private TextView title;
	private CommandHelper helper;
	/**
	 * False until the first onPageFinished, then true for the life of the screen.
	 */
	private boolean pageloaded = false;

	/**
	 * Takes CommandHelper.AlertNoticeDialog's results: 10000613 reload, 10000616 close where SetCanClose allows, 10000622 run an op.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000613:
				webview.reload();
				break;
			case 10000616:
				if (SetCanClose()) {
					finish();
				}
				break;
			case 10000622:
				helper.HandleOp((BookShelfTopRecom) msg.obj);
				break;
			}
		}
	};

	private View.OnClickListener headerclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.web_back:
				GoBack();
				break;
			case R.id.web_close:
				finish();
				break;
			case R.id.web_share:
				helper.ShowShare(para.getCurrentUrl());
				break;
			// The only other view given this listener is the optional right image.
			default:
				OnHeaderRightClick();
				break;
			}
		}
	};

	/**
	 * What the app's pages call, as window.ledu.Name(...); each call runs on the UI thread.
	 */
	class PageBridge {
		@JavascriptInterface
		public void SBBIn() {
			// Bridge methods are called on a WebView background thread, so each one posts its work
			// to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					helper.SBBIn();
				}
			});
		}

		@JavascriptInterface
		public void SBBOut() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					helper.SBBOut();
				}
			});
		}

		@JavascriptInterface
		public void ShowFreeMoney() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					helper.ShowFreeMoney();
				}
			});
		}

		@JavascriptInterface
		public void OpenBaoYue() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					helper.OpenBaoYue();
				}
			});
		}

		@JavascriptInterface
		public void ShowUserCommonPay(final String paytodo) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					helper.ShowUserCommonPay(paytodo);
				}
			});
		}

		// Downloads the file and shows the download list.
		@JavascriptInterface
		public void Download(String url, String name) {
			// Built before posting, so the runnable captures one finished DownInfo.
			final DownInfo di = new DownInfo();
			di.setFileurl(url);
			di.setName(name);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					helper.Download(di, true);
				}
			});
		}

		// alertdata is the page's JSON object of string values, e.g. {"type":"confirm",...,"action":"close"}.
		@JavascriptInterface
		public void AlertNoticeDialog(String alertdata) throws JSONException {
			// getString turns non-string values into their string form. Invalid JSON throws
			// JSONException out of this method before anything is posted.
			JSONObject o = new JSONObject(alertdata);
			final Map<String, String> map = new HashMap<String, String>();
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				map.put(k, o.getString(k));
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					helper.AlertNoticeDialog(map);
				}
			});
		}
	}

	/**
	 * Zero means no right image; a subclass returns a drawable ID to show one.
	 */
	public int SetHeaderRightImageResourceID() {
		return 0;
	}

	/**
	 * Empty by default; it is called for taps on the right image.
	 */
	public void OnHeaderRightClick() {
	}

	/**
	 * Uses the Serializable extra "para"; without it, a default WebUrlPara is used.
	 */
	public WebUrlPara SetWebUrlPara() {
		Serializable p = getIntent().getSerializableExtra("para");
		return p == null ? new WebUrlPara() : (WebUrlPara) p;
	}

	/**
	 * A subclass returns false to keep the screen open when the history is exhausted. The same
	 * check gates the 10000616 message.
	 */
	public Boolean SetCanClose() {
		return true;
	}

	/**
	 * Back in the page history; at its start, closes the screen only when SetCanClose allows.
	 */
	private boolean GoBack() {
		// Returns true when it handled back, by going back or finishing. It returns false only
		// when the history is empty and closing is refused.
		if (webview.canGoBack()) {
			webview.goBack();
		} else if (SetCanClose()) {
			finish();
		} else {
			return false;
		}
		return true;
	}

	private void InitHeaderItem(int id, String token) {
		View v = findViewById(id);
		// Shown only when the header setting contains the token. For example, "back,share" shows
		// back and share and hides close.
		v.setVisibility(para.getHeaderSetting().contains(token) ? View.VISIBLE : View.GONE);
		v.setOnClickListener(headerclick);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discoverweb);
		ctx = this;
		application = (CustumApplication) getApplicationContext();
		helper = new CommandHelper(ctx, getWindow().getDecorView(), handler);
		para = SetWebUrlPara();
		title = (TextView) findViewById(R.id.header_text);
		title.setText(para.getTitle());
		InitHeaderItem(R.id.web_back, "back");
		InitHeaderItem(R.id.web_close, "close");
		InitHeaderItem(R.id.web_share, "share");
		if (SetHeaderRightImageResourceID() != 0) {
			ImageView right = (ImageView) findViewById(R.id.web_right);
			right.setImageResource(SetHeaderRightImageResourceID());
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(headerclick);
		}
		webview = (WebView) findViewById(R.id.web_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// Pages reach the app through the name "ledu".
		webview.addJavascriptInterface(new PageBridge(), "ledu");
		// Pages that allow caching use the app-wide mode chosen on the settings screen; other
		// pages never use the cache.
		webview.getSettings().setCacheMode(para.getCanUseCache() ? application.getWebviewcachemode() : WebSettings.LOAD_NO_CACHE);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Blank opens links of a loaded page in a new web screen (redirects of the first
				// load stay); Shelf keeps them in this one.
				if (pageloaded && para.getLinkOpenType() == WebUrlPara.LinkOpenTypeEnum.Blank) {
					helper.OpenBlankWeb(url);
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The popup shown here is hidden in onPageFinished through the static HidePopup.
				if (para.getShowLoadingPopUp()) {
					new LoadingPopUp(ctx).ShowPopupFromCenter(ctx);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				pageloaded = true;
				para.setCurrentUrl(url);
				// Replaced only when the para asks for it and the page has a title; otherwise the
				// title from WebUrlPara stays.
				if (para.getUpdateTitleWhenLoad() && view.getTitle() != null) {
					title.setText(view.getTitle());
				}
				if (para.getShowLoadingPopUp()) {
					LoadingPopUp.HidePopup();
				}
			}
		});
		webview.loadUrl(para.getUrl());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Not handled when the page cannot close, so a hosting tab screen gets the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return GoBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
