/*
 * Builds a title-and-text block from a LinkListItem. It inflates a layout, puts the tag name in
 * the title, renders the tag intro as HTML in the body, and returns the view; HandlerName reports
 * the key string "titleandtext" for this block type.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.ishugui.R;

public class TitleAndTextHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(Context ctx, CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem item, Handler thandler) {
		// The cast requires the item to be a LinkListItem; any other IIndexDataItem throws
		// ClassCastException here.
		LinkListItem litem = (LinkListItem) item;

		View v = inflater.inflate(R.layout.part_sc_part_titleandtext, null);
		
		LinearLayout ll_titlepanel = (LinearLayout)v.findViewById(R.id.titlepanel);
		TextView announce_title = (TextView) v.findViewById(R.id.announce_title);
		TextView announce_text = (TextView) v.findViewById(R.id.announce_text);
		

		// An empty tag name hides the whole title panel instead of showing a blank title.
		if (!litem.getTagName().equalsIgnoreCase("")) {
			announce_title.setText(litem.getTagName());
		} else {
			ll_titlepanel.setVisibility(View.GONE);
		}

		// With an empty intro the body keeps whatever the layout defines; otherwise the intro's
		// HTML markup is shown as styled text.
		if (!litem.getTagIntro().equalsIgnoreCase("")) {
			announce_text.setText(Html.fromHtml(litem.getTagIntro()));
		}

		return v;
	}

	@Override
	public String HandlerName() {
		return "titleandtext";
	}

}
