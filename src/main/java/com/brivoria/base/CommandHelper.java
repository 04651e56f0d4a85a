/*
 * Turns named commands into app actions: opening screens, sharing, payment, chapter and book
 * purchase popups, book downloads, opening books in the reader, comment popups and notice dialogs.
 * Each instance works against one Context, an optional popup anchor view and a Handler that popups
 * and dialog buttons report to. Some commands only call CheckLogin and are dropped if the user is
 * not logged in. Payment and book-download commands instead record a pending command on the
 * application, plus this helper and the payload in static fields, so that the static LoginToDo can
 * replay them after login. Downloads hold a static screen wake lock, and work is handed to
 * services bound through the application context.
 */
package com.brivoria.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;

import com.brivoria.activity.AboutUsActivity;
import com.brivoria.activity.AppSettingActivity;
import com.brivoria.activity.AwardActivity;
import com.brivoria.activity.BookDownloadBuyActivity;
import com.brivoria.activity.BookPageActivity;
import com.brivoria.activity.BookTabListActivity;
import com.brivoria.activity.ChapterListBookMarkActivity;
import com.brivoria.activity.CommonPageActivity;
import com.brivoria.activity.DiscoverWebActivity;
import com.brivoria.activity.DownManageActivity;
import com.brivoria.activity.ExitActivity;
import com.brivoria.activity.FeedBackActivity;
import com.brivoria.activity.FreeMoneyActivity;
import com.brivoria.activity.LuckActivity;
import com.brivoria.entity.AlertDialogInfo;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.Chapter;
import com.brivoria.entity.DownInfo;
import com.brivoria.entity.WebUrlPara;
import com.brivoria.interfaces.IAlertDialogListener;
import com.brivoria.pay.PayActivity;
import com.brivoria.popup.AlertDialogPopUp;
import com.brivoria.popup.BookBuyPopUp;
import com.brivoria.popup.BookCommentPopUp;
import com.brivoria.popup.ChapterBuyPopUp;
import com.brivoria.popup.SBBInPopUp;
import com.brivoria.popup.SBBOutPopUp;
import com.brivoria.read.ReadActivity;
import com.brivoria.service.BookDataCacheService;
import com.brivoria.service.DownService;
import com.brivoria.user.UserLoginActivity;
import com.brivoria.utility.CustomToAst;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.NetStatus;
import com.ishugui.R;

import java.util.HashMap;
import java.util.Map;

//全局命令处理
public class CommandHelper {
	/**
	 * Several paths cast this to Activity: the buy popup anchor fallback, the wake lock lookup and
	 * the chapter list started for a result. Those paths need an Activity here.
	 */
	private Context ctx = null;
	/**
	 * Anchor for the buy popups. When null, ShowBuyPop fills it from the Activity's decor view on
	 * first use.
	 */
	private View poprootview;
	/**
	 * Given to every popup this class builds, and the target of the messages sent by
	 * AlertNoticeDialog's confirm button.
	 */
	private Handler handler;
	/**
	 * Holds the user info, the pending login command, the bookshelf refresh flag and the book
	 * handed to the reader.
	 */
	private CustumApplication application = null;
	private PowerManager pManager;// 电源管理类对象
	// The lock a book download holds, from the request until its buy or download screen closes.
	private static PowerManager.WakeLock mWakeLock;
	// 登录后要继续的操作所用的命令对象和参数
	private static CommandHelper logintodohelper = null;
	/**
	 * Replay payload shared by all helpers: a String[] {reason, para} for ShowUserPay, a String
	 * for ShowUserCommonPay, a BookInfo for ShowBookDownload. Each of these writes it before its
	 * login check, so the most recent caller's payload wins.
	 */
	private static Object logintodopara = null;

	/**
	 * The cast requires the application object to be a CustumApplication, otherwise construction
	 * throws ClassCastException.
	 */
	public CommandHelper(Context context, View poprootview, Handler handler) {
		this.ctx = context;
		this.poprootview = poprootview;
		this.handler = handler;
		application = (CustumApplication) ctx.getApplicationContext();
	}

