/*
 * Keeps a local copy of merchant records in the table T_TempOrg and searches it by name, split by
 * contract state. Lists of CardDetail objects are converted row by row through toContentValues and
 * written in one insertRows call, and both searches map each result row back with fromCursor. The
 * isContract column decides the split: rows holding 1 are contracted, and rows holding any other
 * non-NULL value are not. The aliases at the end forward to these same methods.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnefen.data.DbHelper;
import com.valnefen.model.CardDetail;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 临时商家信息表
 */
public class OrgDao extends DbHelper {

	public OrgDao(Context context) {
		super(context);
	}

	public boolean deleteAll() {
		return deleteRows("T_TempOrg", null, null);
	}

	/**
	 * 批量插入商家,ContentValue
	 */
	public boolean insertOrgs(List<CardDetail> datas) {
		// The whole list is converted before insertRows runs, so a failing element such as a null
		// entry means nothing is written and false is returned. A null list returns false at once.
		boolean isSuc = false;
		if (datas != null) {
			try {
				List<ContentValues> cs = new ArrayList<ContentValues>();
				ContentValues values;
				for (int i = 0; i < datas.size(); i++) {
					values = toContentValues(datas.get(i));
					cs.add(values);
				}
				isSuc = insertRows("T_TempOrg", cs);
			} catch (Exception e) {
				LogUtil.error("TempOrgDBImpl", "insert list :" + e.toString());
			}
		}
		return isSuc;
	}

