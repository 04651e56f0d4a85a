/*
 * Builds one themed group of books for the index page from a ksoap2 SoapObject. LoadElement copies
 * each optional property into the fields, builds a BookInfo for every child of TagBooks, and
 * builds a BookShelfTopRecom for each of the MoreOP and FootOP entries. IndexData.LoadElement
 * creates one of these for each child of its Books property. The getters and setters only read and
 * replace fields, so any value missing from the response keeps the default given in its
 * declaration.
 */
package com.brivoria.entity.sc;

import com.brivoria.entity.BookInfo;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.interfaces.IIndexDataItem;
import com.brivoria.interfaces.ISoapObjectElement;
import com.brivoria.utility.LeDuUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/***
 * 首页的书籍主题分类
 */
public class BookListItem implements ISoapObjectElement,Serializable,IIndexDataItem {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = -6710664874968751632L;
	
	private String tagName="";
	private String tagImage="";
	private String tagColor="#000000";//分类标签的文字颜色
	private String tagIntro="";
	/**
	 * Stays null when the response has no TagBooks property, but an empty TagBooks yields an empty
	 * list, so callers must tell the two apart.
	 */
	private List<BookInfo> tagBooks=null;
	/**
	 * Both operation objects stay null unless their property is present.
	 */
	private BookShelfTopRecom moreOP=null;
	private BookShelfTopRecom footOP=null;
	private String displayModule="";//该组书籍显示的模块名称
	private Integer displayOrder=0;//该组书籍显示的顺序
	private Boolean showBigBlank=true;
	
	
	
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		// All reads share one try block, so the first exception ends the load. Fields set before
		// it keep their new values, and everything after it keeps its defaults. For example, a
		// DisplayOrder of "abc" makes parseInt throw, so TagBooks, MoreOP, FootOP and the rest are
		// never read and false is returned.
		boolean loadSuccess=true;
		try{
			
			// TagName is gated by LeDuUtil.CheckSoapValid, while every other property only needs
			// hasProperty.
			if(LeDuUtil.CheckSoapValid(soapObject, "TagName")){
				this.setTagName(soapObject.getProperty("TagName").toString());
			}
			if(soapObject.hasProperty("TagImage")){
				this.setTagImage(soapObject.getProperty("TagImage").toString());
			}
			if(soapObject.hasProperty("DisplayModule")){
				this.setDisplayModule(soapObject.getProperty("DisplayModule").toString());
			}
			if(soapObject.hasProperty("DisplayOrder")){
				this.setDisplayOrder(Integer.parseInt(soapObject.getProperty("DisplayOrder").toString()));
			}
			if(soapObject.hasProperty("TagBooks")){
				this.tagBooks=new ArrayList<BookInfo>();
				// The cast throws ClassCastException if TagBooks is not a nested object, and that
				// exception lands in the catch.
				SoapObject booksSoap=(SoapObject)soapObject.getProperty("TagBooks");
				for(int j=0;j<booksSoap.getPropertyCount();j++){
					BookInfo temp=new BookInfo();
					// The boolean result of each BookInfo load is ignored, so a book that fails
					// part-way is still added to the list.
					temp.LoadElement((SoapObject)booksSoap.getProperty(j));
					this.tagBooks.add(temp);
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
				// True is passed as the second argument, the same value the field starts with.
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






	public List<BookInfo> getTagBooks() {
		return tagBooks;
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



	public String getTagName() {
		return tagName;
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





	public void setTagBooks(List<BookInfo> tagBooks) {
		this.tagBooks = tagBooks;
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



	public void setTagName(String tagName) {
		this.tagName = tagName;
	}






	

}
