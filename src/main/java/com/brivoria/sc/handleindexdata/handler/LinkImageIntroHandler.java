/*
 * Builds a titled list of links, with each row drawn by a LinkImageIntroAdapter built from the
 * context and the Handler. The header is filled first from the tag name, the tag image and an
 * optional more operation. If there are links, the adapter is attached and
 * NoScrollListView.setListViewHeightBasedOnChildren is applied to the list; with no links the
 * method returns null.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoria.adapter.sc.LinkImageIntroAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.brivoria.widget.noscroll.NoScrollListView;
import com.ishugui.R;

public class LinkImageIntroHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(Context context, final CommandHelper helper, LayoutInflater inflater,
			final IIndexDataItem indexT, Handler handler) {

		// indexT must be a non-null LinkListItem, because the cast and the getters below assume
		// it.
		final LinkListItem item = (LinkListItem) indexT;
		View view = inflater.inflate(R.layout.part_sc_part_commonlistview, null);
		ImageLoader loader = new ImageLoader(context, true);
		LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.sc_top);
		ImageView topImg = (ImageView) view.findViewById(R.id.sc_topimg);
		TextView topText = (TextView) view.findViewById(R.id.sc_toptext);
		TextView toMore = (TextView) view.findViewById(R.id.sc_topmore);
		// An empty tag name hides the sc_top header layout, but the image load below is still
		// requested.
		if (!item.getTagName().equalsIgnoreCase(""))
			topText.setText(item.getTagName());
		else
			topLayout.setVisibility(View.GONE);
		if (!item.getTagImage().equalsIgnoreCase(""))
			loader.loadImage(item.getTagImage(), topImg);
		// A present more operation supplies the more text and is sent to the CommandHelper on tap.
		// Otherwise the more text is hidden.
		if (item.getMoreOP() != null) {
			toMore.setText(item.getMoreOP().getRecomText());
			toMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getMoreOP());
				}
			});
		} else {
			toMore.setVisibility(View.GONE);
		}
		// A null or empty link list makes the method return null and drops the header already
		// built. The caller then gets no view, even if a tag name and a more link exist.
		if (item.getTagLinks() == null || item.getTagLinks().size() <= 0) {
			view = null;
		} else {
			ListView list = (ListView) view.findViewById(R.id.listview);
			LinkImageIntroAdapter adapter = new LinkImageIntroAdapter(context, handler);
			adapter.SetLinkList(item.getTagLinks());
			list.setAdapter(adapter);
			// This runs only after setAdapter, so the list it receives already has its adapter
			// attached.
			NoScrollListView.setListViewHeightBasedOnChildren(list);

		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "linkimageintro";
	}

}
