/*
 * Confirm handler that claims a coupon for the goods item it was built with, passing the item's
 * tag line, activity id, share text and weight to RecCouponUtil along with GoodsScanGridActivity.
 */
package com.valnefen.view.page.user;

import android.content.DialogInterface;

import com.valnefen.model.GoodsInfo;
import com.valnefen.view.util.RecCouponUtil;

/**
 * 确定提示框
 */
class GoodsReceiveCouponListener implements DialogInterface.OnClickListener {

	/**
	 * The item is fixed at construction, so each dialog claims the coupon for the item it was
	 * shown for.
	 */
	private final GoodsInfo goods;
	final GoodsScanGridActivity activity;
	
	GoodsReceiveCouponListener(GoodsScanGridActivity activity, GoodsInfo goods){
		this.activity = activity;
		this.goods = goods;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		RecCouponUtil.getInstance(activity).receive(goods.getTagLine(), goods.getActivityId(), goods.getShareText(), goods.getWeight(), activity);
	}
}