	/**
	 * A user counts as logged in when user info exists and its ID is not "0". Otherwise the login
	 * screen opens and false is returned with nothing recorded, so the caller's command is
	 * dropped.
	 */
	private Boolean CheckLogin() {
		Boolean r = true;
		if (application.GetUserInfo(ctx) == null || application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0")) {
			// 去登陆^_^
			Intent intent = new Intent(ctx, UserLoginActivity.class);
			ctx.startActivity(intent);
			r = false;
		}
		return r;
	}

	/**
	 * Unlike CheckLogin, this also treats an empty user ID as logged out. On failure it records
	 * the command name and context on the application and this helper statically for LoginToDo. On
	 * success it clears any earlier pending command.
	 */
	private Boolean CheckLoginToDo(String todo, Context todoctx) {
		Boolean r = true;
		if (application.GetUserInfo(ctx) == null) {
			application.setLogintodo(todo);
			application.setLogintodoctx(todoctx);
			// 去登陆^_^
			Intent intent = new Intent(ctx, UserLoginActivity.class);
			ctx.startActivity(intent);
			r = false;
		} else if (application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("0") || application.GetUserInfo(ctx).getUserID().equalsIgnoreCase("")) {
			application.setLogintodo(todo);
			application.setLogintodoctx(todoctx);
			// 去登陆^_^
			Intent intent = new Intent(ctx, UserLoginActivity.class);
			ctx.startActivity(intent);
			r = false;
		} else {
			application.setLogintodo("");
			application.setLogintodoctx(null);
		}
		// Clearing the helper on success stops an older, stale command from being replayed after a
		// later login.
		logintodohelper = r ? null : this;
		return r;
	}

	// 登录成功后继续 CheckLoginToDo 记录的操作
	public static void LoginToDo(Context context) {
		// All pending state is cleared before dispatch. The replayed call runs CheckLoginToDo
		// again, and if the user is still logged out it can record itself anew without being wiped
		// afterwards.
		CustumApplication app = (CustumApplication) context.getApplicationContext();
		String todo = app.getLogintodo();
		CommandHelper h = logintodohelper;
		app.setLogintodo("");
		app.setLogintodoctx(null);
		logintodohelper = null;
		if (h == null) {
			return;
		}
		// showbuypop is not run again: the reader reloads the chapter on login and asks only if it is still unpaid
		if (todo.equalsIgnoreCase("showuserpay") && logintodopara instanceof String[]) {
			// ShowUserPay stores a String[] and ShowUserCommonPay stores a plain String under the
			// same "showuserpay" name, so the payload's type picks the call. For example,
			// ShowUserPay("r", "p") while logged out replays as ShowUserPay("r", "p"). The
			// one-argument form replays with a null para, which adds no paypara extra.
			h.ShowUserPay(((String[]) logintodopara)[0], ((String[]) logintodopara)[1]);
		} else if (todo.equalsIgnoreCase("showuserpay")) {
			h.ShowUserCommonPay((String) logintodopara);
		} else if (todo.equalsIgnoreCase("showbookdownload")) {
			// The replay always passes false for hideOpenBook, whatever the first call used.
			h.ShowBookDownload((BookInfo) logintodopara, false);
		}
	}

	/**
	 * Hands one DownInfo to DownService's binder once the binding connects.
	 */
	private class downloadConnection implements ServiceConnection {

		private DownInfo downInfo;

		public downloadConnection(DownInfo downInfo) {
			this.downInfo = downInfo;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			// Assumes DownService returns a DownService.DownBinder from its bind.
			DownService.DownBinder binder = (DownService.DownBinder) arg1;
			binder.AddDownTask(downInfo);
		}
	}

	/**
	 * Hands one cache item to BookDataCacheService on connect and then unbinds itself.
	 */
	private class bookdataConnection implements ServiceConnection {
		private BookDataCacheService.BookDataCacheItem item = null;

		public bookdataConnection(BookDataCacheService.BookDataCacheItem item) {
			this.item = item;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {

		}

		@Override
		public void onServiceConnected(ComponentName arg0, IBinder arg1) {
			BookDataCacheService.DownBinder binder = (BookDataCacheService.DownBinder) arg1;
			binder.BookDataCache(this.item);
			// The item is handed over, so this binding is no longer needed.
			ctx.getApplicationContext().unbindService(this);
		}
	}

