/*
 * Builds a section with a header and a fixed block of four links from a LinkListItem. The header
 * shows the tag image, the tag name and an optional more link. In the block, the first link shows
 * its image, text and intro, and the next three show plain text. Each link sends its own operation
 * to the CommandHelper on tap, and HandlerName returns "ppzq".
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

public class PPZQHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(Context context, final CommandHelper helper, LayoutInflater inflater,
			final IIndexDataItem indexT, Handler handler) {
		// indexT must be a non-null LinkListItem, because the cast and the getters below assume
		// it.
		final LinkListItem item = (LinkListItem) indexT;
		ImageLoader loader = new ImageLoader(context, true);

		View view = inflater.inflate(R.layout.part_sc_part_ppzq, null);
		ImageView topImg = (ImageView) view.findViewById(R.id.sc_topimg);
		TextView topText = (TextView) view.findViewById(R.id.sc_toptext);
		TextView toMore = (TextView) view.findViewById(R.id.sc_topmore);
		if (!item.getTagImage().equalsIgnoreCase(""))
			loader.loadImage(item.getTagImage(), topImg);
		topText.setText(item.getTagName());
		// Without a more operation, the more text is hidden. With one, it shows getRecomText and
		// sends that operation on tap.
		if (item.getMoreOP() != null) {
			toMore.setText(item.getMoreOP().getRecomText());
			toMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getMoreOP());
				}
			});
		} else {
			toMore.setVisibility(View.GONE);
		}
		// The link block is filled only when there are exactly four links. With three or five
		// links, or a null list, the header is still set but the block keeps its layout defaults
		// and has no listeners.
		if (item.getTagLinks() != null && item.getTagLinks().size() == 4) {
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.ppzq_1);
			ImageView image = (ImageView) view.findViewById(R.id.ppzq_link_img);
			TextView text1 = (TextView) view.findViewById(R.id.ppzq_link_text1);
			TextView intro = (TextView) view.findViewById(R.id.ppzq_link_text1_intro);
			TextView text2 = (TextView) view.findViewById(R.id.ppzq_link_text2);
			TextView text3 = (TextView) view.findViewById(R.id.ppzq_link_text3);
			TextView text4 = (TextView) view.findViewById(R.id.ppzq_link_text4);
			// Only the first link's image is loaded, and only when its image string is non-empty.
			if (!item.getTagLinks().get(0).getLinkImage().equalsIgnoreCase(""))
				loader.loadImage(item.getTagLinks().get(0).getLinkImage(), image);
			text1.setText(item.getTagLinks().get(0).getLinkText());
			intro.setText(item.getTagLinks().get(0).getLinkIntro());
			text2.setText(item.getTagLinks().get(1).getLinkText());
			text3.setText(item.getTagLinks().get(2).getLinkText());
			text4.setText(item.getTagLinks().get(3).getLinkText());

			// The whole ppzq_1 layout is the tap target for the first link, while links two to
			// four respond on their own text views.
			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each listener reads get(i) from the captured item when tapped, so it sends
					// whatever that list position holds at that moment.
					helper.HandleOp(item.getTagLinks().get(0).getLinkOP());
				}
			});
			text2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getTagLinks().get(1).getLinkOP());
				}
			});
			text3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getTagLinks().get(2).getLinkOP());
				}
			});
			text4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					helper.HandleOp(item.getTagLinks().get(3).getLinkOP());
				}
			});

		}

		return view;
	}

	@Override
	public String HandlerName() {
		return "ppzq";
	}

}
