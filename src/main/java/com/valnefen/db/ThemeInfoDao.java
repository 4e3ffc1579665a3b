/*
 * Stores and reads MemberProfile records in the SQLite table T_ThemeInfo through the inherited
 * DbHelper methods queryRows, insertRow, insertRows, updateRows and deleteRows. fromCursor and
 * toContentValues map profile getters and setters to columns by name, and every read or write goes
 * through one of them. Rows are found by the four text columns storeId, orgId, areaId and
 * positionId. Both queries keep only rows whose end_time is later than the current date-time. save
 * looks up the four-column key and then calls update or insert.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.MemberProfile;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields; each method builds its own SQL or ContentValues and hands it to an inherited
 * DbHelper method.
 */
public class ThemeInfoDao extends DbHelper {

	public ThemeInfoDao(Context context, String dbName) {
		super(context, dbName);
	}

	public ThemeInfoDao(Context context) {
		super(context);
	}

	/**
	 * Reads the cursor's current row without moving it, so callers must position the cursor first.
	 * A column name absent from the result gives index -1, which is not a valid column for the
	 * getters, so queries select every column with select *.
	 */
	private MemberProfile fromCursor(Cursor cursor) {
		MemberProfile result = new MemberProfile();
		result.setEducation(cursor.getString(cursor
				.getColumnIndex("orgId")));
		result.setAvatarUrl(cursor.getString(cursor
				.getColumnIndex("theme_id")));
		result.setNickname(cursor.getString(cursor
				.getColumnIndex("storeId")));
		result.setEmail(cursor.getString(cursor
				.getColumnIndex("mainTitle")));
		result.setGender(cursor.getString(cursor
				.getColumnIndex("mainTitleColor")));
		result.setBirthday(cursor.getString(cursor
				.getColumnIndex("subTitle")));
		result.setSubTitleColor(cursor.getString(cursor
				.getColumnIndex("subTitleColor")));
		result.setMobile(cursor.getString(cursor
				.getColumnIndex("areaId")));
		result.setIdCard(cursor.getString(cursor
				.getColumnIndex("positionId")));
		result.setMarriage(cursor.getString(cursor
				.getColumnIndex("activity_id")));
		result.setCityName(cursor.getString(cursor
				.getColumnIndex("ad_id")));
		result.setProvinceName(cursor.getString(cursor
				.getColumnIndex("ad_title")));
		result.setAge(cursor.getInt(cursor.getColumnIndex("ad_type")));
		result.setOccupation(cursor.getString(cursor
				.getColumnIndex("begin_time")));
		result.setCompany(cursor.getString(cursor
				.getColumnIndex("end_time")));
		result.setDepartment(cursor.getString(cursor
				.getColumnIndex("img_url")));
		result.setHobby(cursor.getString(cursor
				.getColumnIndex("img_desc")));
		result.setHeight(cursor.getInt(cursor
				.getColumnIndex("content_type")));
		result.setIncome(cursor.getString(cursor
				.getColumnIndex("product_id")));
		result.setRemark(cursor.getString(cursor
				.getColumnIndex("coupon_id")));
		result.setWeight(cursor.getString(cursor
				.getColumnIndex("link_url")));
		result.setBloodType(cursor.getInt(cursor
				.getColumnIndex("weight")));
		result.setCardId(cursor.getString(cursor
				.getColumnIndex("card_id")));
		result.setPoints(cursor.getInt(cursor
				.getColumnIndex("maxShowNum")));
		// currShowNum is read here but toContentValues never writes it, so rows inserted through
		// this class keep the schema default 0 and updates leave it as it was.
		result.setLoginCount(cursor.getInt(cursor
				.getColumnIndex("currShowNum")));
		result.setVipLevel(cursor.getInt(cursor
				.getColumnIndex("activityType")));
		return result;
	}

