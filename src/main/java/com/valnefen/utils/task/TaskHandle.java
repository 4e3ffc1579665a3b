/*
 * A handle for one scheduled task that cancels it. execute removes the task from the queue while
 * the state is 1, interrupts its worker while the state is 2, and returns true at once for state
 * 4. TaskQueue sets the state and the worker as the task moves along.
 */
package com.valnefen.utils.task;

import com.valnefen.utils.LogUtil;

public class TaskHandle implements Task{
	
	private TaskQueue queue =null;
	private TaskScheduler scheduler = null;
	private TaskWorker worker = null;
	
	private int state=0;
	
	protected TaskHandle(TaskQueue taskQueue,TaskScheduler scheduler) {
		this.queue = taskQueue;
		this.scheduler = scheduler;
	}
	
	protected void setState(int state){
		this.state = state;
	}
	
	protected void setWorker(TaskWorker worker){
		this.worker = worker;
	}

	public boolean execute() {
		boolean executed = false;
		if(queue == null){
			LogUtil.error("=======TaskHandleImpl=======", "In TaskHandleImpl the taskQueue is  null.");
		}else{
			if(scheduler!= null){
				scheduler.prepare();
			}
			switch(state){
			case 1:/**Queued*/
				executed = queue.removeTask(this);
				scheduler.finish();
				break;
			case 2:/**Running*/
				queue.terminateTask(worker, this);
				scheduler.finish();
				executed = true;
				break;
			case 3:
				executed = false;
				break;
			case 4:/**Removed*/
				executed = true;
				break;
			default:
				executed = false;
			}
			// The scheduler is cleared after each call that finds a queue, so getScheduler returns
			// null from then on.
			scheduler = null;
		}
		return executed;
	}
	
	public TaskScheduler getScheduler() {
		return scheduler;
	}
	
	protected TaskWorker getWorker() {
		return worker;
	}
	
	public int getState() {
		return state;
	}

}
