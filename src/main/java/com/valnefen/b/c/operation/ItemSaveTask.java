package com.valnefen.b.c.operation;

import android.os.Message;

import com.valnefen.data.DaoManager2;
import com.valnefen.model.CouponInfo;

import java.util.List;

/**
 * Saves the received coupons to the point table and notifies the owner's handler.
 */
class ItemSaveTask implements Runnable {
	/**
	 * The handler that started the task.
	 */
	final CouponHandler owner;
	
	/**
	 * The coupons to save.
	 */
	private final List	items;
	
	/**
	 * Constructs a new ItemSaveTask.
	 * @param couponHandler The CouponHandler associated with the task.
	 * @param item The coupons to save.
	 */
	ItemSaveTask(CouponHandler couponHandler, List item){
		this.owner = couponHandler;
		this.items = item;
	}
	
	@Override
    public void run() {
		if(items!=null&&items.size()>0){
			for(int i=0;i<items.size();i++){
				// The refresh flag is checked before every coupon. Returning here also skips the
				// reload and the 20001 message below.
				if(owner.refreshing)return;
				
				//先删除该优惠券原有记录，再插入新数据
				DaoManager2.getInstance(owner.context).getPointTable().removeByCouponId(((CouponInfo)items.get(i)).getCouponId());
				DaoManager2.getInstance(owner.context).getPointTable().saveCoupon(((CouponInfo)items.get(i)));
			}
		}

		// This also runs when items is null or empty. The owner still reloads and is sent arg1 1
		// with the original list as obj.
		if(!owner.refreshing){
			owner.getAllCoupons(1);
			
	        if(owner.callback!=null){
	        	Message message = owner.callback.obtainMessage();
	        	message.arg1 = 1;
	        	message.obj = items;
	        	message.what = 20001;
	        	owner.callback.sendMessage(message);
	        }
		}
    }
}
