/*
 * Wraps another operation so that its UI step shows a data_reading dialog through
 * inflateErrorDialog. Activity, run, status and reset all forward to the wrapped op.
 */
package cn.ixletro.android.cmd.view.common;

import android.app.Activity;

import cn.ixletro.android.activity.ICommonActivity;
import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.IOperation;

public class PleaseWait implements IOperation {
	private static final long serialVersionUID = 3926197500252842173L;
	public IOperation cmd;

	@Override
	public Activity activity() {
		return cmd.activity();
	}

	@Override
	public void operate() {
		((ICommonActivity) activity())
				.inflateErrorDialog(R.string.data_reading);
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
	 * cmd must be non-null, since every delegating method dereferences it.
	 */
	public PleaseWait(IOperation cmd) {
		this.cmd = cmd;
	}

	@Override
	public void reset() {
		cmd.reset();
	}
}
