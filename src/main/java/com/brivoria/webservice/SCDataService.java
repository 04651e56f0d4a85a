/*
 * Reuses BookDataService.call and list against the store endpoint, always with withUser true and a
 * two-entry map of op and oppara. oppara is one query-style string, so page, tab and book choices
 * are encoded inside it rather than sent as separate fields.
 */
package com.brivoria.webservice;

import android.content.Context;

import com.brivoria.entity.BookInfo;
import com.brivoria.entity.sc.IndexData;
import com.brivoria.entity.sc.LinkInfo;
import com.ishugui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Static wrappers around the store SOAP service (R.string.SCAPI): page data and paged book and link
 * lists. Null on failure; lists are ArrayLists, empty past the last page.
 */
public class SCDataService {

	/** op "commonpage" or "bookpage"; oppara e.g. "listtype=index" or "booktype=2&bookid=1001". */
	public static IndexData GetIndexData(Context context, String op, String oppara) {
		try {
			IndexData data = new IndexData();
			// A reply that is not a SoapObject, a fault or a transport error all end in the catch
			// and give null.
			data.LoadElement((SoapObject) BookDataService.call(context, R.string.SCAPI, "GetIndexData", true, para(op, oppara)));
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/** oppara ends with "&pageindex=N" (and "&tabtype=T" for a tab list). */
	public static List<BookInfo> GetBookList(Context context, String op, String oppara) {
		try {
			return BookDataService.list(BookDataService.call(context, R.string.SCAPI, "GetBookList", true, para(op, oppara)), BookInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	public static List<LinkInfo> GetLinkList(Context context, String op, String oppara) {
		try {
			return BookDataService.list(BookDataService.call(context, R.string.SCAPI, "GetLinkList", true, para(op, oppara)), LinkInfo.class);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * op and oppara are the only fields sent; a null for either is put into the map as it is.
	 */
	private static Map<String, Object> para(String op, String oppara) {
		Map<String, Object> para = new HashMap<String, Object>();
		para.put("op", op);
		para.put("oppara", oppara);
		return para;
	}
}
