package com.valnefen.base;

import android.os.Handler;
import android.os.Message;

class CouponMessageHandler extends Handler {
	final CouponMapper mapper;
	
	CouponMessageHandler(CouponMapper mapper) {
		this.mapper = mapper;
	}
	
	/**
	 * This overrides dispatchMessage, so every message goes to the mapper and Runnables posted
	 * through this handler never run.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		mapper.handleMessage(msg);
	}
}
