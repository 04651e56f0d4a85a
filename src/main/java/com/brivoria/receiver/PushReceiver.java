/*
 * Dispatches push broadcasts on the int "action" extra. A pass-through payload is parsed as JSON
 * into the application's op and oppara. The home page data is then refetched on a plain thread and
 * written to both the disk cache and the application's in-memory map. A client id is reported
 * through an AsyncTask. Each branch swallows its own exceptions, so one step failing never stops
 * the receiver.
 */
package com.brivoria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.brivoria.base.CustumApplication;
import com.brivoria.cache.IndexDataCache;
import com.brivoria.entity.sc.IndexData;
import com.brivoria.utility.NetStatus;
import com.brivoria.webservice.SCDataService;
import com.brivoria.webservice.UserDataService;

import org.json.JSONObject;

/**
 * 接收Push广播，处理透传消息和ClientID
 */
public class PushReceiver extends BroadcastReceiver {

	/**
	 * 透传消息保存op参数并刷新主页数据，获得ClientID时上报服务器
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		switch (bundle.getInt("action")) {
		// 透传消息
		case 10001:
			byte[] payload = bundle.getByteArray("payload");
			bundle.getString("taskid");
			bundle.getString("messageid");
			if (payload != null) {
				// Decodes the payload bytes with the platform default charset.
				String data = new String(payload);
				try {
					CustumApplication application = ((CustumApplication) context
							.getApplicationContext());
					// Malformed JSON only skips setting op and oppara; the refresh below is in its
					// own try and still runs.
					JSONObject o = new JSONObject(data);
					if (o.has("op")) {
						application.setOp(o.getString("op"));
					}
					if (o.has("oppara")) {
						application.setOppara(o.getString("oppara"));
					}
				} catch (Exception ex) {
				}
				// 重新获取主页数据并缓存
				try {
					// The fetch runs on a new thread so onReceive returns without waiting on it.
					new Thread(new Runnable() {

						@Override
						public void run() {
							IndexDataCache<IndexData> cache = new IndexDataCache<IndexData>(context,
									"indexdata");
							IndexData indexData = SCDataService
									.GetIndexData(context, "commonpage",
											"listtype=index");
							// On a null result both caches keep their earlier data. The in-memory
							// key joins the page name and query with an underscore.
							if (indexData != null) {
								// 加入缓存
								cache.CacheIndexData("commonpage",
										"listtype=index", indexData,
										true);
								((CustumApplication) context
										.getApplicationContext())
										.getIndexdataprepare().put(
												"commonpage_listtype=index",
												indexData);
							}

						}
					}).start();
				} catch (Exception ex) {

				}

			}
			break;
		// 获得ClientID，上报服务器
		case 10002:

			try {
				final String gtid = bundle.getString("clientid");
				// An empty client id skips the report entirely.
				if (!gtid.equalsIgnoreCase("")) {
					AsyncTask<Object, Object, Object> asy = new AsyncTask<Object, Object, Object>() {

						@Override
						protected Object doInBackground(Object... arg0) {
							// Without a network the task returns null and makes no later retry.
							if (NetStatus.isNetworkAvailable(context)) {
								return UserDataService
										.UpdateUserGeTuiID(context, gtid);
							} else {
								return null;
							}
						}
					};
					asy.execute();
				}
			} catch (Exception ex) {

			}
			break;
		default:
			break;
		}
	}

}
