/*
 * Drives StartActivity's start-up through what codes. What 2 counts data and uploads the channel,
 * then queues 1 at once if all three URLs are set, or after 2000 ms if any is empty. What 1 and
 * what 229 both run handlerPullAndPush and enterPage, and 229 also removes any pending 1. What 3
 * clears isPullPage and enters; what 4 loads the view.
 */
package com.valnefen.view.page;

import android.os.Handler;
import android.os.Message;

import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

class StartHandler extends Handler {
	final StartActivity activity;

	StartHandler(StartActivity activity) {
		this.activity = activity;
	}

	@Override
	public void dispatchMessage(Message msg) {
		if (msg.what == 1) {
	
			LogUtil.debug("StartActivity", "-----进入ENTER-");
			
			activity.handlerPullAndPush();
			activity.enterPage();
		}
		else if (msg.what == 2) {
			activity.countData();
			activity.upChannel();
			LogUtil.debug("StartActivity", "-----UPLOAD-------");
			if (StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) 
					|| StringUtils.isEmpty(AppUrlConfig.shopCartUrl)
					|| StringUtils.isEmpty(AppUrlConfig.cardUrl)) {
				
				LogUtil.debug("StartActivity", "-----没有获取到位置信息，等待2秒----");
				
				// This delayed 1 is a fallback: if 229 arrives before the delay ends, it removes
				// this queued message.
				activity.handler
						.sendEmptyMessageDelayed(1,
								2000L);
			} else {
				
				LogUtil.debug("StartActivity", "-----有位置信息直接进入----");
				
				activity.handler
						.sendEmptyMessage(1);
			}
		} else if (msg.what == 3) {
			// Unlike 1 and 229, this path skips handlerPullAndPush.
			activity.isPullPage = false;
			activity.enterPage();
		} else if (msg.what == 229) {
			
			LogUtil.debug("StartActivity", "-----获取配置成功-----清除ENTER-");
			
			// Removing the pending 1 stops enterPage from running a second time when the delayed
			// fallback would fire.
			activity.handler.removeMessages(1);

			activity.handlerPullAndPush();

			activity.enterPage();
						
		} else if (msg.what == 4) {
			activity.loadView();
		}
	}
}
