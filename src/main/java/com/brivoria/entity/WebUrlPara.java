/*
 * Serializable set of options for showing a web page, holding defaults until the setters change
 * them. Two getters derive their result: getCurrentUrl falls back to url while no current page is
 * recorded, and getRootUrl replaces a null RootUrlInfo with a new one.
 */
package com.brivoria.entity;

import java.io.Serializable;

public class WebUrlPara implements Serializable {
	public enum LinkOpenTypeEnum
    {
        Blank,
        Shelf,
    }

	/**
	 * The fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 3973935754848938723L;
	private String url = "http://h5.portal.example/sc/index.aspx";//资讯地址
	private String headerSetting ="{back,close,share}";
	private LinkOpenTypeEnum  linkOpenType = LinkOpenTypeEnum.Shelf;
	private String title = "";
	private Boolean updateTitleWhenLoad = true;//是否使用网页中的title.
	private String currentUrl = "";//当前页的Url

	/**
	 * These flags are Boolean objects, so a setter can store null, and unboxing such a value in a
	 * condition throws NullPointerException.
	 */
	private Boolean isPullDownToRefresh= false;//是否下拉刷新
	private Boolean canUseCache= true;//是否使用缓存
	private Boolean showLoadingPopUp= false;
	private RootUrlInfo rootUrl =new RootUrlInfo();

	public WebUrlPara() {

	}

	public Boolean getCanUseCache() {
		return canUseCache;
	}

	public String getCurrentUrl() {
		// An empty currentUrl returns url instead; currentUrl must not be null, since
		// equalsIgnoreCase is called on it.
		return currentUrl.equalsIgnoreCase("") ?url:currentUrl;
	}

	public String getHeaderSetting() {
		return headerSetting;
	}

	public Boolean getIsPullDownToRefresh() {
		return isPullDownToRefresh;
	}

	public LinkOpenTypeEnum getLinkOpenType() {
		return linkOpenType;
	}

	public RootUrlInfo getRootUrl() {
		// Because the object is recreated here, this getter returns a non-null RootUrlInfo even
		// after setRootUrl(null).
		if(rootUrl==null)
			rootUrl=new RootUrlInfo();
		return rootUrl;
	}

	public Boolean getShowLoadingPopUp() {
		return showLoadingPopUp;
	}

	public String getTitle() {
		return title;
	}

	public Boolean getUpdateTitleWhenLoad() {
		return updateTitleWhenLoad;
	}

	public String getUrl() {
		return url;
	}

	public void setCanUseCache(Boolean canUseCache) { this.canUseCache=canUseCache; }

	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	public void setHeaderSetting(String headerSetting) { this.headerSetting=headerSetting; }

	public void setIsPullDownToRefresh(Boolean isPullDownToRefresh) {this.isPullDownToRefresh=isPullDownToRefresh;}

	public void setLinkOpenType(LinkOpenTypeEnum linkOpenType) { this.linkOpenType=linkOpenType;  }

	public void setRootUrl(RootUrlInfo rootUrl) { this.rootUrl=rootUrl; }

	public void setShowLoadingPopUp(Boolean showLoadingPopUp) {this.showLoadingPopUp=showLoadingPopUp; }

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUpdateTitleWhenLoad(Boolean updateTitleWhenLoad) {
		this.updateTitleWhenLoad = updateTitleWhenLoad;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
