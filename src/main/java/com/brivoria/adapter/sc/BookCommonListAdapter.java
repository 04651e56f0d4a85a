/*
 * Binds BookInfo rows (cover, title, writer, class name, intro) into a list and reports taps to
 * the given handler as message 10000015, with the tapped book as obj. The list comes from
 * SetBookList and is kept by reference. getCount and getView read it directly, so SetBookList must
 * run before the adapter is shown. Rows are recycled, with a ViewHolder kept in the view tag.
 */
package com.brivoria.adapter.sc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivoria.entity.BookInfo;
import com.brivoria.interfaces.IBookListAdapter;
import com.brivoria.utility.imageloader.ImageLoader;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍列表：封面、书名、作者、分类、简介；点击发送10000015打开书籍
 */
public class BookCommonListAdapter extends BaseAdapter implements IBookListAdapter {

	private Context ctx;
	private List<BookInfo> books = null;
	private Handler handler = null;
	private LayoutInflater inflater = null;

	public BookCommonListAdapter(Context context, Handler handler) {
		super();
		ctx = context;
		this.handler = handler;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public List<BookInfo> GetBookList() {
		// Returns the held list itself, so changes made by a caller show up in the adapter after
		// notifyDataSetChanged. An unset list gives a fresh empty list that is not kept.
		return (books == null) ? new ArrayList<BookInfo>() : books;
	}

	@Override
	public void SetBookList(List<BookInfo> list) {
		// A null list is stored as an empty list, so the count becomes 0.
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
		ViewHolder holder = null;
		// A new row is inflated and its views looked up once. A recycled row gets its holder back
		// through getTag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.listitem_booklist, null);
			holder = new ViewHolder();
			holder.img = (ImageView) vi.findViewById(R.id.booklist_img);
			holder.flag = (ImageView) vi.findViewById(R.id.booklist_flag);
			holder.name = (TextView) vi.findViewById(R.id.booklist_bookname);
			holder.writer = (TextView) vi.findViewById(R.id.booklist_bookwriter);
			holder.view = (TextView) vi.findViewById(R.id.booklist_bookview);
			holder.intro = (TextView) vi.findViewById(R.id.booklist_bookintro);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		BookInfo book = books.get(position);
		new ImageLoader(ctx, true).loadImage(book.getBookImg(), holder.img);
		// The flag shows for book types of 2000 and above: 2001 shows it, 1999 hides it.
		holder.flag.setVisibility(book.getBookType() >= 2000 ? View.VISIBLE : View.GONE);
		holder.name.setText(book.getBookTitle());
		holder.writer.setText(book.getBookWriter());
		holder.view.setText(book.getClassName());
		holder.intro.setText(book.getBookIntro());
		// The listener is set again on every bind, because a recycled row now stands at a new
		// position. The book is read from the list at tap time.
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

	private class ViewHolder {
		ImageView img;
		ImageView flag;
		TextView name;
		TextView writer;
		TextView view;
		TextView intro;
	}
}
