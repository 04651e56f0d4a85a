/*
 * Holds a user's lottery state: a ticket count, a user count, and a list of recent draw results,
 * each a nickname with a result string. LoadElement parses all of it from SOAP, and the class and
 * its inner entry type are Serializable.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class UserLuckInfo implements Serializable,ISoapObjectElement {
	
	private int userLuckTicket=0;
	private int userCount=0;
	/**
	 * The list is created once and LoadElement only appends to it, so loading the same instance
	 * twice doubles the history unless setLuckHistory replaces the list in between.
	 */
	private List<LuckHistoryInfo> luckHistory=new ArrayList<LuckHistoryInfo>();
	
	@Override 
	public boolean LoadElement(SoapObject soapObj) { 
		setUserCount(Integer.parseInt(soapObj.getProperty("UserCount").toString()));
		setUserLuckTicket(Integer.parseInt(soapObj.getProperty("UserLuckTicket").toString()));
		if(soapObj.hasProperty("LuckHistory")) {
			SoapObject ItemsSoapObj=(SoapObject)soapObj.getProperty("LuckHistory");
			// Children are read by index. With three entries, indexes 0 to 2 are visited, and each
			// must be a SoapObject with NickName and LuckResult, or the cast or lookup throws
			// partway through the list.
			Integer count=ItemsSoapObj.getPropertyCount();
			for(int i=0;i<count;i++) {
				SoapObject itemSoapObj=(SoapObject)ItemsSoapObj.getProperty(i);
				LuckHistoryInfo item=new LuckHistoryInfo();
				item.setNickName(itemSoapObj.getProperty("NickName").toString());
				item.setLuckResult(itemSoapObj.getProperty("LuckResult").toString());
				luckHistory.add(item);
			}
		}
		return false;		
	}

	public List<LuckHistoryInfo> getLuckHistory() {
		return luckHistory;
	}

	public int getUserCount() {
		return userCount;
	}

	public int getUserLuckTicket() {
		return userLuckTicket;
	}

	public void setLuckHistory(List<LuckHistoryInfo> luckHistory) {
		this.luckHistory = luckHistory;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public void setUserLuckTicket(int userLuckTicket) {
		this.userLuckTicket = userLuckTicket;
	}

	/**
	 * Being an inner, non-static class, each entry holds a reference to its enclosing UserLuckInfo
	 * and can only be created through one. Serializing an entry therefore also serializes that
	 * UserLuckInfo.
	 */
	public class LuckHistoryInfo implements Serializable{
		private String nickName="";
		private String luckResult="";
		public LuckHistoryInfo() {
			super();
		}
		public String getLuckResult() {
			return luckResult;
		}
		public String getNickName() {
			return nickName;
		}
		public void setLuckResult(String luckResult) {
			this.luckResult = luckResult;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}		
	}
	
	private static final long serialVersionUID = 8966160080741636312L;

}
