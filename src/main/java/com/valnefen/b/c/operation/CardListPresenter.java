package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.base.CouponMapper;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.request.OrgCouponRequest;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads, requests and stores the coupon list of a card.
 */
public class CardListPresenter extends CouponMapper {
	/**
	 * Handler that receives the results.
	 */
	Handler uiHandler;

	/**
	 * Flag indicating whether the current operation was cancelled.
	 */
	boolean cancelled;
	
	/**
	 * The card ID.
	 */
	String cardId;
	
	/**
	 * The category.
	 */
	String category;
	
	/**
	 * The mode of the last request.
	 */
	int mode;
	
	/**
	 * The application context.
	 */
	Context context;
	
	/**
	 * Constructs a new CardListPresenter.
	 * @param context The associated Context object.
	 */
	public CardListPresenter(Context context){
		super(context);
		this.context = context;
	}
	
	/**
	 * Saves a list of CouponBaseInfo objects to the database asynchronously.
	 * @param items List of CouponBaseInfo objects to be saved.
	 */
	private void saveItemsAsync(List<CouponBaseInfo> items){
    	executor.execute(new ItemSyncTask(this, items));
	}
	
	/**
	 * Loads the CouponBaseInfo objects for the given key from the member card table.
	 * @param cardId The key to look up.
	 * @return List of CouponBaseInfo
	 */
	public List<CouponBaseInfo> loadItems(String cardId){
		// The two member card lookups are concatenated, with the first result before the second.
		List<CouponBaseInfo> items = new ArrayList<CouponBaseInfo>();
		
		items.addAll(DaoManager.getInstance2(context).getMemberCardTable().queryTopCouponsByOrgId(cardId));

		items.addAll(DaoManager.getInstance2(context).getMemberCardTable().queryGotCouponsByOrgId(cardId));
		return items;
	}
	
	/**
	 * Loads the list of CouponBaseInfo objects from the database and sends it to the handler.
	 * @param what The arg1 value of the message to send.
	 * @param cardId String object to represent the card ID
	 * @param category String object to represent category
	 */
	public void loadData(int what, String cardId, String category){
		this.cardId = cardId;
		this.category = category;

		DaoManager2.getInstance(context).getProductTable().deleteExpiredBeforeNow();

		// The preference key joins the account ID and "is_coupon", so account ID 42 gives
		// "42_is_coupon". A missing key reads as false.
		if(PrefsUtil.getInstance(context).getBoolean(AuthConfig.getAccountId(context)+"_"+"is_coupon", false)){
			DaoManager2.getInstance(context).getProductTable().deleteExpiredByDate();
		}
		
		List<CouponBean> items = new ArrayList<CouponBean>();
		
		// Each lookup is turned into CouponBeans for the list page. The four results are appended
		// in this order, so the message list keeps that grouping.
		items.addAll(toCouponBeans(DaoManager2.getInstance(context).getProductTable().queryIsGetGoingByOrgId(this.cardId, category)));

		items.addAll(toCouponBeans(DaoManager2.getInstance(context).getProductTable().queryUnGetGoingByOrgId(this.cardId, category)));

		items.addAll(toCouponBeans(DaoManager2.getInstance(context).getProductTable().queryUnGetWillStartByOrgId(this.cardId, category)));

		items.addAll(toCouponBeans(DaoManager2.getInstance(context).getProductTable().queryIsGetWillStartByOrgId(this.cardId, category)));

		// Cancellation is checked only after all loading is done. A cancel during loading still
		// suppresses the message, but the work is already done.
		if(!cancelled){
	        if(uiHandler!=null){
				Message message = uiHandler.obtainMessage();
				message.arg1 = what;
				message.obj = items;
				message.what = 20001;
				uiHandler.sendMessage(message);
	        }
		}
	}

	/**
	 * Sets the handler that receives the results.
	 * @param handler The message Handler
	 */
	public void setHandler(Handler handler){
		this.uiHandler = handler;
	}
	
	/**
	 * Handles the result messages of the requests.
	 * @param msg The received message.
	 */
	@Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        
        switch(msg.what){
        case 168:
        	// The save runs on the inherited executor, not on the thread handling this message.
        	saveItemsAsync((List<CouponBaseInfo>)msg.obj);

        	break;

        case 169:
	        // Reply 169 is forwarded as 20002 with the same obj.
	        if(uiHandler!=null){
				Message message = uiHandler.obtainMessage();
				message.obj = msg.obj;
				message.what = 20002;
				uiHandler.sendMessage(message);
	        }
        	break;
        }
    }

	/**
	 * Requests the coupon list.
	 * @param cardId String object to represent the card ID.
	 * @param category String object to represent category
	 * @param mode int value to represent mode
	 */
	public void requestList(String cardId, String category, int mode){
		this.cardId = cardId;
		this.category = category;
		this.mode = mode;
		// Clearing cancelled re-enables loadData and ItemSyncTask. ItemSyncTask reads mode later:
		// 1 means a full reload, any other value takes the member card path.
		this.cancelled = false;
		// The request is given the inherited handler rather than uiHandler.
		OrgCouponRequest request = new OrgCouponRequest(context, cardId, handler);
		HttpTaskManager.getInstance().submit(request);
	}
	
	/**
	 * Sets the state of the "cancelled" field.
	 * @param cancelled Boolean state of the field.
	 */
	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}

	/**
	 * Requests the coupon list, same as requestList.
	 */
	public void getCouponList(String cardId, String category, int mode){
		requestList(cardId, category, mode);
	}
}
