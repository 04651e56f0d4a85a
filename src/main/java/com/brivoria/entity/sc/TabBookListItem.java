/*
 * Holds the state of one tab on a paged screen: its scroll view, the radio button that selects it,
 * a title, a tab type, a page index and two pull-refresh flags. It has no logic of its own, so
 * whatever drives the tab reads and updates these fields. Because it keeps Android views, it is
 * not Serializable like the entity classes beside it.
 */
package com.brivoria.entity.sc;

import android.widget.RadioButton;

import com.brivoria.widget.pullrefresh.PullToRefreshScrollView;

public class TabBookListItem{
	
	private PullToRefreshScrollView scrollView=null;
	private String title="推荐";
	private RadioButton tabRadioButton=null;
	/**
	 * Starts at 1, not 0.
	 */
	private Integer pageIndex=1;
	private String tabType="buy";
	private Boolean isPullDownRefresh=false;
	private Boolean isPullUpRefresh=false;
	
	public Boolean getIsPullDownRefresh() {
		return isPullDownRefresh;
	}
	public Boolean getIsPullUpRefresh() {
		return isPullUpRefresh;
	}
	public Integer getPageIndex() {
		return pageIndex;
	}
	public PullToRefreshScrollView getScrollView() {
		return scrollView;
	}
	public RadioButton getTabRadioButton() {
		return tabRadioButton;
	}
	public String getTabType() {
		return tabType;
	}
	public String getTitle() {
		return title;
	}
	public void setIsPullDownRefresh(Boolean isPullDownRefresh) {
		this.isPullDownRefresh = isPullDownRefresh;
	}
	public void setIsPullUpRefresh(Boolean isPullUpRefresh) {
		this.isPullUpRefresh = isPullUpRefresh;
	}
	public void setPageIndex(Integer pageIndex) {
		this.pageIndex = pageIndex;
	}
	public void setScrollView(PullToRefreshScrollView scrollView) {
		this.scrollView = scrollView;
	}
	public void setTabRadioButton(RadioButton tabRadioButton) {
		this.tabRadioButton = tabRadioButton;
	}
	public void setTabType(String tabType) {
		this.tabType = tabType;
	}
	public void setTitle(String title) {
		this.title = title;
	}

}
