/*
 * Shows LinkInfo entries as text rows, each on one of eight selector backgrounds, and passes a
 * tapped row's op to a CommandHelper built with the caller's Handler. SetLinkList stores the list
 * and, for lists of at most eight entries, reorders the background array; getView then picks a
 * background by position.
 */
package com.brivoria.adapter.sc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkInfo;
import com.brivoria.interfaces.ILinkListAdapter;
import com.brivoria.utility.LeDuUtil;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字列表
 *
 */
public class TextLinkAdapter extends BaseAdapter implements ILinkListAdapter {
	private Context ctx;
	private List<LinkInfo> linkinfos = null;
	/**
	 * Eight row backgrounds, cycled by row position in getView.
	 */
	private Integer[] backgroundids = { R.drawable.listview_hotkeyword_1_selector,
			R.drawable.listview_hotkeyword_2_selector,
			R.drawable.listview_hotkeyword_3_selector,
			R.drawable.listview_hotkeyword_4_selector,
			R.drawable.listview_hotkeyword_5_selector,
			R.drawable.listview_hotkeyword_6_selector,
			R.drawable.listview_hotkeyword_7_selector,
			R.drawable.listview_hotkeyword_8_selector };
	private android.os.Handler handler = null;
	private LayoutInflater inflater = null;
	private CommandHelper helper = null;

	public TextLinkAdapter(Context context, android.os.Handler handler) {
		super();
		ctx = context;
		this.handler = handler;
		helper = new CommandHelper(ctx, null, this.handler);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public List<LinkInfo> GetLinkList() {
		return (linkinfos == null) ? new ArrayList() : linkinfos;
	}

	@Override
	public void SetLinkList(List<LinkInfo> infos) {
		linkinfos = (infos == null) ? new ArrayList<LinkInfo>() : infos;

		// With eight or fewer entries each position from 0 to 7 maps to its own slot of the array,
		// so passing the array through LeDuUtil.RandomSort changes which background each row gets
		// while still giving every row its own slot; longer lists keep the current order.
		if (linkinfos.size() <= backgroundids.length)
			backgroundids = LeDuUtil.RandomSort(backgroundids);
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
			vi = inflater.inflate(R.layout.listitem_hotkeyword, null);
			holder = new ViewHolder();
			holder.hotkeyword = (LinearLayout) vi
					.findViewById(R.id.listview_hotkeyword);
			holder.text = ((TextView) vi
					.findViewById(R.id.listview_hotkeyword_text));
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		String text = linkinfos.get(position).getLinkText();
		holder.text.setText(text);
		// The index wraps with the modulus: position 10 with eight backgrounds uses slot 2, so
		// positions 2 and 10 share a background.
		holder.hotkeyword.setBackgroundResource(backgroundids[position % backgroundids.length]);
		// Every call rebinds text, background and listener, so a recycled row never keeps another
		// entry's values.
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helper.HandleOp(linkinfos.get(position).getLinkOP());
			}
		});

		return vi;
	}

	private class ViewHolder {
		TextView text;
		LinearLayout hotkeyword;
	}
}
