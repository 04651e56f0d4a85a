/*
 * Fills the user-center header from a LinkListItem. The tag name becomes the nickname and the tag
 * intro becomes the info line. A "degreeimg" value read from the tag's extra data becomes the
 * degree icon. The first three links fill three stat slots, each showing the link's intro and
 * text. A settings icon opens the app settings through CommandHelper. HandlerName returns
 * "usercentertopinfo".
 */
package com.brivoria.sc.handleindexdata.handler.usercenter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

public class UserTopInfoHandler implements IHandleIndexData{
	
	 
	/**
	 * helper is declared final because the settings click listener below captures it.
	 */
	@Override
	public View HandleIndexData(final Context ctx,final CommandHelper helper,
			LayoutInflater inflater, IIndexDataItem item, Handler thandler) {
		LinkListItem litem=(LinkListItem) item;
		
		View ret =inflater.inflate(R.layout.part_user_centertop, null);
		
		TextView user_center_nickname =(TextView) ret.findViewById(R.id.user_center_nickname);
		ImageView user_center_degreeicon =(ImageView)ret.findViewById(R.id.user_center_degreeicon);
		TextView user_center_userinfo =(TextView) ret.findViewById(R.id.user_center_userinfo);
		
		TextView user_center_data1_text1=(TextView)ret.findViewById(R.id.user_center_data1_text1);
		TextView user_center_data1_text2=(TextView)ret.findViewById(R.id.user_center_data1_text2);
		TextView user_center_data2_text1=(TextView)ret.findViewById(R.id.user_center_data2_text1);
		TextView user_center_data2_text2=(TextView)ret.findViewById(R.id.user_center_data2_text2);
		TextView user_center_data3_text1=(TextView)ret.findViewById(R.id.user_center_data3_text1);
		TextView user_center_data3_text2=(TextView)ret.findViewById(R.id.user_center_data3_text2);
		ImageView  user_center_setting =(ImageView) ret.findViewById(R.id.user_center_setting);
		
		user_center_nickname.setText(litem.getTagName());
		
		// The extra data is split on "&" and searched for a "degreeimg" value, which defaults to
		// empty. The icon is loaded only when that value is non-empty; otherwise the icon keeps
		// the layout's image.
		if(!litem.getTagPlusData().equalsIgnoreCase("")){
			String degreeimg=LeDuUtil.GetParaValue(LeDuUtil.GetPara(litem.getTagPlusData(), "&"), "degreeimg", "");
			if(!degreeimg.equalsIgnoreCase("")){
				ImageLoader loader = new ImageLoader(ctx, true);
				loader.loadImage(degreeimg, user_center_degreeicon);				
			}
		}
		user_center_userinfo.setText(litem.getTagIntro());
		// The stat slots are filled only when there are at least three links; with fewer, none is
		// set and the layout defaults remain. With five links, only indices 0, 1 and 2 are shown.
		if(litem.getTagLinks()!=null&&litem.getTagLinks().size()>=3){
			user_center_data1_text1.setText(litem.getTagLinks().get(0).getLinkIntro());
			user_center_data1_text2.setText(litem.getTagLinks().get(0).getLinkText());
			user_center_data2_text1.setText(litem.getTagLinks().get(1).getLinkIntro());
			user_center_data2_text2.setText(litem.getTagLinks().get(1).getLinkText());
			user_center_data3_text1.setText(litem.getTagLinks().get(2).getLinkIntro());
			user_center_data3_text2.setText(litem.getTagLinks().get(2).getLinkText());
		}
		
		
		// The settings listener is attached in every case, whatever the item's data.
		user_center_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				helper.ShowAppSetting();
			}
		});
		

		return ret;
	}

	@Override
	public String HandlerName() {
		return "usercentertopinfo";
	}

 

}
