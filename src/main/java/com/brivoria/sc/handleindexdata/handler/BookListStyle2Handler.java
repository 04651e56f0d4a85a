/*
 * Renders a BookListItem as a titled list of every book through BookCommonListAdapter. The header
 * has an optional "more" link and the list has an optional footer button, and both run their
 * operations through CommandHelper.HandleOp. The header container is hidden when the tag name is
 * empty. Null is returned for non-BookListItem input or an absent or empty book list.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoria.adapter.sc.BookCommonListAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.BookListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

public class BookListStyle2Handler implements IHandleIndexData{

	@Override
	public View HandleIndexData(final Context context,final CommandHelper helper, final LayoutInflater inflater,
			IIndexDataItem indexData, Handler handler) {
		View view=null;
		// Other item types get null here instead of failing on the cast.
		if(!(indexData instanceof BookListItem))return view;
		final BookListItem listItem=(BookListItem) indexData;
		view=inflater.inflate(R.layout.part_sc_part_commonlistview, null);
		ImageLoader loader=new ImageLoader(context,true);
		LinearLayout top=(LinearLayout) view.findViewById(R.id.sc_top);
		ImageView topimg=(ImageView) view.findViewById(R.id.sc_topimg);
		TextView toptext=(TextView) view.findViewById(R.id.sc_toptext);
		TextView topmore=(TextView) view.findViewById(R.id.sc_topmore);
		
		// An empty name hides the whole sc_top container instead of showing a blank title.
		if(!listItem.getTagName().equalsIgnoreCase("")){
			toptext.setText(listItem.getTagName());
		}else{
			top.setVisibility(View.GONE);
		}
		
		if(!listItem.getTagImage().equalsIgnoreCase("")){
			loader.loadImage(listItem.getTagImage(), topimg);
		}
		
		if(listItem.getMoreOP()!=null){
			topmore.setText(listItem.getMoreOP().getRecomText());
			topmore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(listItem.getMoreOP());
				}
			});
		}else{
			topmore.setVisibility(View.GONE);
		}
		
		// This check runs after the header is filled, so an empty list discards that work and
		// yields null.
		if(listItem.getTagBooks()==null||listItem.getTagBooks().size()<=0){
			view=null;
			return view;
		}
		
		ListView bookListView=(ListView) view.findViewById(R.id.listview);
		BookCommonListAdapter adapter=new BookCommonListAdapter(context, handler);
		// Unlike the first style, every book goes into this one list, index 0 included.
		adapter.SetBookList(listItem.getTagBooks());
		bookListView.setAdapter(adapter);
		
		Button footop=(Button) view.findViewById(R.id.sc_footop);
		// The button needs both a foot operation and non-empty text; a foot operation with empty
		// text still leaves the button hidden.
		if(listItem.getFootOP()!=null){
			if(!listItem.getFootOP().getRecomText().equalsIgnoreCase("")){
				footop.setVisibility(View.VISIBLE);
				footop.setText(listItem.getFootOP().getRecomText());
				footop.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						helper.HandleOp(listItem.getFootOP());
					}
				});
			}else{
				footop.setVisibility(View.GONE);
			}
		}else{
			footop.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "bookliststyle2";
	}

}