	/**
	 * Serves both insert and update. Keys are column names, so their order is irrelevant. _ID is
	 * never set, so SQLite assigns it on insert and update leaves it alone. update_Time is filled
	 * from getLevel, but fromCursor does not read it back.
	 */
	private ContentValues toContentValues(MemberProfile card) {
		ContentValues cv = new ContentValues();
		cv.put("theme_id", card.getAvatarUrl());
		cv.put("areaId", card.getMobile());
		cv.put("positionId", card.getIdCard());
		cv.put("mainTitle", card.getEmail());
		cv.put("mainTitleColor", card.getGender());
		cv.put("subTitle", card.getSubTitle());
		cv.put("subTitleColor", card.getSubTitleColor());
		cv.put("storeId", card.getNickname());
		cv.put("orgId", card.getEducation());
		cv.put("activity_id", card.getMarriage());
		cv.put("ad_id", card.getCityName());
		cv.put("ad_title", card.getProvinceName());
		cv.put("ad_type", card.getAge());
		cv.put("begin_time", card.getOccupation());
		cv.put("end_time", card.getCompany());
		cv.put("img_url", card.getDepartment());
		cv.put("img_desc", card.getHobby());
		cv.put("content_type", card.getHeight());
		cv.put("product_id", card.getIncome());
		cv.put("coupon_id", card.getRemark());
		cv.put("link_url", card.getWeight());
		cv.put("weight", card.getBloodType());
		cv.put("maxShowNum", card.getPoints());
		cv.put("update_Time", card.getLevel());
		cv.put("card_id", card.getCardId());
		cv.put("activityType", card.getVipLevel());
		return cv;
	}

	/**
	 * The result is never null: an empty key, no match or an exception all give an empty list, and
	 * the exception is only logged. For example, storeId "S1", orgId "O1" and areaId "" return an
	 * empty list without a query.
	 */
	public List<MemberProfile> queryByArea(String storeId, String orgId,
			String areaId) {
		List<MemberProfile> list = new ArrayList<MemberProfile>();
		if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(storeId)
				|| TextUtils.isEmpty(areaId)) {
			return list;
		}

