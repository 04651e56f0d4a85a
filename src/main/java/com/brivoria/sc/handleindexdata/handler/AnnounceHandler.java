/*
 * Builds a one-row announcement view from the first link of a LinkListItem. The link text fills
 * the label, a non-empty link image is loaded into the icon, and tapping anywhere on the row hands
 * the link's operation to CommandHelper.HandleOp. With no links the method returns null instead of
 * a view.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

public class AnnounceHandler implements IHandleIndexData{
	@Override
	public View HandleIndexData(final Context context,final CommandHelper helper, final LayoutInflater inflater,
			IIndexDataItem indexData, Handler handler) {
		View view=null;
		// The cast is unchecked, so indexData must be a LinkListItem.
		final LinkListItem items=(LinkListItem)indexData;
		View contentview=inflater.inflate(R.layout.part_sc_part_announce, null);
		if(items.getTagLinks()!=null&&items.getTagLinks().size()>0){
			ImageView img=(ImageView) contentview.findViewById(R.id.index_announce_img);
			TextView text=(TextView) contentview.findViewById(R.id.index_announce_text);
			text.setText(items.getTagLinks().get(0).getLinkText());
			if(!items.getTagLinks().get(0).getLinkImage().equalsIgnoreCase("")){
				new ImageLoader(context, true).loadImage(items.getTagLinks().get(0).getLinkImage(), img);
			}
			contentview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first link is read again at tap time rather than captured when the view
					// is built.
					helper.HandleOp(items.getTagLinks().get(0).getLinkOP());
				}
			});
			view=contentview;
		}
		return view;
	}

	
	@Override
	public String HandlerName() {
		return "announce";
	}
}
