/*
 * Lays out a BookListItem as a header, a grid of book images and one highlighted book with a
 * title, an info line and an HTML intro. All books except the last go to an ImageBookAdapter grid,
 * and the last fills the highlighted block. Tapping that block posts a Message with the BookInfo
 * to the Handler, while the "more" link runs through CommandHelper.HandleOp. Fewer than four books
 * yields null.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoria.adapter.sc.ImageBookAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.sc.BookListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

import java.util.List;

public class BookListStyle3Handler implements IHandleIndexData{

	@Override
	public View HandleIndexData(final Context context,final CommandHelper helper, final LayoutInflater inflater,
			IIndexDataItem indexData, final Handler handler) {
		View view=inflater.inflate(R.layout.part_sc_booklist_style3, null);
		ImageLoader imgLoader=new ImageLoader(context, true);
		// Unlike the list styles, no instanceof check guards this cast, so indexData must be a
		// BookListItem.
		final BookListItem items=(BookListItem) indexData;
		LinearLayout top=(LinearLayout) view.findViewById(R.id.sc_top);
		ImageView topImg=(ImageView) view.findViewById(R.id.sc_topimg);
		TextView topText=(TextView) view.findViewById(R.id.sc_toptext);
		TextView topMore=(TextView) view.findViewById(R.id.sc_topmore);
		
		if(!items.getTagImage().equalsIgnoreCase("")){
			imgLoader.loadImage(items.getTagImage(), topImg);
		}
		
		if(items.getTagName().equalsIgnoreCase("")){
			top.setVisibility(View.GONE);
		}else{
			topText.setText(items.getTagName());
		}
		
		if(items.getMoreOP()!=null){
			topMore.setText(items.getMoreOP().getRecomText());
			topMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(items.getMoreOP());
				}
			});
		}else{
			topMore.setVisibility(View.GONE);
		}
		
		// At least four books are required: three or more for the grid plus one for the
		// highlighted block. With exactly 3 books, null is returned.
		if(items.getTagBooks()==null||items.getTagBooks().size()<4){
			view=null;
			return view;
		}
		// With 7 books, the grid gets indexes 0 to 5 and index 6 becomes the highlighted book.
		// subList returns a view backed by the item's list, not a copy.
		List<BookInfo> sub1=items.getTagBooks()
				.subList(0, items.getTagBooks().size()-1);
		
		final BookInfo book=items.getTagBooks().get(items.getTagBooks().size()-1);
		
		GridView gridView=(GridView) view.findViewById(R.id.booklist);
		ImageBookAdapter adpter=new ImageBookAdapter(context, handler);
		adpter.SetBookList(sub1);
		gridView.setAdapter(adpter);
		
		LinearLayout onebook=(LinearLayout) view.findViewById(R.id.bookstyle3_onebook);
		TextView onebook_name=(TextView) view.findViewById(R.id.bookstyle3_onebook_name);
		TextView onebook_info=(TextView) view.findViewById(R.id.bookstyle3_onebook_info);
		TextView onebook_intro=(TextView) view.findViewById(R.id.bookstyle3_onebook_intro);
		
		onebook_name.setText(book.getBookTitle());
		// The writer, class name and end status are joined with "/" into a form like "A/B/C"; a
		// null field appears as "null".
		onebook_info.setText(book.getBookWriter()+"/"+book.getClassName()+"/"+book.getEndStatus());
		// The intro is parsed as HTML, so markup in it is rendered rather than shown literally.
		onebook_intro.setText(Html.fromHtml(book.getBookIntro()));
		
		onebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=10000015;
				msg.obj=book;
				handler.sendMessage(msg);
			}
		});
		return view;
	}

	@Override
	public String HandlerName() {
		return "bookliststyle3";
	}

}
