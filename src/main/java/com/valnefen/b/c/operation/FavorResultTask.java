package com.valnefen.b.c.operation;

import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;

import java.util.List;
import java.util.Map;

/**
 * Stores the favor list result locally and then reloads the local list.
 */
class FavorResultTask implements Runnable {
	/**
	 * The owner of the task.
	 */
	final FavorPresenter owner;
	
	/**
	 * The result map of the task.
	 */
	private final Map		result;
	
	/**
	 * Constructs a new FavorResultTask object.
	 * @param favorPresenter The FavorPresenter associated with the task.
	 * @param result The result object.
	 */
	FavorResultTask(FavorPresenter favorPresenter, Map result){
		this.owner = favorPresenter;
		this.result = result;
	}
	
	@Override
    public void run() {
		/*************************************************************************** 
		 * 更新本地
		 ***************************************************************************/
		if(result!=null&&result.size()>0){
			//优惠活动
			if(owner.listType==1){
				List<ActivityInfo> voucherItems = (List<ActivityInfo>)result.get("activityInfos");
				if(voucherItems!=null){
					DaoManager2.getInstance(owner.context).getBaseCouponTable().clearFavoriteFlags();
					for(int i = 0;i<voucherItems.size();i++){
						// Cancellation is checked before each activity, and returning here also
						// skips the reload.
						if(owner.cancelled)return;
						DaoManager2.getInstance(owner.context).getBaseCouponTable().upsertActivity(voucherItems.get(i));
					}
				}
			}else if(owner.listType==2){
				List goodsItems = (List)result.get("goods");
				if(goodsItems!=null){
					DaoManager2.getInstance(owner.context).getOrgTable().clearAll();
					// The goods list goes over in a single call, with no cancellation check in
					// between.
					DaoManager2.getInstance(owner.context).getOrgTable().saveAll(goodsItems);
				}
			}
		}
		
		// This also runs for an empty result or a missing list, so the local list is reloaded with
		// arg1 1.
		if(!owner.cancelled){
			owner.loadLocalList(owner.listType,1);
		}
    }
}