	// 全局命令处理
	// 只需要读取下属命令集合
	/*********************** 系统 ***********************/
	// //退出应用
	public void ShowExit() {
		Intent intent = new Intent(ctx, ExitActivity.class);
		ctx.startActivity(intent);
	}

	// 显示下载管理页面
	public void ShowDownload() {
		Intent intent = new Intent(ctx, DownManageActivity.class);
		ctx.startActivity(intent);
	}

	// 显示消息分享
	public void ShowShare(String url) {
		// url must not be null. The share text embeds the app name from resources followed by the
		// link.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享一个看书的好东西");
		String shareurl = url;
		// An empty URL falls back to the default download link.
		if (shareurl.equalsIgnoreCase("")) {
			shareurl = "http://download.example/app/d.html";
		}
		intent.putExtra(Intent.EXTRA_TEXT, "我在" + ctx.getString(R.string.app_name) + "里面找到了好多好看的书，每天还有阅读币送，看得太爽了，想看的点这个链接下载吧，现在安装还送2~10元红包，赶快来吧!传送门：" + shareurl);
		// NEW_TASK lets the chooser start even when ctx is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(intent, "分享给朋友"));
	}

	// 显示消息分享
	public void ShowShare(String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(Intent.createChooser(intent, "分享给朋友"));
	}

	// 显示APP设置消息
	public void ShowAppSetting() {
		Intent intent = new Intent(ctx, AppSettingActivity.class);
		ctx.startActivity(intent);
	}

	// 显示APP关于
	public void ShowAppAbout() {
		Intent intent = new Intent(ctx, AboutUsActivity.class);
		ctx.startActivity(intent);
	}

	// 显示APP反馈
	public void ShowFeedBack() {
		Intent intent = new Intent(ctx, FeedBackActivity.class);
		ctx.startActivity(intent);
	}

	// 显示免费值
	public void ShowFreeMoney() {
		Intent intent = new Intent(ctx, FreeMoneyActivity.class);
		ctx.startActivity(intent);
	}

	// 打开空白页
	public void OpenBlankWeb(String url) {
		// The URL travels wrapped in a WebUrlPara under the "para" extra.
		Intent intent = new Intent(ctx, DiscoverWebActivity.class);
		WebUrlPara para = new WebUrlPara();
		para.setUrl(url);
		intent.putExtra("para", para);
		ctx.startActivity(intent);
	}

	// 显示抽奖页面
	public void ShowLuck() {
		if (CheckLogin()) {
			Intent intent = new Intent(ctx, LuckActivity.class);
			intent.putExtra("lucktype", 2);
			ctx.startActivity(intent);
		}
	}

	/*********************** 系统 ***********************/

	/*********************** 阅读币相关 ***********************/
	// 显示支付
	public void ShowUserPay(String paytodo) {
		// The payload is stored before the login check so that a later login can replay this call.
		logintodopara = new String[] { paytodo, null };
		if (CheckLoginToDo("showuserpay", ctx)) {
			Intent intent = new Intent(ctx, PayActivity.class);
			intent.putExtra("reason", paytodo);
			ctx.startActivity(intent);
		}
	}

	// 显示支付
	public void ShowUserPay(String paytodo, String paytodopara) {
		logintodopara = new String[] { paytodo, paytodopara };
		if (CheckLoginToDo("showuserpay", ctx)) {
			Intent intent = new Intent(ctx, PayActivity.class);
			intent.putExtra("reason", paytodo);
			// A null para leaves the paypara extra off the intent.
			if (paytodopara != null) {
				intent.putExtra("paypara", paytodopara);
			}
			ctx.startActivity(intent);
		}
	}

	// 显示支付
	public void ShowUserCommonPay(String paytodo) {
		logintodopara = paytodo;
		if (CheckLoginToDo("showuserpay", ctx)) {
			Intent intent = new Intent(ctx, PayActivity.class);
			intent.putExtra("reason", paytodo);
			// The commonpay extra is what sets this intent apart from ShowUserPay's.
			intent.putExtra("commonpay", true);
			ctx.startActivity(intent);
		}
	}

	/*********************** 阅读币相关 ***********************/

