/*
 * Holds the content of one index page decoded from a SoapObject. It keeps a title, an opaque
 * PagePlusData string, pull-up loading settings and two separate lists of groups: BookListItem
 * entries from Books and LinkListItem entries from Links. LoadElement fills them in that order
 * inside one try block and hands each child object to the matching item's own LoadElement.
 */
package com.brivoria.entity.sc;

import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class IndexData implements ISoapObjectElement,Serializable {

	/**
	 * Android序列化
	 */
	private static final long serialVersionUID = -3441905914066277809L;
	
	private String title="详细信息";
	/**
	 * Each list stays null when its property is absent and is empty when the property has no
	 * children.
	 */
	private List<BookListItem> books=null;
	private List<LinkListItem> links=null;
	private Boolean canPullUpLoad=false;
	private String loadMoreType="none";
	private String PagePlusData="";
	
	
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		boolean loadSuccess=true;
		try{
			
			if(soapObject.hasProperty("Title")){
				this.setTitle(soapObject.getProperty("Title").toString());
			}
			if(soapObject.hasProperty("PagePlusData")){
				this.setPagePlusData(soapObject.getProperty("PagePlusData").toString());
			}
			// Pull-up loading is enabled only when both properties arrive. CanPullUpLoad "true"
			// with no LoadMoreType ends with canPullUpLoad false and loadMoreType still "none". A
			// LoadMoreType without CanPullUpLoad is not read at all.
			if(soapObject.hasProperty("CanPullUpLoad")){
				this.setCanPullUpLoad(LeDuUtil.getBoolValue(soapObject.getProperty("CanPullUpLoad").toString(), false));
				if(soapObject.hasProperty("LoadMoreType")){
					this.setLoadMoreType(soapObject.getProperty("LoadMoreType").toString());
				}else{
					// 没有加载类型时不允许上拉加载
					this.setCanPullUpLoad(false);
				}
			}
			if(soapObject.hasProperty("Books")){
				SoapObject bookListSO=(SoapObject)soapObject.getProperty("Books");
				this.books=new ArrayList<BookListItem>();
				for(int i=0;i<bookListSO.getPropertyCount();i++){
					BookListItem bookItem=new BookListItem();
					// Results of the item loads are ignored, so a group that stops part-way is
					// still added. An exception raised in this loop, such as a failed cast, stops
					// the page load and returns false.
					bookItem.LoadElement((SoapObject)bookListSO.getProperty(i));
					this.books.add(bookItem);
				}
			}
			if(soapObject.hasProperty("Links")){
				SoapObject linkListSO=(SoapObject)soapObject.getProperty("Links");
				this.links=new ArrayList<LinkListItem>();
				for(int i=0;i<linkListSO.getPropertyCount();i++){
					LinkListItem linkItem=new LinkListItem();
					linkItem.LoadElement((SoapObject)linkListSO.getProperty(i));
					this.links.add(linkItem);
				}
			}
				
			
		}catch(Exception ex){
			loadSuccess=false;
		}
		
		return loadSuccess;
	}
	
	public List<BookListItem> getBooks() {
		return books;
	}
	public Boolean getCanPullUpLoad() {
		return canPullUpLoad;
	}
	public List<LinkListItem> getLinks() {
		return links;
	}
	public String getLoadMoreType() {
		return loadMoreType;
	}
	public String getPagePlusData() {
		return PagePlusData;
	}
	public String getTitle() {
		return title;
	}

	public void setBooks(List<BookListItem> books) {
		this.books = books;
	}
	public void setCanPullUpLoad(Boolean canPullUpLoad) {
		this.canPullUpLoad = canPullUpLoad;
	}
	public void setLinks(List<LinkListItem> links) {
		this.links = links;
	}

	public void setLoadMoreType(String loadMoreType) {
		this.loadMoreType = loadMoreType;
	}
	public void setPagePlusData(String pagePlusData) {
		PagePlusData = pagePlusData;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	
}
