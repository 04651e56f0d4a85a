/*
 * Binds LinkInfo entries as single text rows and, on a tap, runs the entry's link op through one
 * shared CommandHelper. The row layout and its text view id are protected fields so a subclass can
 * swap them in its constructor. They are read only when getView inflates or fills a row. The list
 * comes from SetLinkList by reference and must be set before the adapter is shown.
 */
package com.brivoria.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.sc.LinkInfo;
import com.brivoria.interfaces.ILinkListAdapter;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 灰色文字列表（书籍信息）；点击执行链接操作
 */
public class GrayTextAdapter extends BaseAdapter implements ILinkListAdapter {

	private List<LinkInfo> linkinfos = null;
	private LayoutInflater inflater = null;
	private CommandHelper helper = null;
	/**
	 * getView calls setText on whatever rowtext finds in the inflated row, so a replacement layout
	 * must contain a TextView with that id.
	 */
	protected int rowlayout = R.layout.listitem_graytext, rowtext = R.id.graytext_text;

	public GrayTextAdapter(Context context, Handler handler) {
		super();
		helper = new CommandHelper(context, null, handler);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public List<LinkInfo> GetLinkList() {
		return (linkinfos == null) ? new ArrayList<LinkInfo>() : linkinfos;
	}

	@Override
	public void SetLinkList(List<LinkInfo> list) {
		linkinfos = (list == null) ? new ArrayList<LinkInfo>() : list;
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
		if (convertView == null) {
			vi = inflater.inflate(rowlayout, null);
		}
		final LinkInfo info = linkinfos.get(position);
		((TextView) vi.findViewById(rowtext)).setText(info.getLinkText());
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The op string goes to the helper unchanged; what happens next depends on
				// HandleOp.
				helper.HandleOp(info.getLinkOP());
			}
		});
		return vi;
	}
}
