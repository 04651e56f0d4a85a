/*
 * Callback for a service call: completion with two codes and a payload object, or an error code
 * with a message.
 */
package com.brivoria.interfaces;

/**
 * 基本服务返回接口
 */
public interface IASKListener {
	
	public void OnComplete(int code,int requestCode,Object inputinitem);
	public void OnError(int code,String error);
}
