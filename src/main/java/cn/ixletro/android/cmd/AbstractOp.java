/*
 * Base for queued operations: run() does background work through exec() and operate() does screen
 * work through op(). Each records its progress or failure in the shared status string, and reset()
 * returns it to INQUEUE.
 */
package cn.ixletro.android.cmd;

import android.app.Activity;

public abstract class AbstractOp implements IOperation{
	private static final long serialVersionUID = 370944693349944701L;
	public Activity activity;
	public String status = "INQUEUE";
	
	@Override
	public Activity activity() {
		return activity;
	}

	@Override
	public String status() {
		return status;
	}
	
	public void run(){
		status = "EXECUTING";
		try {
			exec();
			status = "EXECUTED";
		} catch (Exception e) {
			e.printStackTrace();
			status ="EXEC_FAILED";
		}	
	}

	protected abstract void exec() throws Exception;
	
	public void operate(){
		status = "OPERATING";
		try {
			op();
			status = "OPERATED";
		} catch (Exception e) {
			e.printStackTrace();
			status ="OPER_FAILED";
		}	
	}
	
	public void reset(){
		status = "INQUEUE";
	}
	
	protected abstract void op() throws Exception;
}
