/*
 * Builds the first book-list layout from a BookListItem. It shows a header with icon, title and
 * optional "more" link, a featured card for the first book, a list of the remaining books, and a
 * footer that is either an operation button or an alternative block. "More" and footer taps go to
 * CommandHelper.HandleOp, while a tap on the featured card posts a Message carrying its BookInfo
 * to the Handler. Null is returned for non-BookListItem input or an empty book list.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivoria.adapter.sc.BookCommonListAdapter2;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.sc.BookListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

/**
 * 书籍列表,样式一的处理
 * 
 */
public class BookListStyle1Handler implements IHandleIndexData{

	@Override
	public View HandleIndexData(final Context context,final CommandHelper helper, final LayoutInflater inflater,
			IIndexDataItem indexData, final Handler handler) {
		View view=null;
		if(!(indexData instanceof BookListItem))return view;
		final BookListItem listItem=(BookListItem) indexData;
		view=inflater.inflate(R.layout.part_sc_part_style1, null);
		ImageLoader imgLoader=new ImageLoader(context,true);
		ImageView topimg=(ImageView) view.findViewById(R.id.sc_topimg);
		TextView toptext=(TextView) view.findViewById(R.id.sc_toptext);
		TextView topmore=(TextView) view.findViewById(R.id.sc_topmore);
		
		if(!listItem.getTagImage().equalsIgnoreCase("")){
			imgLoader.loadImage(listItem.getTagImage(), topimg);
		}
		toptext.setText(listItem.getTagName());
		
		// Without a more operation, the link is hidden instead of keeping its layout text.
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
		
		// The header is already filled at this point, so an absent or empty book list discards
		// that work and returns null.
		if(listItem.getTagBooks()==null||listItem.getTagBooks().size()<=0){
			view=null;
			return view;
		}
		
		RelativeLayout topbook=(RelativeLayout) view.findViewById(R.id.topbook);
		ImageView topbookimg=(ImageView) topbook.findViewById(R.id.booklist_img);
		ImageView topbookflag=(ImageView) topbook.findViewById(R.id.booklist_flag);
		TextView topbookname=(TextView) topbook.findViewById(R.id.booklist_bookname);
		TextView topbookwriter=(TextView) topbook.findViewById(R.id.booklist_bookwriter);
		TextView topbookbookview=(TextView) topbook.findViewById(R.id.booklist_bookview);
		TextView topbookintro=(TextView) topbook.findViewById(R.id.booklist_bookintro);
		
		// Index 0 always becomes the featured card, so it never also appears in the list below.
		final BookInfo topBook=listItem.getTagBooks().get(0);
		if(!topBook.getBookImg().equalsIgnoreCase("")){
			imgLoader.loadImage(topBook.getBookImg(), topbookimg);
		}
		topbookflag.setVisibility(View.GONE);
		// This uses the same 2000 threshold as the bookinfo badge; lower types keep the flag
		// hidden.
		if(topBook.getBookType()>=2000){
			topbookflag.setVisibility(View.VISIBLE);
			topbookflag.setBackgroundResource(R.drawable.book_flag_dsf);
		}
		topbookname.setText(topBook.getBookTitle());
		// Concatenating with "" converts whatever getBookWriter returns into a String; a null
		// becomes the text "null".
		topbookwriter.setText(""+topBook.getBookWriter());
		topbookbookview.setText(topBook.getClassName());
		topbookintro.setText(topBook.getBookIntro());
		
		topbook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only what and obj are set on the Message, and the tapped BookInfo travels in
				// obj.
				Message msg=new Message();
				msg.what=10000015;
				msg.obj=topBook;
				handler.sendMessage(msg);
			}
		});
		
		ListView booklist=(ListView) view.findViewById(R.id.booklist);
		// With a single book no adapter is set, and the list stays empty. subList(1, size) is a
		// view backed by the item's list, so with 5 books the list shows indexes 1 to 4.
		if(listItem.getTagBooks().size()>1){
			BookCommonListAdapter2 adapter=new BookCommonListAdapter2(context, handler);
			adapter.SetBookList(listItem.getTagBooks()
					.subList(1, listItem.getTagBooks().size()));
			booklist.setAdapter(adapter);
		}
		
		LinearLayout taglayout=(LinearLayout) view.findViewById(R.id.taglist);
		// The tag strip is always hidden in this style.
		taglayout.setVisibility(View.GONE);
		
		Button footop=(Button) view.findViewById(R.id.sc_footop);
		LinearLayout foot2=(LinearLayout) view.findViewById(R.id.sc_foot2);
		// Exactly one footer shows: the button when a foot operation exists, otherwise foot2.
		if(listItem.getFootOP()!=null){
			foot2.setVisibility(View.GONE);
			footop.setText(listItem.getFootOP().getRecomText());
			footop.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(listItem.getFootOP());
				}
			});
		}else{
			footop.setVisibility(View.GONE);
			foot2.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	@Override
	public String HandlerName() {
		return "bookliststyle1";
	}

}
