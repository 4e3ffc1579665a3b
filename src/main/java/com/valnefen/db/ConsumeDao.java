/*
 * Stores consumption orders in T_ConsumeInfo for the signed-in account. toValues stamps user_id
 * from AuthConfig.getAccountId rather than from the ConsumeInfo, and queryByOrgAndCard filters on
 * that same account. A row is identified by its consume_id and card_id pair, which saveConsume and
 * updateConsume both match on. Coupon lookups and updates are forwarded to the product table
 * obtained from DaoManager2.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DaoManager2;
import com.valnefen.data.DbHelper;
import com.valnefen.model.ConsumeInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消费记录
 *
 */
public class ConsumeDao extends DbHelper {
	/**
	 * Used to read the current account id and to reach DaoManager2.
	 */
	private Context context;

	/**
	 * callFrom is passed to DbHelper's two-argument constructor.
	 */
	public ConsumeDao(Context context, String callFrom) {
		super(context, callFrom);
		this.context = context;
	}

	/**
	 * Prices and subtotals are stored as text, while status, type and point columns are integers
	 * with a default of 0.
	 */
	public static String createTableSql() {
		StringBuilder createSql = new StringBuilder();
		createSql.append("create table if not exists T_ConsumeInfo(");
		createSql.append("_ID");
		createSql.append(" integer primary key,");

		createSql.append("consume_id");
		createSql.append(" text,");

		createSql.append("order_time");
		createSql.append(" text,");

		createSql.append("order_status");
		createSql.append(" integer default ");
		createSql.append(0);
		createSql.append(",");

		createSql.append("order_type");
		createSql.append(" integer default ");
		createSql.append(0);
		createSql.append(",");

		createSql.append("total_price");
		createSql.append(" text,");

		createSql.append("pay_points");
		createSql.append(" integer default ");
		createSql.append(0);
		createSql.append(",");

		createSql.append("pay_price");
		createSql.append(" text,");

		createSql.append("pay_time");
		createSql.append(" text ,");

		createSql.append("reward_points");
		createSql.append(" integer default ");
		createSql.append(0);
		createSql.append(",");

		createSql.append("shop_id");
		createSql.append(" text,");

		createSql.append("org_id");
		createSql.append(" text,");

		createSql.append("shop_name");
		createSql.append(" text,");

		createSql.append("subtotal");
		createSql.append(" text,");

		createSql.append("user_id");
		createSql.append(" text,");

		createSql.append("card_id");
		createSql.append(" text");
		createSql.append(")");

		return createSql.toString();
	}

	/**
	 * user_id comes from the current account, not from consume's own userId. An update through
	 * updateConsume therefore reassigns the row to whichever account is signed in at the time.
	 */
	private ContentValues toValues(ConsumeInfo consume) {
		ContentValues values = new ContentValues();
		values.put("consume_id", consume.getConsumeId());
		values.put("order_status", consume.getOrderStatus());
		values.put("org_id", consume.getOrgId());
		values.put("order_time", consume.getOrderTime());
		values.put("order_type", consume.getOrderType());
		values.put("shop_id", consume.getShopId());
		values.put("shop_name", consume.getShopName());
		values.put("subtotal", consume.getSubtotal());
		values.put("total_price", consume.getTotalPrice());
		values.put("user_id", AuthConfig.getAccountId(context));
		values.put("reward_points", consume.getRewardPoints());
		values.put("pay_points", consume.getPayPoints());
		values.put("pay_price", consume.getPayPrice());
		values.put("pay_time", consume.getPayTime());
		values.put("card_id", consume.getCardId());
		return values;
	}

