/*
 * Stores a merchant's coupon records in the local SQLite table T_TempCouponBaseInfo and reads them
 * back as CouponBaseInfo objects. Inserts convert each object to ContentValues through
 * toContentValues, and every query maps rows back through fromCursor, so the column pairing in
 * those two helpers decides what survives a round trip. The three list queries share one shape:
 * they filter by org_id and by the current time from DateUtils, then split coupons into received
 * pinned, received unpinned and not yet received ones, returning a list in every case, possibly
 * empty. Updates change one column of the rows matching an activity id and coupon id pair.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnefen.data.DbHelper;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every operation goes through the row helpers inherited from DbHelper, and every one of them
 * targets the same table name.
 */
public class CouponDao extends DbHelper {

	public CouponDao(Context context) {
		super(context);
	}

	/**
	 * The whole list is converted before anything is written. If any element fails to convert, for
	 * example a null entry, the exception is logged, insertRows is never called and false is
	 * returned. A null list also returns false without touching the table; otherwise the result is
	 * whatever insertRows reports.
	 */
	public boolean insertCoupons(List<CouponBaseInfo> couponInfos) {
		boolean isSuc = false;
		if (couponInfos != null) {
			try {
				List<ContentValues> cs = new ArrayList<ContentValues>();
				ContentValues values;
				for (int i = 0; i < couponInfos.size(); i++) {
					values = toContentValues(couponInfos.get(i));
					cs.add(values);
				}
				isSuc = insertRows("T_TempCouponBaseInfo", cs);
			} catch (Exception e) {
				LogUtil.error("DBHelper", "insert list :" + e.toString());
			}
		}
		return isSuc;
	}

	/**
	 * Passes no where clause and no arguments, so no row filter is applied.
	 */
	public boolean deleteAll() {
		return deleteRows("T_TempCouponBaseInfo", null, null);
	}

	/**
	 * Sets one integer column on rows whose activity_id equals cid and whose coupon_id equals
	 * orgid. The column name becomes the ContentValues key and both ids are bound as arguments. If
	 * no row matches, the result is whatever updateRows reports for zero rows.
	 */
	public boolean updateIntColumn(String cid, String orgid, String column,
			int value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return updateRows("T_TempCouponBaseInfo", values,
				"activity_id=? and coupon_id=?", new String[] { cid, orgid });
	}

	/**
	 * Matches rows the same way as updateIntColumn but stores a string; a null value writes SQL
	 * NULL into the column.
	 */
	public boolean updateStringColumn(String cid, String orgid, String column,
			String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return updateRows("T_TempCouponBaseInfo", values,
				"activity_id=? and coupon_id=?", new String[] { cid, orgid });
	}

	/**
	 * Matches rows the same way again, with a long value; fromCursor reads top_time with getLong,
	 * so this is the variant that keeps that column's full range.
	 */
	public boolean updateLongColumn(String cid, String orgid, String column,
			long value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return updateRows("T_TempCouponBaseInfo", values,
				"activity_id=? and coupon_id=?", new String[] { cid, orgid });
	}

	/**
	 * Because of "if not exists", running this against an existing table leaves its columns
	 * unchanged. Columns left out of an insert take their defaults: 0 for most integer flags and
	 * counts, -1 for type, 1 for useType, and NULL for top_time and every text column. _ID is an
	 * integer primary key, so SQLite assigns it when it is not supplied.
	 */
	public static String getCreateTableSql() {
		String sql = "create table if not exists "
				+ "T_TempCouponBaseInfo" + "(" + "_ID"
				+ " integer primary key," + "activity_id"
				+ " text," + "begin_use_time" + " text,"
				+ "coupon_desc" + " text,"
                + "coupon_id" + " text,"
                + "coupon_img" + " text,"
                + "coupon_name" + " text,"
                + "coupon_code" + " text,"
				+ "day_begin_time" + " text,"
                + "day_end_time" + " text ,"
                + "end_use_time" + " text,"
				+ "max_use_num" + " integer default 0,"
				+ "org_id" + " text,"
                + "money" + " text,"
                + "add_time" + " text,"
                + "coverimg_height" + " integer default 0,"
                + "get_time" + " text,"
                + "coverimg_width" + " integer default 0,"
                + "isGet" + " integer default 0,"
                + "is_out_of_offer" + " integer default 0,"
                + "memberCoupon" + " integer default 0,"
                + "is_used" + " integer default 0,"
                + "use_area" + " text,"
                + "tagText" + " text,"
                + "tagLevel" + " integer default 0,"
                + "distance" + " text,"
                + "fitproduct" + " text,"
                + "type"
                + " integer default -1," + "couponMinImg" + " text,"
                + "activity_begin_time" + " text,"
                + "is_top" + " integer default 0,"
                + "top_time" + " integer,"
                + "activity_end_time" + " text,"
                + "card_id" + " text,"
                + "received_num" + " integer default 0,"
                + "useType" + " integer default 1)";
		return sql;
	}