	// 显示章节购买
	public void ShowBuyPop(Chapter chapter) {
		// A null chapter shows a toast and returns before any login check.
		if (chapter == null) {
			CustomToAst.ShowToast(ctx, "要订阅的章节信息出错啦，稍后再试哦。");
			return;
		}
		if (CheckLoginToDo("showbuypop", ctx)) {
			// Falling back to the decor view needs ctx to be an Activity.
			if (poprootview == null) {
				poprootview = ((Activity) ctx).getWindow().getDecorView();
			}
			// Price type 1 opens the single-chapter popup. Type 2 opens the whole-book popup
			// unless the book price is 0, which only shows a toast. Any other type does nothing.
			switch (chapter.getPriceType()) {
			case 1:
				// Any existing popup is hidden before a new one is built, then shown through the
				// class's static instance.
				ChapterBuyPopUp.HidePopup();
				new ChapterBuyPopUp(ctx, handler, chapter);
				ChapterBuyPopUp.instance.ShowPopupFormButtom(poprootview);
				break;

			case 2:
				if (chapter.getBookPrice() == 0) {
					CustomToAst.ShowToast(ctx, "本书是免费书籍或者正在限免，无需订阅。");
					break;
				}
				BookBuyPopUp.HidePopup();
				new BookBuyPopUp(ctx, handler, chapter.getBookid());
				BookBuyPopUp.instance.ShowPopupFormButtom(poprootview);
				break;

			default:
				break;
			}
		}
	}

	// 一些登录相关
	// 登录
	public void Login() {
		// 去登陆^_^
		Intent intent = new Intent(ctx, UserLoginActivity.class);
		ctx.startActivity(intent);
	}

	// 记录下载书籍数据到缓存
	public void StartCacheBook(BookDataCacheService.BookDataCacheItem putitem) {
		Intent intent = new Intent(ctx, BookDataCacheService.class);
		// Binding through the application context keeps the binding independent of the calling
		// screen. The connection unbinds once the item is delivered.
		ctx.getApplicationContext().bindService(intent, new bookdataConnection(putitem), Context.BIND_AUTO_CREATE);
	}

	// 转入阅币
	public void SBBIn() {
		if (CheckLogin()) {
			SBBInPopUp sbbinpopup = new SBBInPopUp(ctx, handler);
			sbbinpopup.ShowPopupFromButton(ctx);
		}
	}

	// 转出阅币
	public void SBBOut() {
		if (CheckLogin()) {
			SBBOutPopUp sbboutpopup = new SBBOutPopUp(ctx, handler);
			sbboutpopup.ShowPopupFromButton(ctx);
		}
	}

	// 显示可以下载的书籍
	public void ShowBookDownload(BookInfo book, Boolean hideOpenBook) {
		// Book type 3 (already downloading) and type 4 (already local) only show a toast. Type 2
		// starts the download flow. Any other type does nothing. book must not be null.
		logintodopara = book;
		if (CheckLoginToDo("showbookdownload", ctx)) {

			if (book.getBookType().intValue() == 3) {
				CustomToAst.ShowToast(ctx, "本书正在下载过程中，请耐心等待。");
				return;
			} else if (book.getBookType().intValue() == 4) {
				CustomToAst.ShowToast(ctx, "本书已经下载到本地，无需重新下载。");
			} else if (book.getBookType().intValue() == 2) {
				UserDownloadBook(book, hideOpenBook);
			}
		}
	}

	// 在线书籍添加到书架
	public void BookDownload(String bookid, String bookname, String bookimg) {
		// An unknown book ID gets a new type-2 record, which is saved and read back. A failed
		// read-back aborts with a toast. Only CheckLogin guards this, so it is not replayed after
		// login.
		if (CheckLogin()) {
			BookInfo book = BookInfo.GetBookInfoByBookID(ctx, bookid);
			if (book == null) {
				book = new BookInfo();
				book.setBookID(bookid);
				book.setBookImg(bookimg);
				book.setBookTitle(bookname);
				book.setBookType(2);
				book.SaveToDB(ctx);
				book = BookInfo.GetBookInfoByBookID(ctx, bookid);
				if (book == null) {
					// 提示保存书籍数据出错
					CustomToAst.ShowToast(ctx, "保存书籍数据出错，无法继续操作，请稍后重试");
					return;
				}
			}
			application.setBookshelfneedrefresh(true);
			UserDownloadBook(book, false);
		}
	}

