/*
 * Wraps remote user-account, payment and settings operations as static SOAP calls that keep no
 * shared state. Most methods put their arguments in a map and let Token.BuildRequest turn it into
 * a SoapObject. They send it through the transport from HttpUtil.getHttpTransportSE to the UserAPI
 * string resource, then pass the response SoapObject to an entity's LoadElement. A few methods
 * build the SoapObject themselves, and two post to fixed endpoints instead of UserAPI. Failure
 * handling differs by method (null, an empty list, zero, or a preset or unloaded object), so check
 * the method before changing a caller.
 */
package com.brivoria.webservice;

import android.content.Context;

import com.brivoria.base.CustumApplication;
import com.brivoria.entity.ActionResult;
import com.brivoria.entity.BookShelfTopRecom;
import com.brivoria.entity.DefaultPayInfo;
import com.brivoria.entity.DownloadPicInfo;
import com.brivoria.entity.OnLineSetting;
import com.brivoria.entity.SmsPayInfo;
import com.brivoria.entity.SplashInfo;
import com.brivoria.entity.TianyiPayInfo;
import com.brivoria.entity.UnicomReadPayInfo;
import com.brivoria.entity.UserAward;
import com.brivoria.entity.UserInfo;
import com.brivoria.entity.UserLoginResult;
import com.brivoria.entity.UserPayGiftInfo;
import com.brivoria.entity.UserPayResult;
import com.brivoria.entity.UserRegisterResult;
import com.brivoria.utility.LeDuUtil;
import com.brivoria.utility.NetStatus;
import com.brivoria.utility.Token;
import com.ishugui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * Every method repeats the same envelope setup. It uses SOAP 1.1, sets dotNet so ksoap2 writes the
 * body in the form .NET web services expect, and builds the SOAPAction by appending the operation
 * name to the namespace string resource.
 */
