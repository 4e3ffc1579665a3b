/*
 * Loads adverts for a cache key from the server, stores them in the activity table and hands them
 * to an AdRequestListener, reading them back from the table on success. After saving, each advert
 * that points at an activity, goods item or coupon not yet held locally becomes an
 * OneActivityParam, and all of them go out in one detail request. The detail reply is split by
 * saveActivities into the activity, goods and coupon tables before the ActivityRequestListener is
 * told. Listener and cache key live in fields set by requestAdverts, so replies serve the latest
 * request.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.callback.ActivityRequestListener;
import com.valnefen.callback.AdRequestListener;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.AdInfo;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.request.ActivityInfoRequest;
import com.valnefen.request.AdInfoRequest;
import com.valnefen.auth.service.AuthService;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.OneActivity;
import com.valnefen.view.vo.OneActivityParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdvertActivityHandler extends CouponMapper {

	private Context context;

	private AdRequestListener advertCallback;

	private ActivityRequestListener activityCallback;

	/**
	 * Set only by requestAdverts and read in handleAdvertResult to replace and re-read the cached
	 * rows for that key.
	 */
	private String cacheKey;

	public AdvertActivityHandler(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Expects the success reply map with an imgSize string and an adverts list; a null map, an
	 * empty map or an empty list all end in the else branch.
	 */
	private void handleAdvertResult(Map<String, Object> map) {
		List<AdInfo> infos = null;
		if (map != null && map.size() > 0) {
			String imgSize = (String) map.get("imgSize");
			// Stored before the list is checked, so the size is kept even when the reply carries
			// no adverts.
			PrefsUtil.getInstance(context).putString("imgSize", imgSize);
			infos = (List<AdInfo>) map.get("adverts");
		}

		if (infos != null && infos.size() > 0) {
			// Old rows go before the new list is saved, so the cache holds this reply's adverts.
			DaoManager2.getInstance(context).getActivityTable().clear();
			DaoManager2.getInstance(context).getActivityTable().delete(cacheKey);
			DaoManager2.getInstance(context).getActivityTable().saveAll(infos);

			// Re-reads the saved rows by key and reports them, so the listener gets what the table
			// returns rather than the raw reply.
			loadAdverts(advertCallback, cacheKey);

			// Example: an advert with adType 1 and contentType 3 whose couponId and cardId match
			// no row in the product table yields a param with its activityId and couponId; one
			// whose coupon is found leaves the param without an activity id, and it is dropped at
			// the check below.
			List<OneActivityParam> params = new ArrayList<OneActivityParam>();
			for (int i = 0; i < infos.size(); i++) {
				OneActivityParam one = new OneActivityParam();
				AdInfo ad = infos.get(i);
				// Type 1 picks the table by content type: 1 checks the base coupon table, 2 the
				// page table and 3 the product table, each by item id and card id; other content
				// types add nothing.
				if (ad.getAdType() == 1) {
					switch (ad.getContentType()) {
					case 1:
						ActivityInfo activity = DaoManager2.getInstance(context).getBaseCouponTable()
								.find(ad.getActivityId(), ad.getCardId());
						if (activity == null) {
							one.setActivityId(ad.getActivityId());
						}
						break;
					case 2:// 商品
						GoodsInfo goods = DaoManager2.getInstance(context).getPageTable()
								.find(ad.getProductId(), ad.getCardId());
						if (goods == null) {
							one.setActivityId(ad.getActivityId());
							one.setProductId(ad.getProductId());
						}
						break;
					case 3:// 优惠券
						CouponBaseInfo coupn3 = DaoManager2.getInstance(context).getProductTable()
								.find(ad.getCouponId(), ad.getCardId());
						if (coupn3 == null) {
							one.setActivityId(ad.getActivityId());
							one.setCouponId(ad.getCouponId());
						}
						break;
					default:
						break;
					}

				} else if (ad.getAdType() == 2) {
					// Type 2 refers to a goods item in the page table and is handled like content
					// type 2.
					GoodsInfo goods = DaoManager2.getInstance(context).getPageTable()
							.find(ad.getProductId(), ad.getCardId());
					if (goods == null) {
						one.setActivityId(ad.getActivityId());
						one.setProductId(ad.getProductId());
					}
				}
				// Only adverts needing a fetch get an activity id; an advert whose own activity id
				// is empty is skipped even if its item is missing.
				if (!StringUtils.isEmpty(one.getActivityId())) {
					params.add(one);
				}
			}
			if (params != null && params.size() > 0) {
				submitActivityParams(params);
			}

		} else {
			// The listener then gets null when the map was null or empty, and an empty list when
			// the reply held no adverts.
			DaoManager2.getInstance(context).getActivityTable().clearAll();
			if (advertCallback != null) {
				advertCallback.onADReuestSucess(infos);
			}
			LogUtil.error("AdinfoOperation", "get adinfo isEmpty!");
		}
	}

	/**
	 * A goods item or coupon takes the card id of its own entry's activity, when there is one,
	 * matching the id and card id pair that handleAdvertResult looks them up by.
	 */
	private void saveActivities(List<OneActivity> activities) {
		if (activities != null && activities.size() > 0) {
			for (int i = 0; i < activities.size(); i++) {
				OneActivity one = activities.get(i);
				ActivityInfo activityInfo = one.getActivityInfo();
				if (activityInfo != null) {
					// The activity row is removed first only when AuthService.restoreAccountUuid
					// returns true; otherwise it is saved without a prior delete.
					if (AuthService.restoreAccountUuid(context)) {
						DaoManager2.getInstance(context).getBaseCouponTable().delete(activityInfo.getActivityId());
					}
					DaoManager2.getInstance(context).getBaseCouponTable().save(activityInfo);
				}

				GoodsInfo goodInfo = one.getGoodInfo();
				if (goodInfo != null) {
					if (activityInfo != null) {
						goodInfo.setCardId(activityInfo.getCardId());
					}
					DaoManager2.getInstance(context).getPageTable().delete(goodInfo.getGoodsId());
					DaoManager2.getInstance(context).getPageTable().save(goodInfo);
				}

				CouponBaseInfo couponBaseInfo = one.getCouponBaseInfo();
				if (couponBaseInfo != null) {
					if (activityInfo != null) {
						couponBaseInfo.setCardId(activityInfo.getCardId());
					}
					DaoManager2.getInstance(context).getProductTable().delete(couponBaseInfo.getCouponId());
					DaoManager2.getInstance(context).getProductTable().save(couponBaseInfo);

					// A coupon with a rule description and usedNum of exactly 1 is also written,
					// converted by toEntityFromRecord, into the point table that CouponHandler
					// reads card coupons from.
					if (!StringUtils.isEmpty(couponBaseInfo.getRuleDesc()) && couponBaseInfo.getUsedNum() == 1) {
						DaoManager2.getInstance(context).getPointTable().delete(couponBaseInfo.getCouponId());
						DaoManager2.getInstance(context).getPointTable().save(toEntityFromRecord(couponBaseInfo));
					}
				}
			}
		}
	}

	/**
	 * Runs the inherited handling first. Code 172 saves the detail list before telling the
	 * activity listener; null listeners are skipped in every case.
	 */
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
			case 170:// 广告请求成功
				handleAdvertResult((Map<String, Object>) msg.obj);
				break;
			case 171:// 广告请求失败
				LogUtil.error("AdinfoOperation", "get adinfo failed!");
				if (advertCallback != null) {
					advertCallback.onADReuestFailed((String) msg.obj);
				}
				break;
			case 172:// 活动请求成功
				List<OneActivity> activities = (List<OneActivity>) msg.obj;
				saveActivities(activities);
				if (activityCallback != null) {
					activityCallback.onActivityReuestSucess();
				}
				break;
			case 173:// 活动请求失败
				if (activityCallback != null) {
					activityCallback.onActivityReuestFailed((String) msg.obj);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Answers from the cache with no network call, and replaces the stored listener with the one
	 * given, null included, so later replies go to it.
	 */
	public void loadAdverts(AdRequestListener callback, String cacheKey) {
		List<AdInfo> adList = DaoManager2.getInstance(context).getActivityTable().queryByKey(cacheKey);
		advertCallback = callback;
		if (advertCallback != null) {
			advertCallback.onADReuestSucess(adList);
		}
	}

	public void setActivityCallback(ActivityRequestListener activityCallback) {
		this.activityCallback = activityCallback;
	}

	/**
	 * Both fields are stored before the request starts; calling again before the reply arrives
	 * sends that reply to the new listener and key.
	 */
	public void requestAdverts(AdRequestListener callback, String cacheKey) {
		advertCallback = callback;
		this.cacheKey = cacheKey;

		AdInfoRequest request = new AdInfoRequest(context, handler, cacheKey);
		HttpTaskManager.getInstance().execute(request);
	}

	/**
	 * 请求本地缺少的活动详情
	 * 
	 * @param params
	 */
	public void submitActivityParams(List<OneActivityParam> params) {
		if (params != null && params.size() > 0) {
			ActivityInfoRequest request = new ActivityInfoRequest(context, handler, params);
			HttpTaskManager.getInstance().execute(request);
		}
	}

	/**
	 * 请求广告，同 requestAdverts
	 */
	public void requestAds(AdRequestListener callback, String cacheKey) {
		requestAdverts(callback, cacheKey);
	}

	public void requestAdInfo(AdRequestListener callback, String cacheKey) {
		requestAdverts(callback, cacheKey);
	}

	public void setActivityRequestListener(ActivityRequestListener activityCallback) {
		setActivityCallback(activityCallback);
	}
}
