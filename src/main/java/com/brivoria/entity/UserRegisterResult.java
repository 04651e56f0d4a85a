/*
 * Parses a registration reply from a ksoap2 SoapObject. LoadElement reads the result code and
 * message by name, and builds a UserInfo from a nested SoapObject only when the code is exactly
 * "RegSuccess". Any other code leaves regUserInfo as it was, which is null on a new object.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import org.ksoap2.serialization.SoapObject;

public class UserRegisterResult implements ISoapObjectElement {
	private String registerResult = "Other";
	private String regMessage = "";//注册反馈信息
	private UserInfo regUserInfo = null;

	@Override
	public boolean LoadElement(SoapObject objectSo) {
		setRegisterResult(objectSo.getProperty("RegisterResult").toString());
		setRegMessage(objectSo.getProperty("RegMessage").toString());
		// The comparison is case-sensitive, so "regsuccess" does not create the user info.
		if (getRegisterResult().equals("RegSuccess")) {

			// The user block is taken by position, at index 1, rather than by name, so it depends
			// on the reply listing it as the second property.
			SoapObject regUserInfoSoap = (SoapObject) objectSo.getProperty(1);
			regUserInfo = new UserInfo();

			regUserInfo.setUserID(regUserInfoSoap.getProperty("UserID").toString());
			regUserInfo.setEmail(regUserInfoSoap.getProperty("Email").toString());
			regUserInfo.setNickName(regUserInfoSoap.getProperty("NickName").
					toString());
			regUserInfo.setSex(regUserInfoSoap.getProperty("Sex").
					toString());

			// Any IsVIP text except "false", in any case, marks the user as VIP.
			regUserInfo.setVip(!regUserInfoSoap.getProperty("IsVIP").toString().
					equalsIgnoreCase("false"));
			regUserInfo.setLastLoginTime(regUserInfoSoap.
					getProperty("LastLoginTime").toString());

			// Only UserMoney and MoneyUnit are trimmed; the other text fields are stored as
			// received.
			regUserInfo.setUserMoney(regUserInfoSoap.getProperty("UserMoney").toString().trim());
            regUserInfo.setMoneyUnit(regUserInfoSoap.getProperty("MoneyUnit").toString().trim());

		}
		// Returns true on every path that reaches here, including non-success codes.
		return true;
	}

	public String getRegMessage() {
		return regMessage;
	}

	public UserInfo getRegUserInfo() {
		return regUserInfo;
	}

	public String getRegisterResult() {
		return registerResult;
	}

	public void setRegMessage(String RegMessage) {
		this.regMessage = RegMessage;
	}

	public void setRegUserInfo(UserInfo RegUserInfo) {
		this.regUserInfo = RegUserInfo;
	}

	public void setRegisterResult(String RegisterResult) {
		this.registerResult = RegisterResult;
	}

}
