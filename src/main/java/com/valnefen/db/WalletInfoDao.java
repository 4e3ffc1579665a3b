/*
 * Keeps ProductInfo objects in the SQLite table T_WalletInfo, identified by transId, which is
 * stored from getProductId. Writes go through save, which looks up the transId with queryByTransId
 * and then calls the private update or insert. Reads go through queryByTransId or queryAll, and
 * deleteAll empties the table. fromCursor and toContentValues map columns to ProductInfo
 * properties by name.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.ProductInfo;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class WalletInfoDao extends DbHelper {

	public WalletInfoDao(Context context, String dbName) {
		super(context, dbName);
	}

	public WalletInfoDao(Context context) {
		super(context);
	}

	/**
	 * Reads only the current row. The mapping must mirror toContentValues in both directions; for
	 * example, transBeginTime fills setShopId and orderAmount fills setDescription.
	 */
	private ProductInfo fromCursor(Cursor cursor) {
		ProductInfo result = new ProductInfo();
		result.setProductId(cursor.getString(cursor
				.getColumnIndex("transId")));
		result.setProductName(cursor.getString(cursor
				.getColumnIndex("balanceId")));
		result.setProductImage(cursor.getString(cursor
				.getColumnIndex("accountId")));
		result.setShopId(cursor.getString(cursor
				.getColumnIndex("transBeginTime")));
		result.setShopName(cursor.getString(cursor
				.getColumnIndex("transEndTime")));
		result.setRemark(cursor.getString(cursor
				.getColumnIndex("transDesc")));
		result.setQuantity(cursor.getInt(cursor
				.getColumnIndex("transType")));
		result.setStatus(cursor.getInt(cursor
				.getColumnIndex("transStatus")));
		result.setPrice(cursor.getString(cursor
				.getColumnIndex("orderId")));
		result.setUnit(cursor.getString(cursor
				.getColumnIndex("goodsId")));
		result.setCategory(cursor.getString(cursor
				.getColumnIndex("goodsName")));
		result.setType(cursor.getInt(cursor
				.getColumnIndex("goodsNum")));
		result.setStock(cursor.getInt(cursor
				.getColumnIndex("payAccountType")));
		result.setOrigin(cursor.getString(cursor
				.getColumnIndex("payAccount")));
		result.setExpireTime(cursor.getString(cursor
				.getColumnIndex("createTime")));

		result.setBrand(cursor.getString(cursor
				.getColumnIndex("amount")));
		result.setUpdateTime(cursor.getString(cursor
				.getColumnIndex("orgName")));
		result.setCreateTime(cursor.getString(cursor
				.getColumnIndex("storeName")));
		result.setDescription(cursor.getString(cursor
				.getColumnIndex("orderAmount")));
		return result;
	}

	/**
	 * Covers every column except _ID, so inserts get a SQLite row id and updates keep the existing
	 * one.
	 */
	private ContentValues toContentValues(ProductInfo entity) {
		ContentValues cv = new ContentValues();

		cv.put("transId", entity.getProductId());
		cv.put("balanceId", entity.getProductName());
		cv.put("accountId", entity.getProductImage());
		cv.put("transType", entity.getQuantity());
		cv.put("transStatus", entity.getStatus());
		cv.put("transBeginTime", entity.getShopId());
		cv.put("transEndTime", entity.getShopName());
		cv.put("transDesc", entity.getRemark());
		cv.put("orderId", entity.getPrice());
		cv.put("goodsId", entity.getUnit());
		cv.put("goodsName", entity.getCategory());
		cv.put("goodsNum", entity.getType());
		cv.put("amount", entity.getBrand());
		cv.put("payAccountType", entity.getStock());
		cv.put("payAccount", entity.getOrigin());
		cv.put("createTime", entity.getExpireTime());
		cv.put("storeName", entity.getCreateTime());
		cv.put("orgName", entity.getUpdateTime());
		cv.put("orderAmount", entity.getDescription());
		return cv;
	}

	/**
	 * Unlike queryAll, this has no try block, so an exception from the query or from fromCursor
	 * reaches the caller, including save. It returns the first match, or null; an empty transId
	 * returns null at once.
	 */
	public ProductInfo queryByTransId(String transId) {
		ProductInfo result = null;
		if (TextUtils.isEmpty(transId)) {
			return result;
		}

		Cursor cursor = queryRows("select * from T_WalletInfo"
				+ " where transId=?",
				new String[] { transId });
		if (cursor != null && cursor.moveToFirst()) {
			result = fromCursor(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Returns all rows with the latest transBeginTime first; as a text column it sorts in string
	 * order. After a logged exception, the rows read before it are still returned.
	 */
	public List<ProductInfo> queryAll() {
		List<ProductInfo> list = new ArrayList<ProductInfo>();

		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_WalletInfo"
					+ " order by transBeginTime"
					+ " desc", null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(fromCursor(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryAll failed " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Reachable only through save. An empty productId returns false before insertRow, which keeps
	 * the not-null transId column filled.
	 */
	private boolean insert(ProductInfo model) {
		return (!TextUtils.isEmpty(model.getProductId()) && insertRow(
				"T_WalletInfo", toContentValues(model)) > -1);
	}

	/**
	 * Rewrites every row with this transId.
	 */
	private boolean update(ProductInfo model) {
		if (TextUtils.isEmpty(model.getProductId())) {
			return false;
		}
		return updateRows("T_WalletInfo", toContentValues(model),
				"transId=?",
				new String[] { model.getProductId() });
	}

	/**
	 * The null where clause deletes every row of T_WalletInfo.
	 */
	public boolean deleteAll() {
		return deleteRows("T_WalletInfo", null, null);
	}

	/**
	 * For example, an empty productId makes queryByTransId return null, so insert runs and returns
	 * false; a stored transId leads to update instead.
	 */
	public boolean save(ProductInfo product) {
		if (product == null) {
			return false;
		}

		ProductInfo original = queryByTransId(product.getProductId());
		if (original != null) {
			return update(product);
		} else {
			return insert(product);
		}
	}

	/**
	 * transId is declared not null but not unique, so one row per transId depends on save checking
	 * before it writes.
	 */
	public static String createTableSql() {
		StringBuffer sb = new StringBuffer("create table if not exists ");
		sb.append("T_WalletInfo").append("(");
		sb.append("_ID").append(" integer primary key,");
		sb.append("transId").append(" text not null,");
		sb.append("balanceId").append(" text,");
		sb.append("accountId").append(" text,");
		sb.append("transType").append(
				" integer default 0,");
		sb.append("transStatus").append(
				" integer default 0,");
		sb.append("orderId").append(" text,");
		sb.append("goodsId").append(" text,");

		sb.append("goodsName").append(" text ,");
		sb.append("goodsNum").append(
				" integer default 0,");
		sb.append("amount").append(" text,");
		sb.append("payAccountType").append(
				" integer default 0,");
		sb.append("payAccount").append(" text,");
		sb.append("transBeginTime").append(" text,");
		sb.append("transEndTime").append(" text,");
		sb.append("transDesc").append(" text,");
		sb.append("createTime").append(" text,");
		sb.append("orgName").append(" text,");
		sb.append("storeName").append(" text,");
		sb.append("orderAmount").append(" text");

		sb.append(")");
		return sb.toString();
	}

	/** 调用方使用的方法名（同义别名） */
	public boolean clear() { return deleteAll(); }
}
