/*
 * Wraps the outcome of a login call: a result code string, a message, and the user account when
 * one was returned. The user is kept only if UserInfo loads it with a UserID other than "0".
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class UserLoginResult  implements ISoapObjectElement {

	public UserLoginResult() {
		super();
	}

	/**
	 * Defaults are the "Other" result and a generic error message, so a response without these
	 * properties still reads as a failure.
	 */
	private String LoginResult="Other";
	private String LoginMessage="未知错误，请稍后再试";
	private UserInfo LoginUserInfo=null;
	
	public String getLoginMessage() {
		return LoginMessage;
	}

	public String getLoginResult() {
		return LoginResult;
	}

	public UserInfo getLoginUserInfo() {
		return LoginUserInfo;
	}

	public void setLoginMessage(String loginMessage) {
		LoginMessage = loginMessage;
	}

	public void setLoginResult(String loginResult) {
		LoginResult = loginResult;
	}

	public void setLoginUserInfo(UserInfo loginUserInfo) {
		LoginUserInfo = loginUserInfo;
	}

	@Override
	public boolean LoadElement(SoapObject soapObj) {
		if(soapObj.hasProperty("LoginResult")) {
			setLoginResult(soapObj.getProperty("LoginResult").toString());
		}		
		if(soapObj.hasProperty("LoginMessage")) {
			setLoginMessage(soapObj.getProperty("LoginMessage").toString());
		}		
		if(soapObj.hasProperty("LoginUserInfo")) {
			SoapObject loginUserInfoSoap;
			try {
				// A non-SoapObject value or a required property missing inside the user throws.
				// The exception is swallowed, so LoginUserInfo keeps whatever it held before.
				loginUserInfoSoap = (SoapObject)soapObj.getProperty("LoginUserInfo");
				UserInfo userInfoTemp=new UserInfo();				
				userInfoTemp.LoadElement(loginUserInfoSoap);
				// The comparison ignores case, so only a user whose ID is not "0" is attached.
				if(!userInfoTemp.getUserID().equalsIgnoreCase("0")) {
					setLoginUserInfo(userInfoTemp);
				}
			} catch (Exception e) {				
			}				
		}				
		return true;
	}
	
}
