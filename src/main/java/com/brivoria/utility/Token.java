/*
 * Assembles SOAP request objects in a fixed order: caller parameters, then device fields, then
 * optional user credentials, and last a token hashed from the device ID and version name. Both
 * device values come from LeDuUtil, so the token always matches the imei and versionid fields of
 * the same request.
 */
package com.brivoria.utility;

import android.content.Context;

import com.brivoria.base.CustumApplication;
import com.brivoria.entity.UserInfo;
import com.ishugui.R;

import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Builds the SOAP request objects of the app's services.
 */
public class Token {
	/**
	 * Request for method: the given parameters, the device fields (versionid, imei, mediacode),
	 * the user's identity (userid, pwd) when withUser is set, then the token.
	 */
	public static SoapObject BuildRequest(Context ctx, String method, boolean withUser, Map<String, Object> para) {
		SoapObject rpc = new SoapObject(ctx.getString(R.string.namespace), method);
		if (para != null) {
			for (Map.Entry<String, Object> entry : para.entrySet()) {
				rpc.addProperty(entry.getKey(), entry.getValue());
			}
		}
		rpc.addProperty("versionid", LeDuUtil.getVersionName(ctx));
		rpc.addProperty("imei", LeDuUtil.GetIMEI(ctx));
		rpc.addProperty("mediacode", LeDuUtil.getMediaCode(ctx));
		if (withUser) {
			UserInfo user = ((CustumApplication) ctx.getApplicationContext()).GetUserInfo(ctx);
			rpc.addProperty("userid", user.getUserID());
			rpc.addProperty("pwd", user.getPwd());
		}
		return AddToken(ctx, rpc);
	}

	/**
	 * Adds "token": MD5 of the device ID followed by the version name.
	 */
	public static SoapObject AddToken(Context ctx, SoapObject rpc) {
		// The two values are joined with no separator, then hashed to 32 lower-case hex digits, or
		// "" if hashing fails.
		rpc.addProperty("token", LeDuUtil.getMD5Str(LeDuUtil.GetIMEI(ctx) + LeDuUtil.getVersionName(ctx)));
		return rpc;
	}
}