		Cursor cursor = null;
		// end_time is a text column compared with the quoted DateUtils.currentDateTime string, so
		// the filter is a string comparison and depends on both values using one sortable format.
		try {
			// only themes whose end_time has not yet passed
			cursor = queryRows("select * from T_ThemeInfo"
					+ " where storeId=? and orgId=? and areaId"
					+ "=? and end_time> '"
					+ DateUtils.currentDateTime() + "'", new String[] {
					storeId, orgId, areaId });
			if (cursor != null && cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					list.add(fromCursor(cursor));
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryByArea failed " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Returns only the first matching unexpired row in query order. It returns null when a key is
	 * empty, when nothing matches or when the query throws.
	 */
	public MemberProfile queryByPosition(String storeId, String orgId,
			String positionId) {
		MemberProfile result = null;
		if (TextUtils.isEmpty(orgId) || TextUtils.isEmpty(storeId)
				|| TextUtils.isEmpty(positionId)) {
			return result;
		}

		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_ThemeInfo"
					+ " where storeId=? and orgId=? and positionId"
					+ "=? and end_time> '"
					+ DateUtils.currentDateTime() + "'", new String[] {
					storeId, orgId, positionId });
			if (cursor != null && cursor.moveToFirst()) {
				result = fromCursor(cursor);
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryByPosition failed " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Every profile is mapped before insertRows runs, so an exception while mapping, such as from
	 * a null element, is logged and nothing is inserted. A null list returns false, and an empty
	 * list is still passed on as an empty batch.
	 */
	public boolean insertAll(List<MemberProfile> list) {
		if (null == list) {
			return false;
		}
		try {
			List<ContentValues> cvs = new ArrayList<ContentValues>();
			for (int i = 0; i < list.size(); i++) {
				cvs.add(toContentValues(list.get(i)));
			}
			return insertRows("T_ThemeInfo", cvs);
		} catch (Exception e) {
			LogUtil.error("DBHelper", "insert list :" + e.toString());
			return false;
		}
	}

	/**
	 * Succeeds when insertRow returns a value above -1. Only _ID is unique, so repeated calls add
	 * repeated rows.
	 */
	public boolean insert(MemberProfile card) {
		return (card != null && insertRow("T_ThemeInfo", toContentValues(card)) > -1);
	}

	/**
	 * card must be non-null, because its getters are called without a check. getIdCard,
	 * getNickname, getEducation and getMobile supply positionId, storeId, orgId and areaId,
	 * matching toContentValues. An empty getIdCard returns false.
	 */
	public boolean update(MemberProfile card) {
		if (TextUtils.isEmpty(card.getIdCard())) {
			return false;
		}
		return updateRows("T_ThemeInfo", toContentValues(card),
				"positionId=? and storeId=? and orgId=? and areaId=?",
				new String[] { card.getIdCard(), card.getNickname(),
						card.getEducation(), card.getMobile() });
	}

	/**
	 * Updates when at least one row has the key and inserts otherwise, returning that call's
	 * result, or false if the lookup throws. For example, a key that already has two rows updates
	 * both, because update's where clause matches them all.
	 */
	public boolean save(MemberProfile card) {
		if (card == null) {
			return false;
		}
		boolean flag = false;
		Cursor cursor = null;
		try {
			cursor = queryRows("select * from T_ThemeInfo"
					+ " where positionId=? and storeId=? and orgId=? and "
					+ "areaId=?", new String[] { card.getIdCard(),
					card.getNickname(), card.getEducation(), card.getMobile() });
			if (cursor != null && cursor.getCount() > 0) {
				flag = update(card);
			} else {
				flag = insert(card);
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "insert " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * Removes every row for the store, org and area, expired or not. The keys are not checked for
	 * emptiness here.
	 */
	public boolean deleteByArea(String storeId, String orgId, String areaId) {
		return deleteRows("T_ThemeInfo", "storeId=? and orgId=? "
				+ "and areaId=?", new String[] { storeId, orgId, areaId });
	}

	/**
	 * "if not exists" makes the DDL harmless to repeat, and it never alters an existing table. The
	 * integer columns default to 0 for rows that omit them.
	 */
	public static String createTableSql() {
		StringBuffer sb = new StringBuffer("create table if not exists ");
		sb.append("T_ThemeInfo").append("(");
		sb.append("_ID").append(" integer primary key,");
		sb.append("storeId").append(" text,");
		sb.append("theme_id").append(" text,");
		sb.append("areaId").append(" text,");
		sb.append("positionId").append(" text,");
		sb.append("mainTitle").append(" text,");
		sb.append("mainTitleColor").append(" text,");
		sb.append("subTitle").append(" text,");
		sb.append("subTitleColor").append(" text,");
		sb.append("ad_id").append(" text,");
		sb.append("ad_title").append(" text,");
		sb.append("ad_type").append(" integer default 0,");
		sb.append("begin_time").append(" text,");
		sb.append("end_time").append(" text,");
		sb.append("img_url").append(" text,");
		sb.append("img_desc").append(" text,");
		sb.append("content_type").append(" integer default 0,");
		sb.append("link_url").append(" text,");
		sb.append("weight").append(" integer default 0,");
		sb.append("orgId").append(" text,");
		sb.append("activity_id").append(" text,");
		sb.append("product_id").append(" text,");
		sb.append("coupon_id").append(" text,");
		sb.append("update_Time").append(" text,");
		sb.append("card_id").append(" text,");
		sb.append("maxShowNum").append(" integer default 0,");
		sb.append("currShowNum").append(" integer default 0,");
		sb.append("activityType").append(" integer default 0");
		sb.append(")");
		return sb.toString();
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public MemberProfile queryItem(String storeId, String orgId, String positionId) { return queryByPosition(storeId, orgId, positionId); }
	/**
	 * Like queryByArea, this returns an empty list rather than null for empty keys.
	 */
	public List<MemberProfile> queryList(String storeId, String orgId, String areaId) { return queryByArea(storeId, orgId, areaId); }
	public boolean deleteArea(String storeId, String orgId, String areaId) { return deleteByArea(storeId, orgId, areaId); }
}
