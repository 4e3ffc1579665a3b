/*
 * Stores product categories in T_CategoryInfo and uses ShopRecord fields to carry them. address
 * holds storeId, phone holds orgId, name holds categoryId, desc holds categoryName, picture holds
 * categoryImg, openTime holds create_time, closeTime holds update_time, logo holds description,
 * score holds status, limit holds weight and rank holds categoryLevel. There is no update path:
 * rows are only inserted in bulk, deleted by store and read back by store and org or all at once.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.ShopRecord;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CategoryDao extends DbHelper {
	public CategoryDao(Context context) {
		super(context);
	}

	public CategoryDao(Context context, String filepath) {
		super(context, filepath);
	}

	/**
	 * storeId is not null. status defaults to -2, and weight and categoryLevel default to 0.
	 */
	public static String createTableSql() {
		StringBuilder createSql = new StringBuilder();
		createSql.append("create table if not exists T_CategoryInfo(");
		createSql.append("_ID");
		createSql.append(" integer primary key,");

		createSql.append("storeId");
		createSql.append(" text not null,");

		createSql.append("orgId");
		createSql.append(" text,");

		createSql.append("categoryId");
		createSql.append(" text,");

		createSql.append("categoryName");
		createSql.append(" text,");

		createSql.append("categoryImg");
		createSql.append(" text,");

		createSql.append("create_time");
		createSql.append(" text,");

		createSql.append("update_time");
		createSql.append(" text,");

		createSql.append("add_db_time");
		createSql.append(" text,");

		createSql.append("description");
		createSql.append(" text,");

		createSql.append("status");
		createSql.append(" integer default ");
		// The value is appended as a string, but the SQL it produces, "default -2", is the same as
		// it would be for an int.
		createSql.append("-2");
		createSql.append(",");

		createSql.append("weight");
		createSql.append(" integer default ");
		createSql.append(0);
		createSql.append(",");

		createSql.append("categoryLevel");
		createSql.append(" integer default ");
		createSql.append(0);
		createSql.append(")");

		return createSql.toString();
	}

	/**
	 * add_db_time is not put here, so rows inserted through insertAll leave that column null.
	 */
	private ContentValues toValues(ShopRecord category) {
		ContentValues values = new ContentValues();
		values.put("storeId", category.getAddress());
		values.put("orgId", category.getPhone());
		values.put("categoryId", category.getName());
		values.put("categoryName", category.getDesc());
		values.put("categoryImg", category.getPicture());
		values.put("create_time", category.getOpenTime());
		values.put("update_time", category.getCloseTime());
		values.put("description", category.getLogo());
		values.put("status", category.getScore());
		values.put("weight", category.getLimit());
		values.put("categoryLevel", category.getRank());
		return values;
	}

	private ShopRecord readCategory(Cursor cursor) {
		ShopRecord category = new ShopRecord();
		category.setAddress(cursor.getString(cursor
				.getColumnIndex("storeId")));
		category.setPhone(cursor.getString(cursor
				.getColumnIndex("orgId")));
		category.setName(cursor.getString(cursor
				.getColumnIndex("categoryId")));
		category.setDesc(cursor.getString(cursor
				.getColumnIndex("categoryName")));
		category.setPicture(cursor.getString(cursor
				.getColumnIndex("categoryImg")));
		category.setLogo(cursor.getString(cursor
				.getColumnIndex("description")));
		category.setOpenTime(cursor.getString(cursor
				.getColumnIndex("create_time")));
		category.setCloseTime(cursor.getString(cursor
				.getColumnIndex("update_time")));
		// tag is read from add_db_time, a column that toValues never writes.
		category.setTag(cursor.getString(cursor
				.getColumnIndex("add_db_time")));
		category.setScore(cursor.getInt(cursor
				.getColumnIndex("status")));
		category.setLimit(cursor.getInt(cursor
				.getColumnIndex("weight")));
		category.setRank(cursor.getInt(cursor
				.getColumnIndex("categoryLevel")));
		return category;
	}

	/**
	 * A null or empty orgId returns an empty list without a query, while storeId is not checked.
	 * Results are sorted by weight, highest first: weights 5, 0 and 3 come back as 5, 3, 0.
	 */
	public List<ShopRecord> queryByStoreAndOrg(String storeId, String orgId) {
		List<ShopRecord> list = new ArrayList<ShopRecord>();
		if (!TextUtils.isEmpty(orgId)) {
			Cursor cursor = null;
			try {
				cursor = queryRows("select * from T_CategoryInfo where storeId=? and orgId=? order by weight desc",
						new String[] { storeId,orgId });
				if (cursor != null && cursor.moveToFirst()) {
					while (!cursor.isAfterLast()) {
						list.add(readCategory(cursor));
						cursor.moveToNext();
					}
				}
			} catch (Exception ex) {
				LogUtil.error("DBHelper",
						"queryByStoreId failed " + ex.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return list;
	}

	/**
	 * Removes every category of the store, whatever its orgId.
	 */
	public boolean deleteByStoreId(String storeId) {
		return deleteRows("T_CategoryInfo", "storeId=?",
				new String[] { storeId });
	}

	/**
	 * Builds one ContentValues per element and hands the list to insertRows in a single call, with
	 * no duplicate check. A null list returns false, and an exception is logged and gives false.
	 */
	public boolean insertAll(List<ShopRecord> categories) {
		boolean result = false;
		try {
			if (categories == null) {
				return result;
			}
			List<ContentValues> values = new ArrayList<ContentValues>();
			for (int i = 0; i < categories.size(); i++) {
				values.add(toValues(categories.get(i)));
			}
			return insertRows("T_CategoryInfo", values);
		} catch (Exception ex) {
			LogUtil.error("DBHelper", "insert list :" + ex.toString());
		}
		return result;
	}

	/**
	 * The query has no order by clause, unlike queryByStoreAndOrg.
	 */
	public List<ShopRecord> queryAll() {
		List<ShopRecord> list = new ArrayList<ShopRecord>();
		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_CategoryInfo", null);
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(readCategory(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception ex) {
			LogUtil.error("DBHelper", "queryAll failed " + ex.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public List<ShopRecord> queryCategories(String storeId, String orgId) { return queryByStoreAndOrg(storeId, orgId); }
	/**
	 * Returns rows from every store and org.
	 */
	public List<ShopRecord> getAll() { return queryAll(); }
	public boolean insert(List<ShopRecord> categories) { return insertAll(categories); }
	public boolean delete(String storeId) { return deleteByStoreId(storeId); }
	/**
	 * Takes a store id and removes every row of that store, the same as delete.
	 */
	public boolean deleteByCategory(String storeId) { return deleteByStoreId(storeId); }
}
