/*
 * Records open and close events in T_AppUserInfo, keyed by recordId, and uses PaymentRecord fields
 * to carry them. title holds recordId, remark holds accountId, code holds openTime, detail holds
 * closeTime, extra holds usingTime, count holds opneType and total holds closeType. An insert
 * writes only the open-side columns and an update writes only the close-side ones, so saveRecord
 * fills in a record across two calls. queryCoupon reads from a different table through
 * DaoManager2.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DaoManager2;
import com.valnefen.data.DbHelper;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.PaymentRecord;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AppUserDao extends DbHelper {

	/**
	 * Kept so that queryCoupon can reach DaoManager2.
	 */
	private Context context;

	public AppUserDao(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * recordId is not null. closeType defaults to 0 and keeps that value until updateRecord writes
	 * it, and opneType defaults to 1.
	 */
	public static String createTableSql() {
		StringBuilder createSql = new StringBuilder();
		createSql.append("create table if not exists T_AppUserInfo(");
		createSql.append("_ID");
		createSql.append(" integer primary key,");

		createSql.append("recordId");
		createSql.append(" text not null,");

		createSql.append("accountId");
		createSql.append(" text,");

		createSql.append("openTime");
		createSql.append(" text,");

		createSql.append("closeTime");
		createSql.append(" text,");

		createSql.append("usingTime");
		createSql.append(" text,");

		createSql.append("opneType");
		createSql.append(" integer default ");
		createSql.append(1);
		createSql.append(",");

		createSql.append("closeType");
		createSql.append(" integer default ");
		createSql.append(0);
		createSql.append(")");

		return createSql.toString();
	}

	/**
	 * Reverses the field-to-column mapping used by insertRecord and updateRecord on the current
	 * row.
	 */
	private PaymentRecord readRecord(Cursor cursor) {
		PaymentRecord record = new PaymentRecord();
		record.setTitle(cursor.getString(cursor.getColumnIndex("recordId")));
		record.setRemark(cursor.getString(cursor.getColumnIndex("accountId")));
		record.setCode(cursor.getString(cursor.getColumnIndex("openTime")));
		record.setDetail(cursor.getString(cursor.getColumnIndex("closeTime")));
		record.setCount(cursor.getInt(cursor.getColumnIndex("opneType")));
		record.setTotal(cursor.getInt(cursor.getColumnIndex("closeType")));
		record.setExtra(cursor.getString(cursor.getColumnIndex("usingTime")));
		return record;
	}

	/**
	 * Uses title as the key: an existing row leads to updateRecord, otherwise insertRecord runs.
	 * An empty title makes both return false, and an exception is logged and gives false.
	 */
	public boolean saveRecord(PaymentRecord record) {
		boolean result = false;
		if (record == null) {
			return result;
		}
		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_AppUserInfo where recordId=?",
					new String[] { record.getTitle() });
			if (cursor != null && cursor.getCount() > 0) {
				return updateRecord(record);
			}
			return insertRecord(record);
		} catch (Exception ex) {
			LogUtil.error("DBHelper", "insertOrUpdate " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Writes only the open-side columns. closeTime and usingTime stay null, and closeType takes
	 * its default of 0.
	 */
	private boolean insertRecord(PaymentRecord record) {
		boolean result = false;
		if (!TextUtils.isEmpty(record.getTitle())) {
			ContentValues values = new ContentValues();
			values.put("recordId", record.getTitle());
			values.put("accountId", record.getRemark());
			values.put("openTime", record.getCode());
			values.put("opneType", record.getCount());
			return insertRow("T_AppUserInfo", values) > -1;
		}
		return result;
	}

	/**
	 * Leaves openTime and opneType out, so the values from the insert survive the update.
	 */
	private boolean updateRecord(PaymentRecord record) {
		boolean result = false;
		if (!TextUtils.isEmpty(record.getTitle())) {
			ContentValues values = new ContentValues();
			values.put("recordId", record.getTitle());
			values.put("accountId", record.getRemark());
			values.put("closeTime", record.getDetail());
			values.put("usingTime", record.getExtra());
			values.put("closeType", record.getTotal());
			return updateRows("T_AppUserInfo", values, "recordId=?",
					new String[] { record.getTitle() });
		}
		return result;
	}

	public boolean deleteByRecordId(String recordId) {
		return deleteRows("T_AppUserInfo", "recordId=?",
				new String[] { recordId });
	}

	/**
	 * The query has no order by clause, so rows come back in whatever order SQLite returns them.
	 */
	public List<PaymentRecord> queryAll() {
		List<PaymentRecord> list = new ArrayList<PaymentRecord>();
		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_AppUserInfo", null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(readRecord(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			LogUtil.error("DBHelper", "query failed " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/** 优惠券不在本表：按券和卡在优惠券基础表（getProductTable）中查找 */
	public CouponBaseInfo queryCoupon(String couponId, String cardId) {
		// Uses the context stored by the constructor to get the DaoManager2 instance.
		return DaoManager2.getInstance(context).getProductTable().findByCouponAndCard(couponId, cardId);
	}
}
