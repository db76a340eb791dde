/*
 * Runs operations on a small thread pool and hands each finished one back to a caller. submit()
 * queues work(), which runs the operation and then blocks putting it into a SynchronousQueue keyed
 * by that operation. result() blocks taking from the same queue, so each submitted operation holds
 * a worker thread until a matching result() call arrives.
 */
package cn.ixletro.android.cmd;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CmdEngine {
	/**
	 * Two core threads, at most four, and four queued tasks; past that the executor's default
	 * policy rejects submit().
	 */
	protected ThreadPoolExecutor worker = new ThreadPoolExecutor( 2, 4, 6, TimeUnit.SECONDS, new ArrayBlockingQueue(4));
	private ConcurrentHashMap<IOperation, SynchronousQueue<IOperation>> result = new ConcurrentHashMap<IOperation, SynchronousQueue<IOperation>>();
	
	public void submit(IOperation cmd){
		worker.submit( new ToRun(cmd) );
	}
	
	public IOperation result( IOperation cmd ) throws InterruptedException{
		SynchronousQueue<IOperation> con = new SynchronousQueue<IOperation>();
		// putIfAbsent lets whichever side arrives first, waiter or worker, create the queue, and
		// the other side reuses it.
		if ( result.putIfAbsent(cmd, con) != null )
			con = result.get(cmd);
		IOperation re_cmd = con.take();
		result.remove(cmd);
		return re_cmd;
	}
	
	public void stop(){
		worker.shutdownNow();
	}
	
	protected void work( IOperation op) throws Exception{
		try{
			op.run();	
		}catch( Exception e){
			e.printStackTrace();
		}
		
		// hand the finished operation over; blocks until result() takes it
		SynchronousQueue<IOperation> con = new SynchronousQueue<IOperation>();
		if ( result.putIfAbsent(op, con) != null )
			con = result.get(op);
		con.put(op);
	}
	
	private class ToRun implements Runnable{
		private IOperation op;
		@Override
		public void run() {
			try {
				work(op);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}		
		private ToRun(IOperation op){
			this.op = op;
		}
	}

}
