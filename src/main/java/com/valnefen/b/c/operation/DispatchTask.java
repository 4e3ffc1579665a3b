/*
 * Stores one network result on the operation's executor and then refreshes what the UI sees. The
 * action code picks the branch. 7 stores a coupon list and calls queryCoupons. 3 stores a goods
 * list and reads it back through getCardInfos. 1 or 8 saves one activity and calls notifyActivity.
 * While running, it reads the operation's orgId and paused fields and may overwrite cardId.
 */
package com.valnefen.b.c.operation;

import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.StringUtils;

import java.util.List;

class DispatchTask implements Runnable {

	ActivityInfoOperation operation;
	private final int action;
	private final Object object;

	DispatchTask(ActivityInfoOperation operation, int action, Object object) {
		this.operation = operation;
		this.action = action;
		this.object = object;
	}

	public void run() {

		switch (action) {
		case 7:
			List<CouponBaseInfo> products = (List<CouponBaseInfo>) object;
			if ((products != null) && (products.size() > 0)) {

				// When the org already has coupon rows, each coupon replaces its own row by id,
				// and a coupon with a rule description also replaces its point row. Otherwise the
				// whole list is inserted at once.
				if (DaoManager2.getInstance(operation.context)
						.getProductTable().hasRecords(operation.orgId)) {
					for (int i = 0; i < products.size(); i++) {
						// A pause returns at once, leaving the coupons stored so far and skipping
						// queryCoupons.
						if (operation.paused)
							return;
						CouponBaseInfo coupon = products.get(i);
						if (!StringUtils.isEmptyString(coupon.getCardId())) {
							operation.cardId = coupon.getCardId();
						}
						DaoManager2.getInstance(operation.context)
								.getProductTable().deleteById(coupon.getCouponId());
						DaoManager2.getInstance(operation.context)
								.getProductTable().insert(coupon);
						if (!StringUtils.isEmptyString(coupon.getRuleDesc())) {
							DaoManager2.getInstance(operation.context)
									.getPointTable()
									.deleteByCouponId(coupon.getCouponId());
							DaoManager2.getInstance(operation.context)
									.getPointTable()
									.insert(operation.toEntityFromRecord(coupon));
						}
					}
				} else {
					DaoManager2.getInstance(operation.context)
							.getProductTable().insertAll(products);

				}
				if (operation.paused) {
					return;
				}
			}
			// Runs even for a null or empty list, so the UI is still refreshed from the stored
			// rows.
			operation.queryCoupons(operation.orgId, operation.cardId, 1);
			break;
		case 3:

			List<GoodsInfo> goods = (List<GoodsInfo>) object;
			if ((goods != null) && (goods.size() > 0)) {

				if (!StringUtils.isEmptyString(goods.get(0).getCardId())) {
					operation.cardId = goods.get(0).getCardId();
				}

				// Existing pages for the org are deleted before insertAll, whatever clearOld
				// holds.
				if (DaoManager2.getInstance(operation.context).getPageTable()
						.hasRecords(operation.orgId)) {
					DaoManager2.getInstance(operation.context).getPageTable()
							.deleteByOrg(operation.orgId);
					DaoManager2.getInstance(operation.context).getPageTable()
							.insertAll(goods);
				} else {
					DaoManager2.getInstance(operation.context).getPageTable()
							.insertAll(goods);
				}
				if (operation.paused) {
					return;
				}
			}
			operation.getCardInfos(operation.orgId, operation.cardId, 1);
			break;

		case 1:
		case 8: {

			ActivityInfo activity = (ActivityInfo) object;

			if (!StringUtils.isEmptyString(activity.getCardId())) {
				operation.cardId = activity.getCardId();
			}

			// the detail carries the news fields, which the news save keeps, and the requested type
			activity.setType(action);
			DaoManager2.getInstance(operation.context).getBaseCouponTable()
					.upsertNews(activity);
			// notifyActivity always receives 1 as its action, whether this branch ran for 1 or for
			// 8.
			operation.notifyActivity(operation.cardId, operation.orgId, 1);
			break;
		}

		}
	}

}
