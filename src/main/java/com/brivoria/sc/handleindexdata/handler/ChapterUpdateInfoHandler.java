/*
 * Fills a two-line chapter-update row from a LinkListItem, using the tag name as the count and the
 * intro as the info text. The whole row is tappable only when a more operation exists.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.ishugui.R;

public class ChapterUpdateInfoHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context context,final CommandHelper helper, LayoutInflater inflater,
			IIndexDataItem indexData, Handler handler) {
		// This always returns the inflated view, even when the name and intro are empty.
		View view=inflater.inflate(R.layout.part_sc_part_chapterupdateinfo, null);
		// The cast is unchecked, so indexData must be a LinkListItem.
		final LinkListItem linkItem=(LinkListItem) indexData;
		TextView count=(TextView) view.findViewById(R.id.chapterupdate_count);
		TextView info=(TextView) view.findViewById(R.id.chapterupdate_info);
		count.setText(linkItem.getTagName());
		info.setText(linkItem.getTagIntro());
		// Without a more operation, the row gets no click listener at all.
		if(linkItem.getMoreOP()!=null){
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(linkItem.getMoreOP());
				}
			});
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "chapterupdateinfo";
	}

}
