package com.valnefen.base;

import android.os.Handler;
import android.os.Message;

class CouponMessageHandler extends Handler {
	final CouponMapper mapper;
	
	CouponMessageHandler(CouponMapper mapper) {
		this.mapper = mapper;
	}
	
	/**
	 * This overrides dispatchMessage: Runnables posted through this handler run, every other
	 * message goes to the mapper.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		if (msg.getCallback() != null) {
			msg.getCallback().run();
			return;
		}
		mapper.handleMessage(msg);
	}
}
