/*
 * Turns messages posted to the coupon detail screen into actions on that activity, chosen by each
 * message's what code. These actions scroll its scroll view, show or close the loading dialog,
 * hand a fetched result map on, and update the goods grid and fly-to-cart animation after an
 * add-to-cart outcome. The handler reads and writes the activity's fields directly. The
 * no-argument Handler constructor binds it to the looper of the thread that creates it, so it must
 * be created on the UI thread.
 */
package com.valnefen.view.page.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.utils.DensityUtil;

import java.util.Map;

class CouponDetailHandler extends Handler {
	
	final CouponDetailActivity couponActivity;

	CouponDetailHandler(CouponDetailActivity couponDetailActivity) {
		super();
		this.couponActivity = couponDetailActivity;
	}


	/**
	 * Overrides dispatchMessage instead of handleMessage, so every message, including one carrying
	 * a Runnable, goes only through this switch; codes not listed are ignored.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 10:
			this.couponActivity.scrollView.scrollTo(0, DensityUtil.dip2px(this.couponActivity,760.0f));
			break;
		case 11:
			this.couponActivity.scrollView.scrollTo(0, 0);
			break;
		case 182:
			this.couponActivity.closeLoadDialog();
			this.couponActivity.onRequestSucess((Map<String, Object>) msg.obj);
			break;
		case 183:
			this.couponActivity.closeLoadDialog();
			this.couponActivity.showToast("获取优惠券信息失败",Toast.LENGTH_SHORT);
			break;
		case 231:
			this.couponActivity.closeLoadDialog();
			this.couponActivity.showToast("加入购物车成功", Toast.LENGTH_SHORT);
			// Refreshes only the tapped item's cart view when both the holder and its info are
			// known, otherwise redraws the whole grid.
			if(this.couponActivity.currGoodHolder != null && this.couponActivity.currInfo != null){
				this.couponActivity.goodsGridAdapter.setShopCartView(this.couponActivity.currGoodHolder,this.couponActivity.currInfo);
			}else{
				this.couponActivity.goodsGridAdapter.notifyDataSetChanged();
			}
			if(this.couponActivity.animationUtil != null){
				this.couponActivity.animationUtil.doAnim(this.couponActivity.drawable, this.couponActivity.start_location, 2);
			}
			break;
		case 232:
			this.couponActivity.closeLoadDialog();
			this.couponActivity.addShopCartFailed(msg);
			break;
		case 233:
			this.couponActivity.createLoadingDialog(this.couponActivity,"", false,false,false);
			break;
		case 234:
			this.couponActivity.closeLoadDialog();
			break;
		case 260:
			this.couponActivity.drawable = null;
			this.couponActivity.setNum();
			break;
		case 261:
			if(this.couponActivity.animationUtil != null){
				this.couponActivity.drawable = null;
				this.couponActivity.animationUtil.clean();
			}
			break;
		default:
			break;
		}
		
	}

}