	/**
	 * Needs bookid, bookname and bookimg keys. bookid and bookname must be non-empty, while
	 * bookimg may be empty.
	 */
	public void BookDownload(HashMap<String, String> hashmap) {
		if (hashmap != null && hashmap.size() >= 3) {
			// 有PARA
			if (hashmap.containsKey("bookid") && hashmap.containsKey("bookname") && hashmap.containsKey("bookimg")) {
				String bookid = hashmap.get("bookid");
				String bookname = hashmap.get("bookname");
				String bookimg = hashmap.get("bookimg");
				if (!bookid.equalsIgnoreCase("") && !bookname.equalsIgnoreCase("")) {
					BookDownload(bookid, bookname, bookimg);
				}
			}
		}
	}

	/**
	 * With no network connection this returns before taking the wake lock or opening the download
	 * screen.
	 */
	private void UserDownloadBook(BookInfo bookInfo, Boolean hideOpenBook) {
		if (!NetStatus.isNetworkAvailable(ctx)) {
			CustomToAst.ShowToast(ctx, "当前网络未连接，无法下载，请稍后再试");
			return;
		}
		try {
			// 锁屏不下载
			ReleaseDownloadWakeLock();
			// Failures here, such as ctx not being an Activity, are caught and printed, and the
			// download continues without a lock.
			pManager = (PowerManager) ((Activity) ctx).getSystemService(Context.POWER_SERVICE);
			mWakeLock = this.pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "LeDuReader");
			mWakeLock.acquire();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The stored record is preferred. If none exists, the passed info is written with
		// UpdateElement and used instead.
		BookInfo book = BookInfo.GetBookInfoByBookID(ctx, bookInfo.getBookID());
		if (book == null) {
			// 数据库中没有时使用传入的书籍信息
			bookInfo.UpdateElement(ctx);
			book = bookInfo;
		}

		Intent intent = new Intent(ctx, BookDownloadBuyActivity.class);
		intent.putExtra("BookID", book.getBookID());
		intent.putExtra("HideOpenBook", hideOpenBook);
		ctx.startActivity(intent);
	}

	public static void ReleaseDownloadWakeLock() {
		// The isHeld check avoids releasing an unheld lock, which Android rejects with an
		// exception.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}
	}

	public void Download(DownInfo downInfo, Boolean showdownload) {
		// The DownInfo is written before binding. The task reaches the service only when the
		// connection arrives, so the download screen may open before the task is listed.
		downInfo.UpdateElement(ctx);
		Intent downservice = new Intent(ctx, DownService.class);
		ctx.getApplicationContext().bindService(downservice, new downloadConnection(downInfo), Context.BIND_AUTO_CREATE);
		if (showdownload) {
			ShowDownload();
		}
	}

	// 打开一本书
	public void OpenBook(BookInfo book) {
		try {
			// Save failures are ignored so the book still opens.
			book.SaveToDB(ctx);
		} catch (Exception ex) {
			;
		}
		application.setBookshelfneedrefresh(true);
		Intent intent = new Intent(ctx, ReadActivity.class);
		// The reader receives the book through the application object, not an intent extra, so
		// this must be set before the activity reads it.
		application.setToopenbookinfo(book);
		ctx.startActivity(intent);
	}

	/**
	 * Needs bookid, bookname, bookimg and chapterid keys. booktype is optional and defaults to
	 * "2".
	 */
	public void OpenBook(HashMap<String, String> hashmap) {
		if (hashmap != null && hashmap.size() >= 4) {
			// 有PARA
			if (hashmap.containsKey("bookid") && hashmap.containsKey("bookname") && hashmap.containsKey("bookimg") && hashmap.containsKey("chapterid")) {
				String bookid = hashmap.get("bookid");
				String bookname = hashmap.get("bookname");
				String bookimg = hashmap.get("bookimg");
				String chapterid = hashmap.get("chapterid");
				String booktype = "2";
				if (hashmap.containsKey("booktype")) {
					booktype = hashmap.get("booktype");
				}
				if (!bookid.equalsIgnoreCase("") && !bookname.equalsIgnoreCase("")) {
					OpenBook(booktype, bookid, bookname, bookimg, chapterid);
				}
			}
		}
	}