	// ContentValues form CouponBaseInfo
	private ContentValues toContentValues(CouponBaseInfo c) {
		// Several columns take values from getters with different names: isGet receives
		// getUsedNum, coupon_code receives getRuleDesc, memberCoupon receives getIsDelete, is_top
		// receives getFlag, top_time receives getCreateTimestamp and useType receives getState.
		// The queries filter on these columns, so a coupon whose getUsedNum is 1 and getFlag is 1
		// is what queryTopCouponsByOrgId treats as received and pinned. get_time and card_id are
		// not written here, so they stay NULL.
		ContentValues cv = new ContentValues();
		cv.put("activity_id", c.getActivityId());
		cv.put("begin_use_time", c.getBeginUseTime());
		cv.put("coupon_desc", c.getCouponDesc());
		cv.put("coupon_id", c.getCouponId());
		cv.put("coupon_img", c.getCouponImg());
        cv.put("coupon_name", c.getCouponName());
        cv.put("day_begin_time", c.getDayBeginTime());
        cv.put("day_end_time", c.getDayEndTime());
        cv.put("end_use_time", c.getEndUseTime());
        cv.put("max_use_num", c.getMaxUseNum());
        cv.put("org_id", c.getOrgId());
        cv.put("money", c.getMoney());
        cv.put("add_time", c.getAddTime());
        cv.put("coverimg_height", c.getCoverimgHeight());
        cv.put("coverimg_width", c.getCoverimgWidth());
        cv.put("use_area", c.getUseArea());
        cv.put("isGet", c.getUsedNum());
        cv.put("coupon_code", c.getRuleDesc());
        cv.put("memberCoupon", c.getIsDelete());
        cv.put("is_out_of_offer", c.getLeftNum());
        cv.put("is_used", c.getIsUsed());
        cv.put("tagText", c.getExtra());
        cv.put("tagLevel", c.getStatus());
        cv.put("distance", c.getRemark());
        cv.put("fitproduct", c.getUsageNote());
        cv.put("type", c.getCouponType());
        cv.put("couponMinImg", c.getCouponCode());
        cv.put("activity_begin_time", c.getLargeImg());
        cv.put("activity_end_time", c.getShareUrl());
        cv.put("is_top", c.getFlag());
        cv.put("top_time", c.getCreateTimestamp());
        cv.put("received_num", c.getSortNo());
        cv.put("useType", c.getState());

		return cv;
	}

	// Coupon form cursor
	private CouponBaseInfo fromCursor(Cursor c) {
		// Reads the current row by column name. Cursor.getColumnIndex returns -1 for an absent
		// column, so the cursor must come from a select * on this table. Columns are read back
		// into the setters that match the getters toContentValues used, for instance isGet into
		// setUsedNum and top_time into setCreateTimestamp.
		CouponBaseInfo coupon = new CouponBaseInfo();
		coupon.setActivityId(c.getString(c
				.getColumnIndex("activity_id")));
		coupon.setBeginUseTime(c.getString(c
				.getColumnIndex("begin_use_time")));
		coupon.setCouponDesc(c.getString(c
				.getColumnIndex("coupon_desc")));
		coupon.setCouponId(c.getString(c
				.getColumnIndex("coupon_id")));
		coupon.setCouponImg(c.getString(c
				.getColumnIndex("coupon_img")));
        coupon.setCouponName(c.getString(c
                .getColumnIndex("coupon_name")));
        coupon.setDayBeginTime(c.getString(c
                .getColumnIndex("day_begin_time")));
        coupon.setDayEndTime(c.getString(c
                .getColumnIndex("day_end_time")));
        coupon.setEndUseTime(c.getString(c
                .getColumnIndex("end_use_time")));
        coupon.setOrgId(c.getString(c.getColumnIndex("org_id")));
        coupon.setMaxUseNum(c.getInt(c
                .getColumnIndex("max_use_num")));
		coupon.setMoney(c.getString(c.getColumnIndex("money")));
        coupon.setAddTime(c.getString(c
                .getColumnIndex("add_time")));
        coupon.setCoverimgHeight(c.getInt(c
                .getColumnIndex("coverimg_height")));
        coupon.setCoverimgWidth(c.getInt(c
                .getColumnIndex("coverimg_width")));
        coupon.setUseArea(c.getString(c
                .getColumnIndex("use_area")));
        coupon.setUsedNum(c.getInt(c.getColumnIndex("isGet")));
        coupon.setLeftNum(c.getInt(c
                .getColumnIndex("is_out_of_offer")));
        coupon.setRuleDesc(c.getString(c
                .getColumnIndex("coupon_code")));
        coupon.setIsDelete(c.getInt(c
                .getColumnIndex("memberCoupon")));
        coupon.setIsUsed(c.getInt(c
                .getColumnIndex("is_used")));
        coupon.setExtra(c.getString(c
                .getColumnIndex("tagText")));
        coupon.setStatus(c.getInt(c.getColumnIndex("tagLevel")));
        coupon.setRemark(c.getString(c.getColumnIndex("distance")));
        coupon.setUsageNote(c.getString(c
                .getColumnIndex("fitproduct")));
        coupon.setCouponType(c.getInt(c
                .getColumnIndex("type")));
        coupon.setCouponMinImg(c.getString(c
                .getColumnIndex("couponMinImg")));
        coupon.setLargeImg(c.getString(c
                .getColumnIndex("activity_begin_time")));
        coupon.setShareUrl(c.getString(c
                .getColumnIndex("activity_end_time")));
        coupon.setFlag(c.getInt(c.getColumnIndex("is_top")));
        // Read as a long because the pinned query sorts on this timestamp.
        coupon.setCreateTimestamp(c.getLong(c
                .getColumnIndex("top_time")));
        coupon.setSortNo(c.getInt(c
                .getColumnIndex("received_num")));
        coupon.setState(c.getInt(c
                .getColumnIndex("useType")));

		return coupon;
	}

