/*
 * Builds the top navigation strip of up to four tappable picture-and-caption slots from a
 * LinkListItem's tag links. HandleIndexData inflates the layout and fills slot n from link n-1 for
 * as many links as exist. Each filled slot's tap sends that link's operation to the CommandHelper,
 * and HandlerName returns the fixed key "4picnav".
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkInfo;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

/**
 * 处理顶端首页导航
 * 
 */
public class FourPicNav implements IHandleIndexData {

	/**
	 * indexT must be a LinkListItem or null, since any other type fails the cast. This handler
	 * always returns the inflated view and hides it when there is nothing to show.
	 */
	@Override
	public View HandleIndexData(final Context context, final CommandHelper helper, LayoutInflater inflater,
			final IIndexDataItem indexT, Handler handler) {

		final LinkListItem item = (LinkListItem) indexT;
		ImageLoader loader = new ImageLoader(context, true);
		View view = inflater.inflate(R.layout.part_sc_part_topnav, null);
		// A null item, a null link list and an empty list all take the else branch, so the strip
		// is still returned but set to GONE.
		if (item != null && item.getTagLinks() != null && item.getTagLinks().size() > 0) {
			LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.topnav_1);
			ImageView image1 = (ImageView) view.findViewById(R.id.topnav_1_img);
			TextView text1 = (TextView) view.findViewById(R.id.topnav_1_text);

			LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.topnav_2);
			ImageView image2 = (ImageView) view.findViewById(R.id.topnav_2_img);
			TextView text2 = (TextView) view.findViewById(R.id.topnav_2_text);

			LinearLayout layout3 = (LinearLayout) view.findViewById(R.id.topnav_3);
			ImageView image3 = (ImageView) view.findViewById(R.id.topnav_3_img);
			TextView text3 = (TextView) view.findViewById(R.id.topnav_3_text);

			LinearLayout layout4 = (LinearLayout) view.findViewById(R.id.topnav_4);
			ImageView image4 = (ImageView) view.findViewById(R.id.topnav_4_img);
			TextView text4 = (TextView) view.findViewById(R.id.topnav_4_text);

			// Each slot has its own size check. With three links, slots one to three are filled,
			// and slot four keeps its layout defaults and gets no click listener.
			if (item.getTagLinks().size() >= 1) {
				text1.setText(item.getTagLinks().get(0).getLinkText());
				// An empty image string skips loading and leaves the slot's ImageView as the
				// layout defines it.
				if (!item.getTagLinks().get(0).getLinkImage().equalsIgnoreCase(""))
					loader.loadImage(item.getTagLinks().get(0).getLinkImage(), image1);
				layout1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The link is looked up by index through the captured item when the slot
						// is tapped, so the operation sent is whatever entry 0 holds at that
						// moment.
						helper.HandleOp(item.getTagLinks().get(0).getLinkOP());
					}
				});
			}
			if (item.getTagLinks().size() >= 2) {
				text2.setText(item.getTagLinks().get(1).getLinkText());
				if (!item.getTagLinks().get(1).getLinkImage().equalsIgnoreCase(""))
					loader.loadImage(item.getTagLinks().get(1).getLinkImage(), image2);

				layout2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						helper.HandleOp(item.getTagLinks().get(1).getLinkOP());
					}
				});
			}
			if (item.getTagLinks().size() >= 3) {
				text3.setText(item.getTagLinks().get(2).getLinkText());
				if (!item.getTagLinks().get(2).getLinkImage().equalsIgnoreCase(""))
					loader.loadImage(item.getTagLinks().get(2).getLinkImage(), image3);
				layout3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						helper.HandleOp(item.getTagLinks().get(2).getLinkOP());
					}
				});
			}
			if (item.getTagLinks().size() >= 4) {
				text4.setText(item.getTagLinks().get(3).getLinkText());
				if (!item.getTagLinks().get(3).getLinkImage().equalsIgnoreCase(""))
					loader.loadImage(item.getTagLinks().get(3).getLinkImage(), image4);
				layout4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						helper.HandleOp(item.getTagLinks().get(3).getLinkOP());
					}
				});
			}
		} else {
			view.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "4picnav";
	}

}
