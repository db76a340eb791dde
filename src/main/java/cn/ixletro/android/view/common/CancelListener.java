/*
 * Hides the clicked view's whole root view, which dismisses the popup that holds it.
 */
package cn.ixletro.android.view.common;

import android.view.View;

/**
 * 取消按钮事件侦听类.
 * 
 * 
 */
public class CancelListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		v.getRootView().setVisibility(View.GONE);
	}

}
