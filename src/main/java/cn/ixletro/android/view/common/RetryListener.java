/*
 * Handles the buttons of a retry popup. It first hides the popup. The retry button then resets the
 * held operation and resubmits it to the shared dealer. Any other button exits through the
 * navigator, using the stored context.
 */
package cn.ixletro.android.view.common;

import android.content.Context;
import android.view.View;

import cn.ixletro.android.activity.R;
import cn.ixletro.android.cmd.IOperation;
import cn.ixletro.android.helper.HelperFactory;

/**
 * 重试按钮事件侦听类.
 * 
 * 
 */
public class RetryListener implements View.OnClickListener {
	/** 将要执行的命令: */
	private IOperation op;
	/** 调用界面的Context. */
	private Context context;

	@Override
	public void onClick(View v) {

		// 首先让弹窗消失
		v.getRootView().setVisibility(View.GONE);

		// Any id other than op_retry falls through to exit, so one instance can serve both
		// buttons.
		if (v.getId() == R.id.op_retry) {
			// 重置命令状态
			op.reset();
			// 执行挂起的命令
			HelperFactory.getInstance().getDealer().submit(op);
		} else {
			// 点击的不是重试按钮，执行退出操作
			HelperFactory.getInstance().getNav().exit(context);
		}
	}

	/**
	 * 构造事件侦听类的实例.
	 * 
	 * @param op 重试时要执行的命令
	 * @param context 调用界面的Context
	 */
	public RetryListener(IOperation op, Context context) {
		this.op = op;
		this.context = context;
	}

}
