/*
 * Binds BookInfo rows as a title line plus "writer/class name", and on a tap sends message
 * 10000015 with the tapped book to the given handler. The list comes from SetBookList and is kept
 * by reference. It must be set before the adapter is shown, since getCount reads it directly.
 */
package com.brivoria.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivoria.entity.BookInfo;
import com.brivoria.interfaces.IBookListAdapter;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 简洁书籍列表：书名、作者/分类；点击发送10000015打开书籍
 */
public class BookCommonListAdapter2 extends BaseAdapter implements IBookListAdapter {

	private List<BookInfo> books = null;
	private Handler handler = null;
	private LayoutInflater inflater = null;

	public BookCommonListAdapter2(Context context, Handler handler) {
		super();
		this.handler = handler;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public List<BookInfo> GetBookList() {
		return (books == null) ? new ArrayList<BookInfo>() : books;
	}

	@Override
	public void SetBookList(List<BookInfo> list) {
		books = (list == null) ? new ArrayList<BookInfo>() : list;
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Only missing rows are inflated. Recycled rows are refilled, and their TextViews are
		// looked up again on each bind.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listitem_booklist2, null);
		}
		BookInfo book = books.get(position);
		((TextView) vi.findViewById(R.id.booklist2_bookname)).setText(book.getBookTitle());
		((TextView) vi.findViewById(R.id.booklist2_bookinfo)).setText(book.getBookWriter() + "/" + book.getClassName());
		// Replaced on each bind, so a recycled row sends the book that now sits at its position.
		vi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 10000015;
				msg.obj = books.get(position);
				handler.sendMessage(msg);
			}
		});
		return vi;
	}
}
