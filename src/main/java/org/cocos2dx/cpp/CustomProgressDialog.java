/*
 * Title-less dialog whose content is the custom_dialog layout, used by CIndicateDlg as the
 * download bar.
 */
package org.cocos2dx.cpp;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.lunplay.wenmingzhishang.R;

public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
	}

}
