/*
 * Gets and replaces the list of LinkInfo entries held by the implementer.
 */
package com.brivoria.interfaces;

import com.brivoria.entity.sc.LinkInfo;

import java.util.List;

public interface ILinkListAdapter {

	public List<LinkInfo> GetLinkList();
	public void SetLinkList(List<LinkInfo> list);
	
}
