package com.valnefen.utils.task;

import java.util.TimerTask;

/**
 * Callback passed to addTask. It receives the timeout TimerTask and is told through setStatus how
 * the task ended.
 */
public interface TaskScheduler {
	public void schedule(TimerTask timerTask);
	/**
	 * 
	 * @param status
	 * 	1-the task was still queued and has been removed;
	 * 	2-the task was running and has been terminated
	 */
	public void setStatus(int status);
	public void await() throws InterruptedException;

	public void finish();
	public void reset();
	public void prepare();
}
