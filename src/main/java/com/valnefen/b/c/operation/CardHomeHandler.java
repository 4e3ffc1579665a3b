/*
 * Loads merchant-list and card-home data for the UI. Public request methods queue HTTP tasks on
 * HttpTaskManager with the inherited handler. handleMessage routes each message code either
 * straight to a listener or through handleCardList or handleOrgDetail, which rewrite local tables
 * before calling back. Three listeners are held, one per flow. A shared cancelled flag is cleared
 * by each request method and set by cancel or release; while set, it stops success callbacks and
 * database writes for replies. The remaining public methods are aliases that forward to these.
 */
package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Message;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.CouponMapper;
import com.valnefen.callback.ListRequestListener;
import com.valnefen.callback.OrgDetailListener;
import com.valnefen.callback.StoreListListener;
import com.valnefen.request.CardHomeTask;
import com.valnefen.request.StoreListRequest;
import com.valnefen.request.StoreListTask;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.OrgDetailInfo;
import com.valnefen.view.vo.StoreInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 卡户信息模块
 * 
 */
public class CardHomeHandler extends CouponMapper {

	/**
	 * Replaced by requestCardList and loadCachedCards, so later table calls and analytics use the
	 * context supplied most recently.
	 */
	private Context context;
	private StoreListListener listCallback;
	private OrgDetailListener detailCallback;
	/**
	 * Overwritten by each call to requestCardList or loadCachedCards.
	 */
	private ListRequestListener cardCallback; // 获取商家列表的回调

