/*
 * Turns a LinkListItem into a user action list. It inflates a layout that holds a
 * NoScrollListView, fills a UserActionListAdapter with the item's links and attaches the adapter.
 * The caller's Handler is not used here but is passed on to the adapter. HandlerName returns
 * "useractionlist".
 */
package com.brivoria.sc.handleindexdata.handler.usercenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.brivoria.adapter.sc.UserActionListAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.widget.noscroll.NoScrollListView;
import com.ishugui.R;

public class UserActionListHandler implements  IHandleIndexData {
	
	 
	@Override
	public View HandleIndexData(Context ctx,CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem item, Handler thandler) {
		// The cast requires a LinkListItem; other item types throw ClassCastException.
		LinkListItem litem=(LinkListItem) item;
		
		View ret =inflater.inflate(R.layout.part_user_actionlist, null);
		NoScrollListView listview =(NoScrollListView) ret.findViewById(R.id.listview);
		UserActionListAdapter adapter=new UserActionListAdapter(ctx, thandler);
		// The links are handed over exactly as the item holds them, with no null or size check in
		// this method.
		adapter.SetLinkList(litem.getTagLinks());
		listview.setAdapter(adapter);
		
		return ret;
	}

	@Override
	public String HandlerName() {
		return "useractionlist";
	}

  
}
