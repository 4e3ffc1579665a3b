/*
 * Stores point records in T_PointInfo and maps them to and from PointInfo. savePointInfo chooses
 * between updateByRecordId and insertPointInfo by querying on the record id, narrowed by card_id
 * when the record carries a card info id. The update uses the same narrowing, so it reaches the
 * rows the check found. queryByUserOrgCard reads back a user's records for one org, including
 * those not tied to any card.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.PointInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class PointInfoDao extends DbHelper {

	public PointInfoDao(Context context, String db) {
		super(context, db);
	}

	public static String createTableSql() {
		StringBuilder sb = new StringBuilder();
		sb.append("create table if not exists T_PointInfo(");
		sb.append("_ID integer primary key,");
		sb.append("card_info_id text,");
		sb.append("card_name text,");
		sb.append("card_num text,");
		sb.append("org_id text,");

		sb.append("org_name text,");
		sb.append("point_record_id text,");
		sb.append("point_time text,");
		sb.append("point_type integer default 0,");
		sb.append("point_value integer default 0,");

		sb.append("shop_id text,");
		sb.append("shop_name text,");
		sb.append("user_id text,");
		sb.append("point_desc text,");
		sb.append("card_id text,");
		sb.append("pointValue text)");

		return sb.toString();
	}

	/**
	 * card_id is written from the card info id, the same value that the lookups match against.
	 */
	private ContentValues toContentValues(PointInfo point) {
		ContentValues v = new ContentValues();
		
		v.put("card_info_id", point.getCardInfoId());
		v.put("card_name", point.getCardName());
		v.put("card_num", point.getCardNum());
		v.put("org_id", point.getOrgId());
		v.put("org_name", point.getOrgName());
		
		v.put("shop_id", point.getShopId());
		v.put("shop_name", point.getShopName());
		v.put("point_record_id", point.getPointRecordId());
		v.put("point_time", point.getPointTime());
		v.put("point_type", point.getPointType());
		
		// point_value holds PointInfo's sortIndex, while the pointValue text column holds
		// getPointValue; they are separate columns despite the similar names.
		v.put("point_value", point.getSortIndex());
		v.put("user_id", point.getUserId());
		v.put("point_desc", point.getPointDesc());
		v.put("pointValue", point.getPointValue());
		v.put("card_id", point.getCardInfoId());
		
		return v;
	}

	/**
	 * card_id is not read back, so a loaded PointInfo takes its card info id only from
	 * card_info_id.
	 */
	private PointInfo readPointInfo(Cursor cursor) {
		PointInfo point = new PointInfo();
		point.setCardInfoId(cursor.getString(cursor.getColumnIndex("card_info_id")));
		point.setCardName(cursor.getString(cursor.getColumnIndex("card_name")));
		point.setCardNum(cursor.getString(cursor.getColumnIndex("card_num")));
		point.setOrgId(cursor.getString(cursor.getColumnIndex("org_id")));
		point.setOrgName(cursor.getString(cursor.getColumnIndex("org_name")));
		point.setPointRecordId(cursor.getString(cursor.getColumnIndex("point_record_id")));
		point.setPointTime(cursor.getString(cursor.getColumnIndex("point_time")));
		point.setPointType(cursor.getInt(cursor.getColumnIndex("point_type")));
		point.setSortIndex(cursor.getInt(cursor.getColumnIndex("point_value")));
		point.setShopId(cursor.getString(cursor.getColumnIndex("shop_id")));
		point.setShopName(cursor.getString(cursor.getColumnIndex("shop_name")));
		point.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
		point.setPointDesc(cursor.getString(cursor.getColumnIndex("point_desc")));
		point.setPointValue(cursor.getString(cursor.getColumnIndex("pointValue")));
		return point;
	}

	/**
	 * 根据user_id,org_id,cardId读取数据库项目所有项目
	 */
	public List<PointInfo> queryByUserOrgCard(String userId, String orgId,
			String cardId) {
		List<PointInfo> pilist = new ArrayList<PointInfo>();
		// Rows must match user and org exactly, plus either the given card id or no card id at
		// all. Example: cardId "c1" returns rows whose card_id is "c1", null or empty, but not
		// "c2". A fresh cursor sits before the first row, so moveToNext alone walks every row.
		Cursor cursor = queryRows(
				"select * from T_PointInfo where user_id=? and org_id=? and (card_id=? or card_id is null or card_id ='')",
				new String[] { userId, orgId, cardId });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				pilist.add(readPointInfo(cursor));
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		return pilist;
	}

	public boolean savePointInfo(PointInfo point) {
		boolean b = false;
		if (point != null) {
			Cursor rs = null;
			try {
				// The existence check uses the same key as updateByRecordId. With no card info id,
				// any row for the record id counts; otherwise only the row for that record and
				// card does. Example: record r1 stored for cards c1 and c2, saved with c1, updates
				// just the c1 row. Saved without a card id, both rows are rewritten.
				if (StringUtils.isEmpty(point.getCardInfoId())) {
					rs = queryRows(
							"select * from T_PointInfo where point_record_id=?",
							new String[] { point.getPointRecordId() });
				} else {
					rs = queryRows(
							"select * from T_PointInfo where point_record_id=? and card_id=?",
							new String[] { point.getPointRecordId(),
									point.getCardInfoId() });
				}
				if (rs != null && rs.getCount() > 0) {
					b = updateByRecordId(point);
				} else {
					b = insertPointInfo(point);
				}
			} catch (Exception e) {
				LogUtil.error("DBHelper", "insert " + e.toString());
			} finally {
				if (rs != null) {
					rs.close();
				}
			}
		}
		return b;
	}

	public boolean updateByRecordId(PointInfo info) {
		boolean b = false;
		// An empty or null record id returns false; the update touches rows matching the record id
		// and, when a card info id is set, also card_id.
		if (StringUtils.isEmpty(info.getCardInfoId())) {
			if (!TextUtils.isEmpty(info.getPointRecordId())) {
				b = updateRows("T_PointInfo", toContentValues(info),
						"point_record_id=?",
						new String[] { info.getPointRecordId() });
			}
		} else if (!TextUtils.isEmpty(info.getPointRecordId())) {
			b = updateRows(
					"T_PointInfo",
					toContentValues(info),
					"point_record_id=? and card_id=?",
					new String[] { info.getPointRecordId(),
							info.getCardInfoId() });
		}
		return b;
	}

	public boolean deleteAll() {
		return deleteRows("T_PointInfo", null, null);
	}

	public boolean insertPointInfo(PointInfo info) {
		boolean b = false;
		// A record with no point_record_id is not inserted and the call returns false, since both
		// the lookups and the updates key on that id.
		if (!TextUtils.isEmpty(info.getPointRecordId())) {
			long result = insertRow("T_PointInfo", toContentValues(info));
			if (result > -1) {
				b = true;
			}
		}
		return b;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public List<PointInfo> queryPoints(String userId, String orgId, String cardId) { return queryByUserOrgCard(userId, orgId, cardId); }
	/**
	 * insert runs savePointInfo, so it updates an existing record instead of always adding a row.
	 */
	public boolean insert(PointInfo point) { return savePointInfo(point); }
	public boolean clear() { return deleteAll(); }
}