public class UserDataService {
	/**
	 * No network check is made first. The result is never null: on any exception the caller gets
	 * the fresh, unloaded ActionResult, so a failed call looks like an empty answer rather than a
	 * null.
	 */
	public static ActionResult GetAppUpdateInfo(Context context) {
		ActionResult result = new ActionResult();
		try {
			Map<String, Object> para = new HashMap<String, Object>();
			SoapObject rpc = Token.BuildRequest(context, "GetAppUpdateInfo",
					false, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
					SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(
					context, context.getString(R.string.UserAPI));
			httpTransportSE.call(
					context.getString(R.string.namespace)
							+ "GetAppUpdateInfo", envelope);
			// getResponse yields the first element of the response body. A SOAP fault makes it
			// throw, and a primitive answer fails the cast; both end in the catch.
			SoapObject soap = (SoapObject) envelope.getResponse();
			result.LoadElement(soap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns null when no network is available and when the call or parsing throws. The
	 * SplashInfo is created only after a response arrives, and the catch clears it, so a non-null
	 * result has completed LoadElement.
	 */
	public static SplashInfo GetSplashInfo(Context context) {
		SplashInfo splashInfo=null;
		try
		{
		if (!NetStatus.isNetworkAvailable(context)) {
			return null;
		}
		Map<String, Object> para =new HashMap<String, Object>();
		SoapObject rpc = Token.BuildRequest(context, "GetUserSplashInfo", false, para);
		SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
		httpTransportSE.call(context.getString(R.string.namespace) +"GetUserSplashInfo", envelope);
		SoapObject soap=(SoapObject)envelope.getResponse();
		splashInfo=new SplashInfo();
		splashInfo.LoadElement(soap);
		}catch (Exception e) {
			splashInfo=null;
		}
		return splashInfo;
	}


    public static DefaultPayInfo GetUserDefaultPayInfo(Context context)
    {
        // The object is allocated before the network check, but the offline path returns null.
        // Null therefore means offline or failed, and non-null means loaded.
        DefaultPayInfo userDefaultPayInfo =new DefaultPayInfo();
        try
        {
            if (!NetStatus.isNetworkAvailable(context)) {
                return null;
            }
            Map<String, Object> para = new HashMap<String, Object>();
            // The recommendpaytype value is fixed here. It is sent with the operator from
            // CustumApplication and the phone number from LeDuUtil to the operation
            // GetUserDefaultPayInfo2. If the application context is not a CustumApplication, the
            // cast throws and the method returns null.
            para.put("recommendpaytype",1022);
            para.put("operater",((CustumApplication) context.getApplicationContext()).getCurrentMobileOperater().toString());
            para.put("mobileno", LeDuUtil.GetPhoneNo(context));
            SoapObject rpc = Token.BuildRequest(context, "GetUserDefaultPayInfo2", false, para);
            SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.bodyOut=rpc;
            envelope.dotNet=true;
            envelope.setOutputSoapObject(rpc);
            ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
            httpTransportSE.call(context.getString(R.string.namespace) +"GetUserDefaultPayInfo2", envelope);
            SoapObject soap=(SoapObject)envelope.getResponse();
            userDefaultPayInfo.LoadElement(soap);
        }catch (Exception e) {
            userDefaultPayInfo=null;
        }
        return userDefaultPayInfo;
    }

	public static List<DownloadPicInfo> GetUserDownloadPicInfo(Context context)
	{
		// The list is never null. It is empty when offline or when the call fails before any item
		// is parsed.
		List<DownloadPicInfo> downloadPicInfos = new ArrayList<DownloadPicInfo>();
		try
		{
			if (!NetStatus.isNetworkAvailable(context)) {
				return downloadPicInfos;
			}
			Map<String, Object> para = new HashMap<String, Object>();
			SoapObject rpc = Token.BuildRequest(context,"GetUserDownloadPicInfo", false, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) +"GetUserDownloadPicInfo", envelope);
			SoapObject soap = (SoapObject)envelope.getResponse();
			// Each child of the response is one picture entry, added as soon as it loads. If the
			// third child fails its cast or LoadElement, the outer catch ends the loop and the
			// caller gets the first two entries.
			for (int i=0;i<soap.getPropertyCount();i++) {
				SoapObject so = (SoapObject) soap.getProperty(i);
				DownloadPicInfo downloadPicInfo = new DownloadPicInfo();
				downloadPicInfo.LoadElement(so);
				downloadPicInfos.add(downloadPicInfo);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return downloadPicInfos;
	}

	public static int GetUserMoney(Context context)
	{
		// Zero is returned for no network, any exception and a genuine zero balance, so callers
		// cannot tell these apart by the value.
		int totalMoney = 0;
		try {
			if (!NetStatus.isNetworkAvailable(context)) {
				return totalMoney;
			}
			Map<String, Object> para = new HashMap<String, Object>();
			SoapObject rpc = Token.BuildRequest(context,"GetUserMoney", true, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) +"GetUserMoney", envelope);
			// The response is read as a primitive and parsed as an int. For example, "15" gives
			// 15, while "15.5" or an empty body makes parseInt throw, and the method returns 0.
			totalMoney=Integer.parseInt(envelope.getResponse().toString());
		} catch (Exception e) {
        }
        return totalMoney;
	}

	public static SmsPayInfo GetUserSMSPayInfo(Context context,String payMoney,int payType,String transactionNo,String currentMobileOperator)
	{
		// The result is never null and no network check is made. On failure the caller gets an
		// unloaded SmsPayInfo and must judge success from its fields.
		SmsPayInfo smsPayInfo = new SmsPayInfo();
		try {
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("paymoney", payMoney);
			para.put("paytype", payType);
			para.put("tradeno", transactionNo);
			// The operator sent is read from CustumApplication, not taken from the method's
			// arguments.
			para.put("operater",((CustumApplication) context.getApplicationContext()).getCurrentMobileOperater().toString());
			SoapObject rpc = Token.BuildRequest(context, "UserSMSPay",true, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) + "UserSMSPay", envelope);
			SoapObject soap = (SoapObject) envelope.getResponse();
			smsPayInfo.LoadElement(soap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return smsPayInfo;
	}

	public static SmsPayInfo GetUserSMSPayInfo2(Context context,int payType)
	{
		// The result is never null, as in GetUserSMSPayInfo. This variant sends only the pay type
		// and the application's operator to GetUserSMSPayInfo.
		SmsPayInfo smsPayInfo = new SmsPayInfo();
		try {
			CustumApplication applicationContext = ((CustumApplication) context.getApplicationContext());
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("paytype", payType);
			para.put("operater",applicationContext.getCurrentMobileOperater().toString());
			SoapObject rpc = Token.BuildRequest(context, "GetUserSMSPayInfo",true, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace)+"GetUserSMSPayInfo", envelope);
			SoapObject  soap = (SoapObject)envelope.getResponse();
			smsPayInfo.LoadElement(soap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return smsPayInfo;
	}

	public static ActionResult UpdateUserGeTuiID(Context context, String getuiid)
	{
		// Returns null when offline or when the call or parsing throws. The ActionResult is
		// created only after a response is received.
		ActionResult userAction=null;
		try
		{
			if (!NetStatus.isNetworkAvailable(context)) {
				return null;
			}
			Map<String,Object> para =new HashMap<String, Object>();
			para.put("getuiid",getuiid);
			SoapObject rpc = Token.BuildRequest(context, "UpdateUserGeTuiID", false, para);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut=rpc;
			envelope.dotNet=true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) + "UpdateUserGeTuiID", envelope);		
			SoapObject userActionResult=(SoapObject)envelope.getResponse();
			userAction=new ActionResult();
			userAction.LoadElement(userActionResult);
		}catch (Exception e) {
			userAction=null;
		}
		return userAction;
	}

	public static UserInfo UserAutoLogin(Context context)
	{
		// Returns null unless the server reports a successful login and the user element loads
		// without error.
		UserInfo userInfo = null;
		try
		{
			if (!NetStatus.isNetworkAvailable(context))
			{
				return null;
			}
			Map<String, Object> para = new HashMap<String, Object>();
            // Wi-Fi state is sent as the string "1" or "0", next to the op value held by
            // CustumApplication.
            String isWifiActive = (NetStatus.isWiFiActive(context) ? "1" : "0");
			para.put("op",((CustumApplication) context.getApplicationContext()).getOp());
            para.put("iswifi", isWifiActive);
			SoapObject rpc = Token.BuildRequest(context, "UserAutoLogin",true, para);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut=rpc;
			envelope.dotNet=true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) + "UserAutoLogin",envelope);
			SoapObject soapObject=(SoapObject)envelope.getResponse();
			String state =soapObject.getProperty("LoginResult").toString();
			// The state comparison ignores case, so "LoginSuccess" also passes. Any other state
			// leaves the result null without throwing.
			if (state.equalsIgnoreCase("loginsuccess"))
			{
				// The user element is taken by position: it must be the second property of the
				// response, whatever its name.
				SoapObject soapUser=(SoapObject)soapObject.getProperty(1);
				// the user is only returned once award and recommendation are loaded as well
				UserInfo loadedUser=new UserInfo();
				loadedUser.LoadElement(soapUser);
				// The award and recommendation parts are optional. The hasProperty checks let a
				// response without them still produce a user.
				if (soapObject.hasProperty("UserAward")) {
					SoapObject userAward = (SoapObject) soapObject.getProperty("UserAward");
					UserAward userAwardInfo = new UserAward();
					userAwardInfo.LoadElement(userAward);
					loadedUser.setUserAwardInfo(userAwardInfo);
				}
				if (soapObject.hasProperty("UserRecom")) {
					SoapObject soapObjectUserRecom = (SoapObject) soapObject.getProperty("UserRecom");
					BookShelfTopRecom userRecom = new BookShelfTopRecom();
					userRecom.LoadElement(soapObjectUserRecom);
					loadedUser.setUserRecom(userRecom);
				}
				// The user is published only at the end. An exception while loading the award or
				// recommendation therefore returns null rather than a half-filled user.
				userInfo=loadedUser;
			}
		}catch (Exception e) {
		}
		return userInfo;
	}

	public static ActionResult UserFeedback(Context context,String qq,String telephone,String content)
	{
		// No network check is made. The method returns null only when an exception is thrown;
		// otherwise it returns the loaded ActionResult.
		ActionResult result = new ActionResult();
		try
		{
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("mobile", telephone);
			para.put("qq", qq);
			para.put("feedback", content);
			SoapObject rpc = Token.BuildRequest(context, "UserFeedBack",false, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) +"UserFeedBack", envelope);
			// This reads the first element of the body directly, the same element getResponse
			// would give. Here a fault body fails the SoapObject cast instead, and that also lands
			// in the catch.
			SoapObject objectEnvelope= (SoapObject)envelope.bodyIn;
			SoapObject soap = (SoapObject)objectEnvelope.getProperty(0);
			result.LoadElement(soap);
		}catch (Exception e) {
			e.printStackTrace();
			result=null;
		}
		return result;
	}

	public static ActionResult UserGetChangDuSelectBook(Context context,String changduSelectBookObjectID,String bookID)
	{
		// The preset failure result with an error message is what the caller gets if the call or
		// the response cast throws. There is no network check, so offline ends here too.
		ActionResult userActionResult=new ActionResult();
		userActionResult.setSuccess(false);
		userActionResult.setErrorMsg("未知错误");
		try
		{
			Map<String, Object> para =new HashMap<String, Object>();
			para.put("cdid",changduSelectBookObjectID);
			para.put("bookid", bookID);
			SoapObject rpc = Token.BuildRequest(context, "UserGetChangDuSelectBook", false, para);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut=rpc;
			envelope.dotNet=true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) +"UserGetChangDuSelectBook", envelope);
			SoapObject userActionResultSoap= (SoapObject)envelope.getResponse();
			// The preset is replaced before LoadElement runs. If LoadElement throws, the caller
			// gets this new, partly loaded object without the preset message.
			userActionResult=new ActionResult();
			userActionResult.LoadElement(userActionResultSoap);
		}catch (Exception e) {
		}
		return userActionResult;
	}

	public static ActionResult UserGetSBBMoney(Context context)
	{
		// Returns null when offline or on any exception, otherwise the loaded ActionResult.
		ActionResult result = null;
		try
		{
			if (!NetStatus.isNetworkAvailable(context)) {
				return null;
			}
			Map<String, Object> para = new HashMap<String, Object>();
			SoapObject rpc = Token.BuildRequest(context, "UserGetSBBMoney",true, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) +"UserGetSBBMoney", envelope);
			SoapObject soap = (SoapObject)envelope.getResponse();
			result = new ActionResult();
			result.LoadElement(soap);
		}catch (Exception e) {
			e.printStackTrace();
			result=null;
		}
		return result;
	}

    public static ActionResult UserPay(Context context, String paymoney, int paytype, String tradeno, int specialPayType,String plusPara)
    {
        // Preset as a failure so that a failed call still returns a usable result. The request is
        // built outside the try, so an exception from Token.BuildRequest or getHttpTransportSE
        // reaches the caller instead of this preset.
        ActionResult result = new ActionResult();
        result.setSuccess(false);
        result.setErrorMsg("未知错误");
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("paymoney", paymoney);
        para.put("paytype", paytype);
        para.put("tradeno", tradeno);
        para.put("specialpaytype", specialPayType);
        para.put("pluspara", plusPara);
        // All five values go to the operation UserPayPayTypePara, and plusPara is sent as the
        // string the caller passes.
        SoapObject rpc = Token.BuildRequest(context, "UserPayPayTypePara", true, para);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
        try
        {
            httpTransportSE.call(context.getString(R.string.namespace) + "UserPayPayTypePara", envelope);
            SoapObject soap = (SoapObject) envelope.getResponse();
            // The preset is discarded before LoadElement, so a parse error returns an object
            // without the preset message.
            result = new ActionResult();
            result.LoadElement(soap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static UserPayResult UserPayUpdate(Context context, String transactionNo, Integer isPayOn,Integer isPrePayOn)
    {
        boolean isSuccess = false;
        // The result is never null. As in UserPay, request building sits outside the try and its
        // exceptions propagate to the caller.
        UserPayResult userPayResult = new UserPayResult();
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("tradeno", transactionNo);
        para.put("ispayon", isPayOn);
        para.put("isprepayon", isPrePayOn);
        SoapObject rpc = Token.BuildRequest(context, "UserPayUpdateWithPrePayOn", true, para);
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.bodyOut = rpc;
        envelope.dotNet = true;
        envelope.setOutputSoapObject(rpc);
        ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
        try
        {
            httpTransportSE.call(context.getString(R.string.namespace) + "UserPayUpdateWithPrePayOn", envelope);
            SoapObject soap = (SoapObject) envelope.getResponse();
            // IsSuccess must equal the exact lowercase string "true"; "True" counts as failure.
            isSuccess = (soap.getProperty("IsSuccess").toString().equals("true") ? true : false);
            // Fields are set in order, so a failure partway keeps the earlier ones. For example, a
            // non-integer RechargeMoney leaves success and messages set but both money fields at
            // their defaults.
            userPayResult.setIsSuccess(isSuccess);
            userPayResult.setErrorMessageString(soap.getProperty("RechargeMessage").toString());
            userPayResult.setMoneyUnit(soap.getProperty("MoneyUnit").toString());
            userPayResult.setRechargeMoney(Integer.parseInt(soap.getProperty("RechargeMoney").toString()));
            userPayResult.setTotalMoney(Integer.parseInt(soap.getProperty("TotalMoney").toString()));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return userPayResult;
    }

	public static ActionResult UserSBBIn(Context context, int sbbMoney)
	{
		// Returns null when offline or on any exception, otherwise the loaded ActionResult for the
		// amount sent as money.
		ActionResult result = null;
		try
		{
			if (!NetStatus.isNetworkAvailable(context)) {
				return null;
			}
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("money", sbbMoney);
			SoapObject rpc = Token.BuildRequest(context, "UserSBBIn",true, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) + "UserSBBIn", envelope);
			SoapObject soap = (SoapObject)envelope.getResponse();
			result = new ActionResult();
			result.LoadElement(soap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result=null;
		}
		return result;
	}

	public static ActionResult UserSBBOut(Context context, int sbbMoney)
	{
		// Mirrors UserSBBIn but calls UserSBBOut. It returns null when offline or on failure.
		ActionResult result = null;
		try
		{
			if (!NetStatus.isNetworkAvailable(context)) {
				return null;
			}
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("money", sbbMoney);
			SoapObject rpc = Token.BuildRequest(context, "UserSBBOut",true, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) + "UserSBBOut", envelope);
			SoapObject soap = (SoapObject)envelope.getResponse();
			result = new ActionResult();
			result.LoadElement(soap);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result=null;
		}
		return result;
	}

	public static UserLoginResult UserUpdate(Context context,String nickname,String email,String password)
	{
		// No network check is made. Null means the call or parsing threw; the new password travels
		// under the key newpwd.
		UserLoginResult userLoginResult = new UserLoginResult();
		try
		{
			Map<String,Object> para =new HashMap<String, Object>();
			para.put("nickname",nickname);
			para.put("email", email);
			para.put("newpwd", password);			
			SoapObject rpc = Token.BuildRequest(context, "UserUpdate",true, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut=rpc;
			envelope.dotNet=true;
			envelope.setOutputSoapObject(rpc);		
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) + "UserUpdate", envelope);
			SoapObject soap =(SoapObject)envelope.getResponse();
			userLoginResult.LoadElement(soap);
		}catch (Exception e) {
			userLoginResult=null;
		}
		return userLoginResult;
	}

	public static ActionResult UserUpdateProInfo(Context context)
	{
		// Preset failure result returned if the call throws. Building the request is outside the
		// try, so exceptions there, including from reading the IMSI, propagate to the caller.
		ActionResult result = new ActionResult();
		result.setSuccess(false);
		result.setErrorMsg("未知错误");
		Map<String,Object> para =new HashMap<String, Object>();		
		// The device details are sent as a single key=value string under info.
		para.put("info","imsi="+LeDuUtil.GetIMSI(context));		
		SoapObject rpc = Token.BuildRequest(context,"UserUpdateProInfo",false, para);
		SoapSerializationEnvelope envelope =new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut=rpc;
		envelope.dotNet=true;
		envelope.setOutputSoapObject(rpc);
		ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context,context.getString(R.string.UserAPI));
		try
		{
			httpTransportSE.call(context.getString(R.string.namespace)+"UserUpdateProInfo", envelope);
			SoapObject soap=(SoapObject)envelope.getResponse();		
			result=new ActionResult();
			result.LoadElement(soap);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static List<OnLineSetting> getOnLineSettings(Context context) {
		// The list is never null. It is empty when offline or when the call fails.
		List<OnLineSetting> onLineSettings = new ArrayList<OnLineSetting>();
		try
		{
			if(!NetStatus.isNetworkAvailable(context))
				return onLineSettings;
			Map<String,Object> para =new HashMap<String, Object>();			
			SoapObject rpc = Token.BuildRequest(context, "GetUserSettings", false, para);
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut=rpc;
			envelope.dotNet=true;
			envelope.setOutputSoapObject(rpc);		
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) + "GetUserSettings", envelope);
			SoapObject soap =(SoapObject)envelope.getResponse();
			for (int i=0;i<soap.getPropertyCount();i++) {
				// This inner try isolates each setting. A child that fails its cast or LoadElement
				// is skipped and the loop continues, so one bad entry does not drop the rest.
				try
				{
					OnLineSetting onLineSetting=new OnLineSetting();
					onLineSetting.LoadElement((SoapObject)soap.getProperty(i));
					onLineSettings.add(onLineSetting);
				}catch (Exception e) {
				}
			}
		}catch (Exception e) {
		}
		return onLineSettings;
	}

	public static TianyiPayInfo getTianyiPayInfo(Context context,String sessionToken,Integer buyChargeOptionID,Integer specialPayType){
		// This method skips Token.BuildRequest and builds the request itself. It returns null when
		// the call or parsing throws; failures while building the request propagate to the caller.
		TianyiPayInfo tianyiPayInfo=new TianyiPayInfo();
		SoapObject rpc =new SoapObject(context.getString(R.string.namespace), "GetTianyiPay3");
		// sessionToken is sent as userid, and buyChargeOptionID is sent under paymoney, next to
		// the version name and media code.
		rpc.addProperty("userid", sessionToken);
		rpc.addProperty("versionid",LeDuUtil.getVersionName(context));
		rpc.addProperty("paymoney",buyChargeOptionID);
		rpc.addProperty("mediacode",LeDuUtil.getMediaCode(context));
		rpc.addProperty("specialpaytype",specialPayType);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		// The transport targets a fixed endpoint, not the UserAPI string resource, while the
		// SOAPAction still uses the shared namespace.
		ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, "https://api.bookservice.example/ledu/tianyipay/tianyipay.asmx");
		try
		{
			httpTransportSE.call(context.getString(R.string.namespace) + "GetTianyiPay3",envelope);
			SoapObject soapObject=(SoapObject)envelope.getResponse();
			tianyiPayInfo.LoadElement(soapObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			tianyiPayInfo=null;
		}
		return tianyiPayInfo;
	}

	public static UnicomReadPayInfo getUnicomReadPayInfo(Context context,String sessionToken,Integer buyChargeOptionID,Integer specialPayType){
		// Built like the method above, with the IMEI added and the session token sent as uid. It
		// posts to its own fixed endpoint and returns null when the call or parsing throws.
		UnicomReadPayInfo unicomReadPayInfo=new UnicomReadPayInfo();
		SoapObject rpc =new SoapObject(context.getString(R.string.namespace), "GetTradeInfo3");
		rpc.addProperty("imei", LeDuUtil.GetIMEI(context));
		rpc.addProperty("uid", sessionToken);
		rpc.addProperty("versionid",LeDuUtil.getVersionName(context));
		rpc.addProperty("paymoney",buyChargeOptionID);
		rpc.addProperty("mediacode",LeDuUtil.getMediaCode(context));
		rpc.addProperty("specialpaytype",specialPayType);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, "https://api.bookservice.example/ledu/unionread/unicom.asmx");
		try
		{
			httpTransportSE.call(context.getString(R.string.namespace) + "GetTradeInfo3",envelope);
			SoapObject soapObject=(SoapObject)envelope.getResponse();
			unicomReadPayInfo.LoadElement(soapObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			unicomReadPayInfo=null;
		}
		return unicomReadPayInfo;		
	}

	public static UserPayGiftInfo getUserPayGiftInfo(Context context,String bookId,String recommendPayType){
		// Returns null when offline or on any exception. Both bookId and recommendPayType are sent
		// as strings, along with the application's operator.
		UserPayGiftInfo userPayGiftInfo=new UserPayGiftInfo();
		try
		{
			if(!NetStatus.isNetworkAvailable(context)){
				return null;
			}
			Map<String,Object> para =new HashMap<String, Object>();
			para.put("bookid",bookId);
			para.put("recommendpaytype",recommendPayType);
			para.put("operater",((CustumApplication) context.getApplicationContext()).getCurrentMobileOperater().toString());
			SoapObject rpc = Token.BuildRequest(context, "GetUserPayGiftInfo",false, para);
			SoapSerializationEnvelope envelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut=rpc;
			envelope.dotNet=true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));	
			httpTransportSE.call(context.getString(R.string.namespace) + "GetUserPayGiftInfo", envelope);
			SoapObject soap=(SoapObject)envelope.getResponse();
			userPayGiftInfo.LoadElement(soap);
		}catch (Exception e) {
			e.printStackTrace();
			userPayGiftInfo=null;
		}
		return userPayGiftInfo;
	}	

	//登录
	public static UserInfo login(Context context,String email,String password)
	{
		// Login builds its request by hand, adding version, IMEI, media code and credentials, and
		// then passes it to Token.AddToken.
		SoapObject rpc =new SoapObject(context.getString(R.string.namespace), "UserLogin");
		rpc.addProperty("versionid",LeDuUtil.getVersionName(context));
		rpc.addProperty("imei", LeDuUtil.GetIMEI(context));
		rpc.addProperty("mediacode",LeDuUtil.getMediaCode(context));
		rpc.addProperty("email",email);
		rpc.addProperty("password",password);
		// The reassignment matters: the envelope must carry the object AddToken returns.
		rpc = Token.AddToken(context,rpc);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		envelope.dotNet = true;
		envelope.setOutputSoapObject(rpc);
		ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));	
		UserInfo userInfo =null;
		try
		{
			httpTransportSE.call(context.getString(R.string.namespace) + "UserLogin",envelope);
			SoapObject soapObject=(SoapObject)envelope.getResponse();	
			String state =soapObject.getProperty("LoginResult").toString();
			// Only a case-insensitive "loginsuccess" state yields a user, read from the second
			// property. Other states and any exception give null.
			if(state.equalsIgnoreCase("loginsuccess"))
			{
				SoapObject soapUser=(SoapObject)soapObject.getProperty(1);
				userInfo=new UserInfo();
				userInfo.LoadElement(soapUser);
			}
		}catch (Exception e) {
			e.printStackTrace();
			userInfo=null;
		}
		return userInfo;
	}

	public static UserRegisterResult register(Context context,String email,String password,String nickname)
	{		
		// Returns null when offline or on any exception, otherwise the loaded registration result.
		UserRegisterResult userRegisterResult = null;
		try
		{
			if (!NetStatus.isNetworkAvailable(context)) {
				return userRegisterResult;
			}
			SoapObject rpc = new SoapObject(context.getString(R.string.namespace), "UserRegister");
			String deviceid = LeDuUtil.GetIMEI(context);
			// A null device id is replaced with an empty string so that the property added next is
			// never null.
			if (deviceid == null || deviceid.length() < 1) {
				deviceid = "";
			}
			rpc.addProperty("deviceid", deviceid);
			rpc.addProperty("email", email);
			rpc.addProperty("nickname", nickname);
			rpc.addProperty("password", password);
			// The sex property is always sent with this fixed value, since the method has no
			// parameter for it.
			rpc.addProperty("sex", "男");
			rpc.addProperty("mediacode",LeDuUtil.getMediaCode(context));
			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			envelope.bodyOut = rpc;
			envelope.dotNet = true;
			envelope.setOutputSoapObject(rpc);
			ExtentHttpTransport httpTransportSE = HttpUtil.getHttpTransportSE(context, context.getString(R.string.UserAPI));
			httpTransportSE.call(context.getString(R.string.namespace) + "UserRegister",envelope);
			SoapObject soapObject=(SoapObject)envelope.getResponse();
			userRegisterResult=new UserRegisterResult();
			userRegisterResult.LoadElement(soapObject);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			userRegisterResult = null;
		}
		return userRegisterResult;
	}
}
