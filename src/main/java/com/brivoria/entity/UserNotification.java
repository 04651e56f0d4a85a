/*
 * Holds one server notification: a type, a number, a title, content and a parameter string, filled
 * from optional SOAP properties. CheckIsShowNotificationActivity then decides from the type alone
 * whether a notification screen should be shown.
 */
package com.brivoria.entity;

import com.brivoria.interfaces.ISoapObjectElement;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class UserNotification implements ISoapObjectElement,Serializable {

	public UserNotification() {
		super();
	}

	/**
	 * The default type "None" is not in the accepted set, so an instance that was never loaded
	 * never asks for the screen.
	 */
	private String notificationType="None";
	private String notificationNo="";
	private String notificationTitle="无";
	private String notificationContent="无";
	private String notificationPara="无";	
	
	/**
	 * Returns true only for tips, updatevip, userpay, usermessage or directpay, compared without
	 * regard to case. For example, "UserPay" gives true and "promo" gives false. If the type was
	 * set to null, equalsIgnoreCase throws, the exception is caught, and the result stays false.
	 */
	public boolean CheckIsShowNotificationActivity(){
		boolean result=false;
		try {
			if(notificationType.equalsIgnoreCase("tips") 
					||notificationType.equalsIgnoreCase("updatevip") 
					||notificationType.equalsIgnoreCase("userpay") 
					||notificationType.equalsIgnoreCase("usermessage")
					||notificationType.equalsIgnoreCase("directpay"))
				{
					result=true;
				}
				else {
					result=false;
				}
		} catch (Exception e) {
			
		}		
		return result;
	}
	
	@Override
	public boolean LoadElement(SoapObject soapObj) {
		try {
			// The SOAP key uses upper-case NO, unlike the field and accessor names.
			if(soapObj.hasProperty("NotificationNO")) {
				setNotificationNo(soapObj.getProperty("NotificationNO").toString());
			}
			if(soapObj.hasProperty("NotificationType")) {
				setNotificationType(soapObj.getProperty("NotificationType").toString());
			}
			if(soapObj.hasProperty("NotificationTitle")) {
				setNotificationTitle(soapObj.getProperty("NotificationTitle").toString());
			}
			if(soapObj.hasProperty("NotificationContent")) {
				setNotificationContent(soapObj.getProperty("NotificationContent").toString());
			}
			if(soapObj.hasProperty("NotificationPara")) {
				setNotificationPara(soapObj.getProperty("NotificationPara").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
			
		return true;
	}
	
	public String getNotificationContent() {
		return notificationContent;
	}

	public String getNotificationNo() {
		return notificationNo;
	}

	public String getNotificationPara() {
		return notificationPara;
	}
	
	public String getNotificationTitle() {
		return notificationTitle;
	}

	public String getNotificationType() {
		return notificationType;
	}
	
	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}
	
	public void setNotificationNo(String notificationNo) {
		this.notificationNo = notificationNo;
	}

	public void setNotificationPara(String notificationPara) {
		this.notificationPara = notificationPara;
	}
	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}
	
	public void setNotificationType(String notificationType) {
		this.notificationType = notificationType;
	}

	private static final long serialVersionUID = -1787358362483766211L;

	
	
}
