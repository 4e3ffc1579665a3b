/*
 * A timeout fired by the scheduler for one handle. A task that is still queued is removed and
 * reported with status 1, and a running task has its worker interrupted and is reported with
 * status 2; other states are left alone.
 */
package com.valnefen.utils.task;

import java.util.TimerTask;

public class TaskTimerTask extends TimerTask {

	private TaskQueue queue = null;
	private TaskHandle handle = null;

	protected TaskTimerTask(TaskQueue queue,TaskHandle handle) {
		this.queue = queue;
		this.handle = handle;
	}

	@Override
	public void run() {
		if ((handle != null) && (queue != null)) {
			switch(handle.getState()){
			case 1:/**Queued*/
				queue.removeTask(handle);
				handle.getScheduler().setStatus(1);
				break;
			case 2:/**Running*/
				queue.terminateTask(handle.getWorker(), handle);
				handle.getScheduler().setStatus(2);
				break;
			}
		}
	}
	
}
