/*
 * Binds comment rows from LinkInfo entries: an avatar loaded from the link image, the link text as
 * the name, a time read from the link's plus data, and the intro rendered as HTML. On a tap, the
 * book id and name given to the constructor go to CommandHelper.BookComment together with the
 * row's name. The list comes from SetLinkList, is kept by reference, and must be set before the
 * adapter is shown.
 */
package com.brivoria.adapter.sc;

import android.content.Context;
import android.os.Handler;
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
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书评列表：头像、昵称、时间、内容；点击回复该书评
 */
public class CommentAdapter extends BaseAdapter implements ILinkListAdapter {

	private Context ctx;
	private String bookid, bookname;
	private List<LinkInfo> linkinfos = null;
	private LayoutInflater inflater = null;
	private CommandHelper helper = null;

	public CommentAdapter(Context context, String bookid, String bookname, Handler handler) {
		super();
		ctx = context;
		this.bookid = bookid;
		this.bookname = bookname;
		// The helper is built with a null second argument and the given handler, and all rows
		// share it.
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
			vi = inflater.inflate(R.layout.listitem_comment, null);
		}
		// Declared final so this bind's click listener keeps this row's entry.
		final LinkInfo info = linkinfos.get(position);
		new ImageLoader(ctx, true).loadImage(info.getLinkImage(), (ImageView) vi.findViewById(R.id.comment_img));
		((TextView) vi.findViewById(R.id.comment_name)).setText(info.getLinkText());
		((TextView) vi.findViewById(R.id.comment_time)).setText(LeDuUtil.GetParaValue(LeDuUtil.GetPara(info.getLinkPlusData(), "&"), "time", ""));
		((TextView) vi.findViewById(R.id.comment_content)).setText(Html.fromHtml(info.getLinkIntro()));
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helper.BookComment(bookid, bookname, info.getLinkText());
			}
		});
		return vi;
	}
}
