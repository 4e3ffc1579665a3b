/*
 * Connects network requests, the local tables from DaoManager2 and a caller's Handler for sale
 * ads, activity details and product lists. Each public method saves the caller's Handler and query
 * values in fields, then starts a task that is given the inherited handler. handleMessage switches
 * on the codes those tasks send, stores the results, then forwards them. Products can arrive twice
 * on code 178: arg1 1 from the cache and arg1 2 after a network reply. The fields hold only the
 * latest call's values.
 */
package com.valnefen.activity.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.service.AuthService;
import com.valnefen.base.CouponMapper;
import com.valnefen.callback.ActivityRequestListener;
import com.valnefen.request.ActivityInfoRequest;
import com.valnefen.product.request.ProductsRequest;
import com.valnefen.product.request.SaleAdRequest;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.AdInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.OneActivity;
import com.valnefen.view.vo.OneActivityParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityController extends CouponMapper {
	private Context context;
	
	/**
	 * Set by every load and request method. updateProductCache sends to it directly, so a load
	 * call must set it before any 178 reply arrives.
	 */
	private Handler resultHandler;
	private ActivityRequestListener listener;
	
	private String categoryId;
	private String orgId;
	private int orderType;
	private int offset;
	/**
	 * Key in the form categoryId;orgId;orderType, built like ProductsRequest's lookupKey. For
	 * example, "12", "7" and 2 give "12;7;2", and a null id becomes the text "null".
	 */
	private String queryKey;
	
	/**
	 * Set only by loadProducts. When true, a ";;1" result is added to the product table instead of
	 * replacing it.
	 */
	private boolean refresh;
	
	public ActivityController(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * The reply goes to the inherited handler, not to the one passed in, and handleMessage decides
	 * what reaches the caller.
	 */
	public void requestActivityList(Handler handler) {
		this.resultHandler = handler;
		
		SaleAdRequest request = new SaleAdRequest(context, super.handler);
		HttpTaskManager.getInstance().execute(request);
	}

	/**
	 * Reads synchronously and posts 178 with arg1 1 without any network access. "products" is
	 * always put, even if the query returns an empty list. "allOrg" is put only when at least one
	 * row exists.
	 */
	public void loadProductsFromCache(Handler handler, String categoryId, String orgId, int orderType, int offset) {
		Map<String, Object> cache = new HashMap<String, Object>();
		this.resultHandler = handler;
		this.categoryId = categoryId;
		this.orgId = orgId;
		this.orderType = orderType;
		this.offset = offset;
		
		queryKey = new StringBuilder(String.valueOf(categoryId)).append(";").append(orgId).append(";").append(orderType).toString();
		List<GoodsInfo> goodsInfos = DaoManager2.getInstance(context).getProductExtraTable().queryByKey(queryKey);
		cache.put("products", goodsInfos);
		
		List<CardDetail> organizationInfos = DaoManager2.getInstance(context).getActivityBaseTable().queryAll();
		if (organizationInfos != null && organizationInfos.size() > 0) {
			cache.put("allOrg", organizationInfos);
		}
		
		Message message = this.resultHandler.obtainMessage();
		message.what = 178;
		message.arg1 = 1;
		message.obj = cache;
		this.resultHandler.sendMessage(message);
	}

	/**
	 * A 178 success is stored by updateProductCache and sent again with arg1 2. A 179 failure is
	 * forwarded unchanged. categoryLevel goes to the request but is not kept here.
	 */
	public void loadProducts(Handler handler, String categoryId,
			int categoryLevel, String orgId, int orderType, int offset, boolean refresh) {
		this.resultHandler = handler;
		this.categoryId = categoryId;
		this.orgId = orgId;
		this.orderType = orderType;
		this.offset = offset;
		this.refresh = refresh;
		
		queryKey = new StringBuilder(String.valueOf(categoryId)).append(";").append(orgId).append(";").append(orderType).toString();
		ProductsRequest request = new ProductsRequest(context, super.handler, categoryId, categoryLevel, orgId, orderType, offset);
		HttpTaskManager.getInstance().execute(request);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
		switch (what) {
		// The activities are stored before the listener is told, so the listener can already read
		// them from the table.
		case 172:
			saveActivities((List<OneActivity>) msg.obj);
			
			if (listener != null) {
				listener.onActivityReuestSucess();
			}
			break;

		case 173:
			if (listener != null) {
				listener.onActivityReuestFailed((String)msg.obj);
			}			
			break;
			
		case 178:
			updateProductCache((Map<String, Object>) msg.obj);
			break;
			
		// obj is the server resultCode, or null when the request failed with sendEmptyMessage.
		case 179:
			if (resultHandler != null) {
				final Message message;
				message = resultHandler.obtainMessage();
				message.what = what;
				message.obj = msg.obj;
				resultHandler.sendMessage(message);
			}
			break;
		
		case 180:
			fetchMissingActivityInfo((List<AdInfo>) msg.obj);			
			// 无 break：同样把结果转发给调用方
			
		case 181:
			if (resultHandler != null) {
				final Message message;
				message = resultHandler.obtainMessage();
				message.what = what;
				message.obj = msg.obj;
				resultHandler.sendMessage(message);
			}
			break;

		}
	}
	
	/**
	 * Organizations always replace the whole base table. Products replace their table only when
	 * the key is ";;1" (empty category and org, orderType 1) and refresh is false; otherwise they
	 * are appended. Example: loadProducts with "", "", 1 and refresh false clears the table and
	 * inserts, while orderType 2 (key ";;2") only inserts. A null or empty map skips storage but
	 * is still forwarded.
	 */
	private void updateProductCache(Map<String, Object> cache) {
		if (cache != null && cache.size() > 0) {
			if (cache.containsKey("allOrg")) {
				List<CardDetail> organizationInfos = (List<CardDetail>) cache.get("allOrg");
				DaoManager2.getInstance(context).getActivityBaseTable()
					.deleteAll();
				DaoManager2.getInstance(context).getActivityBaseTable()
					.insertAll(organizationInfos);
			}
			
			if (cache.containsKey("products")) {
				List<GoodsInfo> goodsInfos = (List<GoodsInfo>) cache.get("products");
				if (";;1".equals(queryKey) && !refresh) {
					DaoManager2.getInstance(context)
						.getProductExtraTable()
						.deleteAll();
				}
				DaoManager2.getInstance(context)
					.getProductExtraTable().insertAll(goodsInfos);
			}
		}
		final Message message;
		message = resultHandler.obtainMessage();
		message.what = 178;
		message.arg1 = 2;
		message.obj = cache;
		resultHandler.sendMessage(message);
	}
	
	/**
	 * Each row is replaced by deleting its id and inserting again, so with a duplicate id the
	 * later entry wins. Entries without ActivityInfo are skipped.
	 */
	private void saveActivities(List<OneActivity> activities) {
		if (activities != null && activities.size() > 0) {
			for (int i = 0; i < activities.size(); i++) {
				ActivityInfo activity = activities.get(i).getActivityInfo();
				if (activity != null) {
					AuthService.restoreAccountUuid(context);
					DaoManager2.getInstance(context).getBaseCouponTable().delete(activity.getActivityId());			
					DaoManager2.getInstance(context).getBaseCouponTable().insert(activity);				
				}
			}
		}
	}
	
	/**
	 * Collects the ids of ads whose activityId and cardId pair has no local row and asks for them
	 * in one request. Nothing is sent if every ad is already stored or the list is empty.
	 * Duplicate ads give duplicate ids.
	 */
	private void fetchMissingActivityInfo(List<AdInfo> ads) {
		List<OneActivityParam> params = new ArrayList<OneActivityParam>();
		if (ads != null && ads.size() > 0) {
			AdInfo ad;
			for (int i = 0; i < ads.size(); i++) {
				OneActivityParam param = new OneActivityParam();
				ad = ads.get(i);
				ActivityInfo activity = DaoManager2.getInstance(context)
					.getBaseCouponTable().query(ad.getActivityId(),
							ad.getCardId());
				if (activity == null) {
					param.setActivityId(ad.getActivityId());
					params.add(param);
				}
			}
			
			if (params != null && params.size() > 0) {
				requestActivityInfo(params);
			}
		}
	}
	
	/**
	 * Null or empty lists are ignored.
	 */
	public void requestActivityInfo(List<OneActivityParam> params) {
		if (params != null && params.size() > 0) {
			ActivityInfoRequest request = new ActivityInfoRequest(context, super.handler, params);
			HttpTaskManager.getInstance().execute(request);
		}
	}

	/**
	 * 加载更多商品，同 loadProducts
	 */
	public void loadGoodsList(Handler handler, String categoryId, int categoryLevel, String orgId, int orderType,
			int offset, boolean refresh) {
		loadProducts(handler, categoryId, categoryLevel, orgId, orderType, offset, refresh);
	}
}
