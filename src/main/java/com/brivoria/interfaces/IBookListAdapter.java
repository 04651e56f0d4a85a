/*
 * Gets and replaces the list of BookInfo entries held by the implementer.
 */
package com.brivoria.interfaces;

import com.brivoria.entity.BookInfo;

import java.util.List;

public interface IBookListAdapter {
	
	public List<BookInfo> GetBookList();
	
	public void SetBookList(List<BookInfo> list);

}
