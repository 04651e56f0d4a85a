/*
 * SetToggle must run for a group before its changes are reported, since it is what installs the
 * listener; GetToggleValue reads only the first button's checked state.
 */
package com.brivoria.utility.uihelper;

import android.content.Context;
import android.os.Handler;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 开关：RadioGroup中第一个RadioButton为开，第二个为关。用户切换时发送10000200
 */
public class CustumToggle {

	private Handler handler;

	public CustumToggle(Context ctx, Handler handler) {
		this.handler = handler;
	}

	public void SetToggle(RadioGroup rg, Boolean value) {
		// The listener is removed before the value is set in code, so setting it does not itself
		// send the message.
		rg.setOnCheckedChangeListener(null);
		((RadioButton) rg.getChildAt(value ? 0 : 1)).setChecked(true);
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				handler.sendEmptyMessage(10000200);
			}
		});
	}

	public Boolean GetToggleValue(RadioGroup rg) {
		return ((RadioButton) rg.getChildAt(0)).isChecked();
	}
}
