/*
 * Builds a page of sections from an IndexData. Each book and link item names a display module,
 * which is looked up in a registry of IHandleIndexData instances keyed by HandlerName. The
 * matching handler inflates a View for that item. Views are gathered by display order, sorted, and
 * inserted after the container's existing children. A message then goes to the caller's Handler.
 * Every HandleView call replaces the context and CommandHelper fields, and every handler invoked
 * during that call shares them.
 */
package com.brivoria.sc.handleindexdata;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.BookListItem;
import com.brivoria.entity.sc.IndexData;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.sc.handleindexdata.handler.AnnounceHandler;
import com.brivoria.sc.handleindexdata.handler.BookInfoHandler;
import com.brivoria.sc.handleindexdata.handler.BookListStyle1Handler;
import com.brivoria.sc.handleindexdata.handler.BookListStyle2Handler;
import com.brivoria.sc.handleindexdata.handler.BookListStyle3Handler;
import com.brivoria.sc.handleindexdata.handler.ChapterUpdateInfoHandler;
import com.brivoria.sc.handleindexdata.handler.ColorTextLinkHandler;
import com.brivoria.sc.handleindexdata.handler.CommentHandler;
import com.brivoria.sc.handleindexdata.handler.FourPicNav;
import com.brivoria.sc.handleindexdata.handler.GridPicNavHandler;
import com.brivoria.sc.handleindexdata.handler.GridTextLinkHandler;
import com.brivoria.sc.handleindexdata.handler.HengFu2Handler;
import com.brivoria.sc.handleindexdata.handler.HengFu3Handler;
import com.brivoria.sc.handleindexdata.handler.HengFuHandler;
import com.brivoria.sc.handleindexdata.handler.ImageBookHandler;
import com.brivoria.sc.handleindexdata.handler.LinkImageIntroHandler;
import com.brivoria.sc.handleindexdata.handler.PPZQHandler;
import com.brivoria.sc.handleindexdata.handler.TitleAndTextHandler;
import com.brivoria.sc.handleindexdata.handler.TopImageHandler;
import com.brivoria.sc.handleindexdata.handler.usercenter.UserActionListHandler;
import com.brivoria.sc.handleindexdata.handler.usercenter.UserTopInfoHandler;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class IndexDataHandleHelper {

	private Context context;
	private CommandHelper helper;
	/**
	 * Maps a module name to one handler instance; it is filled once in the constructor and shared
	 * by every item and call.
	 */
	private HashMap<String, IHandleIndexData> handlers = null;

	/**
	 * 注册Handler
	 */
	public IndexDataHandleHelper() {
		this.handlers = new HashMap<String, IHandleIndexData>();
		List<IHandleIndexData> handlerlist = new ArrayList<IHandleIndexData>();
		handlerlist.add(new AnnounceHandler());
		handlerlist.add(new BookListStyle1Handler());
		handlerlist.add(new ColorTextLinkHandler());
		handlerlist.add(new FourPicNav());
		handlerlist.add(new GridPicNavHandler());
		handlerlist.add(new GridTextLinkHandler());
		handlerlist.add(new ImageBookHandler());
		handlerlist.add(new PPZQHandler());
		handlerlist.add(new TopImageHandler());
		handlerlist.add(new TitleAndTextHandler());
		handlerlist.add(new BookListStyle2Handler());
		handlerlist.add(new BookInfoHandler());
		handlerlist.add(new HengFuHandler());
		handlerlist.add(new ChapterUpdateInfoHandler());
		handlerlist.add(new CommentHandler());
		handlerlist.add(new LinkImageIntroHandler());
		handlerlist.add(new BookListStyle3Handler());
		handlerlist.add(new UserTopInfoHandler());
		handlerlist.add(new UserActionListHandler());
		handlerlist.add(new HengFu2Handler());
		handlerlist.add(new HengFu3Handler());
		// If two handlers report the same name, the later one in the list replaces the earlier.
		for (IHandleIndexData ihandle : handlerlist) {
			handlers.put(ihandle.HandlerName(), ihandle);
		}
	}

	/**
	 * 根据JSON处理结果生成对应栏目,将栏目加入容器ViewGroup
	 * 
	 * @param context
	 * @param container
	 * @param idata
	 * @param handler
	 */
	public void HandleView(Context context, ViewGroup container,
			IndexData idata, Handler handler) {
		if (idata != null) {
			this.context = context;
			// A fresh CommandHelper is built for each call from the caller's Handler and passed to
			// every item handler.
			this.helper = new CommandHelper(this.context, null, handler);
			// The cast means HandleView needs an Activity context.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			HashMap<Integer, View> ordermap = new HashMap<Integer, View>();
			// When the container holds a view with id rootview, sections go into that view instead
			// of the container itself.
			ViewGroup root = (ViewGroup) container
					.findViewById(R.id.rootview);
			if (root != null)
				container = root;
			Integer mark = 0;
			if (idata.getBooks() != null && idata.getBooks().size() > 0) {
				for (BookListItem book : idata.getBooks()) {
					// Books with an empty module fall back to "imagebook", and links fall back to
					// "textlink". A module with no registered handler yields no view, so the item
					// is silently left out.
					if (book.getDisplayModule().equalsIgnoreCase(""))
						book.setDisplayModule("imagebook");
					if (handlers != null) {
						IHandleIndexData ihdata = handlers.get(book
								.getDisplayModule());
						View childview = null;
						if (ihdata != null)
							childview = ihdata.HandleIndexData(context, helper,
									inflater, book, handler);
						// Only the first view for a display order is kept. Books run before links,
						// so a book with order 2 wins over a link with order 2 and the link is
						// dropped.
						if (!ordermap.containsKey(book.getDisplayOrder())
								&& childview != null) {
							ordermap.put(book.getDisplayOrder(), childview);
						}
					}
				}
			}
			if (idata.getLinks() != null && idata.getLinks().size() > 0) {
				for (LinkListItem link : idata.getLinks()) {
					if (link.getDisplayModule().equalsIgnoreCase(""))
						link.setDisplayModule("textlink");
					if (handlers != null) {
						IHandleIndexData ihdata = handlers.get(link
								.getDisplayModule());
						View childview = null;
						if (ihdata != null)
							childview = ihdata.HandleIndexData(context,
									helper, inflater, link, handler);
						if (!ordermap.containsKey(link.getDisplayOrder())
								&& childview != null) {
							ordermap.put(link.getDisplayOrder(), childview);
						}
					}
				}
			}
			// HashMap keys have no order, so they are sorted to insert sections by ascending
			// display order, with negative orders first.
			Set<Integer> keys = ordermap.keySet();
			List<Integer> newkeys = new ArrayList<Integer>(keys);
			Collections.sort(newkeys);
			// Worked example: a container with 3 children gives mark 2, so sections go in at
			// indexes 3, 4 and so on, after the existing ones. An empty container starts at -1, so
			// the first section goes in at 0.
			mark = container.getChildCount() - 1;
			for (Integer lk : newkeys) {
				mark = mark + 1;
				container.addView(ordermap.get(lk), mark);
			}
			// 20000001: new index data is shown
			handler.sendEmptyMessage(20000001);
		}
	}

}