	// 打开一本书
	public void OpenBook(String booktype, String bookid, String bookname, String bookimg, String lastchapterid) {
		// An empty booktype becomes "2". A non-numeric one makes parseInt throw
		// NumberFormatException.
		if (CheckLogin()) {
			if (booktype.equalsIgnoreCase("")) {
				booktype = "2";
			}
			BookInfo book = BookInfo.GetBookInfoByBookID(ctx, bookid);
			if (book == null) {
				book = new BookInfo();
				book.setBookID(bookid);
				book.setBookImg(bookimg);
				book.setBookTitle(bookname);
				// For a new record, an empty chapter ID leaves the last-read chapter unset.
				if (!lastchapterid.equalsIgnoreCase("")) {
					book.setLastReadChapterID(lastchapterid);
				}
				book.setBookType(Integer.parseInt(booktype));
				book.SaveToDB(ctx);
				book = BookInfo.GetBookInfoByBookID(ctx, bookid);
				if (book == null) {
					// 提示保存书籍数据出错
					CustomToAst.ShowToast(ctx, "保存书籍数据出错，无法继续操作，请稍后重试");
					return;
				}
			} else {
				// For a known book, any chapter ID other than "0" replaces the stored one. For
				// example, "57" is saved as the last-read chapter, while "0" keeps the existing
				// value.
				if (!lastchapterid.equalsIgnoreCase("0")) {
					// 以获取的为准
					book.setLastReadChapterID(lastchapterid);
					book.UpdateElement(ctx);
				}
			}
			application.setBookshelfneedrefresh(true);
			Intent intent = new Intent(ctx, ReadActivity.class);
			application.setToopenbookinfo(book);
			ctx.startActivity(intent);
		}
	}

	// 书评相关
	public void BookComment(String bookid, String bookname) {
		BookComment(bookid, bookname, "");
	}

	/**
	 * The two-argument form passes an empty commentto.
	 */
	public void BookComment(String bookid, String bookname, String commentto) {
		if (CheckLogin()) {
			BookCommentPopUp bcp = new BookCommentPopUp(ctx, bookid, bookname, commentto, handler);
			bcp.ShowPopupFromButton(ctx);
		}
	}

	// 书评解析
	public void BookComment(HashMap<String, String> para) {
		// bookid and bookname must be present and non-empty. commentto is optional and defaults to
		// empty.
		if (para == null || para.size() < 2 || !para.containsKey("bookid") || !para.containsKey("bookname")) {
			return;
		}
		String bookid = para.get("bookid");
		String bookname = para.get("bookname");
		if (bookid.equalsIgnoreCase("") || bookname.equalsIgnoreCase("")) {
			return;
		}
		String commentto = "";
		if (para.containsKey("commentto")) {
			commentto = para.get("commentto");
		}
		BookComment(bookid, bookname, commentto);
	}

	// 去包月
	public void OpenBaoYue() {
		if (CheckLogin()) {
			// Builds a jump URL from the user URL with op=baoyue and opens it in the web screen.
			// OpenShuBiBao and OpenTeQuan below do the same with their own op values.
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("op", "baoyue");
			OpenBlankWeb(LeDuUtil.GetJumpUrl(ctx, application.GetUserUrl(), para));
		}
	}

	// 去书币宝
	public void OpenShuBiBao() {
		if (CheckLogin()) {
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("op", "shubibao");
			OpenBlankWeb(LeDuUtil.GetJumpUrl(ctx, application.GetUserUrl(), para));
		}
	}

	// 去特权
	public void OpenTeQuan() {
		if (CheckLogin()) {
			HashMap<String, String> para = new HashMap<String, String>();
			para.put("op", "tequan");
			OpenBlankWeb(LeDuUtil.GetJumpUrl(ctx, application.GetUserUrl(), para));
		}
	}

