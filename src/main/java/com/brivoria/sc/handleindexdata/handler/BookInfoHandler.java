/*
 * Inflates a book-detail card from a LinkListItem. The tag image and name become the cover and
 * title, the links feed a GrayTextAdapter list, and the comma-separated intro becomes a row of
 * coloured tag labels. A flag badge appears when the booktype read from the item's '&'-separated
 * plus data is 2000 or more. Any other index item yields null.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivoria.adapter.sc.GrayTextAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BookInfoHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context context,CommandHelper helper, LayoutInflater inflater,
			IIndexDataItem indexData, Handler handler) {
		View view=null;
		if(!(indexData instanceof LinkListItem))return view;
		LinkListItem listItem=(LinkListItem) indexData;
		view=inflater.inflate(R.layout.part_sc_part_bookinfo, null);
		ImageView img=(ImageView) view.findViewById(R.id.bookinfo_img);
		try{
			ImageView img_flag=(ImageView) view.findViewById(R.id.bookinfo_flag);
			img_flag.setVisibility(View.GONE);
			HashMap<String,String> map= LeDuUtil.GetPara(listItem.getTagPlusData(), "&");
			// The default of 2 applies when the key is absent, and it keeps the badge hidden. For
			// example, booktype 2005 shows the badge and 15 does not.
			int booktype=LeDuUtil.GetParaValue(map,"booktype", 2);
			if(booktype>=2000){
				img_flag.setVisibility(View.VISIBLE);
				img_flag.setBackgroundResource(R.drawable.book_flag_dsf);
			}
		}catch(Exception e){
			// the flag is optional; a bad booktype leaves it hidden
		}
		TextView text=(TextView) view.findViewById(R.id.bookinfo_bookname);
		ListView listView=(ListView) view.findViewById(R.id.listview);
		LinearLayout taglayout=(LinearLayout) view.findViewById(R.id.bookinfo_tags);
		
		if(!listItem.getTagImage().equalsIgnoreCase("")){
			new ImageLoader(context,true).loadImage(listItem.getTagImage(), img);
		}
		
		text.setText(listItem.getTagName());
		
		if(listItem.getTagLinks()!=null&&listItem.getTagLinks().size()>0){
			GrayTextAdapter adapter=new GrayTextAdapter(context, handler);
			adapter.SetLinkList(listItem.getTagLinks());
			listView.setAdapter(adapter);
		}
	
		if(!listItem.getTagIntro().equalsIgnoreCase("")){
			// An intro of "a,b,c" gives three labels in the order written.
			String[] tags=listItem.getTagIntro().split(",");
			List<String> tagList=new ArrayList<String>();
			Integer index=0;
			Integer drawables[]=new Integer[]{R.drawable.drawable_btn_tag_4dd0e1,R.drawable.drawable_btn_tag_fb6545,R.drawable.drawable_btn_tag_ffc107};
			for(String tag : tags){
				TextView tagText=new TextView(context);
				LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The drawables array is passed through LeDuUtil.RandomSort before every tag. The
				// colour chosen for a position therefore depends on the array's order at that
				// moment, not on one order fixed for the whole row.
				drawables=LeDuUtil.RandomSort(drawables);
				// Only labels after the first get a 5dp left gap, so the row starts flush.
				if(index>0){
					layoutParams.leftMargin=LeDuUtil.Dp2Px(context, 5);
				}
				tagText.setLayoutParams(layoutParams);
				tagText.setText(tag);
				tagText.setTextColor(Color.parseColor("#ffffff"));
				tagText.setTextSize(12);
				tagText.setPadding(LeDuUtil.Dp2Px(context, 10f), LeDuUtil.Dp2Px(context, 2f), LeDuUtil.Dp2Px(context, 10f), LeDuUtil.Dp2Px(context, 2f));
				tagText.setGravity(Gravity.CENTER);
				// Positions 0 to 2 take drawables[index]. From the fourth tag on, index is 3 or
				// more and falls through to drawables[0]. With five tags, for example, tags 4 and
				// 5 each use the first entry of the array as reordered at that step.
				Integer drawable=drawables[0];
				if(index<drawables.length){
					drawable=drawables[index];
				}
				tagText.setBackgroundResource(drawable);
				taglayout.addView(tagText);
				index++;
			}
		}
		
		return view;
	}

	@Override
	public String HandlerName() {
		return "bookinfo";
	}

}