	/**
	 * Read only on the success paths; failure codes 10004, 10002 and 167 still reach their
	 * listeners after cancel.
	 */
	private boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public CardHomeHandler(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		// msg.obj is cast unchecked to List<StoreInfo>, and the reply is dropped after cancel.
		case 10003:
			if (!cancelled) {
				if (listCallback != null) {
					listCallback.onRequestSucess((List<StoreInfo>) msg.obj);
				}
			}
			break;
		case 10004:
			if (listCallback != null) {
				listCallback.onRequestFailed((String) msg.obj);
			}
			break;
		case 10001:
			handleOrgDetail((OrgDetailInfo) msg.obj);
			break;
		case 10002:
			if (detailCallback != null) {
				detailCallback.onRequestFailed((String) msg.obj);
			}
			break;
		// Codes 166 and 167 both send timing under the same key that requestCardList passes to
		// recordStartTime, and only then branch on the outcome.
		case 166:
			AnalyticsUtils.sendTiming(context, "UB-05",
					"\u5546\u6237\u5217\u8868", "user=" + AuthConfig.getUserId(context));

			handleCardList((List<CardDetail>) msg.obj);
			break;
		case 167:
			AnalyticsUtils.sendTiming(context, "UB-05",
					"\u5546\u6237\u5217\u8868", "user=" + AuthConfig.getUserId(context));

			String retMsg = (String) msg.obj;
			// Null failure text becomes "", so cardCallback never receives null here.
			retMsg = (retMsg == null) ? "" : retMsg;

			if (cardCallback != null)
				cardCallback.onRequestFailed(retMsg);
			break;
		}
	}

	/**
	 * 处理列表结果数据
	 * 
	 * @return void
	 */
	private void handleCardList(List<CardDetail> result) {
		// After cancel nothing is written and no callback fires.
		if (!cancelled) {
			// 商户扩展信息
			if ((result != null) && (result.size() > 0)) {
				// 每次都全部删除，然后插入数据
				DaoManager2.getInstance(context).getOrgExtraTable().deleteAll();
				// The org extra table is fully replaced only for a non-empty result. A null or
				// empty result keeps the old rows, and the callback below still fires with that
				// cached data.
				DaoManager2.getInstance(context).getOrgExtraTable().insertAll(result);

				// 更新积分信息
				for (int i = 0; i < result.size(); i++) {
					// For each org, the user's card row gets the new total point value, and the
					// org row is saved to the second table as well.
					DaoManager2.getInstance(context).getUserTable()
							.updateField(AuthConfig.getUserId(context), result.get(i).getOrgId(), "total_point",
									result.get(i).getTotalPoint());
					DaoManager.getInstance2(context).getOrgTable().save(result.get(i));

				}
			}

			if (cardCallback != null) {
				List<CardDetail> tmpList = new ArrayList<CardDetail>();

				List<MemberCardInfo> cardList = DaoManager2.getInstance(context).getUserTable()
						.queryAll();

				// Every org that has a card in the user table is flagged is_add_card=1 before the
				// whole org extra table is read back. The listener therefore receives stored rows,
				// not the raw server result.
				for (int i = 0; i < cardList.size(); i++) {
					MemberCardInfo info = cardList.get(i);
					DaoManager2.getInstance(context).getOrgExtraTable()
							.updateField(info.getOrgId(), "is_add_card", 1);
				}
				tmpList = DaoManager2.getInstance(context).getOrgExtraTable().queryAll();

				// The second argument is always 0 on this path.
				cardCallback.onRequestSucess(tmpList, 0);
			}
		}
	}

	/**
	 * 处理组织详情结果数据
	 * 
	 * @return void
	 */
	private void handleOrgDetail(OrgDetailInfo info) {
		if (!cancelled) {
			if (info != null) {

				// Card info is optional; the point, last-consume and count-time updates below run
				// for any non-null info.
				if (info.getCardInfo() != null) {
					// 插入 修改卡信息
					if (info.getCardInfo().getStatus() == -2) {
						DaoManager2.getInstance(context).getUserTable()
								.markDeleted(info.getCardInfo().getCardId(), AuthConfig.getUserId(context));
					} else {
						DaoManager2.getInstance(context).getUserTable()
								.delete(info.getCardInfo().getCardId());
						DaoManager2.getInstance(context).getUserTable()
								.insert(info.getCardInfo());
					}

				}

				// 数据库中修改积点信息
				DaoManager2.getInstance(context).getUserTable()
						.updateField(AuthConfig.getUserId(context), info.getOrgId(), "total_points",
								info.getCurrentPoints());
				DaoManager2.getInstance(context).getUserTable()
						.updateField(AuthConfig.getUserId(context), info.getOrgId(), "last_consume",
								info.getConsumePrice());
				DaoManager2.getInstance(context).getUserTable()
						.updateField(AuthConfig.getUserId(context), info.getOrgId(), "lastCountTime",
								info.getLastCountTime());
			}

			// The listener is called even when info is null, but never after cancel.
			if (detailCallback != null) {
				detailCallback.onRequestSucess(info);
			}
		}

	}

	public void setDetailCallback(OrgDetailListener callback) {
		this.detailCallback = callback;
	}

	public void setListCallback(StoreListListener callback) {
		this.listCallback = callback;
	}

	/**
	 * 请求组织详情数据
	 * 
	 * @param orgId
	 * @param cardId
	 * @return void
	 */
	public void requestCardHome(String orgId, String cardId) {
		// Clearing the flag keeps an earlier cancel from suppressing this reply.
		cancelled = false;
		String url = "https://bss.loyalty.example/BSS/cardInfo/selectUserCardHome.do";
		CardHomeTask task = new CardHomeTask(context, handler, url, orgId, cardId);
		HttpTaskManager.getInstance().addTask(task);
	}

	/**
	 * 请求附近组织列表数据
	 * 
	 * @param startPos
	 * @param cityId
	 * @param typeId
	 * @return void
	 */
	public void requestNearbyStores(String startPos, String cityId, String typeId) {
		cancelled = false;
		String url = "https://bss.loyalty.example/BSS/store/getNearbyStore.do";
		StoreListRequest request = new StoreListRequest(context, handler, url, startPos, cityId,
				typeId);
		HttpTaskManager.getInstance().addTask(request);
	}

	/**
	 * 请求卡户信息列表
	 * 
	 * @param context
	 * @param callback
	 * @return void
	 */
	public void requestCardList(Context context, ListRequestListener callback) {
		cancelled = false;
		this.cardCallback = callback;
		this.context = context;

		// A null context falls back to the application context. The listener is stored before the
		// task is queued.
		if (this.context == null) {
			this.context = PassCardApplication.getAppContext();
		}
		StoreListTask task = new StoreListTask(this.context, handler);
		HttpTaskManager.getInstance().addTask(task);

		// Same key as the sendTiming calls for codes 166 and 167.
		AnalyticsUtils.recordStartTime("\u5546\u6237\u5217\u8868");
	}

	/**
	 * 利用卡户列表加载数据
	 * 
	 * @param context
	 * @param callback
	 * @return void
	 */
	public void loadCachedCards(Context context, ListRequestListener callback) {
		// Unlike requestCardList, this has no null-context fallback, ignores cancelled, and reads
		// or flags nothing when the callback is null.
		this.cardCallback = callback;
		this.context = context;

		if (cardCallback != null) {
			List<CardDetail> tmpList = new ArrayList<CardDetail>();
			List<MemberCardInfo> cardList = DaoManager2.getInstance(this.context).getUserTable()
					.queryAll();
			for (int i = 0; i < cardList.size(); i++) {
				MemberCardInfo info = cardList.get(i);

				// 根据组织Id,标记对应的组织
				DaoManager2.getInstance(this.context).getOrgExtraTable()
						.updateField(info.getOrgId(), "is_add_card", 1);
			}

			tmpList = DaoManager2.getInstance(this.context).getOrgExtraTable().queryAll();
			cardCallback.onRequestSucess(tmpList, 0);
		}
	}

	@SuppressWarnings("unused")
	public List<StoreInfo> sortByDistance(List<StoreInfo> list) {
		// Collections.sort reorders the given list in place, and the same instance is returned.
		Collections.sort(list, new DistanceComparator());
		return list;
	}

	/**
	 * 商户列表：服务器 / 本地
	 */
	public void loadFromServer(Context context, ListRequestListener callback) {
		// loadFromServer and requestOrgList both forward to requestCardList; loadFromDb forwards
		// to loadCachedCards.
		requestCardList(context, callback);
	}

	public void requestOrgList(Context context, ListRequestListener callback) {
		requestCardList(context, callback);
	}

	public void loadFromDb(Context context, ListRequestListener callback) {
		loadCachedCards(context, callback);
	}

	/**
	 * Only sets cancelled; listeners stay set and queued tasks are not touched.
	 */
	public void release() {
		cancel();
	}

	/**
	 * 商户主页：先设置结果回调，再 refreshCardData 请求数据
	 */
	public void startLoad(OrgDetailListener callback) {
		// Only stores the listener; refreshCardData must follow to issue the request.
		setDetailCallback(callback);
	}

	public void refreshCardData(String orgId, String cardId) {
		requestCardHome(orgId, cardId);
	}
}
