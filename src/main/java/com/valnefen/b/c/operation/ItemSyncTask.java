package com.valnefen.b.c.operation;

import android.os.Message;

import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.utils.StringUtils;

import java.util.List;

/**
 * Stores the received coupon list and then reloads or refreshes the local data.
 */
class ItemSyncTask implements Runnable {
	/**
	 * The presenter that started the task.
	 */
	final CardListPresenter owner;
	
	/**
	 * The coupons to store.
	 */
	private final List	items;
	
	/**
	 * Constructs a new ItemSyncTask.
	 * @param cardPresenter The CardListPresenter associated with the task.
	 * @param item The coupons to store.
	 */
	ItemSyncTask(CardListPresenter cardPresenter, List item){
		this.owner = cardPresenter;
		this.items = item;
	}
	
	@Override
    public void run() {
		if(items!=null&&items.size()>0){
			for(int i=0;i<items.size();i++){
				// This is checked before each coupon. An early return skips the reload and the
				// message below.
				if(owner.cancelled)return;
				
				//先删除该优惠券原有记录，再插入新数据
				DaoManager2.getInstance(owner.context).getProductTable().deleteByCouponId(((CouponBaseInfo)items.get(i)).getCouponId());
				DaoManager2.getInstance(owner.context).getProductTable().updateOrInsert(((CouponBaseInfo)items.get(i)));

				// 有规则说明且使用数为1的优惠券另存至积分表
				if(!StringUtils.isEmpty(((CouponBaseInfo)items.get(i)).getRuleDesc())&&((CouponBaseInfo)items.get(i)).getUsedNum()==1){
					DaoManager2.getInstance(owner.context).getPointTable().removeByCouponId(((CouponBaseInfo)items.get(i)).getCouponId());
					DaoManager2.getInstance(owner.context).getPointTable().saveCoupon(owner.toEntityFromRecord(((CouponBaseInfo)items.get(i))));
				}
			}
		}
			
		// Mode 1 reloads through loadData, which honours cancelled and sends the list. Other modes
		// send 20001 with no obj and arg1 0.
		if(owner.mode==1){
			owner.loadData(1, owner.cardId, owner.category);
		}else{
			List<CouponBaseInfo> memberCoupons = DaoManager2.getInstance(owner.context).getProductTable().queryByOrgId(owner.cardId,owner.category);
			DaoManager.getInstance2(owner.context).getMemberCardTable().deleteAll();
			DaoManager.getInstance2(owner.context).getMemberCardTable().insertCoupons(memberCoupons);

	        if(owner.uiHandler!=null){
				Message message = owner.uiHandler.obtainMessage();
				message.what = 20001;
				owner.uiHandler.sendMessage(message);
	        }
		}
    }
}
