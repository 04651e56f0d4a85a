/*
 * Renders a titled block of books as a grid from a BookListItem. The header shows the tag image,
 * the tag name and an optional more link whose tap goes to the CommandHelper. The books go to an
 * ImageBookAdapter built from the context and the Handler, and HandlerName returns "imagebook".
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoria.adapter.sc.ImageBookAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.BookListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

public class ImageBookHandler implements IHandleIndexData {

	@Override
	public View HandleIndexData(Context context, final CommandHelper helper, LayoutInflater inflater,
			final IIndexDataItem indexT, Handler handler) {
		View view = null;
		// Null or non-BookListItem input returns null without inflating anything.
		if (indexT instanceof BookListItem) {
			final BookListItem item = (BookListItem) indexT;
			view = inflater.inflate(R.layout.part_sc_imagebook, null);
			ImageLoader loader = new ImageLoader(context, true);
			LinearLayout topLayout = (LinearLayout) view.findViewById(R.id.imagebook_top);
			ImageView topImg = (ImageView) view.findViewById(R.id.imagebook_topimg);
			TextView topText = (TextView) view.findViewById(R.id.imagebook_toptext);
			TextView toMore = (TextView) view.findViewById(R.id.imagebook_topmore);

			if (!item.getTagImage().equalsIgnoreCase(""))
				loader.loadImage(item.getTagImage(), topImg);
			// An empty tag name hides the whole imagebook_top layout and leaves topText unset. The
			// image load just above has already been requested by then.
			if (item.getTagName().equalsIgnoreCase(""))
				topLayout.setVisibility(View.GONE);
			else
				topText.setText(item.getTagName());

			// Without a more operation, the more text is hidden. With one, it shows getRecomText
			// and sends that operation on tap.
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

			GridView bookView = (GridView) view.findViewById(R.id.booklist);
			ImageBookAdapter adapter = new ImageBookAdapter(context, handler);
			adapter.SetBookList(item.getTagBooks());
			bookView.setAdapter(adapter);

		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "imagebook";
	}

}
