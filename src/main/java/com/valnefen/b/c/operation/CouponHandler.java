/*
 * Serves coupons from the local point table, for one card or across all cached cards, and requests
 * coupon details whose reply is cached and sent to the caller as code 182. fetchCouponInfo answers
 * the same code from the tables alone, with arg1 1 and a map holding couponInfo. The mode given to
 * requestCoupon, kept in couponType, chooses where a detail is cached; a user coupon list (20001)
 * is saved through ItemSaveTask on the inherited executor.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.request.CouponDetailRequest;
import com.valnefen.request.CouponListRequest;
import com.valnefen.utils.AppUrlConfig.CouponFilterType;
import com.valnefen.utils.AppUrlConfig.CouponStatusFilter;
import com.valnefen.utils.dialog.HttpTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优惠券查询与本地缓存
 */
public class CouponHandler extends CouponMapper {

	Context context;

	Handler callback;

	private String cardId;

	private String couponNo;

	/**
	 * 1 keeps the detail as a CouponBaseInfo in the product table; any other value stores
	 * toEntityFromRecord output in the point table.
	 */
	private int couponType;

	boolean refreshing;

	public CouponHandler(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 单张卡下优惠券
	 * 
	 * @param cardId
	 * @return
	 */
	private List<CouponInfo> queryDbCoupons(String cardId) {
		List<CouponInfo> allCoupons = new ArrayList<CouponInfo>();

		// Results are appended in query order A, B, C; a coupon returned by more than one query
		// appears more than once.
		String userId = DaoManager2.getInstance(context).getUserTable().resolveUser(cardId);

		List<CouponInfo> valids = DaoManager2.getInstance(context).getPointTable().queryCouponsA(cardId, userId);
		allCoupons.addAll(valids);

		List<CouponInfo> invalids = DaoManager2.getInstance(context).getPointTable().queryCouponsB(cardId, userId);
		allCoupons.addAll(invalids);

		List<CouponInfo> localCoupons = DaoManager2.getInstance(context).getPointTable().queryCouponsC(cardId,
				userId);
		allCoupons.addAll(localCoupons);

		return allCoupons;
	}

	@SuppressWarnings("unchecked")
	private void handleCouponResult(Map<String, Object> map) {
		Map<String, Object> result = new HashMap<String, Object>();
		if (map != null && map.size() > 0) {
			if (map.containsKey("couponInfo")) {
				CouponBaseInfo couponBaseInfo = (CouponBaseInfo) map.get("couponInfo");
				if (couponType == 1) {
					DaoManager2.getInstance(context).getProductTable().delete(couponBaseInfo.getCouponId());
					DaoManager2.getInstance(context).getProductTable().save(couponBaseInfo);
					result.put("couponInfo", toCouponBean(couponBaseInfo));
				} else {
					DaoManager2.getInstance(context).getPointTable().delete(couponBaseInfo.getCouponId());
					DaoManager2.getInstance(context).getPointTable().save(toEntityFromRecord(couponBaseInfo));
					result.put("couponInfo", toEntityFromRecord(couponBaseInfo));
				}
			}
			if (map.containsKey("products")) {
				result.put("products", map.get("products"));
			}
		}
		if (callback != null) {
			Message message = callback.obtainMessage();
			message.arg1 = 1;
			message.obj = result;
			message.what = 182;
			callback.sendMessage(message);
		}
	}

	/**
	 * 所有卡下优惠券
	 * 
	 * @return
	 */
	private List<CouponInfo> loadAllCoupons() {
		List<CouponInfo> allCoupons = new ArrayList<CouponInfo>();
		// Joins the card ids with commas and no trailing comma: cards a, b, c give a,b,c, and no
		// cards give an empty string.
		StringBuffer sb = new StringBuffer();
		List<CardDetail> cards = DaoManager2.getInstance(context).getOrgExtraTable().queryAll();
		for (int i = 0; i < cards.size(); i++) {
			sb.append(cards.get(i).getCardId());
			if (i != cards.size() - 1) {
				sb.append(",");
			}
		}
		String userIds = DaoManager2.getInstance(context).getUserTable().resolveUsers(sb.toString());

		List<CouponInfo> valids = DaoManager2.getInstance(context).getPointTable().queryCouponsD(userIds);
		allCoupons.addAll(valids);

		List<CouponInfo> invalids = DaoManager2.getInstance(context).getPointTable().queryCouponsE(userIds);
		allCoupons.addAll(invalids);

		List<CouponInfo> locals = DaoManager2.getInstance(context).getPointTable().queryCouponsF(userIds);
		allCoupons.addAll(locals);

		return allCoupons;
	}

	private void startSaveCoupons(List<CouponInfo> coupons) {
		ItemSaveTask task = new ItemSaveTask(this, coupons);
		executor.execute(task);
	}

	public List<CouponInfo> getAllCoupons(int mode) {
		List<CouponInfo> allCoupons = new ArrayList<CouponInfo>();

		// The list built above is replaced by the query result.
		allCoupons = loadAllCoupons();

		return allCoupons;
	}

	public List<CouponInfo> getCardCoupons(int mode, String cardId) {
		List<CouponInfo> allCoupons = new ArrayList<CouponInfo>();
		allCoupons = queryDbCoupons(cardId);

		return allCoupons;
	}

	public List<CouponInfo> getCouponsByFilter(String userId, CouponStatusFilter statusFilter, CouponFilterType type) {
		List<CouponInfo> coupons = DaoManager2.getInstance(context).getPointTable().queryByFilter(userId);

		return coupons;
	}

	/**
	 * 查询用户下优惠券
	 */
	public void requestUserCoupons() {
		refreshing = false;
		CouponListRequest request = new CouponListRequest(context,
				"http://bss.cardservice.example/BSS//coupon/selectUserCoupon.do", handler);
		HttpTaskManager.getInstance().execute(request);
	}

	public void setCallback(Handler callback) {
		this.callback = callback;
	}

	public void setRefreshing() {
		refreshing = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		switch (msg.what) {
		case 20002:
			if (callback != null) {
				Message message = callback.obtainMessage();
				message.obj = msg.obj;
				message.what = 20002;
				callback.sendMessage(message);
			}
			break;
		case 182:// 优惠券详情查询请求处理成功
			handleCouponResult((Map<String, Object>) msg.obj);
			break;
		case 20001:
			List<CouponInfo> coupons = (List<CouponInfo>) msg.obj;
			startSaveCoupons(coupons);
			break;
		case 183:// 优惠券详情查询请求处理失败
			if (callback != null) {
				Message message = callback.obtainMessage();
				message.obj = msg.obj;
				message.what = 183;
				callback.sendMessage(message);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Local only: mode 1 reads the product table and converts with toCouponBean, any other mode
	 * returns the point table's CouponInfo as is. A coupon not found gives an empty map, still
	 * sent as code 182.
	 */
	public void fetchCouponInfo(String activityId, String couponNo, String orgId, Handler callback, int mode) {
		Map<String, Object> map = new HashMap<String, Object>();

		if (mode == 1) {
			CouponBaseInfo couponInfo = DaoManager2.getInstance(context).getProductTable().find(couponNo, orgId);
			if (couponInfo != null) {
				map.put("couponInfo", toCouponBean(couponInfo));
			}
		} else {
			CouponInfo couponInfo = DaoManager2.getInstance(context).getPointTable().findCoupon(couponNo, orgId);
			if (couponInfo != null) {
				map.put("couponInfo", couponInfo);
			}
		}
		if (callback != null) {
			Message message = callback.obtainMessage();
			message.arg1 = 1;
			message.obj = map;
			message.what = 182;
			callback.sendMessage(message);
		}
	}

	/**
	 * 查询优惠券信息
	 * 
	 * @param cardId
	 * @param couponNo
	 * @param activityId
	 * @param callback
	 * @param mode
	 */
	public void requestCoupon(String cardId, String couponNo, String activityId, Handler callback, int mode) {
		// Fields are stored before the request so the reply is cached by this call's mode and sent
		// to this caller; a second call before the reply replaces them.
		this.callback = callback;
		this.cardId = cardId;
		this.couponNo = couponNo;
		this.couponType = mode;
		// 组织优惠券查询参数
		CouponDetailRequest request = new CouponDetailRequest(context, handler, cardId, couponNo, activityId);
		HttpTaskManager.getInstance().execute(request);
	}

	/**
	 * 查询优惠券详情，同 requestCoupon(活动id, 优惠券id, 卡id)
	 */
	public void requestCouponDetail(String activityId, String couponId, String cardId, Handler callback, int mode) {
		requestCoupon(activityId, couponId, cardId, callback, mode);
	}

	public void requestCouponInfo(String activityId, String couponId, String cardId, Handler callback, int mode) {
		requestCoupon(activityId, couponId, cardId, callback, mode);
	}

	public void requestCoupons() {
		requestUserCoupons();
	}

	public void setHandler(Handler callback) {
		setCallback(callback);
	}
}
