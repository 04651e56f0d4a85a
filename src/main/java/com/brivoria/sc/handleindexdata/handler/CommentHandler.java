/*
 * Builds a book-comment section from a LinkListItem. The tag name becomes the count, existing
 * comments from the links fill a CommentAdapter list, and two buttons open comment entry for a
 * book. The book id and name come from the item's plus data, split on '&'.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoria.adapter.sc.CommentAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.LeDuUtil;
import com.ishugui.R;

import java.util.HashMap;

public class CommentHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context context,final CommandHelper helper, LayoutInflater inflater,
			IIndexDataItem indexData, Handler handler) {
		View view=inflater.inflate(R.layout.part_sc_part_comment, null);
		final LinkListItem linkItem=(LinkListItem) indexData;
		TextView count=(TextView) view.findViewById(R.id.comment_count);
		TextView btn1=(TextView) view.findViewById(R.id.comment_btn1);
		LinearLayout btn2=(LinearLayout) view.findViewById(R.id.comment_btn2);
		TextView btn2_text=(TextView) view.findViewById(R.id.comment_btn2_text);
		ListView listView=(ListView) view.findViewById(R.id.listview);
		count.setText(linkItem.getTagName());
		// With no comments, the second button gets a first-comment prompt in place of its layout
		// text.
		if(linkItem.getTagLinks()==null||linkItem.getTagLinks().size()==0){
			btn2_text.setText("我来第一个评论");
		}
		final HashMap<String,String> map= LeDuUtil.GetPara(linkItem.getTagPlusData(),"&");
		// Missing values fall back to 0 and the empty string, and these defaults decide below
		// whether the buttons respond to taps.
		final int bookid=LeDuUtil.GetParaValue(map,"bookid", 0);
		final String bookname=LeDuUtil.GetParaValue(map,"bookname","");
		if(linkItem.getTagLinks()!=null&&linkItem.getTagLinks().size()>0){
			// The adapter receives the id as a String, so an absent key gives "0".
			CommentAdapter adapter=new CommentAdapter(context, String.valueOf(bookid), bookname, handler);
			adapter.SetLinkList(linkItem.getTagLinks());
			listView.setAdapter(adapter);
		}
		// Both checks must pass; with bookid 0 or an empty name, the buttons get no listeners.
		// When wired, both buttons make the same BookComment call.
		if(bookid>0&&!bookname.equalsIgnoreCase("")){
			btn1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.BookComment(String.valueOf(bookid), bookname);
				}
			});
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.BookComment(String.valueOf(bookid), bookname);
				}
			});
		}
		return view;
	}

	@Override
	public String HandlerName() {
		return "comment";
	}

}
