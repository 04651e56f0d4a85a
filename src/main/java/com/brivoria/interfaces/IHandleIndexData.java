/*
 * Turns one index data item into a View using a context, command helper, inflater and Handler;
 * HandlerName returns a name for the implementation.
 */
package com.brivoria.interfaces;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import com.brivoria.base.CommandHelper;

public interface IHandleIndexData {
	
	public String HandlerName();
	
	public View HandleIndexData(Context ctx,CommandHelper helper,LayoutInflater inflater,IIndexDataItem item,Handler handler);

}
