/*
 * Holds a user account as returned over SOAP. LoadElement fills it from required and optional
 * properties, and UserLoginResult uses the UserID it sets to decide whether a login produced a
 * user. The registration message, award info and recommendation are never set by LoadElement and
 * stay null unless their setters are called.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class UserInfo implements ISoapObjectElement {

	public UserInfo() {
		super();
	}

	/**
	 * A UserID of "0" is the value UserLoginResult treats as meaning no user was loaded.
	 */
	private String userID = "0";
	private String email;
	private String nickName;
	private String sex;
	private boolean isVip;
	private String lastLoginTime;
	private String userMoney;
	private String moneyUnit;
	private String pwd="";
	private boolean isOnlyIMEIInfo=false;
	private Integer lastPayType=0;
	private boolean hasBaoYue=false;
	/**
	 * This default end time remains until a response carries BaoYueEndTime.
	 */
	private String baoYueEndTime="2014-1-1 0:00:00";
	private String regMessage;
	private UserAward userAwardInfo=null;
	private BookShelfTopRecom userRecom=null;
	
	/**
	 * The three registration outcomes carry the codes 0, 1 and 2 in nativeInt.
	 */
	public enum RegisterResult {
		EmailExist(0), NickNameExist(1), Other(2);
		final int nativeInt;

		RegisterResult(int InInt) {
			this.nativeInt = InInt;
		}
	}
	
	@Override
	public boolean LoadElement(SoapObject soapObj) {
		setUserID(soapObj.getProperty("UserID").toString());
		setEmail(soapObj.getProperty("Email").toString());
		// Text equal to anyType{} in any letter case is stored as an empty email. UserPass gets
		// the same treatment below.
		if(getEmail().equalsIgnoreCase("anyType{}")) {
			setEmail("");
		}
		setNickName(soapObj.getProperty("NickName").toString());
		setSex(soapObj.getProperty("Sex").toString());
		// Any value other than "false", ignoring case, counts as true. For example, "True", "1"
		// and "anyType{}" all make the user a VIP. The same rule applies to IsOnlyIMEIInfo and
		// HasBaoYue.
		setVip(!soapObj.getProperty("IsVIP").toString().equalsIgnoreCase("false"));
		setLastLoginTime(soapObj.getProperty("LastLoginTime").toString());
		// Money and its unit are trimmed; other string fields are stored as received.
		setUserMoney(soapObj.getProperty("UserMoney").toString().trim());
		setMoneyUnit(soapObj.getProperty("MoneyUnit").toString().trim());
		setPwd(soapObj.getProperty("UserPass").toString());	
		if(getPwd().equalsIgnoreCase("anyType{}")) {
			setPwd("");
		}		
		setOnlyIMEIInfo(!soapObj.getProperty("IsOnlyIMEIInfo").toString().equalsIgnoreCase("false"));
		if(soapObj.hasProperty("LastPayType")) {
			// parseInt throws NumberFormatException on text such as "" or "1.0".
			setLastPayType(Integer.parseInt(soapObj.getProperty("LastPayType").toString()));
		}
		if(soapObj.hasProperty("HasBaoYue")) {
			setHasBaoYue(!soapObj.getProperty("HasBaoYue").toString().equalsIgnoreCase("false"));
		}
		if(soapObj.hasProperty("BaoYueEndTime")) {
			setBaoYueEndTime(soapObj.getProperty("BaoYueEndTime").toString());
		}
		return true;
	}
	
	public String getBaoYueEndTime() {
		return baoYueEndTime;
	}

	public String getEmail() {
		return email;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public Integer getLastPayType() {
		return lastPayType;
	}
	
	public String getMoneyUnit() {
		return moneyUnit;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPwd() {
		return pwd;
	}
	
	public String getRegMessage() {
		return regMessage;
	}

	public String getSex() {
		return sex;
	}

	public UserAward getUserAwardInfo() {
		return userAwardInfo;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserMoney() {
		return userMoney;
	}

	public BookShelfTopRecom getUserRecom() {
		return userRecom;
	}

	public boolean isHasBaoYue() {
		return hasBaoYue;
	}

	public boolean isOnlyIMEIInfo() {
		return isOnlyIMEIInfo;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setBaoYueEndTime(String baoYueEndTime) {
		this.baoYueEndTime = baoYueEndTime;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHasBaoYue(boolean hasBaoYue) {
		this.hasBaoYue = hasBaoYue;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}	
	
	public void setLastPayType(Integer lastPayType) {
		this.lastPayType = lastPayType;
	}

	public void setMoneyUnit(String moneyUnit) {
		this.moneyUnit = moneyUnit;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public void setOnlyIMEIInfo(boolean isOnlyIMEIInfo) {
		this.isOnlyIMEIInfo = isOnlyIMEIInfo;
	}
	
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setRegMessage(String regMessage) {
		this.regMessage = regMessage;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	
	public void setUserAwardInfo(UserAward userAwardInfo) {
		this.userAwardInfo = userAwardInfo;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}
	
	public void setUserRecom(BookShelfTopRecom userRecom) {
		this.userRecom = userRecom;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

}
