/*
 * Coordinates activity, coupon and goods data between network requests, a local database reached
 * through DaoManager2, and a UI Handler. Request methods first record the current org, card and
 * activity keys in fields. They then queue a request, built with the inherited handler, on
 * HttpTaskManager. handleMessage switches on msg.what to forward results to uiHandler, call a
 * registered listener, or store rows. List and detail results go to ListResultTask and
 * DispatchTask on the inherited executor. Those tasks read this object's package-level fields when
 * they run and finish with queryList, queryCoupons or notifyActivity, so orgId, cardId and
 * activityKey must still hold the keys of the request whose result they handle.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.CouponMapper;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.CouponManageListener;
import com.valnefen.callback.DelActivityListener;
import com.valnefen.callback.ShareRequestListener;
import com.valnefen.request.ActivityInfoDetailRequest;
import com.valnefen.request.ActivityRequest;
import com.valnefen.request.CouponManageRequest;
import com.valnefen.request.PosterContentRequest;
import com.valnefen.request.ShareRequest;
import com.valnefen.request.ShareRequest2;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.OneActivityParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动Manager
 */
public class ActivityInfoOperation extends CouponMapper {

	/**
	 * Set by cancel and cleared by requestActivities. ListResultTask checks it before each row it
	 * stores, and once it is true the task stops and skips its final queryList.
	 */
	boolean cancelled;
	/**
	 * Stored by requestGoods. The 184 case of handleMessage deletes the org's page-table rows only
	 * when this is false.
	 */
	private boolean clearOld;
	/**
	 * Receives forwarded results and the 1100 and 1123 query messages. Every send is skipped while
	 * this is null.
	 */
	private Handler uiHandler;
	/**
	 * Org key of the latest coupon, content or goods request. The page cleanup in handleMessage
	 * and the tasks' hasRecords checks use it.
	 */
	String orgId;
	/**
	 * Set by requests, but also overwritten from the card id of returned goods, coupons or
	 * activities when that id is not empty.
	 */
	String cardId;
	/**
	 * Holds the orgId given to requestActivities or the activityId given to requestCouponManage.
	 * ListResultTask uses it for hasRecords and for its queryList call.
	 */
	String activityKey;
	/**
	 * Set by pause and cleared only by requestContent and requestGoods. While it is true,
	 * DispatchTask stops storing coupons or goods and queryCoupons sends nothing.
	 */
	boolean paused = false;
	/**
	 * Action passed to requestCouponManage. handleCouponResult inserts the returned coupon when
	 * this is 1 and deletes by couponKey otherwise.
	 */
	private int couponAction;
	private String couponKey;
	/**
	 * Package-level so that DispatchTask and ListResultTask can reach DaoManager2 through it.
	 */
	Context context;
	/**
	 * All three listeners are optional, and each callback in handleMessage is skipped while its
	 * listener is null.
	 */
	private ShareRequestListener shareListener;
	private CouponManageListener couponListener;
	private DelActivityListener delListener;

	public ActivityInfoOperation(Context context) {
		super(context);
		this.context = context;
	}

	public void cancel() {
		// Only sets the flag. ListResultTask reads it before each row it stores.
		cancelled = true;
	}

	/**
	 * May be null, in which case forwarded results and query messages are dropped.
	 */
	public void setHandler(Handler h) {
		this.uiHandler = h;
	}

	/**
	 * Runs the inherited handling first, then dispatches on msg.what. Codes 185, 1102 and 1104 are
	 * re-sent unchanged to uiHandler, and 1101 and 1103 go to background tasks. The listeners get
	 * 20005 and 20006 (coupon), 1107 and 1120 (delete), and 1110 and 1111 (share). Any other code
	 * is ignored here.
	 */
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 184: {
			// The list is forwarded to uiHandler first and only afterwards stored on this thread.
			List<GoodsInfo> result = (List<GoodsInfo>) msg.obj;
			if (uiHandler != null) {
				Message newMsg = uiHandler.obtainMessage();
				newMsg.obj = result;
				newMsg.what = msg.what;
				uiHandler.sendMessage(newMsg);
			}
			if (result != null) {
				// With clearOld false, the org's existing page rows are removed before the new
				// items go in.
				if (!clearOld) {
					DaoManager2.getInstance(context).getPageTable().deleteByOrg(orgId);
				}
				// An empty or null list leaves the table as the step above left it.
				if (result.size() > 0) {
					// The first item's card id, when not empty, replaces cardId for later calls.
					if (!StringUtils.isEmptyString(result.get(0)
							.getCardId())) {
						cardId = result.get(0).getCardId();
					}
					// When the org still has rows, items are inserted one at a time; otherwise a
					// single insertAll adds the whole list.
					if (DaoManager2.getInstance(context).getPageTable().hasRecords(orgId)) {
						for (int i = 0; i < result.size(); i++) {
							DaoManager2.getInstance(context).getPageTable()
									.insert(result.get(i));
						}
					} else {
						DaoManager2.getInstance(context).getPageTable()
								.insertAll(result);
					}
				}
			}
			break;
		}

