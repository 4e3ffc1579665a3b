/*
 * Caches page content in T_PageData, one row per pid and pageType pair, carried in ShopCategory
 * objects: title is the pid, iconUrl the content, code the time and sortOrder the pageType.
 * savePageData looks the pair up with queryByPid and then updates or inserts, so both keys must be
 * set before saving.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.ShopCategory;

public class PageDataDao extends DbHelper {

	public PageDataDao(Context context) {
		super(context);
	}

	public static String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists T_PageData(");
		sb.append("_ID integer primary key,");
		sb.append("pid text not null,");
		sb.append("content text,");
		sb.append("time text,");
		sb.append("pageType integer default 1)");
		return sb.toString();
	}

	/**
	 * readPageData reverses this same field-to-column mapping, so the two must change together.
	 */
	private ContentValues toContentValues(ShopCategory pd) {
		ContentValues v = new ContentValues();
		v.put("pid", pd.getTitle());
		v.put("content", pd.getIconUrl());
		v.put("time", pd.getCode());
		v.put("pageType", pd.getSortOrder());
		return v;
	}

	private ShopCategory readPageData(Cursor cursor) {
		ShopCategory pd = new ShopCategory();

		pd.setTitle(cursor.getString(cursor.getColumnIndex("pid")));
		pd.setIconUrl(cursor.getString(cursor.getColumnIndex("content")));
		pd.setCode(cursor.getString(cursor.getColumnIndex("time")));
		pd.setSortOrder(cursor.getInt(cursor.getColumnIndex("pageType")));

		return pd;
	}

	/**
	 * 
	 * @param pid
	 *            page页面表示
	 */
	public ShopCategory queryByPid(String pid, int pageType) {
		ShopCategory pd = null;
		// A null or empty pid returns null without querying. pageType is bound as a string, e.g. 2
		// becomes "2".
		if (!TextUtils.isEmpty(pid)) {
			Cursor cursor = queryRows(
					"select * from T_PageData where pid=? and pageType=?",
					new String[] { pid, pageType + "" });
			if (cursor != null && cursor.moveToFirst()) {
				pd = readPageData(cursor);
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return pd;
	}

	public boolean savePageData(ShopCategory pd) {
		boolean b = false;
		if (pd != null) {
			// A null pd gives false. When the pid is empty the lookup returns null and
			// insertPageData refuses as well, so nothing is written.
			ShopCategory sqlPd = queryByPid(pd.getTitle(), pd.getSortOrder());
			if (sqlPd != null) {
				b = updatePageData(pd);
			} else {
				b = insertPageData(pd);
			}
		}
		return b;
	}

	public boolean updatePageData(ShopCategory pd) {
		boolean b = false;
		if (!TextUtils.isEmpty(pd.getTitle())) {
			// Matches on both keys, so the same pid under another pageType is left untouched.
			b = updateRows("T_PageData", toContentValues(pd), "pid=? and pageType=?",
					new String[] { pd.getTitle(), pd.getSortOrder() + "" });
		}
		return b;
	}

	public boolean insertPageData(ShopCategory pd) {
		boolean b = false;
		if (!TextUtils.isEmpty(pd.getTitle())) {
			long l = insertRow("T_PageData", toContentValues(pd));
			if (l > -1) {
				b = true;
			}
		}
		return b;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public ShopCategory find(String pid, int pageType) { return queryByPid(pid, pageType); }
	public ShopCategory findByCode(String pid, int pageType) { return queryByPid(pid, pageType); }
	public boolean insert(ShopCategory pd) { return savePageData(pd); }
}
