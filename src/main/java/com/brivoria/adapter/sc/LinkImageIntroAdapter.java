/*
 * Binds a list of LinkInfo entries to rows showing an optional image, a title, an HTML intro and
 * an optional time, and passes a tapped row's op to a CommandHelper built from the caller's
 * Handler. SetLinkList must be called before the list asks for rows, since getCount and getView
 * read the stored list directly. Each row's ViewHolder records the position it last showed, so
 * getView can skip rebinding a row.
 */
package com.brivoria.adapter.sc;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkInfo;
import com.brivoria.interfaces.ILinkListAdapter;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.MyLog;
import com.brivoria.utility.imageloader.ImageLoader;
import com.brivoria.widget.noscroll.NoScrollListView;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkImageIntroAdapter extends BaseAdapter implements ILinkListAdapter {

	private Context ctx = null;
	private List<LinkInfo> linkinfos = null;
	private CommandHelper helper = null;
	private android.os.Handler handler = null;
	private LayoutInflater inflater = null;

	public LinkImageIntroAdapter(Context context, android.os.Handler handler) {
		super();
		ctx = context;
		this.handler = handler;
		helper = new CommandHelper(ctx, null, this.handler);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public List<LinkInfo> GetLinkList() {
		// When no list has been set, a new empty list is returned, so adding to it does not change
		// what the adapter shows.
		return (linkinfos == null) ? new ArrayList() : linkinfos;
	}

	@Override
	public void SetLinkList(List<LinkInfo> infos) {
		linkinfos = (infos == null) ? new ArrayList<LinkInfo>() : infos;
	}

	@Override
	public int getCount() {
		return linkinfos.size();
	}

	@Override
	public Object getItem(int position) {
		return linkinfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder = null;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listitem_linkimageintro, null);
			holder = new ViewHolder();
			holder.image = (ImageView) vi.findViewById(R.id.sc_image);
			holder.title = (TextView) vi.findViewById(R.id.sc_title);
			holder.time = (TextView) vi.findViewById(R.id.sc_time);
			holder.intro = (TextView) vi.findViewById(R.id.sc_intro);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		// While the parent NoScrollListView reports isonmeasure, the view is handed back without
		// binding: a new row comes back empty, a recycled row with its previous contents.
		if (parent instanceof NoScrollListView) {
			if (((NoScrollListView) parent).isonmeasure) {
				MyLog.e("measure", "正在measure,所以直接返回");
				return vi;
			}
		}
		// A row bound for another position (a recycled view) is bound again for this one.
		if (holder.isload && holder.position == position)
			return vi;

		// An empty image string hides the image with GONE so the text takes its space; any other
		// value is loaded by a new ImageLoader into the row's image view.
		if (!linkinfos.get(position).getLinkImage().equalsIgnoreCase("")) {
			holder.image.setVisibility(View.VISIBLE);
			new ImageLoader(ctx, true).loadImage(linkinfos.get(position)
					.getLinkImage(), holder.image);
		} else
			holder.image.setVisibility(View.GONE);
		holder.title.setText(linkinfos.get(position).getLinkText());
		holder.intro.setText(Html.fromHtml(linkinfos.get(position)
				.getLinkIntro()));
		// The plus data is split by LeDuUtil.GetPara with & as the separator and the value under
		// key time is shown; empty plus data or a missing time leaves the view INVISIBLE, which
		// still holds its space.
		if (linkinfos.get(position).getLinkPlusData().equalsIgnoreCase(""))
			holder.time.setVisibility(View.INVISIBLE);
		else {
			HashMap<String, String> para = LeDuUtil.GetPara(
					linkinfos.get(position).getLinkPlusData(), "&");
			String time = LeDuUtil.GetParaValue(para, "time", "");
			if (time.equalsIgnoreCase(""))
				holder.time.setVisibility(View.INVISIBLE);
			else {
				holder.time.setVisibility(View.VISIBLE);
				holder.time.setText(time);
			}
		}
		// The listener looks up the entry by the captured position when the row is tapped, so it
		// reads whatever list is stored at that moment.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.HandleOp(linkinfos.get(position).getLinkOP());
			}
		});
		holder.isload = true;
		holder.position = position;
		vi.setTag(holder);

		return vi;
	}

	private class ViewHolder {
		TextView title;
		TextView intro;
		ImageView image;
		TextView time;

		/**
		 * A fresh holder starts with isload false and position -1, so it never matches a real
		 * position and is always bound on first use.
		 */
		Boolean isload = false;
		int position = -1;
	}

}