	// 已领取的置顶卡券,按置顶时间倒序
	public List<CouponBaseInfo> queryTopCouponsByOrgId(String orgId) {
		List<CouponBaseInfo> ishasCoupons = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			cursor = queryRows("select * from "
					 + "T_TempCouponBaseInfo"
					 + " where org_id=? and begin_use_time<='"
					 + DateUtils.currentDateTime()
					 + "' and end_use_time>'"
					 + DateUtils.currentDateTime()
					 + "' and isGet=1 and type<>3 and useType<>2 and is_used=0 and is_top=1 order by top_time DESC",
					 new String[]{orgId});
			// moveToFirst is false on an empty result, which leaves the list empty. If fromCursor
			// throws partway through, the error is logged and the rows already added are still
			// returned.
			if (cursor != null && cursor.moveToFirst()) {
				CouponBaseInfo coupon;
				while (!cursor.isAfterLast()) {
					coupon = fromCursor(cursor);
					ishasCoupons.add(coupon);
					cursor.moveToNext();
				}
			}
		} catch (Exception e2) {
			LogUtil.error("DBHelper",
					 "queryIsGetGoingByOrgId failed " + e2.toString());
		} finally {
			// Closing in finally releases the cursor on both the normal path and the exception
			// path.
			if (cursor != null)
				cursor.close();
		}
		return ishasCoupons;
	}

	// 已领取的非置顶卡券,按结束时间升序
	public List<CouponBaseInfo> queryGotCouponsByOrgId(String orgId) {
		List<CouponBaseInfo> ishasCoupons = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			cursor = queryRows("select * from "
					 + "T_TempCouponBaseInfo"
					 + " where org_id=? and begin_use_time<='"
					 + DateUtils.currentDateTime()
					 + "' and end_use_time>'"
					 + DateUtils.currentDateTime()
					 + "' and isGet=1 and type<>3 and useType<>2 and is_used=0 and is_top=0 order by end_use_time ASC",
					 new String[]{orgId});
			if (cursor != null && cursor.moveToFirst()) {
				CouponBaseInfo coupon;
				while (!cursor.isAfterLast()) {
					coupon = fromCursor(cursor);
					ishasCoupons.add(coupon);
					cursor.moveToNext();
				}
			}
		} catch (Exception e2) {
			LogUtil.error("DBHelper",
					 "queryIsGetGoingByOrgId failed " + e2.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return ishasCoupons;
	}

	/**
	 * 查询所有未领取卡券
	 */
	public List<CouponBaseInfo> queryUngotCouponsByOrgId(String orgId) {
		List<CouponBaseInfo> couponBaseInfos = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			cursor = queryRows(
					"select * from "
							+ "T_TempCouponBaseInfo"
							+ " where org_id=? and begin_use_time<='"
							+ DateUtils.currentDateTime()
							+ "' and end_use_time>'"
							+ DateUtils.currentDateTime()
							+ "' and isGet<>1 and is_out_of_offer=0 and type<>3 and useType<>2 and is_used=0 and activity_end_time>'"
							+ DateUtils.currentDateTime()
							+ "' order by end_use_time ASC",
					new String[] { orgId });
			if (cursor != null && cursor.moveToFirst()) {
				CouponBaseInfo coupon;
				while (!cursor.isAfterLast()) {
					coupon = fromCursor(cursor);
					couponBaseInfos.add(coupon);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper",
					"queryUnGetGoingByOrgId failed " + e.toString());
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return couponBaseInfos;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public List<CouponBaseInfo> queryByOrgId(String orgId) { return queryUngotCouponsByOrgId(orgId); }
	/**
	 * Java picks the overload from the static type of value: an int such as 1 reaches
	 * updateIntColumn, a long such as 1L reaches updateLongColumn, and a String reaches
	 * updateStringColumn. activityId and couponId fill the cid and orgid parameters, which are
	 * matched against activity_id and coupon_id.
	 */
	public boolean update(String activityId, String couponId, String column, int value) { return updateIntColumn(activityId, couponId, column, value); }
	public boolean update(String activityId, String couponId, String column, String value) { return updateStringColumn(activityId, couponId, column, value); }
	public boolean update(String activityId, String couponId, String column, long value) { return updateLongColumn(activityId, couponId, column, value); }
}
