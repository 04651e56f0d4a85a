/*
 * Database-backed entity: load from a cursor or by id, then update or delete, each returning a
 * boolean.
 */
package com.brivoria.interfaces;

import android.content.Context;
import android.database.Cursor;

public interface IDBElement {
	
	public boolean LoadElement(Cursor cursor);
	
	public boolean LoadElement(Context ctx,int id);
	
	public boolean UpdateElement(Context ctx);
	
	public boolean DeleteElement(Context ctx);

}
