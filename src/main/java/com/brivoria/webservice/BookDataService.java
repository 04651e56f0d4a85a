/*
 * Public methods differ only in method name, withUser flag, parameters and the entity they fill;
 * all go through get or getList, which run call against the book endpoint and turn any exception
 * into null. call builds the request with Token.BuildRequest, wraps it in a SOAP 1.1 envelope
 * marked for .NET and posts it through a transport from HttpUtil; list makes one entity per child
 * of the reply. call and list are package-visible so that SCDataService reuses them against
 * another endpoint.
 */
package com.brivoria.webservice;

import android.content.Context;

import com.brivoria.entity.ActionResult;
import com.brivoria.entity.BookBuyPriceInfo;
import com.brivoria.entity.BookBuyResult;
import com.brivoria.entity.BookDownloadInfo;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.Chapter;
import com.brivoria.entity.SearchKeyWords;
import com.brivoria.entity.UserLuckInfo;
import com.brivoria.entity.UserLuckResult;
import com.brivoria.entity.UserNotification;
import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.Token;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Static calls to the book SOAP service (R.string.BookAPI): each builds its request with Token, posts it through
 * HttpUtil's transport and loads the reply into entities.
 * Every call returns null on failure; list calls return an ArrayList, empty when there is nothing.
 * Account calls (withUser true) carry the user's identity.
 */
public class BookDataService {

