/*
 * Runs each operation on a second engine and sends its outcome to the activity's invalidate
 * handler.
 */
package cn.ixletro.android.dealer;

import cn.ixletro.android.activity.ICommonActivity;
import cn.ixletro.android.cmd.CmdEngine;
import cn.ixletro.android.cmd.IOperation;
import cn.ixletro.android.cmd.view.common.Retry;
import cn.ixletro.android.helper.HelperFactory;

/**
 * 将操作提交给命令引擎执行，若界面仍存活则显示结果；执行失败时显示重试对话框。
 */
public class ViewDealer extends CmdEngine {

    @Override
    protected void work(IOperation op) throws Exception {
        CmdEngine cmd = HelperFactory.getInstance().getCmd();
        // The cast comes before submit, so an op whose activity is not an ICommonActivity fails
        // before any work is done.
        ICommonActivity commonActivity = (ICommonActivity) op.activity();
        IOperation result;
        cmd.submit(op);
        result = cmd.result(op);
        // Once the activity is gone, nothing is shown; a null result is also dropped.
        if (commonActivity.isAlive()) {
            // A result other than op itself is executed as returned, with no status check.
            if (result != null && result != op) {
                commonActivity.getInvalidate().execute(result);
            } else if (result == op) {
                if ("EXEC_FAILED".equals(result.status())) {
                    commonActivity.getInvalidate().execute(new Retry(op));
                } else if ("EXECUTED".equals(result.status())) {
                    commonActivity.getInvalidate().execute(op);
                } else {
                    throw new Exception("invalidated status: " + result.status());
                }
            }
        }
    }

}
