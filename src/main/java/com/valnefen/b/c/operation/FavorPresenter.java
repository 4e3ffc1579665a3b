package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.CouponMapper;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.request.FavProductListRequest;
import com.valnefen.request.FavoriteListRequest;
import com.valnefen.request.FavoriteManageRequest;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Requests, stores and reloads favorites. The request methods set these fields, and the reply
 * handling reads them, so they describe the latest call.
 */
public class FavorPresenter extends CouponMapper {
	private Handler uiHandler;
	int listType = 0;
	private int action=0;
	private String cardId;
	private String goodsId;
	private int favorFlag;
	volatile boolean cancelled;
	Context context;
	private FavRequestListener listener;
	private String remark;
	private String source;
	
	public FavorPresenter(Context context){
		super(context);
		this.context = context;
	}

	public void cancel(){
		this.cancelled = true;
	}

	/**
	 * Removes the activities matched by isWithinDays from the list and from the local tables,
	 * if the "is_activity" setting of the account is on.
	 * @param activityInfo The list of ActivityInfo objects
	 * @return The filtered list
	 */
	private Object filterActivities(Object activityInfo){
		List<ActivityInfo> items = (List<ActivityInfo>)activityInfo;
		List<ActivityInfo> filters = new ArrayList<ActivityInfo>();
		for(int i=0; i<items.size();i++){
			ActivityInfo itemInfo = items.get(i);
			// The setting is read for each item. When it is off, nothing is filtered and the same
			// list comes back unchanged.
			boolean isSelected=PrefsUtil.getInstance(context).getBoolean(AuthConfig.getAccountId(context)+"_"+"is_activity", false);
			if(isSelected){
				// Matches leave the local tables at once. They leave the list only after the loop,
				// so the index walk stays intact.
				if(isWithinDays(itemInfo)){
					filters.add(itemInfo);
					removeLocal(itemInfo);
				}
			}
		}
		
		if(filters!=null&&filters.size()>0){
			for(int i=0; i<filters.size();i++){
				// List.remove(Object) drops the first element equal to the match, and it changes
				// the caller's list in place.
				items.remove(filters.get(i));
			}
			
			return items;
		}
		
		return items;
	}
	
	/**********************************************************************
	 * 加载列表
	 **********************************************************************/ 	
	/**
	 * Defines a method to load local favorInfo list
	 * @param type Indicates list type of the favorInfo list.
	 * @param what The arg1 field of the message to return.
	 * @return void
	 */
	public void loadLocalList(final int type, final int what){
		// The card IDs are joined with commas and no trailing comma: cards A, B, C give "A,B,C",
		// and no cards give an empty string.
		StringBuffer cardIds = new StringBuffer();
		List<CardDetail> cards = DaoManager2.getInstance(context).getOrgExtraTable().queryAll();
		for(int i=0;i<cards.size();i++){
			cardIds.append(cards.get(i).getCardId());
			if(i!=(cards.size()-1))cardIds.append(",");
		}

		List<ActivityInfo> activityItems;
		Object prductItems;
		
		String userCardIds = DaoManager2.getInstance(context).getUserTable().queryCardIdsByOrgs(cardIds.toString());
		Object items = null;
		// A type other than 1 or 2 sends the message with a null obj.
		if(type==1){
			activityItems = DaoManager2.getInstance(context).getBaseCouponTable().queryFavoritesByCards(userCardIds);
			items= filterActivities(activityItems);
		}else if(type==2){
			prductItems = DaoManager2.getInstance(context).getOrgTable().queryByCardId(userCardIds);
			items = prductItems;
		}

        if(uiHandler!=null){
			Message message = uiHandler.obtainMessage();
			message.arg1 = what;
			message.obj = items;
			message.what = 1121;
			uiHandler.sendMessage(message);
        }
	}

	/**
	 * Checks whether the end time of the activity is set and at least 3 days from the current time.
	 * @param activityInfo Activity information to check
	 * @return true if the end time is set and the day difference is at least 3; otherwise false
	 */
	private boolean isWithinDays(ActivityInfo activityInfo){
		String endTime = activityInfo.getEndTime();
		String currentTime = DateUtils.currentDateTime();
		if(!StringUtils.isEmpty(endTime)){
			long diff = DateUtils.dateDiffDays(endTime, currentTime);
			// A difference of 3 or more counts, while 2 does not. An end time that
			// StringUtils.isEmpty rejects always gives false.
			if(diff>=3)return true;
			
			return false;
		}
		
		return false;
	}
	
	/**
	 * Processes the favor list result in a background task.
	 * @param items The result map
	 */
	private void processResultAsync(Map<String,Object> items){
    	executor.execute(new FavorResultTask(this, items));
	}
	