	/**
	 * 弹出提示KUANG~
	 * 
	 * @param alertdata
	 */
	public void AlertNoticeDialog(Map<String, String> alertdata) {
		// All six keys must be present. The size check alone would accept five entries, but the
		// containsKey checks reject a map missing any of the six.
		if (alertdata == null || alertdata.size() < 5 || !alertdata.containsKey("type") || !alertdata.containsKey("title") || !alertdata.containsKey("content") || !alertdata.containsKey("action")
				|| !alertdata.containsKey("actionpara") || !alertdata.containsKey("btntext")) {
			return;
		}
		final String title = alertdata.get("title");
		final String content = alertdata.get("content");
		String type = alertdata.get("type");
		String btntext = alertdata.get("btntext");
		final String action = alertdata.get("action");
		final String actionpara = alertdata.get("actionpara");
		// An unknown type falls back to the Error icon. "confirm" shares the Question icon with
		// "question".
		AlertDialogInfo.AlertDialogPicTypeEnum adpte = AlertDialogInfo.AlertDialogPicTypeEnum.Error;
		if (type.equalsIgnoreCase("notice")) {
			adpte = AlertDialogInfo.AlertDialogPicTypeEnum.Notice;
		} else if (type.equalsIgnoreCase("question") || type.equalsIgnoreCase("confirm")) {
			adpte = AlertDialogInfo.AlertDialogPicTypeEnum.Question;
		} else if (type.equalsIgnoreCase("success")) {
			adpte = AlertDialogInfo.AlertDialogPicTypeEnum.Success;
		} else if (type.equalsIgnoreCase("error")) {
			adpte = AlertDialogInfo.AlertDialogPicTypeEnum.Error;
		}

		String[] btna = null;
		// Button labels are comma-separated, so "OK,Cancel" gives two buttons. An empty string
		// gives two default labels.
		if (!btntext.equalsIgnoreCase("")) {
			btna = btntext.split(",");
		} else {
			btna = new String[] { "好，我知道了", "取消" };
		}
		// An empty action shows a notice with no listener, so pressing a button triggers nothing.
		if (action.equalsIgnoreCase("")) {
			// 直接弹出，不监听事件
			AlertDialogPopUp apu = new AlertDialogPopUp(ctx, AlertDialogInfo.BuildNoticeAlertDialog(adpte, title, content).setBTNText(btna));
			// 显示提示
			apu.ShowPopupFromButton(ctx);
		} else {
			AlertDialogInfo adinfo = null;
			if (type.equalsIgnoreCase("confirm")) {
				// 对话框
				adinfo = AlertDialogInfo.BuildConfirmAlertDialog(title, content);
			} else {
				// Only "confirm" builds a confirm dialog. Every other type builds a notice dialog
				// with the icon chosen above.
				adinfo = AlertDialogInfo.BuildNoticeAlertDialog(adpte, title, content);
			}
			if (adinfo != null) {
				AlertDialogPopUp apu = new AlertDialogPopUp(ctx, adinfo.setBTNText(btna).setDialogListener(new IAlertDialogListener() {
					// 确定
					public void onAlertDialogSubmit() {
						// "refresh" and "close" send fixed empty messages. Any other action is
						// wrapped as a BookShelfTopRecom carrying actionpara and sent as a message
						// object.
						if (action.equalsIgnoreCase("refresh")) {
							handler.sendEmptyMessage(10000613);
						} else if (action.equalsIgnoreCase("close")) {
							handler.sendEmptyMessage(10000616);
						} else {
							Message msg = new Message();
							msg.what = 10000622;
							BookShelfTopRecom btr = new BookShelfTopRecom();
							btr.setRecomOp(action);
							btr.setOpPara(actionpara);
							msg.obj = btr;
							handler.sendMessage(msg);
						}
					}

					// 取消
					public void onAlertDialogCancel() {

					}
				}));

				// 显示提示
				apu.ShowPopupFromButton(ctx);
			}
		}
	}

