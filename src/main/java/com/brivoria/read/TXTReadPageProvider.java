/*
 * Loads a whole local text file into memory at construction, decodes it, and cuts it into blocks
 * that act as the sections ReadPageProvider pages through. begins holds each block's start in the
 * file. JumpTo turns an absolute file offset into a block and an offset inside it, and GetPosition
 * turns that back, so the saved position and bookmarks both use the absolute offset.
 */
package com.brivoria.read;

import android.content.Context;

import com.brivoria.base.CommandHelper;
import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookMark;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * A local TXT file (BookInfo's bookPath), UTF-8 or else GBK, cut at line ends into blocks of about
 * 10000 characters. The reading position is the character offset in the file.
 */
public class TXTReadPageProvider extends ReadPageProvider {
	private List<String> blocks = new ArrayList<String>();
	private List<Integer> begins = new ArrayList<Integer>();

	public TXTReadPageProvider(Context ctx, BookInfo bookinfo, CommandHelper helper) {
		super(ctx, bookinfo, helper);
		String text = "";
		try {
			FileInputStream in = new FileInputStream(bookinfo.getBookPath());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			try {
				// The strict decoder throws on invalid UTF-8, which switches decoding to GBK. Any
				// read failure leaves text empty, so there are no blocks and GetStatus is shown
				// instead.
				text = Charset.forName("UTF-8").newDecoder().decode(ByteBuffer.wrap(out.toByteArray())).toString();
			} catch (CharacterCodingException e) {
				text = new String(out.toByteArray(), "GBK");
			}
		} catch (Exception e) {
		}
		text = text.replace("\r", "").replace("\uFEFF", "");
		for (int i = 0; i < text.length();) {
			// A block ends just after the first line break found at or beyond 10000 characters
			// from its start, or at the end of the text. The search start is clamped to the last
			// character.
			int e = text.indexOf('\n', Math.min(i + 10000, text.length() - 1)) + 1;
			if (e == 0) {
				e = text.length();
			}
			begins.add(i);
			blocks.add(text.substring(i, e));
			i = e;
		}
		JumpTo(bookinfo.getReadingPostion());
	}

	private void JumpTo(int pos) {
		section = 0;
		// Example: begins [0, 10012, 20030] and pos 15000 give section 1 with offset 4988.
		while (section + 1 < begins.size() && begins.get(section + 1) <= pos) {
			section++;
		}
		offset = begins.isEmpty() ? 0 : pos - begins.get(section);
	}

	@Override
	protected String GetText(int index) {
		return index < blocks.size() ? blocks.get(index) : null;
	}

	@Override
	protected int GetCount() {
		return blocks.size();
	}

	@Override
	public String GetTitle() {
		return bookinfo.getBookTitle();
	}

	@Override
	public String GetChapterID() {
		return "0";
	}

	@Override
	public String GetStatus() {
		return "无法打开文件：" + bookinfo.getBookPath();
	}

	@Override
	public int GetPosition() {
		return begins.isEmpty() ? 0 : begins.get(section) + offset;
	}

	@Override
	public void JumpToBookMark(BookMark mark) {
		JumpTo(mark.getOffset());
	}
}