	/**
	 * Only favorFlag 1 touches the base coupon table: action 1 passes 1 for "isCollected" and
	 * action 2 passes 0. The listener is notified in every case.
	 */
	private void notifyFavorResult(){
		//已收藏
		if(action==1){
			if(favorFlag==1){
				DaoManager2.getInstance(context).getBaseCouponTable().updateIntField(cardId, source,"isCollected",1);
			}
		}else if(action==2){//取消收藏
			if(favorFlag==1){
				DaoManager2.getInstance(context).getBaseCouponTable().updateIntField(cardId, source,"isCollected",0);
			}
		}
		
		if(listener!=null){
			listener.onFavRequestSucess();
		}
	}

	/**
	 * Defines a method to remove activity information locally
	 * @param activityInfo The activity to be deleted
	 * @return void
	 */
	private void removeLocal(ActivityInfo activityInfo){
		DaoManager2.getInstance(context).getBaseCouponTable().deleteByActivityId(activityInfo.getActivityId());
		DaoManager2.getInstance(context).getProductTable().deleteByActivityId(activityInfo.getActivityId());
		DaoManager2.getInstance(context).getPageTable().deleteByActivity(activityInfo.getActivityId());
	}
	
	/**********************************************************************
	 * 定义回调
	 **********************************************************************/ 	
	public void setHandler(Handler handler){
		this.uiHandler = handler;
	}
	
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch(msg.what){
        case 1121:
        	// The map is processed on the inherited executor, and FavorResultTask then reloads the
        	// local list.
        	processResultAsync((Map)msg.obj);
        	break;

        case 1122:
	        if(uiHandler!=null){
				Message message = uiHandler.obtainMessage();
				message.obj = msg.obj;
				message.what = 1122;
				uiHandler.sendMessage(message);
	        }
        	break;
        	
        case 1105:
        	notifyFavorResult();
        	
        	break;
        	
        case 1106:
        	if(listener!=null){
        		// Reply 1106 carries the failure text as a String.
        		listener.onFavRequestFailed((String)msg.obj);
        	}
        	break;
        }
    }
	

	public void setListener(FavRequestListener listener){
		this.listener = listener;
	}

	/*************************************************************************
	 * 发起请求
	 ************************************************************************/
	public void manageFavor(String activityId, int operateType, int favorType, String organizationId, String goodsId,String source){
		this.source = source;
		this.remark = organizationId;
		this.action = operateType;
		// cardId holds the activity ID and remark holds the organization ID. notifyFavorResult
		// reads cardId and source.
		this.cardId = activityId;
		this.goodsId = goodsId;
		this.favorFlag = favorType;

		// This overload keeps whatever listener was set before, while the other overload replaces
		// it.
		FavoriteManageRequest request = new FavoriteManageRequest(context, "https://bss.shop.example/BSS/favor/manageFavor.do", handler);
		
		request.setActivityId(activityId);
		request.setFavorType(favorType);
		request.setOperateType(operateType);
		request.setOrgId(organizationId);
		request.setProductId(goodsId);

		HttpTaskManager.getInstance().submit(request);
	}
	

	/**
	 * Manages a favor record
	 * @param activityId The activity ID of the favor
	 * @param operateType Type of the operation
	 */
	public void manageFavor(String activityId, int operateType, int favorType, String organizationId, String goodsId,String source, FavRequestListener listener){
		this.source = source;
		this.listener = listener;
		this.remark = organizationId;
		this.action = operateType;
		this.cardId = activityId;
		this.goodsId = goodsId;
		this.favorFlag = favorType;

		FavoriteManageRequest request = new FavoriteManageRequest(context, "https://bss.shop.example/BSS/favor/manageFavor.do", handler);
		
		request.setActivityId(activityId);
		request.setFavorType(favorType);
		request.setOperateType(operateType);
		request.setOrgId(organizationId);
		request.setProductId(goodsId);

		HttpTaskManager.getInstance().submit(request);
	}
	

	/**
	 * Requests the favor list of the given type
	 * @param type Indicates list type of the favorInfo list.
	 * @return void
	 */
	public void loadFavorList(int type){
		this.cancelled = false;

		// listType decides which result key FavorResultTask reads: "activityInfos" for 1 and
		// "goods" for 2.
		this.listType = type;
		FavoriteListRequest request = new FavoriteListRequest(context, "https://bss.shop.example/BSS/favor/selectFavorList.do", handler, type);
		HttpTaskManager.getInstance().submit(request);
	}
	

	/**
	 * 刷新收藏列表
	 * @param listType 列表类型
	 */
	public void refreshList(int listType){
		this.cancelled = false;

		this.listType = listType;
		
		// Unlike loadFavorList, the type is not passed to this request. It only decides how the
		// reply is stored and reloaded.
		FavProductListRequest request = new FavProductListRequest(context, handler);
		HttpTaskManager.getInstance().submit(request);
	}
}
