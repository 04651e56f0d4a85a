/*
 * Builds an advertising banner from a LinkListItem, with an optional icon, an intro line and an
 * optional button label. If the item carries a more operation, tapping anywhere on the banner
 * sends it to the CommandHelper. HandlerName returns "hengfu".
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

/**
 * 处理广告横幅
 * 
 */
public class HengFuHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(Context context, final CommandHelper helper, LayoutInflater inflater,
			final IIndexDataItem indexT, Handler handler) {
		View view = inflater.inflate(R.layout.part_sc_part_hengfu, null);
		// indexT must be a non-null LinkListItem, because the cast and the getter calls below
		// assume it.
		final LinkListItem item = (LinkListItem) indexT;
		ImageView icon = (ImageView) view.findViewById(R.id.hengfu_icon);
		TextView text = (TextView) view.findViewById(R.id.hengfu_text);
		TextView btn = (TextView) view.findViewById(R.id.hengfu_btn);
		ImageLoader loader = new ImageLoader(context, true);
		// An empty tag image string hides the icon; otherwise the image is loaded into it.
		if (item.getTagImage().equalsIgnoreCase("")) {
			icon.setVisibility(View.GONE);
		} else
			loader.loadImage(item.getTagImage(), icon);
		text.setText(item.getTagIntro());
		if (item.getMoreOP() == null) {
			btn.setVisibility(View.GONE);
		} else {
			btn.setText(item.getMoreOP().getRecomText());
			// The listener sits on the whole banner view, not on btn, which only displays the
			// operation's text. Without a more operation, the button is hidden and the banner gets
			// no listener.
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getMoreOP());
				}
			});
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "hengfu";
	}

}