	/**
	 * 按关键字搜索未签约商家
	 */
	public List<CardDetail> queryNonContractOrgsByKey(String key) {
		List<CardDetail> infos = new ArrayList<CardDetail>();
		Cursor cursor = null;
		try {
			// A key that StringUtils.isEmpty accepts lists all rows in the contract group with no
			// name filter. isContract<>1 also excludes rows whose isContract is NULL.
			if (StringUtils.isEmpty(key)) {
				cursor = queryRows("select * from " + "T_TempOrg"
						+ " where isContract<>1", null);
			} else {
				// The key is wrapped in % and bound twice, once per LIKE, so a row matches when
				// either its short name or its full name contains the key; for example, "tea"
				// becomes "%tea%". A % or _ inside the key still acts as a wildcard, and SQLite's
				// LIKE ignores case for ASCII letters by default.
				String pattern = "%" + key + "%";
				cursor = queryRows(
						"select * from "
								+ "T_TempOrg"
								+ " where isContract<>1 and ("
								+ "orgShortName"
								+ " like ?"
								+ " or " + "org_name"
								+ " like ?)", new String[] { pattern, pattern });
			}

			// An empty result leaves the list empty. An exception inside the loop is logged, and
			// the rows read so far are returned.
			if (cursor != null && cursor.moveToFirst()) {
				CardDetail info;
				while (!cursor.isAfterLast()) {
					info = fromCursor(cursor);
					infos.add(info);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("TempOrgDBImpl", "queryByKey failed " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return infos;
	}

	/**
	 * Mirrors queryNonContractOrgsByKey with isContract=1 and handles the key the same way.
	 */
	public List<CardDetail> queryContractOrgsByKey(String key) {
		Cursor cursor = null;
		List<CardDetail> infos = new ArrayList<CardDetail>();
		try {
			if (StringUtils.isEmpty(key)) {
				cursor = queryRows("select * from " + "T_TempOrg"
						+ " where isContract=1", null);
			} else {
				String pattern = "%" + key + "%";
				cursor = queryRows(
						"select * from "
								+ "T_TempOrg"
								+ " where isContract=1 and ("
								+ "orgShortName"
								+ " like ?"
								+ " or " + "org_name"
								+ " like ?)", new String[] { pattern, pattern });
			}

			if (cursor != null && cursor.moveToFirst()) {
				CardDetail info;
				while (!cursor.isAfterLast()) {
					info = fromCursor(cursor);
					infos.add(info);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("TempOrgDBImpl", "queryByKey failed " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return infos;
	}

	// 建表
	public static String getCreateTableSql() {
		// isContract defaults to 0 and distance to -1, so a row inserted without those values
		// lands in the non-contracted search. distance is a double to match the getDouble read in
		// fromCursor.
		String sql = "create table if not exists " + "T_TempOrg"
				+ "(" + "_ID" + " integer primary key,"
				+ "orgCode" + " text," // 商家ordercode
				+ "org_phone" + " text," + "email"
				+ " text," + "lastNearestShop" + " text,"
				+ "org_icon" + " text ,"  + "org_name"
				+" text,"
				+ "org_id" + " text ,"
				+ "createTime" + " text ,"
				+ "establish" + " text ,"
				+ "msg_num" + " integer default 0,"
				+ "status" + " integer,"
				+ "points" + " integer default 0,"
				+ "type" + " integer default -1,"
				+ "coupon_num" + " integer default 0,"
				+ "last_activity" + " text,"
				+ "address" + " text,"// 商家地址
				+ "orgShortName" + " text,"// 商家简称
				+ "defaultCardImg" + " text,"// default card image
				+ "isContract" + " integer default 0,"// 签约商家为1
				+ "distance" + " double default -1,"// 到商家当前位置的距离
				+ "is_add_card" + " integer default 0,"
				+ "memberCardType" + " integer default 0)"; // 会员卡类型
		return sql;
	}

	// ContentValues form Org
	private ContentValues toContentValues(CardDetail org) {
		// Columns are filled from CardDetail getters with unrelated names, for example org_id from
		// getCardId, org_name from getCardUrl and isContract from getMaxUsage; a CardDetail whose
		// getMaxUsage is 1 is therefore returned by the contracted search. is_add_card is not
		// written, so inserted rows keep its default of 0.
		ContentValues cv = new ContentValues();
		cv.put("org_id", org.getCardId());
		cv.put("org_name", org.getCardUrl());
		cv.put("orgShortName", org.getCardTitle());
		cv.put("orgCode", org.getDescription());
		cv.put("org_icon", org.getEndTime());
		cv.put("org_phone", org.getImageUrl());
		cv.put("email", org.getStartTime());
		cv.put("last_activity", org.getRemark());
		cv.put("lastNearestShop", org.getShopName());
		cv.put("distance", org.getPrice());
		cv.put("isContract", org.getMaxUsage());
		cv.put("msg_num", org.getUsedCount());
		cv.put("coupon_num", org.getRemainCount());
		cv.put("createTime", org.getOwnerPhone());
		cv.put("establish", org.getExtra());
		cv.put("status", org.getValidDays());
		cv.put("address", org.getCategory());
		cv.put("type", org.getLevel());
		cv.put("defaultCardImg", org.getSubCategory());
		cv.put("memberCardType", org.getStock());
		return cv;
	}

	// Org from cursor
	private CardDetail fromCursor(Cursor c) {
		// Reads each column back into the setter paired with it in toContentValues, plus
		// is_add_card into setScore. Every name looked up must exist in the cursor, since
		// getColumnIndex gives -1 for an absent column.
		CardDetail org = new CardDetail();
		org.setCardId(c.getString(c.getColumnIndex("org_id")));
		org.setCardUrl(c.getString(c.getColumnIndex("org_name")));
		org.setCardTitle(c.getString(c
				.getColumnIndex("orgShortName"))); // 商家简称
		org.setEndTime(c.getString(c.getColumnIndex("org_icon")));// 商家logo
		org.setImageUrl(c.getString(c.getColumnIndex("org_phone")));
		org.setStartTime(c.getString(c.getColumnIndex("email")));
		org.setDescription(c.getString(c
				.getColumnIndex("orgCode")));
		org.setRemark(c.getString(c
				.getColumnIndex("last_activity")));
		org.setShopName(c.getString(c
				.getColumnIndex("lastNearestShop")));
		org.setPrice(c.getDouble(c.getColumnIndex("distance")));
		org.setMaxUsage(c.getInt(c.getColumnIndex("isContract")));
		org.setUsedCount(c.getInt(c.getColumnIndex("msg_num")));
		org.setRemainCount(c.getInt(c
				.getColumnIndex("coupon_num")));
		org.setOwnerPhone(c.getString(c
				.getColumnIndex("createTime")));
		org.setExtra(c.getString(c.getColumnIndex(("establish"))));
		org.setValidDays(c.getInt(c.getColumnIndex("status")));
		org.setLevel((c.getInt(c.getColumnIndex("type"))));
		org.setCategory(c.getString(c
				.getColumnIndex("address"))); // 商家地址
		org.setSubCategory(c.getString(c
				.getColumnIndex("defaultCardImg")));
		org.setScore(c.getInt(c.getColumnIndex("is_add_card")));
		org.setStock(c.getInt(c.getColumnIndex("memberCardType")));
		return org;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public boolean insertAll(List<CardDetail> datas) { return insertOrgs(datas); }
	/**
	 * clearAll and the two query aliases forward unchanged: contracted maps to isContract=1 and
	 * uncontracted maps to isContract<>1.
	 */
	public boolean clearAll() { return deleteAll(); }
	public List<CardDetail> queryContractedOrgs(String key) { return queryContractOrgsByKey(key); }
	public List<CardDetail> queryUncontractedOrgs(String key) { return queryNonContractOrgsByKey(key); }
}
