/*
 * Finishes the given activity once five minutes pass with no call to onActivity. Each onActivity
 * call restarts the countdown on the handler, and shutdown cancels the pending finish.
 */
package com.valnefen.utils.zixing.decoding;

import android.app.Activity;
import android.os.Handler;

/**
 * 扫描界面闲置一段时间（5 分钟没有扫到东西）后关闭界面。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler();
	private final FinishTask finishTask;

	public InactivityTimer(Activity activity) {
		finishTask = new FinishTask(activity);
		onActivity();
	}

	/**
	 * 有动静（扫到了结果），重新计时。
	 */
	public void onActivity() {
		// Removing first keeps at most one finish pending, so repeated calls push the deadline out
		// instead of stacking.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}

	private static final class FinishTask implements Runnable {
		private final Activity activity;

		FinishTask(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			activity.finish();
		}
	}
}
