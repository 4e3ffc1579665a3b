/*
 * Maps CouponBaseInfo objects to and from rows of the T_CouponBaseInfo SQLite table. Every read
 * and write goes through the DbHelper base calls queryRows, updateRows, insertRow, insertRows and
 * deleteRows. readCoupon and the two value builders pair columns with fields, and the schema from
 * getCreateTableSql must hold every column they name. saveCoupon and updateOrInsert put the coupon
 * in the currentCoupon field before checkAndCleanDuplicates runs; that check may delete rows,
 * adopt a stored card ID or copy top flags, and its result picks update or insert. The list
 * queries filter by activity or organization and compare time text against
 * DateUtils.currentDateTime(), logging failures instead of throwing, and alias methods at the end
 * forward to them under other names.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DaoManager2;
import com.valnefen.data.DbHelper;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the T_CouponBaseInfo table. Rows with a null or empty card_id are shared. Most
 * queries here return them for any card ID, but updates and deletes keyed on card_id match it
 * exactly; deleteByCouponAndCard with an empty card ID removes the null and empty ones.
 */
public class CouponDbHelper extends DbHelper {

	/**
	 * Coupon being saved. saveCoupon and updateOrInsert set it before calling
	 * checkAndCleanDuplicates, which copies is_top and top_time into it when it replaces a shared
	 * row. Nothing here clears it, so it keeps the last coupon saved.
	 */
	private CouponBaseInfo currentCoupon;
	
	/**
	 * Kept for queryGoods, which needs it to reach the goods table.
	 */
	private Context context;

	public CouponDbHelper(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The id is passed only to DbHelper; this class never reads it.
	 */
	public CouponDbHelper(Context context, String id){
		super(context, id);
		this.context = context;
	}

	/**
	 * Reads the row the cursor already points at and does not move it, so callers position the
	 * cursor first and must select every column, since each name is looked up with getColumnIndex.
	 * Several columns feed fields of other names (isGet into usedNum, coupon_code into ruleDesc,
	 * activity_begin_time into largeImg and so on). toValues and toValuesWithActivityTime write
	 * the same pairs back, so a change to one pairing must be made in every method that names that
	 * column.
	 */
	private CouponBaseInfo readCoupon(Cursor cursor){
		CouponBaseInfo coupon = new CouponBaseInfo();
		coupon.setActivityId(cursor.getString(cursor.getColumnIndex("activity_id")));
		coupon.setBeginUseTime(cursor.getString(cursor.getColumnIndex("begin_use_time")));
		coupon.setCouponDesc(cursor.getString(cursor.getColumnIndex("coupon_desc")));
		coupon.setCouponId(cursor.getString(cursor.getColumnIndex("coupon_id")));
		coupon.setCouponImg(cursor.getString(cursor.getColumnIndex("coupon_img")));
		coupon.setCouponName(cursor.getString(cursor.getColumnIndex("coupon_name")));
		coupon.setDayBeginTime(cursor.getString(cursor.getColumnIndex("day_begin_time")));
		coupon.setDayEndTime(cursor.getString(cursor.getColumnIndex("day_end_time")));
		coupon.setEndUseTime(cursor.getString(cursor.getColumnIndex("end_use_time")));
		coupon.setOrgId(cursor.getString(cursor.getColumnIndex("org_id")));
		coupon.setMaxUseNum(cursor.getInt(cursor.getColumnIndex("max_use_num")));
		coupon.setMoney(cursor.getString(cursor.getColumnIndex("money")));
		coupon.setAddTime(cursor.getString(cursor.getColumnIndex("add_time")));
        coupon.setCoverimgHeight(cursor.getInt(cursor.getColumnIndex("coverimg_height")));
        coupon.setCoverimgWidth(cursor.getInt(cursor.getColumnIndex("coverimg_width")));
        coupon.setUseArea(cursor.getString(cursor.getColumnIndex("use_area")));
        coupon.setUsedNum(cursor.getInt(cursor.getColumnIndex("isGet")));
        coupon.setLeftNum(cursor.getInt(cursor.getColumnIndex("is_out_of_offer")));
        coupon.setRuleDesc(cursor.getString(cursor.getColumnIndex("coupon_code")));
        coupon.setIsDelete(cursor.getInt(cursor.getColumnIndex("memberCoupon")));
        coupon.setIsUsed(cursor.getInt(cursor.getColumnIndex("is_used")));
        coupon.setExtra(cursor.getString(cursor.getColumnIndex("tagText")));
        coupon.setStatus(cursor.getInt(cursor.getColumnIndex("tagLevel")));
        coupon.setRemark(cursor.getString(cursor.getColumnIndex("distance")));
        coupon.setUsageNote(cursor.getString(cursor.getColumnIndex("fitproduct")));
        coupon.setCouponType(cursor.getInt(cursor.getColumnIndex("type")));
        coupon.setCouponCode(cursor.getString(cursor.getColumnIndex("couponMinImg")));
        coupon.setLargeImg(cursor.getString(cursor.getColumnIndex("activity_begin_time")));
        coupon.setShareUrl(cursor.getString(cursor.getColumnIndex("activity_end_time")));
		coupon.setFlag(cursor.getInt(cursor.getColumnIndex("is_top")));
		// top_time is read as a long, matching the long createTimestamp the value builders write.
		coupon.setCreateTimestamp(cursor.getLong(cursor.getColumnIndex("top_time")));
        coupon.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));
		coupon.setSortNo(cursor.getInt(cursor.getColumnIndex("received_num")));
		coupon.setState(cursor.getInt(cursor.getColumnIndex("useType")));

