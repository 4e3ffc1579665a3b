/*
 * Caches org rows in T_OrgCategory as CardDetail objects. saveOrgCategories converts a list and
 * inserts it in one insertRows call, loadAllOrgCategories reads every row back, and
 * clearOrgCategories deletes without a where clause. Saving never checks for existing rows, so
 * saving the same list again without clearing first stores duplicates.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnefen.data.DbHelper;
import com.valnefen.model.CardDetail;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgCategoryDb extends DbHelper {

	/**
	 * createTableSql repeats this name as a literal, because a static method cannot read an
	 * instance field, so a rename must change both.
	 */
	private final String TBL_ORG_INFO = "T_OrgCategory";

	// 图标
	private final String ICON = "org_icon";
	// 商家名称
	private final String NAME = "org_name";
	// 商家id
	private final String ORG_ID = "org_id";
	// 是否签约
	private final String IS_CONTRACT = "isContract";
	// 商家状态
	private final String STATUS = "status";
	// 商家类型
	private final String TYPE = "type";
	// 商家名称
	private final String ORG_SHORT_NAME = "orgShortName";
	//默认封面
	private final String DEFAULTCARDIMG = "defaultCardImg";
	//距离
	private final String DISTANCE = "distance";
	public OrgCategoryDb(Context context, String tableName) {
		super(context, tableName);
	}

	public OrgCategoryDb(Context context) {
		super(context);
	}

	/**
	 * type and distance default to -1 and isContract to 0, and distance is a double column, unlike
	 * the integer and text columns around it.
	 */
	public static String createTableSql() {
		return "create table if not exists "
				+ "T_OrgCategory" 
				+ "(_ID integer primary key,"
				+ "org_icon text ," 
				+ "org_name text,"
				+ "org_id text ," 
				+ "status integer," 
				+ "type integer default -1," 
				+ "orgShortName text,"
				+ "defaultCardImg text,"
				+ "isContract integer default 0,"
				+ "distance double default -1"//最近网点距离
				+ ")";
	}

	/**
	 * CardDetail fields are reused: card id goes to org_id, card url to org_name, card title to
	 * orgShortName, end time to org_icon, price to distance, max usage to isContract, valid days
	 * to status, level to type and sub-category to defaultCardImg. readOrgCategory must keep the
	 * same pairing.
	 */
	private ContentValues toContentValues(CardDetail orgCt) {
		ContentValues values = new ContentValues();
		values.put(ORG_ID, orgCt.getCardId());
		values.put(NAME, orgCt.getCardUrl());
		values.put(ORG_SHORT_NAME, orgCt.getCardTitle());
		values.put(ICON, orgCt.getEndTime());
		values.put(DISTANCE, orgCt.getPrice());
		values.put(IS_CONTRACT, orgCt.getMaxUsage());
		values.put(STATUS, orgCt.getValidDays());
		values.put(TYPE, orgCt.getLevel());
		values.put(DEFAULTCARDIMG, orgCt.getSubCategory());
		return values;
	}

	private CardDetail readOrgCategory(Cursor c) {
		CardDetail orgCt = new CardDetail();
		orgCt.setCardId(c.getString(c.getColumnIndex(ORG_ID)));
		orgCt.setCardUrl(c.getString(c.getColumnIndex(NAME)));
		orgCt.setCardTitle(c.getString(c.getColumnIndex(ORG_SHORT_NAME)));
		orgCt.setEndTime(c.getString(c.getColumnIndex(ICON)));
		// distance is declared double, so it is read with getDouble; a row that kept the column
		// default gives -1.0.
		orgCt.setPrice(c.getDouble(c.getColumnIndex(DISTANCE)));
		orgCt.setMaxUsage(c.getInt(c.getColumnIndex(IS_CONTRACT)));
		orgCt.setValidDays(c.getInt(c.getColumnIndex(STATUS)));
		orgCt.setLevel(c.getInt(c.getColumnIndex(TYPE)));
		orgCt.setSubCategory(c.getString(c.getColumnIndex(DEFAULTCARDIMG)));
		return orgCt;
	}

	public boolean saveOrgCategories(List<CardDetail> orgCategorys) {
		// A null list gives false; an exception while converting or inserting is logged under the
		// OrgDBImpl tag and also gives false.
		if (orgCategorys == null) {
			return false;
		}

		try {
			List<ContentValues> list = new ArrayList<ContentValues>();
			for (int i = 0; i < orgCategorys.size(); i++) {
				list.add(toContentValues(orgCategorys.get(i)));
			}
			return insertRows(TBL_ORG_INFO, list);
		} catch (Exception e) {
			LogUtil.error("OrgDBImpl", "insert list :" + e.toString());
		}
		return false;
	}

	/**
	 * Rows come back in the order the query yields, with no sorting. An exception stops the loop,
	 * but the entries read before it are returned and the cursor is still closed in finally.
	 */
	public List<CardDetail> loadAllOrgCategories() {
		Cursor c = null;
		List<CardDetail> orgCategorys = new ArrayList<CardDetail>();
		try {
			c = queryRows("select * from " + TBL_ORG_INFO, null);
			if (c != null && c.moveToFirst()) {
				while (!c.isAfterLast()) {
					CardDetail ct = readOrgCategory(c);
					orgCategorys.add(ct);
					c.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("OrgDBImpl", "queryAll failed "
					+ e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return orgCategorys;
	}

	public boolean clearOrgCategories() {
		return deleteRows(TBL_ORG_INFO, null, null);
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public boolean insertAll(List<CardDetail> orgCategorys) { return saveOrgCategories(orgCategorys); }
	public List<CardDetail> queryAll() { return loadAllOrgCategories(); }
	public boolean deleteAll() { return clearOrgCategories(); }
}
