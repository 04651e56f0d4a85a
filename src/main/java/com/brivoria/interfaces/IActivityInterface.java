/*
 * Three setup steps an activity implements; MainActivity calls InitUI, then InitListener, then
 * InitData.
 */
package com.brivoria.interfaces;

public interface IActivityInterface {

	public void InitData();
	
	public void InitUI();
	
	public void InitListener();
}
