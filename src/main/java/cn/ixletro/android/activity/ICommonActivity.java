/*
 * Lets shared code treat the base activities alike: reach the Activity, show or remove its
 * overlay, raise error or retry dialogs, post through SyncInvalidate and check isAlive.
 */
package cn.ixletro.android.activity;

import android.app.Activity;

import cn.ixletro.android.cmd.IOperation;
import cn.ixletro.android.helper.SyncInvalidate;

public interface ICommonActivity {
	public Activity getActivity();

	public void addWindow();

	public void removeWindow();

	public void inflateRetryDialog(int messageResId, final IOperation op);

	public void inflateErrorDialog(int messageResId);

	public void inflateErrorDialog(String msg);

	public SyncInvalidate getInvalidate();

	public boolean isAlive();
}