		case 185: {
			if (uiHandler != null) {
				Message newMsg = uiHandler.obtainMessage();
				newMsg.obj = msg.obj;
				newMsg.what = msg.what;
				uiHandler.sendMessage(newMsg);
			}
			break;
		}
		case 1102: {
			if (uiHandler != null) {
				Message newMsg = uiHandler.obtainMessage();
				newMsg.obj = msg.obj;
				newMsg.what = msg.what;
				uiHandler.sendMessage(newMsg);
			}
			break;
		}
		case 20006: {
			if (couponListener != null) {
				couponListener.onManageCouponFailed((String) msg.obj);
			}
			break;
		}
		case 1104: {
			if (uiHandler != null) {
				Message newMsg = uiHandler.obtainMessage();
				newMsg.obj = msg.obj;
				newMsg.what = msg.what;
				uiHandler.sendMessage(newMsg);
			}
			break;
		}
		case 1101:
			// The list and its deletions arrive in the message Bundle, not in msg.obj.
			List<ActivityInfo> infos = (List<ActivityInfo>) msg.getData().get(
					"infos");
			List<ActivityInfo> deleteInfos = (List<ActivityInfo>) msg.getData()
					.get("deleteInfos");
			handleListResult(infos, deleteInfos);
			break;

		case 1103:
			// msg.arg1 selects the DispatchTask branch (7 for a coupon list, 3 for a goods list, 1
			// or 8 for one activity), and msg.obj is the payload for that branch.
			dispatchResult(msg.obj, msg.arg1);
			break;
		case 20005:
			handleCouponResult((CouponInfo) msg.obj);
			break;
		case 1107:
			if (delListener != null) {
				delListener.onDelActivitySucess();
			}
			break;
		case 1120:
			if (delListener != null) {
				delListener.onDelActivityFailed((String) msg.obj);
			}
			break;
		case 1110:
			if (shareListener != null) {
				shareListener.onRequestShareSucess();
			}
			break;
		case 1111:
			if (shareListener != null) {
				shareListener.onRequestShareFailed((String) msg.obj);
			}
			break;
		}

	}

	/**
	 * With couponAction 1, a non-null result is inserted into the point table. Any other action
	 * deletes the point row for couponKey when that key is not empty. In both branches the
	 * listener receives the result, which may be null.
	 */
	private void handleCouponResult(CouponInfo result) {
		if (couponAction == 1) {
			if (result != null) {
				DaoManager2.getInstance(context).getPointTable().insert(result);
			}
			if (couponListener != null) {
				couponListener.onManageCouponSucess(result);
			}
		} else {
			if (!StringUtils
					.isEmptyString(couponKey)) {
				DaoManager2.getInstance(context).getPointTable()
						.deleteByKey(couponKey);
			}
			if (couponListener != null) {
				couponListener.onManageCouponSucess(result);
			}
		}
	}

	private void dispatchResult(Object action, int actionType) {
		// The database work runs on the inherited executor, so handleMessage returns without
		// waiting for it.
		executor.execute(new DispatchTask(this, actionType, action));
	}

	private void handleListResult(List<ActivityInfo> infos,
			List<ActivityInfo> deleteInfos) {
		LogUtil.debug("ActivityInfoOperation",
				"handleListResult----------START----------");
		// ListResultTask removes deleteInfos, stores infos and then calls queryList, all off the
		// handler thread.
		executor.execute(new ListResultTask(this, deleteInfos, infos));

	}

	/**
	 * get exist activity count as part of organization activity Info, and
	 * delete invalid activity
	 */
	public int countActivities(String orgId, String cardId) {
		// Loads the org's activities for the card. Any activity that isStale reports is removed
		// from all four tables through removeByCard and left out of the returned count. For
		// example, five rows with two stale ones return 3.
		List<ActivityInfo> activityList = DaoManager2.getInstance(context)
				.getBaseCouponTable().queryByOrg(orgId,
						cardId);
		List<ActivityInfo> invalidList = new ArrayList<ActivityInfo>();
		for (int i = 0; i < activityList.size(); i++) {
			ActivityInfo activity = activityList.get(i);
			if (isStale(activity)) {
				invalidList.add(activity);
				removeByCard(activity.getActivityId(),
						activity.getCardId());
			}
		}
		if (invalidList != null && invalidList.size() > 0) {
			for (int j = 0; j < invalidList.size(); j++) {
				activityList.remove(invalidList.get(j));
			}
		}
		return activityList.size();
	}

	/**
	 * get all activity and request network
	 */
	public void requestActivities(String orgId, String cityId, String cardId) {
		// Clearing the flag lets a new list result be stored after an earlier cancel. The orgId
		// argument becomes activityKey, not the orgId field.
		cancelled = false;
		this.activityKey = orgId;
		this.cardId = cardId;

		ActivityRequest request = new ActivityRequest(
				context, handler,
				"http://bss.service.example/BSS/activity/getActivities.do", orgId, cityId,
				cardId);

		HttpTaskManager.getInstance().addTask(request);
	}

	public void requestCouponManage(String activityId, String couponKey,
			String id, int action, String cardId) {
		// action and couponKey are read by handleCouponResult when the reply is handled, so a
		// second call made before that replaces them.
		this.couponAction = action;
		this.orgId = id;
		this.couponKey = couponKey;
		this.activityKey = activityId;
		CouponManageRequest request = new CouponManageRequest(
				context, handler,
				"http://bss.service.example/BSS/coupon/manageCoupon.do");
		request.setOrgId(id);
		request.setCouponKey(couponKey);
		request.setActivityId(activityId);
		request.setAction(action);
		request.setCardId(cardId);
		HttpTaskManager.getInstance().addTask(request);
	}

	/**
	 * get organization exist activity and request network
	 */
	public void requestContent(String orgId, String cardId, int page) {
		// Clearing paused lets DispatchTask store this org's results and lets queryCoupons send
		// again. page is sent as a decimal string.
		this.cardId = cardId;
		this.orgId = orgId;
		paused = false;
		ActivityInfoDetailRequest request = new ActivityInfoDetailRequest(
				context, handler,
				"http://bss.service.example/BSS/activityContent/getContent.do", orgId,
				page + "", this.cardId);
		HttpTaskManager.getInstance().addTask(request);
	}

	public void requestGoods(String orgId, String cardId, int page, int size,
			boolean clearOld) {
		// The keys and clearOld are stored before queuing because the 184 case reads orgId and
		// clearOld when the result is handled.
		this.cardId = cardId;
		this.orgId = orgId;
		paused = false;
		this.clearOld = clearOld;
		PosterContentRequest request = new PosterContentRequest(context, handler,
				orgId, page, this.cardId, size);
		HttpTaskManager.getInstance().addTask(request);
	}

	public boolean hasActivity(String activityKey, String cardId) {

		// Checks the activity table first and falls back to the page table only when no row is
		// found, so true means either table holds the activity and card pair.
		boolean localHasActivity = DaoManager2.getInstance(context)
				.getBaseCouponTable().exists(activityKey,
						cardId);
		if (!localHasActivity) {
			localHasActivity = DaoManager2.getInstance(context).getPageTable()
					.exists(activityKey, cardId);
		}

		return localHasActivity;
	}

	public void pause() {
		// Checked by DispatchTask between coupon rows and by queryCoupons before it sends.
		paused = true;
	}

	public void shareActivity(String orgId, String activityId, int poi,
			String id, int type, String nickName) {
		// Activity, org, platform account, share type and platform are always set. Only the id
		// field depends on poi.
		ShareRequest request = new ShareRequest(
				context, handler,
				"http://bss.service.example/BSS/share/v2/saveShare.do");
		request.setActivityId(activityId);
		request.setOrgId(orgId);
		request.setPlatformAccount(nickName);
		request.setShareObjType(poi);
		request.setSharePlatform(type);
		// poi decides what id refers to: 2 is a goods item, 3 is a coupon. For any other value, id
		// is not sent.
		if (poi == 2) {
			request.setGoodsId(id);
		} else if (poi == 3) {
			request.setCouponId(id);
		}
		HttpTaskManager.getInstance().addTask(request);
	}

	public void setDelListener(DelActivityListener listener) {
		this.delListener = listener;
	}

	public void setShareListener(ShareRequestListener listener) {
		this.shareListener = listener;
	}

	public void setCouponListener(CouponManageListener listener) {
		this.couponListener = listener;
	}

	/**
	 * Synchronized on this object, so concurrent queryList calls run one at a time. The other
	 * methods are not synchronized.
	 */
	public synchronized void queryList(String range, String cardId, int workInBackground) {

		LogUtil.debug("ActivityInfoOperation",
				"queryList----------START----------");

		// Expired rows are deleted from the activity and product tables before anything is read.
		DaoManager2.getInstance(context).getBaseCouponTable()
				.deleteExpired();
		DaoManager2.getInstance(context).getProductTable().deleteExpired();
		// The preference key is the account id followed by _is_activity. When that flag is true,
		// outdated activities are also removed from all four tables.
		if (PrefsUtil.getInstance(context).getBoolean(
				AuthConfig.getAccountId(context) + "_"
						+ "is_activity", false)) {
			List<ActivityInfo> infos = DaoManager2.getInstance(context)
					.getBaseCouponTable().queryOutdated();
			if (infos != null && infos.size() > 0) {
				for (int i = 0; i < infos.size(); i++) {
					ActivityInfo activity = infos.get(i);
					removeByCard(activity.getActivityId(),
							activity.getCardId());
				}
			}
		}

		// Org activities come first and card activities after them. The combined list is sent as
		// what 1100 with arg1 set to workInBackground, which ListResultTask passes as 1.
		List<Object> activityRecords = new ArrayList<Object>();
		List<ActivityInfo> orgActivityList = DaoManager2.getInstance(context)
				.getBaseCouponTable()
				.queryOrgActivities(range, cardId);
		List<ActivityInfo> cardActivityList = DaoManager2.getInstance(context)
				.getBaseCouponTable().queryCardActivities(range, cardId);

		activityRecords.addAll(orgActivityList);
		activityRecords.addAll(cardActivityList);
		if (uiHandler != null) {
			Message newMsg = uiHandler.obtainMessage();
			newMsg.arg1 = workInBackground;
			newMsg.obj = activityRecords;
			newMsg.what = 1100;
			uiHandler.sendMessage(newMsg);
		}
		LogUtil.debug("ActivityInfoOperation",
				"queryList----------END----------");

	}

	public void queryCoupons(String range, String cardId, int workInBackground) {
		// Stores the query keys as orgId and cardId, which DispatchTask and the page cleanup read
		// later.
		this.cardId = cardId;
		this.orgId = range;
		DaoManager2.getInstance(context).getProductTable().deleteExpired();
		// When the per-account is_coupon flag is set, invalid coupons are deleted as well as
		// expired ones.
		if (PrefsUtil.getInstance(context).getBoolean(
				AuthConfig.getAccountId(context) + "_"
						+ "is_coupon", false)) {
			DaoManager2.getInstance(context).getProductTable().deleteInvalid();
		}

		List<Object> couponRecords = new ArrayList<Object>();
		List<CouponBaseInfo> orgCouponList = DaoManager2.getInstance(context)
				.getProductTable().queryOrgCoupons(range, cardId);
		List<CouponBaseInfo> cardCouponList = DaoManager2.getInstance(context)
				.getProductTable()
				.queryCardCoupons(range, cardId);
		List<CouponBaseInfo> orgProductCouponList = DaoManager2
				.getInstance(context).getProductTable()
				.queryOrgProductCoupons(range, cardId);
		List<CouponBaseInfo> cardProductCouponList = DaoManager2
				.getInstance(context).getProductTable()
				.queryCardProductCoupons(range, cardId);
		List<CouponBaseInfo> cloudCouponList = DaoManager2.getInstance(context)
				.getProductTable().queryCloudCoupons(range, cardId);

		// The five query results are converted by the inherited toCouponBeans and joined in this
		// fixed order.
		couponRecords.addAll(toCouponBeans(orgCouponList));
		couponRecords.addAll(toCouponBeans(cardCouponList));
		couponRecords.addAll(toCouponBeans(orgProductCouponList));
		couponRecords.addAll(toCouponBeans(cardProductCouponList));
		couponRecords.addAll(toCouponBeans(cloudCouponList));

		// Nothing is sent while paused or without uiHandler, but the deletions above have already
		// run.
		if ((paused == false) && (uiHandler != null)) {
			Message newMsg = uiHandler.obtainMessage();
			newMsg.arg1 = workInBackground;
			newMsg.obj = couponRecords;
			newMsg.what = 1123;
			uiHandler.sendMessage(newMsg);
		}
	}

	public void recycleCard(String cardKey, String cashBackSN,
			int cashBackTypeKey, int Actype, String noticeKey) {
		// The parameters are sent under other names: cardKey as the org id, cashBackSN as the
		// activity id, cashBackTypeKey as the operate type, Actype as the recycle type and
		// noticeKey as the recycle item id. Unlike the other requests, the handler is the last
		// constructor argument.
		ShareRequest2 request = new ShareRequest2(
				context,
				"http://bss.service.example/BSS/recycle/manageRecycle.do",
				handler);
		request.setOrgId(cardKey);
		request.setActivityId(cashBackSN);
		request.setOperateType(cashBackTypeKey);
		request.setRecycleType(Actype);
		request.setRecycleItemId(noticeKey);
		HttpTaskManager.getInstance().addTask(request);

	}

	public List<GoodsInfo> getCardInfos(String orgId, String cardId,
			int action) {
		// Reads the stored goods for the org and card from the page table.
		return DaoManager2.getInstance(context).getPageTable()
				.queryGoods(orgId, cardId);
	}

	public void markRead(ActivityInfo activity) {
		// Marks the activity and card pair as read and stamps the read time with the current date
		// and time.
		DaoManager2.getInstance(context).getBaseCouponTable()
				.updateColumn(activity.getActivityId(), activity.getCardId(),
						"isRead", 1);
		DaoManager2.getInstance(context).getBaseCouponTable()
				.updateColumn(activity.getActivityId(), activity.getCardId(),
						"read_time",
						DateUtils.currentDateTime());

		// The activity's image link serves as the org key, both for counting and for the org-extra
		// row that receives msg_num.
		int newMsgCount = DaoManager2.getInstance(context)
				.getBaseCouponTable().queryByOrg(activity.getImgLink(),
						activity.getCardId()).size();
		// With the is_activity flag set, the count comes from countActivities, which also deletes
		// stale activities. Otherwise it comes from a fresh queryByOrg, and the earlier count is
		// kept if that query returns null.
		if (PrefsUtil.getInstance(context).getBoolean(
				AuthConfig.getAccountId(context) + "_"
						+ "is_activity", false)) {
			newMsgCount = countActivities(activity.getImgLink(),
					activity.getCardId());
		} else {
			List<ActivityInfo> infos = DaoManager2.getInstance(context)
					.getBaseCouponTable().queryByOrg(activity.getImgLink(),
							activity.getCardId());
			if (infos != null) {
				newMsgCount = infos.size();
			}
		}
		DaoManager2.getInstance(context).getOrgExtraTable()
				.updateColumn(activity.getImgLink(), "msg_num", newMsgCount);
	}

	public void deleteActivity(String activityId) {
		// Reads the activity, its coupons and its goods through DaoManager.getInstance2 and writes
		// them into the DaoManager2 tables. The DaoManager2 activity row is deleted first only
		// when AuthService.restoreAccountUuid returns true.
		ActivityInfo activity = DaoManager.getInstance2(
				context).getBaseCouponTable()
				.queryById(activityId);
		if (AuthService.restoreAccountUuid(context)) {
			DaoManager2.getInstance(context).getBaseCouponTable()
					.deleteById(activityId);
		}

		DaoManager2.getInstance(context).getBaseCouponTable()
				.insert(activity);

		List<CouponBaseInfo> coupons = DaoManager.getInstance2(
				context).getProductTable()
				.queryByActivity(activityId);
		// Coupons and goods are written only when their query returns a non-empty list.
		if (coupons != null && coupons.size() > 0) {
			DaoManager2.getInstance(context).getProductTable()
					.insertAll(coupons);
		}
		List<GoodsInfo> goods = DaoManager.getInstance2(
				context).getPageTable()
				.queryByActivity(activityId);
		if (goods != null && goods.size() > 0) {
			DaoManager2.getInstance(context).getPageTable()
					.saveAll(goods);
		}
	}

	private boolean isStale(ActivityInfo activity) {
		// True only when endTime is non-empty and dateDiffDays(endTime, now) is 3 or more. A
		// difference of 2 keeps the activity, 3 marks it stale, and an empty end time never does.
		boolean isStale = false;
		String endDate = activity.getEndTime();
		String nowDate = DateUtils.currentDateTime();
		if (!StringUtils.isEmptyString(endDate)
				&& (DateUtils.dateDiffDays(endDate, nowDate) >= 3L)) {
			isStale = true;
		}
		return isStale;

	}

	public void removeByCard(String actKey, String cardKey) {
		// Deletes the pair from the activity, product, page and point tables in that order. It is
		// used for server deletions and for stale or outdated activities.
		DaoManager2.getInstance(context).getBaseCouponTable()
				.deleteByCard(actKey, cardKey);
		DaoManager2.getInstance(context).getProductTable()
				.deleteByCard(actKey, cardKey);
		DaoManager2.getInstance(context).getPageTable()
				.deleteByCard(actKey, cardKey);
		DaoManager2.getInstance(context).getPointTable()
				.deleteByCard(actKey, cardKey);
	}

	public void notifyActivity(String cardId, String orgId, int action) {
		// The single activity is sent with what 1123, the same code queryCoupons uses for its
		// list, so receivers must check the type of obj. arg1 carries action.
		ActivityInfo activity = DaoManager2.getInstance(context)
				.getBaseCouponTable().query(orgId, cardId);
		if (uiHandler != null) {
			Message newMsg = uiHandler.obtainMessage();
			newMsg.arg1 = action;
			newMsg.obj = activity;
			newMsg.what = 1123;
			uiHandler.sendMessage(newMsg);
		}
	}

	/**
	 * 活动商品列表，同 requestGoods(活动id, 卡id, 活动类型, 偏移, 是否加载更多)
	 */
	public void requestActivityList(String activityId, String cardId, int type, int offset, boolean isFooter) {
		// All three aliases pass type as the page, offset as the size and isFooter as clearOld, so
		// true keeps the org's old pages.
		requestGoods(activityId, cardId, type, offset, isFooter);
	}

	public void loadGoodsList(String activityId, String cardId, int type, int offset, boolean isFooter) {
		requestGoods(activityId, cardId, type, offset, isFooter);
	}

	public void requestGoodsList(String activityId, String cardId, int type, int offset, boolean isFooter) {
		requestGoods(activityId, cardId, type, offset, isFooter);
	}

	/**
	 * 优惠券活动内容，同 requestContent
	 */
	public void requestCouponList(String activityId, String cardId, int type) {
		// type is passed as the page number.
		requestContent(activityId, cardId, type);
	}

	public void requestMessageList(String orgId, String cityId, String cardId) {
		requestActivities(orgId, cityId, cardId);
	}

	/**
	 * 删除(回收)活动，同 recycleCard
	 */
	public void requestActivityOperation(String orgId, String activityId, int operateType, int recycleType,
			String recycleItemId) {
		recycleCard(orgId, activityId, operateType, recycleType, recycleItemId);
	}

	public void reportShare(String orgId, String activityId, int poi, String id, int type, String nickName) {
		shareActivity(orgId, activityId, poi, id, type, nickName);
	}

	/**
	 * 本地没有的活动重新请求活动信息
	 */
	public void requestActivity(String activityId) {
		// Wraps the one id in a single-item list for the advert activity handler from
		// ServiceProvider. Nothing is queued on HttpTaskManager here.
		List<OneActivityParam> params = new ArrayList<OneActivityParam>();
		OneActivityParam param = new OneActivityParam();
		param.setActivityId(activityId);
		params.add(param);
		ServiceProvider.getInstance(context).getAdvertActivityHandler().submitActivityParams(params);
	}

	public void setListener(ShareRequestListener listener) {
		// The overloads choose a setter by listener type. setShareRequestListener is a third way
		// to set shareListener.
		setShareListener(listener);
	}

	public void setListener(DelActivityListener listener) {
		setDelListener(listener);
	}

	public void setShareRequestListener(ShareRequestListener listener) {
		setShareListener(listener);
	}
}
