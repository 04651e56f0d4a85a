/*
 * Decodes one themed group of links for the index page from a SoapObject, mirroring BookListItem
 * but holding LinkInfo entries and an extra TagPlusData string. LoadElement reads each optional
 * property in turn, builds one LinkInfo for every child of TagLinks, and builds a
 * BookShelfTopRecom for each of MoreOP and FootOP. IndexData.LoadElement creates one of these for
 * each child of its Links property. Both group classes implement IIndexDataItem and carry
 * displayModule and displayOrder fields.
 */
package com.brivoria.entity.sc;

import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/***
 * 首页的链接主题分类
 */
public class LinkListItem implements ISoapObjectElement,Serializable,IIndexDataItem {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -6710664874968751632L;
	
	private String tagName="";
	private String tagImage="";
	/**
	 * Null when TagLinks is absent, and an empty list when it is present with no children.
	 */
	private List<LinkInfo> tagLinks=null;
	private BookShelfTopRecom moreOP=null;
	private BookShelfTopRecom footOP=null;
	private String displayModule="";//该组显示的模块名称
	private Integer displayOrder=0;//该组显示的顺序
	private Boolean showBigBlank=true;
	private String tagColor="#000000";//分类标签的文字颜色
	private String tagIntro="";
	/**
	 * Filled only from TagPlusData and stays empty otherwise.
	 */
	private String tagPlusData="";
	
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		// One try block covers every read. The method returns false after the first exception, and
		// fields already set keep their new values rather than being rolled back.
		boolean loadSuccess=true;
		try{
			
			// Unlike BookListItem, TagName here is only checked with hasProperty.
			if(soapObject.hasProperty("TagName")){
				this.setTagName(soapObject.getProperty("TagName").toString());
			}
			if(soapObject.hasProperty("TagImage")){
				this.setTagImage(soapObject.getProperty("TagImage").toString());
			}
			if(soapObject.hasProperty("DisplayModule")){
				this.setDisplayModule(soapObject.getProperty("DisplayModule").toString());
			}
			// A non-numeric DisplayOrder makes parseInt throw and ends the load before
			// TagPlusData, TagLinks and the later properties are read.
			if(soapObject.hasProperty("DisplayOrder")){
				this.setDisplayOrder(Integer.parseInt(soapObject.getProperty("DisplayOrder").toString()));
			}
			
			if(soapObject.hasProperty("TagPlusData")){
				this.setTagPlusData(soapObject.getProperty("TagPlusData").toString());
			}
			
			if(soapObject.hasProperty("TagLinks")){
				this.tagLinks=new ArrayList<LinkInfo>();
				SoapObject linksSoap=(SoapObject)soapObject.getProperty("TagLinks");
				for(int j=0;j<linksSoap.getPropertyCount();j++){
					LinkInfo temp=new LinkInfo();
					// The boolean each LinkInfo load returns is ignored here, so a partly filled
					// link is still added.
					temp.LoadElement((SoapObject)linksSoap.getProperty(j));
					this.tagLinks.add(temp);
				}
			}
			if(soapObject.hasProperty("MoreOP")){
				BookShelfTopRecom temp=new BookShelfTopRecom();
				temp.LoadElement((SoapObject)soapObject.getProperty("MoreOP"));
				this.setMoreOP(temp);
			}
			if(soapObject.hasProperty("FootOP")){
				BookShelfTopRecom temp=new BookShelfTopRecom();
				temp.LoadElement((SoapObject)soapObject.getProperty("FootOP"));
				this.setFootOP(temp);
			}
			if(soapObject.hasProperty("ShowBigBlank")){
				// True is passed as the second argument, matching the field's initial value.
				this.setShowBigBlank(LeDuUtil.getBoolValue(soapObject.getProperty("ShowBigBlank").toString(), true));
			}
			if(soapObject.hasProperty("TagColor")){
				this.setTagColor(soapObject.getProperty("TagColor").toString());
			}
			if(soapObject.hasProperty("TagIntro")){
				this.setTagIntro(soapObject.getProperty("TagIntro").toString());
			}
			
		}catch(Exception ex){
			loadSuccess=false;
		}
		
		return loadSuccess;
	}



	public String getDisplayModule() {
		return displayModule;
	}



	public Integer getDisplayOrder() {
		return displayOrder;
	}



	public BookShelfTopRecom getFootOP() {
		return footOP;
	}



	public BookShelfTopRecom getMoreOP() {
		return moreOP;
	}



	public Boolean getShowBigBlank() {
		return showBigBlank;
	}






	public String getTagColor() {
		return tagColor;
	}



	public String getTagImage() {
		return tagImage;
	}



	public String getTagIntro() {
		return tagIntro;
	}



	public List<LinkInfo> getTagLinks() {
		return tagLinks;
	}



	public String getTagName() {
		return tagName;
	}



	public String getTagPlusData() {
		return tagPlusData;
	}



	public void setDisplayModule(String displayModule) {
		this.displayModule = displayModule;
	}



	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}



	public void setFootOP(BookShelfTopRecom footOP) {
		this.footOP = footOP;
	}



	public void setMoreOP(BookShelfTopRecom moreOP) {
		this.moreOP = moreOP;
	}



	public void setShowBigBlank(Boolean showBigBlank) {
		this.showBigBlank = showBigBlank;
	}



	public void setTagColor(String tagColor) {
		this.tagColor = tagColor;
	}



	public void setTagImage(String tagImage) {
		this.tagImage = tagImage;
	}



	public void setTagIntro(String tagIntro) {
		this.tagIntro = tagIntro;
	}



	public void setTagLinks(List<LinkInfo> tagLinks) {
		this.tagLinks = tagLinks;
	}



	public void setTagName(String tagName) {
		this.tagName = tagName;
	}



	public void setTagPlusData(String tagPlusData) {
		this.tagPlusData = tagPlusData;
	}




	

}