	/** Posts method with para to the service at api and returns the reply (the OpResult element). */
	static Object call(Context context, int api, String method, boolean withUser, Map<String, Object> para) throws Exception {
		// The request body comes wholly from Token.BuildRequest, given the method name, the
		// withUser flag and the parameter map.
		SoapObject rpc = Token.BuildRequest(context, method, withUser, para);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// dotNet true switches ksoap2 to the element encoding that .NET services expect.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		// api is a string resource id resolved here to the endpoint URL, so each service class
		// picks its endpoint by passing a different id.
		ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(api));
		// The SOAP action is the namespace string followed directly by the method name with no
		// separator added, so the namespace resource must end in its own separator.
		httpTransportSE.call(context.getString(R.string.namespace) + method, envelope);
		// getResponse gives the first element of the reply body, and a SOAP fault is thrown rather
		// than returned, so callers see it as an exception.
		return envelope.getResponse();
	}

	/** Each child of the reply loaded as one item. */
	static <T extends ISoapObjectElement> List<T> list(Object reply, Class<T> type) throws Exception {
		// The reply must be a SoapObject whose children are all SoapObjects; any other shape
		// throws ClassCastException out of list.
		SoapObject soap = (SoapObject) reply;
		List<T> items = new ArrayList<T>();
		for (int i = 0; i < soap.getPropertyCount(); i++) {
			// Each item type needs a no-argument constructor reachable by reflection; a reply with
			// no children gives an empty ArrayList.
			T item = type.getDeclaredConstructor().newInstance();
			item.LoadElement((SoapObject) soap.getProperty(i));
			items.add(item);
		}
		return items;
	}

	/**
	 * result is filled in place and returned, so each caller passes a new entity.
	 */
	private static <T extends ISoapObjectElement> T get(Context context, String method, boolean withUser, Map<String, Object> para, T result) {
		try {
			result.LoadElement((SoapObject) call(context, R.string.BookAPI, method, withUser, para));
			return result;
		} catch (Exception e) {
			return null;
		}
	}

	private static <T extends ISoapObjectElement> List<T> getList(Context context, String method, boolean withUser, Map<String, Object> para, Class<T> type) {
		try {
			return list(call(context, R.string.BookAPI, method, withUser, para), type);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Arguments alternate name and value: para("bookid", "7", "flag", 1) gives a map of bookid to
	 * "7" and flag to 1. No arguments give an empty map, a repeated name keeps the later value,
	 * and an odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> para(Object... kv) {
		Map<String, Object> para = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			para.put((String) kv[i], kv[i + 1]);
		}
		return para;
	}

	public static BookDownloadInfo GetBookDownloadInfo(Context context, String bookId) {
		return get(context, "GetBookDownloadInfo", true, para("bookid", bookId), new BookDownloadInfo());
	}

	/** buyType "1" spends a download ticket, "2" coins. */
	public static ActionResult GetUserBuyBookDownload(Context context, String bookId, String buyType) {
		return get(context, "GetUserBuyBookDownload", true, para("bookid", bookId, "buytype", buyType), new ActionResult());
	}

	public static BookBuyPriceInfo getUserBookBuyPriceInfo(Context context, String bookId) {
		return get(context, "getUserBookBuyPriceInfo", true, para("bookid", bookId), new BookBuyPriceInfo());
	}

	public static BookBuyResult userBuyBook(Context context, String bookId) {
		return get(context, "userBuyBook", true, para("bookid", bookId), new BookBuyResult());
	}

	public static BookBuyResult userBuyChapter(Context context, String bookId, String chapterId) {
		return get(context, "userBuyChapter", true, para("bookid", bookId, "chapterid", chapterId), new BookBuyResult());
	}

	/** Ids of the books with new chapters, comma separated ("" for none). */
	public static String getBookChapterUpdateInfo(Context context) {
		try {
			String ids = call(context, R.string.BookAPI, "getBookChapterUpdateInfo", false, para()).toString();
			// ksoap2 prints an empty reply element as anyType{}, so that text is mapped to "",
			// keeping null for failures only.
			return ids.equalsIgnoreCase("anyType{}") ? "" : ids;
		} catch (Exception e) {
			return null;
		}
	}

	public static UserNotification getUserNotification(Context context) {
		return get(context, "getUserNotification", true, para(), new UserNotification());
	}

	public static List<BookInfo> GetBookShelfInitBook(Context context) {
		return getList(context, "GetBookShelfInitBook", false, para(), BookInfo.class);
	}

	public static List<BookShelfTopRecom> GetBookShelfTopRecomList(Context context) {
		return getList(context, "GetBookShelfTopRecomList", false, para(), BookShelfTopRecom.class);
	}

	public static SearchKeyWords getHotSearch(Context context) {
		return get(context, "getHotSearch", false, para(), new SearchKeyWords());
	}

	/** The priced chapters of the book the user owns (titles only). */
	public static List<Chapter> getBookBuyChapterTitleList(Context context, String bookId) {
		return getList(context, "getBookBuyChapterTitleList", true, para("bookid", bookId), Chapter.class);
	}

	public static List<Chapter> getBookChapterTitleList(Context context, String bookId) {
		return getList(context, "getBookChapterTitleList", true, para("bookid", bookId), Chapter.class);
	}

	/** The chapter with its text; the text is empty for a priced chapter the user does not own. */
	public static Chapter getBookChapterInfo(Context context, String bookId, String chapterId, int flag) {
		// flag goes into the map as an Integer, not as a string.
		return get(context, "getBookChapterInfo", true, para("bookid", bookId, "chapterid", chapterId, "flag", flag), new Chapter());
	}

	public static ActionResult UserReportReadTime(Context context, String bookId, int seconds) {
		return get(context, "UserReportReadTime", true, para("bookid", bookId, "seconds", seconds), new ActionResult());
	}

	public static ActionResult UserBookComment(Context context, String bookid, String content, String commentto) {
		return get(context, "UserBookComment", true, para("bookid", bookid, "content", content, "commentto", commentto), new ActionResult());
	}

	public static UserLuckInfo GetUserLuckInfo(Context context, int lucktype) {
		return get(context, "GetUserLuckInfo", true, para("lucktype", lucktype), new UserLuckInfo());
	}

	public static UserLuckResult UserLuck(Context context, int lucktype) {
		return get(context, "UserLuck", true, para("lucktype", lucktype), new UserLuckResult());
	}
}
