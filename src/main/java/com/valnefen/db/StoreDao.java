/*
 * Stores a flat list of ShopInfo shops in the T_Store table through the DbHelper base.
 * createTableSql supplies the schema, and toContentValues and toStore translate a ShopInfo to and
 * from a row column by column. insertAll, queryAll and deleteAll run the writes, reads and
 * clearing on top of those mappers. The mappers must name exactly the columns the schema declares,
 * so adding a field means changing all three places. The table has no unique key besides _ID, so
 * storing the same shop twice yields two rows.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnefen.data.DbHelper;
import com.valnefen.model.ShopInfo;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreDao extends DbHelper {
	public StoreDao(Context context, String dbName) {
		super(context, dbName);
	}

	/**
	 * Builds the CREATE TABLE statement; because of "if not exists", running it against a table
	 * that already exists leaves that table untouched, so a changed column list here does not
	 * alter a table already on the device.
	 */
	public static String createTableSql() {
		StringBuilder result = new StringBuilder();
		result.append("create table");
		result.append(" if not exists ").append("T_Store").append(
				"(").append("_ID integer primary key,");
		result.append("storeId text,");
		result.append("storeName text,");
		result.append("orgId text,");//机构id
		result.append("logoUrl text,");
		result.append("phone text,");
		result.append("qrUrl text,");
		result.append("storeAddress text,");
		result.append("email text,");
		// Latitude, longitude and distance fall back to 0 when a row is inserted without them.
		result.append("latitude double default 0,");
		result.append("longitude double default 0,");
		result.append("distance double default 0");
		result.append(")");
		return result.toString();
	}

	private ContentValues toContentValues(ShopInfo store) {
		ContentValues values = new ContentValues();
		values.put("storeId", store.getStoreId());
		values.put("storeName", store.getStoreName());
		values.put("orgId", store.getOrgId());
		values.put("logoUrl", store.getLogoUrl());
		values.put("phone", store.getPhone());
		values.put("qrUrl", store.getQrUrl());
		values.put("storeAddress", store.getStoreAddress());
		values.put("email", store.getEmail());
		values.put("latitude", store.getLatitude());
		values.put("longitude", store.getLongitude());
		values.put("distance", store.getDistance());
		return values;
	}

	/**
	 * Reads the cursor's current row; getColumnIndex gives -1 for a column the cursor lacks, so
	 * the cursor must carry every named column, which the select * in queryAll provides.
	 */
	private ShopInfo toStore(Cursor c) {
		ShopInfo model = new ShopInfo();
		model.setStoreId(c.getString(c.getColumnIndex("storeId")));
		model.setStoreName(c.getString(c.getColumnIndex("storeName")));
		model.setOrgId(c.getString(c.getColumnIndex("orgId")));
		model.setLogoUrl(c.getString(c.getColumnIndex("logoUrl")));
		model.setPhone(c.getString(c.getColumnIndex("phone")));
		model.setQrUrl(c.getString(c.getColumnIndex("qrUrl")));
		model.setStoreAddress(c.getString(c.getColumnIndex("storeAddress")));
		model.setEmail(c.getString(c.getColumnIndex("email")));
		model.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
		model.setLongitude(c.getDouble(c.getColumnIndex("longitude")));
		model.setDistance(c.getDouble(c.getColumnIndex("distance")));
		return model;
	}
	
	/**
	 * @Description: 插入list
	 */
	public boolean insertAll(List<ShopInfo> list) {
		boolean result = false;
		// A null list is rejected up front, while a null element makes toContentValues throw
		// inside the try, and the catch turns that into false.
		if (list == null) {
			return false;
		}
		try {
			List<ContentValues> listValues = new ArrayList<ContentValues>();
			for (int i = 0; i < list.size(); i++) {
				listValues.add(toContentValues(list.get(i)));
			}
			result = this.insertRows("T_Store", listValues);
		} catch (Exception e) {
			LogUtil.error("DBHelper", "insert list :" + e.toString());
			result = false;
		}
		return result;
	}

	/**
	 * @Description: 查询所有数据
	 */
	public List<ShopInfo> queryAll() {
		List<ShopInfo> result = new ArrayList<ShopInfo>();
		String sql = "select * from T_Store";
		Cursor c = null;
		try {
			c = queryRows(sql, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					result.add(toStore(c));
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			// Failures are only logged, so the caller gets whatever rows were read before the
			// error, possibly none.
			LogUtil.error("DBHelper", "queryAll failed " + e.toString());
		} finally {
			// Closing in finally releases the cursor on both the normal and the failing path.
			if (c != null) {
				c.close();
				c = null;
			}
		}
		return result;
	};

	/**
	 * @Description: 删除全部的店铺
	 */
	public boolean deleteAll() {
		// Passes no where clause and no arguments to deleteRows and returns its result as is.
		return deleteRows("T_Store", null, null);
	}
}
