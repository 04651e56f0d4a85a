/*
 * Shows a LinkListItem as a header plus a grid of text links. The tag image and name fill the
 * header, an optional "more" link runs its operation through CommandHelper.HandleOp, and every
 * link goes to a TextLinkAdapter bound to the GridView.
 */
package com.brivoria.sc.handleindexdata.handler;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoria.adapter.sc.TextLinkAdapter;
import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkListItem;
import com.brivoria.interfaces.IHandleIndexData;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

public class ColorTextLinkHandler implements IHandleIndexData{

	@Override
	public View HandleIndexData(Context context,final CommandHelper helper, LayoutInflater inflater,
			IIndexDataItem indexData, Handler handler) {
		ImageLoader loader=new ImageLoader(context, true);
		// The cast has no type check, so indexData must be a LinkListItem.
		final LinkListItem linkItem=(LinkListItem) indexData;
		View view=inflater.inflate(R.layout.part_sc_part_textlink, null);
		ImageView topimg=(ImageView) view.findViewById(R.id.sc_topimg);
		TextView toptext=(TextView) view.findViewById(R.id.sc_toptext);
		TextView topmore=(TextView) view.findViewById(R.id.sc_topmore);
		
		if(!linkItem.getTagImage().equalsIgnoreCase("")){
			loader.loadImage(linkItem.getTagImage(), topimg);
		}
		
		toptext.setText(linkItem.getTagName());
		if(linkItem.getMoreOP()!=null){
			topmore.setText(linkItem.getMoreOP().getRecomText());
			topmore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					helper.HandleOp(linkItem.getMoreOP());
				}
			});
		}else{
			topmore.setVisibility(View.GONE);
		}
		
		GridView gridView=(GridView) view.findViewById(R.id.list);
		TextLinkAdapter adapter=new TextLinkAdapter(context, handler);
		// There is no empty check here: the links go straight to the adapter even when null or
		// empty, and the view is still returned.
		adapter.SetLinkList(linkItem.getTagLinks());
		gridView.setAdapter(adapter);
		return view;
	}

	@Override
	public String HandlerName() {
		// The key is "textlink", which is not derived from the class name.
		return "textlink";
	}

}
