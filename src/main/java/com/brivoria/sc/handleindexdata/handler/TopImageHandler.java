/*
 * Builds the top image area of an index page from a LinkListItem's links. With exactly one link it
 * shows a single image, and tapping it runs that link's operation through CommandHelper. With two
 * or more links it hands the whole list to a SlideShowView. When the item is not a LinkListItem or
 * has no links, no view is built and null is returned.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkInfo;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.brivoria.widget.imageflash.SlideShowView;
import com.ishugui.R;

public class TopImageHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(Context ctx, CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem item, Handler thandler) {
		// Stays null, and is returned as null, unless the item is a LinkListItem holding at least
		// one link.
		View ret = null;
		if (item instanceof LinkListItem) {
			LinkListItem litem = (LinkListItem) item;
			if (litem.getTagLinks() != null
					&& litem.getTagLinks().size() != 0) {

				ImageLoader loader = new ImageLoader(ctx, true);

				if (litem.getTagLinks().size() == 1) {
					ret = inflater.inflate(
							R.layout.part_sc_part_toponeimage, null);
					ImageView toponeimage = (ImageView) ret
							.findViewById(R.id.sc_toponeimage_img);

					// An empty image URL hides the image view, but the inflated layout is still
					// returned.
					if (litem.getTagLinks().get(0).getLinkImage()
							.equalsIgnoreCase("")) {
						toponeimage.setVisibility(View.GONE);
					} else {
						loader.loadImage(litem.getTagLinks().get(0).getLinkImage(), toponeimage);

						// The click listener is attached only when the link carries an operation,
						// so an image without one does nothing when tapped.
						if (litem.getTagLinks().get(0).getLinkOP() != null) {
							final LinkInfo link0 = litem.getTagLinks().get(0);
							toponeimage.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									helper.HandleOp(link0.getLinkOP());
								}
							});
						}
					}

				} else {
					// Reached only with two or more links, because the single-link case is handled
					// above.
					ret =inflater.inflate(
							R.layout.part_sc_part_slideshow, null);
					SlideShowView slideShowView = (SlideShowView) ret.findViewById(R.id.imageflash);
					if(litem.getTagLinks()!=null&&litem.getTagLinks().size()>0){
						slideShowView.startPlay(ctx, litem.getTagLinks());
					}else{
						slideShowView.setVisibility(View.GONE);
					}
				}
			}
		}
		return ret;
	}

	@Override
	public String HandlerName() {
		return "topimage";
	}
}
