package cn.ixletro.android.cmd;

import android.app.Activity;

import java.io.Serializable;

/**
 * 表示一次服务器操作
 */
public interface IOperation extends Serializable{
	/**
	 * 取上下文
	 */
	public Activity activity();
	
	/**
	 * 取应答状态信息
	 */
	public String status();
	
	/**
	 * 在专门执行线程中执行服务器操作
	 */
	public void run();
	
	/**
	 * 在Main线程中执行所有展现操作
	 */
	public void operate();
	
	/**
	 * 重置操作状态，以便继续操作
	 */
	public void reset();
}