	/**
	 * userId is filled from the stored user_id column, which toValues set from the account.
	 */
	private ConsumeInfo readConsume(Cursor cursor) {
		ConsumeInfo consume = new ConsumeInfo();
		consume.setConsumeId(cursor.getString(cursor
				.getColumnIndex("consume_id")));
		consume.setOrderStatus(cursor.getInt(cursor
				.getColumnIndex("order_status")));
		consume.setOrderTime(cursor.getString(cursor
				.getColumnIndex("order_time")));
		consume.setOrderType(cursor.getInt(cursor
				.getColumnIndex("order_type")));
		consume.setPayPoints(cursor.getInt(cursor
				.getColumnIndex("pay_points")));
		consume.setPayPrice(cursor.getString(cursor
				.getColumnIndex("pay_price")));
		consume.setPayTime(cursor.getString(cursor.getColumnIndex("pay_time")));
		consume.setRewardPoints(cursor.getInt(cursor
				.getColumnIndex("reward_points")));
		consume.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
		consume.setOrgId(cursor.getString(cursor.getColumnIndex("org_id")));
		consume.setShopName(cursor.getString(cursor
				.getColumnIndex("shop_name")));
		consume.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		consume.setSubtotal(cursor.getString(cursor.getColumnIndex("subtotal")));
		consume.setTotalPrice(cursor.getString(cursor
				.getColumnIndex("total_price")));
		consume.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));
		return consume;
	}

	/**
	 * With no account id, an empty list is returned without a query. Besides exact matches, the
	 * card filter also accepts rows whose card_id is null or empty. With cardId "C1", rows with
	 * card_id "C1", null or "" are returned, but "C2" is not.
	 */
	public List<ConsumeInfo> queryByOrgAndCard(String orgId,
			String cardId) {
		List<ConsumeInfo> list = new ArrayList<ConsumeInfo>();
		String accountId = AuthConfig.getAccountId(context);
		if (!TextUtils.isEmpty(accountId)) {
			Cursor cursor = null;
			try {
				cursor = queryRows(
						"select * from T_ConsumeInfo where user_id=? and org_id=? and (card_id=? or card_id is null or card_id ='')",
						new String[] { accountId,orgId,cardId });
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						list.add(readConsume(cursor));
						cursor.moveToNext();
					}
				}
			} catch (Exception ex) {
				LogUtil.error("DBHelper", "queryConsumeList failed "
						+ ex.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Looks for an existing row by the consume_id and card_id pair before choosing update or
	 * insert. A row stored with a null card_id never equals a bound value in SQL, so that lookup
	 * does not find it.
	 */
	public boolean saveConsume(ConsumeInfo consume) {
		boolean result = false;
		if (consume == null) {
			return result;
		}
		Cursor cursor = null;
		try {
			cursor = queryRows(
					"select * from T_ConsumeInfo where consume_id=? and card_id=?",
					new String[] { consume.getConsumeId(),consume.getCardId() });
			if (cursor != null && cursor.getCount() > 0) {
				return updateConsume(consume);
			}
			return insertConsume(consume);
		} catch (Exception ex) {
			LogUtil.error("DBHelper", "insert " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Updates every row matching the pair and rewrites all mapped columns, user_id included. An
	 * empty consume_id returns false.
	 */
	public boolean updateConsume(ConsumeInfo consume) {
		if (!TextUtils.isEmpty(consume.getConsumeId())) {
			return updateRows("T_ConsumeInfo", toValues(consume),
					"consume_id=? and card_id=?", new String[] { consume.getConsumeId(),consume.getCardId() });
		}
		return false;
	}

	/**
	 * The null where clause removes the rows of every account, not only the current one.
	 */
	public boolean deleteAll() {
		return deleteRows("T_ConsumeInfo", null, null);
	}

	/**
	 * Succeeds when insertRow returns a value greater than -1. An empty consume_id returns false.
	 */
	public boolean insertConsume(ConsumeInfo consume) {
		if (!TextUtils.isEmpty(consume.getConsumeId())) {
			return insertRow("T_ConsumeInfo", toValues(consume)) > -1;
		}
		return false;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public List<ConsumeInfo> queryOrders(String orgId, String cardId) { return queryByOrgAndCard(orgId, cardId); }
	/**
	 * Goes through saveConsume, so it updates an existing pair instead of inserting again.
	 */
	public boolean save(ConsumeInfo consume) { return saveConsume(consume); }
	public boolean clear() { return deleteAll(); }

	/*
	 * 优惠券领取状态不在本表：转到优惠券基础表（getProductTable）。
	 */
	public boolean updateField(String cardId, String activityId, String couponId, String key, int value) {
		// All five arguments are forwarded unchanged to updateIntColumn on the product table.
		return DaoManager2.getInstance(context).getProductTable().updateIntColumn(cardId, activityId, couponId, key, value);
	}

	/**
	 * Reads the coupon from the product table through DaoManager2, not from T_ConsumeInfo.
	 */
	public CouponBaseInfo queryCoupon(String couponId, String cardId) {
		return DaoManager2.getInstance(context).getProductTable().findByCouponAndCard(couponId, cardId);
	}
}
