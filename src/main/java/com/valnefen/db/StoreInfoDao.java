/*
 * Keeps store records in the T_StoreInfo table, carried in memory as TradeRecord objects whose
 * fields are reused for store data: payerName holds the store id, productName the org id, and so
 * on. toContentValues and toStoreInfo apply the same field-to-column pairing in both directions,
 * so a record written by save comes back with the same values from the queries. save looks a row
 * up by the pair storeId and orgId and then calls update or insert. The EC queries keep only rows
 * whose isOpenEC column is 2, and every query logs failures and returns the rows read so far.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.TradeRecord;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 店铺信息的DB操作
 */
public class StoreInfoDao extends DbHelper {
	public StoreInfoDao(Context context) {
		super(context);
	}

	public StoreInfoDao(Context context, String dbName) {
		super(context, dbName);
	}

	/**
	 * Latitude and longitude are text columns here, unlike the double columns of T_Store, and
	 * isOpenEC defaults to 0, so a row appears in the EC queries only once it is written with a
	 * count of 2.
	 */
	public static String createTableSql() {
		StringBuilder result = new StringBuilder();
		result.append("create table");
		result.append(" if not exists ").append("T_StoreInfo")
				.append("(").append("_ID integer primary key,");
		result.append("storeId text not null,");// 店铺id
		result.append("orgId text,");// 机构编号
		result.append("storeName text,");// 店铺名称
		result.append("longitude text,");// 经度
		result.append("latitude text,");// 纬度
		result.append("create_time text,");// 店铺创建时间
		result.append("update_time text,");// 店铺更新时间
		result.append("storeImg text,");// 店铺图标
		result.append("storeAddress text,");// 店铺地址
		result.append("org_name text,");// 机构名
		result.append("org_img text,");// 机构图片
		result.append("isOpenEC integer default 0");//有无EC
		result.append(")");
		return result.toString();
	}

	/**
	 * Every column is filled from the record, including isOpenEC from getCount, so an update
	 * overwrites all of them; _ID is left for SQLite to assign.
	 */
	private ContentValues toContentValues(TradeRecord model) {
		ContentValues values = new ContentValues();
		values.put("storeId", model.getPayerName());// 店铺id
		values.put("orgId", model.getProductName());// 机构id
		values.put("storeName", model.getPayerPhone());// 店铺名称
		values.put("storeImg", model.getRemark());// 店铺图片
		values.put("storeAddress", model.getCreateTime());// 店铺地址
		values.put("create_time", model.getUpdateTime());// 创建时间
		values.put("update_time", model.getNote());// 更新时间
		values.put("latitude", model.getStatusDesc()); // 经度、纬度
		values.put("longitude", model.getStatus());
		values.put("isOpenEC", model.getCount());
		values.put("org_img", model.getPayType());//orgimg
		values.put("org_name", model.getPayTime());//orgname
		
		return values;
	}

	/**
	 * Mirror of toContentValues: isOpenEC is read back as an int into count, and every other
	 * column as a string into the field it came from.
	 */
	private TradeRecord toStoreInfo(Cursor c) {
		TradeRecord model = new TradeRecord();
		model.setPayerName(c.getString(c.getColumnIndex("storeId")));// storeId
		model.setProductName(c.getString(c.getColumnIndex("orgId")));// orgId
		model.setPayerPhone(c.getString(c.getColumnIndex("storeName")));// storeName
		model.setRemark(c.getString(c.getColumnIndex("storeImg")));// storeImg
		model.setStatusDesc(c.getString(c.getColumnIndex("latitude")));// lat
		model.setStatus(c.getString(c.getColumnIndex("longitude")));// long
		model.setUpdateTime(c.getString(c.getColumnIndex("create_time")));// create_time
		model.setNote(c.getString(c.getColumnIndex("update_time"))); // update_time
		model.setCreateTime(c.getString(c.getColumnIndex("storeAddress")));// address
		model.setCount(c.getInt(c.getColumnIndex("isOpenEC")));
		model.setPayTime(c.getString(c.getColumnIndex("org_name")));//orgname
		model.setPayType(c.getString(c.getColumnIndex("org_img")));//orgimg
		return model;
	}

