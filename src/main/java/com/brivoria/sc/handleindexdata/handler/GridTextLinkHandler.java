/*
 * Renders a titled section whose body is a grid of text links. The header shows the tag image, the
 * tag name and an optional more link whose tap goes to the CommandHelper. The tag links are then
 * handed to a GridTextLinkAdatpter built from the context and the Handler.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoria.adapter.sc.GridTextLinkAdatpter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

/**
 * 处理首页网格链接
 * 
 */
public class GridTextLinkHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(Context context, final CommandHelper helper, LayoutInflater inflater,
			final IIndexDataItem indexT, Handler handler) {
		View view = null;
		// Null or non-LinkListItem input returns null, so the caller gets no view at all.
		if (indexT instanceof LinkListItem) {
			ImageLoader loader = new ImageLoader(context, true);
			final LinkListItem item = (LinkListItem) indexT;
			view = inflater.inflate(R.layout.part_sc_part_gridtext, null);

			ImageView topImg = (ImageView) view.findViewById(R.id.sc_topimg);
			TextView topText = (TextView) view.findViewById(R.id.sc_toptext);
			TextView toMore = (TextView) view.findViewById(R.id.sc_topmore);
			// An empty tag image string leaves topImg unloaded, while the tag name is set
			// regardless.
			if (!item.getTagImage().equalsIgnoreCase(""))
				loader.loadImage(item.getTagImage(), topImg);
			topText.setText(item.getTagName());
			// With no more operation, the more text is hidden and has no listener. With one, it
			// shows getRecomText and sends that same operation on tap.
			if (item.getMoreOP() != null) {
				toMore.setText(item.getMoreOP().getRecomText());
				toMore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						helper.HandleOp(item.getMoreOP());
					}
				});
			} else {
				toMore.setVisibility(View.GONE);
			}

			GridView list = (GridView) view.findViewById(R.id.list);
			GridTextLinkAdatpter adatpter = new GridTextLinkAdatpter(context, handler);
			adatpter.SetLinkList(item.getTagLinks());
			list.setAdapter(adatpter);
		}

		return view;
	}

	@Override
	public String HandlerName() {
		return "girdtext";
	}
}