		return coupon;
	}

	/**
	 * Every column readCoupon looks up must be declared here, or readCoupon cannot find it. _ID is
	 * an integer primary key that SQLite fills on insert, since neither value builder sets it.
	 */
	public static String getCreateTableSql() {
		StringBuffer createSQL = new StringBuffer();
		createSQL.append("create table if not exists ").append("T_CouponBaseInfo");
		createSQL.append("(_ID integer primary key,");
		createSQL.append("activity_id text,");
		createSQL.append("begin_use_time text,");
		createSQL.append("coupon_desc").append(" text,");
		createSQL.append("coupon_id").append(" text,");
		createSQL.append("coupon_img").append(" text,");
		createSQL.append("coupon_name").append(" text,");
		createSQL.append("coupon_code").append(" text,");
		createSQL.append("day_begin_time text,");
		createSQL.append("day_end_time text ,");
		createSQL.append("end_use_time text,");
		createSQL.append("max_use_num integer default 0,");
		createSQL.append("org_id").append(" text,");
		createSQL.append("money").append(" text,");
		createSQL.append("add_time text,");
        createSQL.append("coverimg_height").append(" integer default 0,");
        createSQL.append("get_time text,");
        createSQL.append("coverimg_width").append(" integer default 0,");
        createSQL.append("isGet").append(" integer default 0,");
        createSQL.append("is_out_of_offer").append(" integer default 0,");
        createSQL.append("memberCoupon").append(" integer default 0,");
        createSQL.append("is_used").append(" integer default 0,");
        createSQL.append("use_area text,");
        createSQL.append("tagText text,");
        createSQL.append("tagLevel integer default 0,");
        createSQL.append("distance").append(" text,");
        createSQL.append("fitproduct").append(" text,");
        // type defaults to -1, so a row inserted without a type never matches type=3 in the
        // received queries and passes type<>3 in the unreceived ones.
        createSQL.append("type integer default -1,");
        createSQL.append("couponMinImg").append(" text,");
        createSQL.append("activity_begin_time text,");
        createSQL.append("is_top").append(" integer default 0,");
        createSQL.append("top_time").append(" integer,");
        createSQL.append("activity_end_time").append(" text,");
        createSQL.append("card_id").append(" text,");
		createSQL.append("received_num integer default 0,");
		// useType defaults to 1, unlike the other integer flags, which default to 0.
		createSQL.append("useType").append(" integer default 1");
		createSQL.append(")");
		return createSQL.toString();
	}

	/**
	 * Returns the activity's rows for every card_id, received rows (isGet=1) first, then those
	 * with the earliest end_use_time.
	 */
	public List<CouponBaseInfo> queryByActivityId(String activityId){
		List<CouponBaseInfo> boList = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " +
					"T_CouponBaseInfo" +
					" where activity_id=?" +
					" order by " + "isGet" +" DESC," + "end_use_time" + " ASC";

			// activityId is bound as a parameter. The time values in the other queries are spliced
			// into the SQL text instead.
			cursor = this.queryRows(sql, new String[]{activityId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					boList.add(bo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// Failures are only logged, and the caller gets whatever rows were read before the
			// error, possibly none.
			LogUtil.error("DBHelper", "queryByActivityId failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return boList;
	}

	/**
	 * 获取指定机构下未过期的优惠券（未售罄或已领取）
	 * @param organizeId 机构ID
	 * @param cardId 卡包ID
	 */
	public List<CouponBaseInfo> queryByOrgId(String organizeId, String cardId){
		// Times are compared as text. end_use_time > now matches real time order only when stored
		// values and currentDateTime share one fixed-width format such as yyyy-MM-dd HH:mm:ss;
		// mixed widths would sort by characters instead.
		List<CouponBaseInfo> boList = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			// Sold-out rows (is_out_of_offer not 0) are kept only when already received (isGet=1),
			// and received rows sort first.
			String sql = "select * from T_CouponBaseInfo"
					+ " where end_use_time> '" + DateUtils.currentDateTime()
					+ "' and org_id=? and (card_id=? or card_id is null or card_id ='')"
					+ " and (is_out_of_offer=0 or isGet=1)"
					+ " order by isGet DESC,end_use_time ASC";

			// organizeId and cardId are bound in the order of the two ? markers.
			cursor = this.queryRows(sql, new String[]{organizeId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					boList.add(bo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryByOrgId failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return boList;
	}

	/**
	 * A null coupon returns false without touching the database. Otherwise a true duplicate check
	 * means a stored row for this coupon and card exists and updateCoupon rewrites it; false sends
	 * it to insertCoupon. Example: no stored row for the coupon ID → false → insert. Both paths
	 * use toValues, so activity_begin_time and activity_end_time are written on neither.
	 */
	public boolean saveCoupon(CouponBaseInfo coupon) {
		if (coupon == null) {
			return false;
		}
		// Must be set before the check, which writes a shared row's top flag and time into
		// currentCoupon.
		currentCoupon = coupon;
		if (this.checkAndCleanDuplicates(currentCoupon)) {
			return this.updateCoupon(currentCoupon);
		}
		return this.insertCoupon(currentCoupon);
	}

	/**
	 * Leaves out _ID and both activity time columns. An update keeps their stored values; an
	 * insert leaves them NULL.
	 */
	private ContentValues toValues(CouponBaseInfo coupon) {
		ContentValues cv = new ContentValues();
		cv.put("activity_id", coupon.getActivityId());
		cv.put("begin_use_time", coupon.getBeginUseTime());
		cv.put("coupon_desc", coupon.getCouponDesc());
		cv.put("coupon_id", coupon.getCouponId());
		cv.put("coupon_img", coupon.getCouponImg());
		cv.put("coupon_name", coupon.getCouponName());
		cv.put("day_begin_time", coupon.getDayBeginTime());
		cv.put("day_end_time", coupon.getDayEndTime());
		cv.put("end_use_time", coupon.getEndUseTime());
		cv.put("max_use_num", coupon.getMaxUseNum());
		cv.put("org_id", coupon.getOrgId());
		cv.put("money", coupon.getMoney());
		cv.put("add_time", coupon.getAddTime());
        cv.put("coverimg_height", coupon.getCoverimgHeight());
        cv.put("coverimg_width", coupon.getCoverimgWidth());
        cv.put("use_area", coupon.getUseArea());
        cv.put("isGet", coupon.getUsedNum());
        cv.put("coupon_code", coupon.getRuleDesc());
        cv.put("memberCoupon", coupon.getIsDelete());
        cv.put("is_out_of_offer", coupon.getLeftNum());
        cv.put("is_used", coupon.getIsUsed());
        cv.put("tagText", coupon.getExtra());
        cv.put("tagLevel", coupon.getStatus());
        cv.put("distance", coupon.getRemark());
        cv.put("fitproduct", coupon.getUsageNote());
        cv.put("type", coupon.getCouponType());
        cv.put("couponMinImg", coupon.getCouponCode());
        cv.put("card_id", coupon.getCardId());
        cv.put("is_top", coupon.getFlag());
		cv.put("top_time", coupon.getCreateTimestamp());
		cv.put("received_num", coupon.getSortNo());
		cv.put("useType", coupon.getState());
		return cv;
	}

	/**
	 * Same pairs as toValues plus activity_begin_time from largeImg and activity_end_time from
	 * shareUrl. Used by both the insert and the update path of updateOrInsert.
	 */
	private ContentValues toValuesWithActivityTime(CouponBaseInfo coupon) {
		ContentValues cv = new ContentValues();
		cv.put("activity_id", coupon.getActivityId());
		cv.put("begin_use_time", coupon.getBeginUseTime());
		cv.put("coupon_desc", coupon.getCouponDesc());
		cv.put("coupon_id", coupon.getCouponId());
		cv.put("coupon_img", coupon.getCouponImg());
		cv.put("coupon_name", coupon.getCouponName());
		cv.put("day_begin_time", coupon.getDayBeginTime());
		cv.put("day_end_time", coupon.getDayEndTime());
		cv.put("end_use_time", coupon.getEndUseTime());
		cv.put("max_use_num", coupon.getMaxUseNum());
		cv.put("org_id", coupon.getOrgId());
		cv.put("money", coupon.getMoney());
		cv.put("add_time", coupon.getAddTime());
        cv.put("coverimg_height", coupon.getCoverimgHeight());
        cv.put("coverimg_width", coupon.getCoverimgWidth());
        cv.put("use_area", coupon.getUseArea());
        cv.put("isGet", coupon.getUsedNum());
        cv.put("coupon_code", coupon.getRuleDesc());
        cv.put("memberCoupon", coupon.getIsDelete());
        cv.put("is_out_of_offer", coupon.getLeftNum());
        cv.put("is_used", coupon.getIsUsed());
        cv.put("tagText", coupon.getExtra());
        cv.put("tagLevel", coupon.getStatus());
        cv.put("distance", coupon.getRemark());
        cv.put("fitproduct", coupon.getUsageNote());
        cv.put("type", coupon.getCouponType());
        cv.put("couponMinImg", coupon.getCouponCode());
        cv.put("card_id", coupon.getCardId());
        cv.put("activity_begin_time", coupon.getLargeImg());
        cv.put("activity_end_time", coupon.getShareUrl());
        cv.put("is_top", coupon.getFlag());
        cv.put("top_time", coupon.getCreateTimestamp());
		cv.put("received_num", coupon.getSortNo());
		cv.put("useType", coupon.getState());
		return cv;
	}


	/**
	 * Sets one column on rows that match activity, coupon and card exactly. columnName becomes the
	 * ContentValues key, so it must be a real column of this table. card_id=? is SQL equality,
	 * which never matches NULL, so shared rows stored with a NULL card are not reached, and an
	 * empty cardId reaches only rows stored with ''.
	 */
	public boolean updateStringColumn(String cardId, String activityId, String couponId, String columnName, String value){
		ContentValues cv = new ContentValues();
		cv.put(columnName, value);
		return this.updateRows("T_CouponBaseInfo", cv, "activity_id=? and coupon_id=? and card_id=?", new String[]{activityId, couponId, cardId});
	}

	/**
	 * Same as updateStringColumn but stores an int value.
	 */
	public boolean updateIntColumn(String cardId, String activityId, String couponId, String columnName, int value){
		ContentValues cv = new ContentValues();
		cv.put(columnName, value);
		return this.updateRows("T_CouponBaseInfo", cv, "activity_id=? and coupon_id=? and card_id=?", new String[]{activityId, couponId, cardId});
	}
	
	/**
	 * Long variant, for columns such as top_time whose values can exceed int range.
	 */
	public boolean updateLongColumn(String cardId, String activityId, String couponId, String columnName, long value){
		ContentValues cv = new ContentValues();
		cv.put(columnName, value);
		return this.updateRows("T_CouponBaseInfo", cv, "activity_id=? and coupon_id=? and card_id=?", new String[]{activityId, couponId, cardId});
	}
	
	/**
	 * A null or empty coupon ID is refused with false. Otherwise success means insertRow returned
	 * a value above -1. No duplicate check runs here; saveCoupon runs one first.
	 */
	public boolean insertCoupon(CouponBaseInfo coupon){
		if(!TextUtils.isEmpty(coupon.getCouponId())){
			return insertRow("T_CouponBaseInfo", toValues(coupon)) > -1;
		}else{
			return false;
		}
	}

	/**
	 * Bulk insert without insertCoupon's coupon ID guard and without any duplicate check. A null
	 * list returns false. A null element makes toValues throw on its first getter, and the catch
	 * logs it and returns false before insertRows runs.
	 */
	public boolean insertAll(List<CouponBaseInfo> list){
		if (list == null) {
			return false;
		}

		try {
			List<ContentValues> valuesList = new ArrayList<ContentValues>();

			for (int i = 0; i < list.size(); i++) {
				valuesList.add(toValues(list.get(i)));
			}
			return insertRows("T_CouponBaseInfo", valuesList);
		} catch (Exception e) {
			LogUtil.error("DBHelper", "insert list :" + e.toString());
		}
		
		return false;
	}
	/**
	 * 插入（包含活动起止时间）
	 * @param coupon
	 * @return
	 */
	public boolean insertCouponWithActivityTime(CouponBaseInfo coupon){
		// Same guard as insertCoupon, but the row also carries the activity start and end times.
		if(!TextUtils.isEmpty(coupon.getCouponId())){
			return insertRow("T_CouponBaseInfo", toValuesWithActivityTime(coupon)) > -1;
		}else{
			return false;
		}
	}
	/**
	 * 按优惠券ID与卡包ID更新
	 * @param coupon
	 * @return
	 */
	public boolean updateCoupon(CouponBaseInfo coupon){
		// card_id must match exactly. checkAndCleanDuplicates returns true only after it has found
		// a stored row with a non-empty card and copied that card into an item that had none, so
		// this key finds the row.
		if(!TextUtils.isEmpty(coupon.getCouponId())){
			return updateRows("T_CouponBaseInfo", toValues(coupon), "coupon_id"
					+ "=? and " + "card_id" + "=?", new String[]{coupon.getCouponId(), coupon.getCardId()});
		}else{
			return false;
		}
	}

	/**
	 * 按优惠券ID与卡包ID查询（也匹配无卡包ID的记录）
	 * @param couponId 优惠券ID
	 * @param cardId 卡包ID
	 * @return 当前卡券信息，没有取得结果，返回null
	 */
    public CouponBaseInfo findByCouponAndCard(String couponId, String cardId){
        // An empty couponId returns null without a query. Only the first matching row is read, and
        // with no order clause either the card's own row or a shared row may come first. There is
        // no catch, so query errors reach the caller, though the cursor is still closed.
        if(!TextUtils.isEmpty(couponId)){
            CouponBaseInfo baseInfo = null;
            Cursor cursor = null;
            try {
                String sql = "select * from " +
                        "T_CouponBaseInfo" +
                        " where coupon_id=?" +
                        " and (card_id=? or card_id is null or card_id ='')";
                cursor = this.queryRows(sql, new String[]{couponId, cardId});

                if ((cursor != null) && cursor.moveToFirst()) {
                    baseInfo = readCoupon(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            return baseInfo;
        }else{
            return null;
        }
    }

	/**
	 * 按优惠券ID与卡包ID删除
	 * @param couponId 优惠券ID
	 * @param cardId 卡包ID
	 */
    public boolean deleteByCouponAndCard(String couponId, String cardId){
        if(StringUtils.isEmpty(cardId)){
            return this.deleteRows("T_CouponBaseInfo", "coupon_id=? and (card_id is null or card_id ='')", new String[]{couponId});
        }
        // With a non-empty card the coupon's shared rows are left in place.
        return this.deleteRows("T_CouponBaseInfo", "coupon_id=? and card_id=?", new String[]{couponId, cardId});
    }

	/**
	 * 按优惠券ID删除
	 * @param couponId 优惠券ID
	 */
	public boolean deleteByCouponId(String couponId){
		// Removes the coupon's rows for every card, shared ones included.
		return this.deleteRows("T_CouponBaseInfo", "coupon_id=?", new String[]{couponId});
	}

    /**
	 * 删除当前卡包ID的所有优惠券
	 * @param cardId 卡包ID
	 */
	public boolean deleteByCardId(String cardId){
		// Exact match: an empty card ID removes rows stored with '' but not NULL ones, and shared
		// rows survive a real card ID.
		return this.deleteRows("T_CouponBaseInfo", "card_id=?", new String[]{cardId});
	}

	/**
	 * 依据优惠券ID（及卡包ID）检测重复
	 * @param item
	 * @return 本地已有该卡包的记录时返回true
	 */
	public boolean checkAndCleanDuplicates(CouponBaseInfo item){
		// The result means "update, don't insert". It stays false for no match, for a replaced
		// shared row and for cleared duplicates.
		boolean isDeletable = false;
		String couponId = item.getCouponId();
		String cardId = item.getCardId();
		Cursor cursor = null;
		try {
		// With no card ID every row of the coupon counts, whatever its card. With a card ID only
		// that card's rows and the shared rows count.
		if(StringUtils.isEmpty(cardId)){
			String sql = "select * from " + "T_CouponBaseInfo" +" where coupon_id=?";
			cursor = this.queryRows(sql, new String[]{couponId});
		}else{
			String sql = "select * from " + "T_CouponBaseInfo" +" where coupon_id=? and (card_id=? or card_id is null or card_id ='')";
			cursor = this.queryRows(sql, new String[]{couponId, cardId});
		}

		if(cursor != null){
			// More than one match. The cursor has not moved yet, so moveToNext starts at the first
			// row, and each (coupon, card) pair found is deleted; a pair with an empty card
			// removes all shared rows at once. The result stays false, so the caller inserts one
			// fresh row. Example: rows for card C1 and card NULL, item card C1 → both deleted, one
			// row inserted.
			if(cursor.getCount() > 1){//查询到的重复记录大于一条
				while (cursor.moveToNext()) {
					//按优惠券ID与卡包ID清除全部重复数据
					deleteByCouponAndCard(cursor.getString(cursor.getColumnIndex("coupon_id")),
							cursor.getString(cursor.getColumnIndex("card_id")));
				}
			}else if(cursor.moveToFirst()){ //查询结果等于一条
				// Exactly one match. Zero rows make moveToFirst false, which leaves the result
				// false and leads to an insert.
				CouponBaseInfo localCoupon = readCoupon(cursor);
				// A shared row gives way to the incoming one. Its top flag and time move onto
				// currentCoupon, which the callers set to item, then it is deleted and false leads
				// to an insert. Example: item card C1, stored row with NULL card and is_top 1 →
				// item gets is_top 1, stored row removed, new row inserted for C1. An item with no
				// card takes the same path.
				if(StringUtils.isEmpty(localCoupon.getCardId())){
					//本地记录无卡包ID：将置顶标记带入当前卡券后删除本地记录
					currentCoupon.setFlag(localCoupon.getFlag());
					currentCoupon.setCreateTimestamp(localCoupon.getCreateTimestamp());
					deleteByCouponAndCard(localCoupon.getCouponId(), localCoupon.getCardId());
				}else{
					//已经在DB中存在，更新
					if(StringUtils.isEmpty(cardId)){
						item.setCardId(localCoupon.getCardId());
					}
					isDeletable = true;
				}
			}
		}
		} finally {
		// Closes the cursor even when a query or delete throws; the exception itself still reaches
		// the caller.
		if(cursor != null){
			cursor.close();
		}
		}
		return isDeletable;
	}

	/**
	 * 删除指定活动及卡包下的数据
	 * @param activityId
	 * @param cardId
	 */
	public boolean deleteByActivityAndCard(String activityId, String cardId){
		// Both keys match exactly, so the activity's shared rows are kept.
		return this.deleteRows("T_CouponBaseInfo", "activity_id=? and card_id=?", new String[]{activityId, cardId});
	}

	/**
	 * The update key adds activity_id and org_id to coupon and card. A stored row whose activity
	 * or org differs from the coupon's is left unchanged, even when checkAndCleanDuplicates
	 * returned true for it.
	 */
	public boolean updateByCouponAndActivity(CouponBaseInfo coupon){
		if(!TextUtils.isEmpty(coupon.getCouponId())){
			return updateRows("T_CouponBaseInfo", toValuesWithActivityTime(coupon),
					"coupon_id"
							+ "=? and " + "activity_id"
							+ "=? and " + "org_id"
							+ "=? and " + "card_id" + "=?",
					new String[]{coupon.getCouponId(), coupon.getActivityId(), coupon.getOrgId(), coupon.getCardId()});
		}else{
			return false;
		}
	}

	/**
	 * Same flow as saveCoupon, but it writes the activity time columns and updates on the
	 * four-column key of updateByCouponAndActivity.
	 */
	public boolean updateOrInsert(CouponBaseInfo coupon) {
		if (coupon == null) {
			return false;
		}
		currentCoupon = coupon;
		if (this.checkAndCleanDuplicates(currentCoupon)) {
			return this.updateByCouponAndActivity(currentCoupon);
		}
		return this.insertCouponWithActivityTime(currentCoupon);
	}

	/**
	 * 获取指定活动下已领取的当前可使用
	 * @param activityId 指定活动
	 */
	public List<CouponBaseInfo> queryIsGetGoing(String activityId, String cardId) {
		// Current and received: begin_use_time <= now < end_use_time, is_used=0, and either
		// isGet=1 or type=3, so type 3 rows qualify even with isGet=0. Soonest expiry comes first.
		List<CouponBaseInfo> listBO = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + "T_CouponBaseInfo"
					+ " where " + "activity_id" + "=? and (card_id=? or card_id is null or card_id ='')"
					+ " and begin_use_time<='" + DateUtils.currentDateTime()
					+ "' and end_use_time>'" + DateUtils.currentDateTime()
					+ "' and (isGet=1 or type=3) and is_used=0"
					+ " order by " + "end_use_time" + " ASC";

			cursor = this.queryRows(sql, new String[]{activityId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					listBO.add(bo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryIsGetGoing failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listBO;
	}

	/**
	 * 获取指定活动下已领取还未开始
	 * @param activityId 指定活动
	 */
	public List<CouponBaseInfo> queryIsGetWillStart(String activityId, String cardId) {
		// Not yet started: begin_use_time > now, with the same received and unused test as
		// queryIsGetGoing. end_use_time is not checked, and the earliest start comes first.
		List<CouponBaseInfo> listBO = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from T_CouponBaseInfo"
					+ " where activity_id=? and (card_id=? or card_id is null or card_id ='')"
					+ " and begin_use_time>'" + DateUtils.currentDateTime()
					+ "' and (isGet=1 or type=3) and is_used=0"
					+ " order by begin_use_time ASC";

			cursor = this.queryRows(sql, new String[]{activityId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					listBO.add(bo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryIsGetWillStart failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listBO;
	}

	/**
	 * 获取指定机构下已领取的当前可使用
	 * @param cardId 卡包ID
	 */
	public List<CouponBaseInfo> queryIsGetGoingByOrgId(String organizeId, String cardId) {
		// Organization version of queryIsGetGoing: same time window and received test, filtered by
		// org_id instead of activity_id.
		List<CouponBaseInfo> listBO = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + "T_CouponBaseInfo"
					+ " where org_id=? and (card_id=? or card_id is null or card_id ='')"
					+ " and begin_use_time<='" + DateUtils.currentDateTime()
					+ "' and end_use_time>'" + DateUtils.currentDateTime()
					+ "' and (isGet=1 or type=3) and is_used=0"
					+ " order by " + "end_use_time" + " ASC";

			cursor = this.queryRows(sql, new String[]{organizeId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					listBO.add(bo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryIsGetGoingByOrgId failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listBO;
	}
	/**
	 * 获取指定机构下未领取的可使用
	 * @param cardId 卡包ID
	 */
	public List<CouponBaseInfo> queryUnGetGoingByOrgId(String organizeId, String cardId) {
		// Unreceived and usable now: isGet=0, not sold out, not type 3, unused and inside the use
		// window. Rows also need an activity_end_time after now or none at all, a check the
		// activity-based queryUnGetGoing does not make.
		List<CouponBaseInfo> listBO = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + "T_CouponBaseInfo"
					+ " where org_id=? and (card_id=? or card_id is null or card_id ='')"
					+ " and begin_use_time<='" + DateUtils.currentDateTime()
					+ "' and end_use_time>'" + DateUtils.currentDateTime()
					+ "' and isGet=0 and is_out_of_offer=0 and type<>3 and is_used=0 and (activity_end_time>'" + DateUtils.currentDateTime()
					+ "' or activity_end_time='' or activity_end_time is null)"
					+ " order by " + "end_use_time" + " ASC";

			cursor = this.queryRows(sql, new String[]{organizeId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					listBO.add(bo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryUnGetGoingByOrgId failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listBO;
	}
	/**
	 * 获取指定机构下未领取尚未开始
	 * @param cardId 卡包ID
	 */
	public List<CouponBaseInfo> queryUnGetWillStartByOrgId(String organizeId, String cardId) {
		// Like queryUnGetGoingByOrgId, but for coupons whose use has not started, ordered by start
		// time.
		List<CouponBaseInfo> listBO = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + "T_CouponBaseInfo"
					+ " where org_id=? and (card_id=? or card_id is null or card_id ='')"
					+ " and begin_use_time>'" + DateUtils.currentDateTime()
					+ "' and isGet=0 and is_out_of_offer=0  and type<>3 and is_used=0 and (activity_end_time>'" + DateUtils.currentDateTime()
					+ "' or activity_end_time='' or activity_end_time is null)"
					+ " order by " + "begin_use_time" + " ASC";

			cursor = this.queryRows(sql, new String[]{organizeId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					listBO.add(bo);
					cursor.moveToNext();
				}
			}
		}  catch (Exception e) {
			LogUtil.error("DBHelper", "queryUnGetWillStartByOrgId failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listBO;
	}
	/**
	 * 获取指定机构下已领取还未开始
	 * @param cardId 卡包ID
	 */
	public List<CouponBaseInfo> queryIsGetWillStartByOrgId(String organizeId, String cardId) {
		// Organization version of queryIsGetWillStart, with the same not-started and received
		// test.
		List<CouponBaseInfo> listBO = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + "T_CouponBaseInfo"
					+ " where org_id=? and (card_id=? or card_id is null or card_id ='')"
					+ " and begin_use_time>'" + DateUtils.currentDateTime()
					+ "' and (isGet=1 or type=3) and is_used=0"
					+ " order by " + "begin_use_time" + " ASC";

			cursor = this.queryRows(sql, new String[]{organizeId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					listBO.add(bo);
					cursor.moveToNext();
				}
			}
		}  catch (Exception e) {
			LogUtil.error("DBHelper", "queryIsGetWillStartByOrgId failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listBO;
	}

	/**
	 * 获取指定活动下未领取且尚未开始使用的优惠券
	 */
	public List<CouponBaseInfo> queryUnGetWillStart(String activityId, String cardId) {
		// Unreceived and not yet started for one activity. Unlike the org version it neither
		// excludes sold-out rows nor checks activity_end_time.
		List<CouponBaseInfo> listBO = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + "T_CouponBaseInfo"
					+ " where " + "activity_id" + "=? and (card_id=? or card_id is null or card_id ='')"
					+ " and begin_use_time>'" + DateUtils.currentDateTime()
					+ "' and isGet=0 and type<>3 and is_used=0"
					+ " order by " + "begin_use_time" + " ASC";

			cursor = this.queryRows(sql, new String[]{activityId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					listBO.add(bo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryUnGetWillStart failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listBO;
	}

	/**
	 * 获取指定活动下未领取且当前可使用的优惠券
	 */
	public List<CouponBaseInfo> queryUnGetGoing(String activityId, String cardId) {
		// Unreceived and usable now for one activity. Sold-out rows are not excluded here.
		List<CouponBaseInfo> listBO = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + "T_CouponBaseInfo"
					+ " where " + "activity_id" + "=? and (card_id=? or card_id is null or card_id ='')"
					+ " and begin_use_time<='" + DateUtils.currentDateTime()
					+ "' and end_use_time>'" + DateUtils.currentDateTime()
					+ "' and isGet=0 and type<>3 and is_used=0"
					+ " order by " + "end_use_time" + " ASC";

			cursor = this.queryRows(sql, new String[]{activityId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					listBO.add(bo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryIsGetGoing failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listBO;
	}

	/**
	 * 获取指定活动下已过期或已使用的优惠券
	 */
	public List<CouponBaseInfo> queryExpired(String activityId, String cardId) {
		// Expired or used: end_use_time <= now, or is_used=1 whatever the time, with the latest
		// ending first. The time test is the complement of end_use_time > now used by the current
		// queries.
		List<CouponBaseInfo> listBO = new ArrayList<CouponBaseInfo>();
		Cursor cursor = null;
		try {
			String sql = "select * from " + "T_CouponBaseInfo"
					+ " where " + "activity_id" + "=? and (card_id=? or card_id is null or card_id ='')"
					+ " and (end_use_time<='" + DateUtils.currentDateTime() + "' or is_used=1)"
					+ " order by " + "end_use_time" + " DESC";

			cursor = this.queryRows(sql, new String[]{activityId, cardId});
			if ((cursor != null) && (cursor.moveToFirst())) {
				while(!cursor.isAfterLast()){
					CouponBaseInfo bo = readCoupon(cursor);
					listBO.add(bo);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryExpire failed "+ e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return listBO;
	}

	/**
	 * 删除结束使用时间早于 DateUtils.threeMonthsAgoDateTime() 的数据
	 */
	public boolean deleteExpiredBeforeNow(){
		// The cutoff comes from threeMonthsAgoDateTime, so coupons that ended within that period
		// are kept despite the method name. deleteExpiredByDate cuts at now instead. The cutoff is
		// spliced in as a text literal and compared as text.
		String preMonthEndDate = DateUtils.threeMonthsAgoDateTime();
		boolean isDelete = false;
		isDelete = deleteRows("T_CouponBaseInfo", "end_use_time < '" + preMonthEndDate + "'", null);
		return isDelete;
	}

	public boolean deleteExpiredByDate() {
		// Removes every row whose use ended before now, received or not, for all cards.
		String endDate = DateUtils.currentDateTime();
		boolean isDelete = deleteRows("T_CouponBaseInfo", "end_use_time < '" + endDate + "'", null);
		return isDelete;
	}

	/**
	 * 删除指定活动下的所有数据
	 *
	 * @param activityId
	 */
	public boolean deleteByActivityId(String activityId) {
		// An empty activity ID returns false and deletes nothing.
		if (!TextUtils.isEmpty(activityId)) {
			return deleteRows("T_CouponBaseInfo", "activity_id=?",
					new String[]{activityId});
		} else {
			return false;
		}
	}

	/**
	 * Selects only coupon_id, since only the row count matters. queryRows is called before the
	 * try, so an exception from the query itself reaches the caller; only the count check is
	 * guarded.
	 */
	public boolean hasActivityData(String activityId) {
		boolean hasData = false;
		String sql = "select " + "coupon_id" + " from " + "T_CouponBaseInfo"
				+ " where " + "activity_id" + "=?";
		Cursor cursor = this.queryRows(sql, new String[]{activityId});
		try {
			if ((cursor != null) && (cursor.getCount() > 0)) {
				hasData = true;
			}
		} catch (Exception e) {
			LogUtil.error("DBHelper", "queryIsExistData failed " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return hasData;
	}

	/*
	 * 调用方使用的方法名（同义别名）。
	 */
	public CouponBaseInfo find(String couponId, String cardId) { return findByCouponAndCard(couponId, cardId); }
	/**
	 * Each alias passes its arguments through unchanged. Go by the target method, not the alias
	 * name.
	 */
	public CouponBaseInfo findCoupon(String couponId, String cardId) { return findByCouponAndCard(couponId, cardId); }
	public boolean save(CouponBaseInfo coupon) { return saveCoupon(coupon); }
	/**
	 * insert runs updateOrInsert, so it may update an existing row rather than add one, and it
	 * writes the activity time columns.
	 */
	public boolean insert(CouponBaseInfo coupon) { return updateOrInsert(coupon); }
	public boolean delete(String couponId) { return deleteByCouponId(couponId); }
	public boolean deleteById(String couponId) { return deleteByCouponId(couponId); }
	public boolean deleteByCard(String activityId, String cardId) { return deleteByActivityAndCard(activityId, cardId); }
	/**
	 * deleteExpired keeps ended coupons for three months; deleteInvalid removes every coupon that
	 * ended before now.
	 */
	public boolean deleteExpired() { return deleteExpiredBeforeNow(); }
	public boolean deleteInvalid() { return deleteExpiredByDate(); }
	public boolean hasRecords(String activityId) { return hasActivityData(activityId); }
	public List<CouponBaseInfo> queryByActivity(String activityId) { return queryByActivityId(activityId); }
	/**
	 * These four forward to activity-based queries despite their names: queryOrgCoupons gives
	 * current received coupons, queryCardCoupons received ones not yet started,
	 * queryOrgProductCoupons unreceived ones not yet started, and queryCardProductCoupons
	 * unreceived current ones.
	 */
	public List<CouponBaseInfo> queryOrgCoupons(String activityId, String cardId) { return queryIsGetGoing(activityId, cardId); }
	public List<CouponBaseInfo> queryCardCoupons(String activityId, String cardId) { return queryIsGetWillStart(activityId, cardId); }
	public List<CouponBaseInfo> queryOrgProductCoupons(String activityId, String cardId) { return queryUnGetWillStart(activityId, cardId); }
	public List<CouponBaseInfo> queryCardProductCoupons(String activityId, String cardId) { return queryUnGetGoing(activityId, cardId); }
	/**
	 * Returns the activity's expired or used coupons from this table.
	 */
	public List<CouponBaseInfo> queryCloudCoupons(String activityId, String cardId) { return queryExpired(activityId, cardId); }
	/**
	 * The update overloads are chosen by the value's static type: an int such as 1 picks the int
	 * version, a long such as 1L the long one, and a String the text one. updateField is the int
	 * version under another name.
	 */
	public boolean update(String cardId, String activityId, String couponId, String column, int value) { return updateIntColumn(cardId, activityId, couponId, column, value); }
	public boolean updateField(String cardId, String activityId, String couponId, String column, int value) { return updateIntColumn(cardId, activityId, couponId, column, value); }
	public boolean update(String cardId, String activityId, String couponId, String column, String value) { return updateStringColumn(cardId, activityId, couponId, column, value); }
	public boolean update(String cardId, String activityId, String couponId, String column, long value) { return updateLongColumn(cardId, activityId, couponId, column, value); }

	/** 商品不在本表：按商品和卡在商品表（getPageTable）中查找 */
	public GoodsInfo queryGoods(String goodsId, String cardId) {
		// Uses the Context saved by the constructor and does not query the coupon table.
		return DaoManager2.getInstance(context).getPageTable().queryByGoodsId(goodsId, cardId);
	}
}
