package com.valnefen.utils.task;

import com.valnefen.utils.LogUtil;

/**
 * Worker thread of a TaskQueue. It takes queued tasks one at a time and runs them: reset() starts
 * the timeout timer, await() does the work, prepare() stops the timer. It ends when takeTask finds
 * no work within the wait timeout, or when setExit(true) was called (TaskQueue.clear).
 */
public class TaskWorker extends Thread {

	private final TaskQueue queue;
	private volatile boolean exit = false;

	public TaskWorker(TaskQueue queue) {
		this.queue = queue;
	}

	public void setExit(boolean exit) {
		this.exit = exit;
	}

	@Override
	public void run() {
		try {
			while (!exit) {
				TaskHandle handle;
				try {
					handle = queue.takeTask(this);
				} catch (InterruptedException e) {
					// Woken by clear or terminateTask; the loop condition decides.
					continue;
				}
				if (handle == null) {
					// Idle for the whole wait timeout.
					break;
				}
				TaskScheduler scheduler = handle.getScheduler();
				if (scheduler == null) {
					continue;
				}
				queue.taskStarted();
				try {
					scheduler.reset();
					scheduler.await();
				} catch (InterruptedException e) {
					LogUtil.info("TaskWorker", "task interrupted");
				} finally {
					scheduler.prepare();
					queue.taskFinished();
					if (handle.getState() == 2) {
						handle.setState(3);
					}
					// A terminateTask interrupt that arrived while the task ran is spent here.
					Thread.interrupted();
				}
			}
		} finally {
			queue.workerExited(this);
		}
	}
}
