/*
 * Decodes one link of a link group from a SoapObject. LoadElement copies each optional string
 * property into its field and, when LinkOP is present, builds a BookShelfTopRecom from that nested
 * object. LinkListItem creates one of these for each child of its TagLinks property, and
 * properties missing from the response leave the declared defaults.
 */
package com.brivoria.entity.sc;

import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.interfaces.ISoapObjectElement;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

//主题分类中的单个链接对象
public class LinkInfo implements ISoapObjectElement,Serializable  {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 6037148397615430707L;
	
	private String linkImage="";
	private String linkText="";
	private String linkColor="#000000";
	private String linkIntro="";
	private String linkPlusData="";
	/**
	 * Stays null unless the response carries LinkOP.
	 */
	private BookShelfTopRecom linkOP=null;
	
	
	@Override
	public boolean LoadElement(SoapObject soapObject) {
		boolean loadSuccess=true;
		try{
			
			if(soapObject.hasProperty("LinkImage")){
				this.setLinkImage(soapObject.getProperty("LinkImage").toString());
			}
			
			// The response key is LinkTitle, but the value is stored in linkText, which
			// getLinkText returns.
			if(soapObject.hasProperty("LinkTitle")){
				this.setLinkText(soapObject.getProperty("LinkTitle").toString());
			}
			
			if(soapObject.hasProperty("LinkColor")){
				this.setLinkColor(soapObject.getProperty("LinkColor").toString());
			}
			
			if(soapObject.hasProperty("LinkIntro")){
				this.setLinkIntro(soapObject.getProperty("LinkIntro").toString());
			}
			
			if(soapObject.hasProperty("LinkPlusData")){
				this.setLinkPlusData(soapObject.getProperty("LinkPlusData").toString());
			}
			if(soapObject.hasProperty("LinkOP")){
				SoapObject tempSO=(SoapObject)soapObject.getProperty("LinkOP");
				BookShelfTopRecom recomObj=new BookShelfTopRecom();
				// The nested load's result is ignored. Only an exception here, such as LinkOP
				// failing the cast, makes this method return false, and fields read earlier keep
				// their values.
				recomObj.LoadElement(tempSO);
				this.setLinkOP(recomObj);
			}
			
		}catch(Exception ex){
			loadSuccess=false;
		}
		
		return loadSuccess;
	}



	public String getLinkColor() {
		return linkColor;
	}



	public String getLinkImage() {
		return linkImage;
	}



	public String getLinkIntro() {
		return linkIntro;
	}



	public BookShelfTopRecom getLinkOP() {
		return linkOP;
	}



	public String getLinkPlusData() {
		return linkPlusData;
	}



	public String getLinkText() {
		return linkText;
	}



	public void setLinkColor(String linkColor) {
		this.linkColor = linkColor;
	}



	public void setLinkImage(String linkImage) {
		this.linkImage = linkImage;
	}



	public void setLinkIntro(String linkIntro) {
		this.linkIntro = linkIntro;
	}



	public void setLinkOP(BookShelfTopRecom linkOP) {
		this.linkOP = linkOP;
	}



	public void setLinkPlusData(String linkPlusData) {
		this.linkPlusData = linkPlusData;
	}



	public void setLinkText(String linkText) {
		this.linkText = linkText;
	}






	
}