	/**
	 * @Description: 通过orgId获取开通EC服务的店铺信息
	 */
	public List<TradeRecord> queryECByOrg(String orgId) {
		List<TradeRecord> result = new ArrayList<TradeRecord>();
		// A null or empty org id returns an empty list without touching the database.
		if (TextUtils.isEmpty(orgId)) {
			return result;
		}
		Cursor c = null;
		try {
			// Example: with orgId "A", a row holding org A and isOpenEC 2 is returned, while rows
			// holding (A, 0) or (B, 2) are not.
			String sql = "select * from T_StoreInfo where orgId=? and isOpenEC=2";
			c = queryRows(sql, new String[] { orgId });
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					result.add(toStoreInfo(c));
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryByOrg failed " + e.toString());
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return result;
	}
	
	/** 
	 * @Description: 查询所有的有开通EC服务的店铺
	 */
	public List<TradeRecord> queryAllEC() {
		List<TradeRecord> result = new ArrayList<TradeRecord>();
		// Same loop as queryECByOrg but without the org filter.
		String sql = "select * from T_StoreInfo where isOpenEC=2";
		Cursor c = null;
		try {
			c = queryRows(sql, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					result.add(toStoreInfo(c));
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryAllEC failed " + e.toString());
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return result;
	}

	/**
	 * @Description: 保存 店铺信息，不存在insert,存在update
	 */
	public boolean save(TradeRecord model) {
		boolean result = false;
		// A null model is rejected here because update and insert themselves dereference the model
		// without checking it.
		if (model == null) {
			return result;
		}

		Cursor c = null;
		try {
			String sql = "select * from T_StoreInfo"
					+ " where storeId=? and orgId=?";
			String[] args = new String[] { model.getPayerName(), model.getProductName() };
			c = queryRows(sql, args);
			// Any match, one row or several, sends the model to update, whose where clause covers
			// every row with that storeId and orgId pair.
			if (c != null && c.getCount() > 0) {
				result = update(model);
			} else {
				result = insert(model);
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "insert " + e.toString());
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return result;
	}

	/**
	 * @Description: 更新店铺信息
	 */
	public boolean update(TradeRecord model) {
		boolean result = false;
		// Without a store id nothing is written and false is returned; the org id is not checked.
		if (!TextUtils.isEmpty(model.getPayerName())) {
			ContentValues values = toContentValues(model);
			String where = "storeId=? and orgId=?";
			String[] args = new String[] { model.getPayerName(), model.getProductName() };
			result = updateRows("T_StoreInfo", values, where, args);
		}
		return result;
	}

	/**
	 * @Description: 插入店铺信息
	 */
	public boolean insert(TradeRecord model) {
		boolean result = false;
		if (TextUtils.isEmpty(model.getPayerName())) {
			return result;
		}
		ContentValues value = toContentValues(model);
		long rowId = insertRow("T_StoreInfo", value);
		// Treats any non-negative row id as success, and -1 as a failed insert.
		return rowId > -1;
	}
	
	/**
	 * @Description: 查询所有的店铺信息
	 */
	public List<TradeRecord> queryAll() {
		List<TradeRecord> result = new ArrayList<TradeRecord>();
		// Returns every row, whatever its isOpenEC value.
		String sql = "select * from T_StoreInfo";
		Cursor c = null;
		try {
			c = queryRows(sql, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					result.add(toStoreInfo(c));
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryAll failed " + e.toString());
		} finally {
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return result;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public List<TradeRecord> getAll() { return queryAll(); }
	/**
	 * Forwards its argument to queryECByOrg unchanged, so it filters on the orgId column and on
	 * isOpenEC 2.
	 */
	public List<TradeRecord> queryByCardId(String orgId) { return queryECByOrg(orgId); }
}
