/*
 * Runs queued tasks on up to maxWorkers TaskWorker threads. addTask wraps a TaskScheduler in a
 * TaskHandle, arms its timeout timer, queues it, and then either starts a worker or wakes the
 * waiting ones. Workers pull handles through takeTask and report back through taskStarted,
 * taskFinished and workerExited. The counters are guarded by lock, while the queue and the worker
 * list are guarded by their own monitors.
 */
package com.valnefen.utils.task;

import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class TaskQueue {
	
	private final transient Queue<Task> tasks = new LinkedList<Task>();
	private final transient List<TaskWorker> workers =new ArrayList<TaskWorker>();
	private transient int workerCount = 0;
    private transient int activeCount = 0;
    private transient int maxWorkers = 3;
    /**
     * The number of milliseconds a worker waits in takeTask for a task, that is, 100 seconds.
     */
    private transient int waitTimeout = 100000;
    private final transient Object lock = new Object();
	
	public TaskQueue(int maxWorkers){
		this.maxWorkers = maxWorkers;
	}
	
	private void dispatch(boolean startWork){
		if(startWork){
			TaskWorker worker = new TaskWorker(this);
			synchronized (workers) {
				workers.add(worker);
			}
			worker.start();
		}else{
			synchronized (tasks) {
				tasks.notifyAll();
			}
		}
	}
	
	public int getMaxWorkers() {
		return maxWorkers;
	}
	
	public Task addTask(TaskScheduler timerTask){
		Task task = null;
		boolean startWork = false;
		if(timerTask != null){
			startWork = true;
			task = new TaskHandle(this, timerTask);
			timerTask.schedule(new TaskTimerTask(this, ((TaskHandle)task)) );
			synchronized (tasks) {
				tasks.add(task);
			}
			((TaskHandle)task).setState(1);
			synchronized (lock) {
				// A new thread starts only when no task is active and the cap allows it. For
				// example, with maxWorkers 3, workerCount 1 and activeCount 0, one thread is
				// started; with activeCount 1, no thread is started and the waiting workers are
				// notified instead.
				if(activeCount<1 && workerCount<maxWorkers){
					workerCount++;
				}else{
					startWork = false;
				}
			}
			dispatch(startWork);
		}
		return task;
	}
	
	protected TaskHandle takeTask(TaskWorker worker) throws InterruptedException {
		TaskHandle task = null;
        synchronized (tasks) {
        	// The worker waits only once, so a null return means the timeout passed or a notify
        	// found nothing queued.
        	if (tasks.isEmpty()) tasks.wait(waitTimeout);
			if (!tasks.isEmpty()){	
				task = (TaskHandle) tasks.poll();
			}
		}
        if(task != null){
        	task.setWorker(worker);
    		task.setState(2);
        }
		return task;
	}
	
	protected boolean removeTask(TaskHandle taskHandle){
		boolean performed = false;
		if (taskHandle != null) {
			synchronized (tasks) {
				if (!tasks.isEmpty()) 
					performed = tasks.remove(taskHandle);
			}
			taskHandle.setState(4);
		}
		return performed;
	}
	
	protected boolean terminateTask(TaskWorker runningWorker, TaskHandle taskHandle){
		boolean performed = false;
		if(runningWorker != null){
			LogUtil.info("TaskQueue", "Queue terminateTaskRunning ");
			if (taskHandle != null) {
				// State 5 marks a terminated task. The worker is interrupted but not removed, and
				// the call returns true whenever a worker is given.
				taskHandle.setState(5);
			}
			runningWorker.setExit(false);
			runningWorker.interrupt();
			performed = true;
		}
		return performed;
	}
	
	public void clear(){
		synchronized (workers) {
			for(TaskWorker worker: workers){
				worker.setExit(true);
				worker.interrupt();
			}
		}
		synchronized (tasks) {
			// Each handle is polled before execute runs, so its removeTask finds nothing and
			// returns false; the handle still ends in state 4, and its scheduler is finished.
			while (!tasks.isEmpty()) {
				TaskHandle taskHandle = (TaskHandle) tasks.poll();
				if (taskHandle != null) 
				taskHandle.execute();
			}
		}
		workerCount = 0;
	    activeCount = 0;
	}
	
	protected void workerExited(TaskWorker worker){
		synchronized (this.lock) {
			if(workerCount>0){
				workerCount--;
			}
		}
		synchronized (workers) {
			workers.remove(worker);
		}
	}
	
	protected void taskStarted() {
		synchronized (this.lock) {
			++activeCount;
        }
	}
	
	protected void taskFinished() {
		synchronized (this.lock) {
			--activeCount;
        }
    }
	
	public int getWorkerCount() {
		return workerCount;
	}
}
