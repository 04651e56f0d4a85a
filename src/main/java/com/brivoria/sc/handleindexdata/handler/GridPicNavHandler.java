/*
 * Shows a LinkListItem's tag links as a grid of picture links. HandleIndexData inflates the grid
 * layout and gives the links to a GridPicNavAdapter built from the context and the Handler; the
 * CommandHelper is not passed on.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.brivoria.adapter.sc.GridPicNavAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.ishugui.R;

public class GridPicNavHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(Context context, CommandHelper helper, LayoutInflater inflater, IIndexDataItem indexT,
			Handler handler) {
		LinkListItem item = null;
		View view = null;
		// Null input, or any indexT that is not a LinkListItem, returns null with nothing
		// inflated.
		if (indexT instanceof LinkListItem) {
			item = (LinkListItem) indexT;
			view = inflater.inflate(R.layout.part_sc_part_gridpicnav, null);
			GridView gridView = (GridView) view.findViewById(R.id.list);
			GridPicNavAdapter adapter = new GridPicNavAdapter(context, handler);
			adapter.SetLinkList(item.getTagLinks());
			gridView.setAdapter(adapter);
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "gridpicnav";
	}
}
