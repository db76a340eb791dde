/*
 * Wraps an operation so its UI step shows an interneterror retry dialog that receives the wrapped
 * op. Every other method forwards to it.
 */
package cn.ixletro.android.cmd.view.common;

import android.app.Activity;

import cn.ixletro.android.activity.ICommonActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.IOperation;

public class Retry implements IOperation {
	private static final long serialVersionUID = -7157975997707945194L;
	public IOperation cmd;

	@Override
	public Activity activity() {
		return cmd.activity();
	}

	@Override
	public void operate() {
		((ICommonActivity) activity()).inflateRetryDialog(R.string.interneterror,
				cmd);
	}

	@Override
	public void run() {
		cmd.run();
	}

	@Override
	public String status() {
		return cmd.status();
	}

	/**
	 * ViewDealer builds one around an op whose status is EXEC_FAILED.
	 */
	public Retry(IOperation cmd) {
		this.cmd = cmd;
	}

	@Override
	public void reset() {
		cmd.reset();
	}
}