	// //公共操作函数
	public void HandleOp(BookShelfTopRecom btr) {
		// Ops are matched case-insensitively, and an unrecognised op does nothing.
		if (btr != null) {
			if (btr.getRecomOp().equalsIgnoreCase("topay")) {
				// 跳去支付页面
				ShowUserPay("", btr.getOpPara());
			} else if (btr.getRecomOp().equalsIgnoreCase("toluck")) {
				ShowLuck();
			} else if (btr.getRecomOp().equalsIgnoreCase("openweb")) {
				OpenBlankWeb(btr.getOpPara());
			} else if (btr.getRecomOp().equalsIgnoreCase("toapp")) {
				// 去APP推广
				OpenBlankWeb(btr.getOpPara());
			} else if (btr.getRecomOp().equalsIgnoreCase("toshubibao")) {
				OpenShuBiBao();
			} else if (btr.getRecomOp().equalsIgnoreCase("totequan")) {
				OpenTeQuan();
			} else if (btr.getRecomOp().equalsIgnoreCase("openbook")) {
				// 去看书
				Intent openbookintent = new Intent(ctx, BookPageActivity.class);
				// The book ID is wrapped into a query string, so para "88" becomes
				// "booktype=2&bookid=88".
				openbookintent.putExtra("oppara", "booktype=2&bookid=" + btr.getOpPara());
				ctx.startActivity(openbookintent);
			} else if (btr.getRecomOp().equalsIgnoreCase("openuserweb")) {
				if (CheckLogin()) {
					// op,para
					HashMap<String, String> hashmap = new HashMap<String, String>();
					// Here the para becomes the op value of a jump URL built from the user URL.
					hashmap.put("op", btr.getOpPara());
					OpenBlankWeb(LeDuUtil.GetJumpUrl(ctx, application.GetUserUrl(), hashmap));
				}
			} else if (btr.getRecomOp().equalsIgnoreCase("commonpage")) {
				// 打开固定页面
				Intent opencommonpage = new Intent(ctx, CommonPageActivity.class);
				opencommonpage.putExtra("oppara", btr.getOpPara());
				ctx.startActivity(opencommonpage);
			} else if (btr.getRecomOp().equalsIgnoreCase("bookpage")) {
				// 打开固定页面
				// 去看书
				Intent openbookpage = new Intent(ctx, BookPageActivity.class);
				openbookpage.putExtra("oppara", btr.getOpPara());
				ctx.startActivity(openbookpage);
			} else if (btr.getRecomOp().equalsIgnoreCase("booktablist")) {
				Intent opentablist = new Intent(ctx, BookTabListActivity.class);
				opentablist.putExtra("oppara", btr.getOpPara());
				ctx.startActivity(opentablist);
			} else if (btr.getRecomOp().equalsIgnoreCase("openscchapterlist")) {
				String opparaall = btr.getOpPara();
				// The para is split on "&" into key/value pairs, and a missing or empty bookid
				// shows an error toast instead of opening the list.
				HashMap<String, String> hashmap = LeDuUtil.GetPara(opparaall, "&");
				String bookid = LeDuUtil.GetParaValue(hashmap, "bookid", "");

				if (bookid.equalsIgnoreCase("")) {
					// 提示参数错误
					CustomToAst.ShowToast(ctx, "打开目录参数错误，请稍后再试");
				} else {
					Intent chapterintent = new Intent(ctx, ChapterListBookMarkActivity.class);
					// Started for a result, which again needs ctx to be an Activity.
					chapterintent.putExtra("BookID", bookid);
					((Activity) ctx).startActivityForResult(chapterintent, 10000072);
				}

			} else if (btr.getRecomOp().equalsIgnoreCase("feedback")) {
				ShowFeedBack();
			} else if (btr.getRecomOp().equalsIgnoreCase("appabout")) {
				ShowAppAbout();
			}
		}
	}

	// 友情激活奖励
	public void HandleAward() {
		// 判断是否有奖励发放，如果有，弹出页面
		if (application.GetUserInfo(ctx) != null) {
			// The award screen opens only when award info exists and has its credit flag set.
			if (application.GetUserInfo(ctx).getUserAwardInfo() != null && application.GetUserInfo(ctx).getUserAwardInfo().getHasAwardCredit()) {
				Intent awardintent = new Intent(ctx, AwardActivity.class);
				awardintent.putExtra("Award", application.GetUserInfo(ctx).getUserAwardInfo().getAwardNumber());
				ctx.startActivity(awardintent);
			}
			// Award info is cleared whether or not the screen opened, so the same award is shown
			// at most once.
			application.GetUserInfo(ctx).setUserAwardInfo(null);
		}
	}
}
