/*
 * Stores coupons in the SQLite table T_CouponInfo and reads them back. cursorToCoupon turns a row
 * into a CouponInfo, and toContentValues turns a CouponInfo back into a row; the two must keep the
 * same column-to-property pairing. A row is identified by its coupon id plus an optional card id,
 * and a row whose card_id is null or empty is unbound, so lookups return it alongside the
 * requested card. saveCoupon first calls clearUnbound to prune duplicate and unbound copies, then
 * updates or inserts. The list queries filter on is_used and compare begin/end use times as text
 * with DateUtils.currentDateTime(); each logs any exception and returns the rows it gathered.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.CouponInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponDao2 extends DbHelper { // DbHelper 提供了 queryRows/insertRow/updateRows/deleteRows

    public CouponDao2(Context context) {
        super(context);
    }

    public CouponDao2(Context context, String loginName) {
        super(context, loginName);
    }

    /**
     * Builds a CouponInfo from the cursor's current row without moving the cursor, so callers must
     * position it first. Several columns feed differently named properties: memberCoupon→status,
     * tagText→remark, tagLevel→limitNum, distance→extra, fitproduct→couponTag,
     * couponMinImg→couponIntro, received_num→perLimit, type→count and useType→level.
     * toContentValues writes them back with the same pairing, so changing one side alone moves
     * data into the wrong property on the next save. Columns are looked up by name, so every query
     * feeding this method must select all of them, which select * does.
     */
    private CouponInfo cursorToCoupon(Cursor cursor) {
        CouponInfo couponInfo = new CouponInfo();
        couponInfo.setActivityId(cursor.getString(cursor.getColumnIndex("activity_id")));
        couponInfo.setBeginUseTime(cursor.getString(cursor.getColumnIndex("begin_use_time")));
        couponInfo.setCouponDesc(cursor.getString(cursor.getColumnIndex("coupon_desc")));
        couponInfo.setCouponId(cursor.getString(cursor.getColumnIndex("coupon_id")));
        couponInfo.setCouponImg(cursor.getString(cursor.getColumnIndex("coupon_img")));
        couponInfo.setCouponName(cursor.getString(cursor.getColumnIndex("coupon_name")));
        couponInfo.setDayBeginTime(cursor.getString(cursor.getColumnIndex("day_begin_time")));
        couponInfo.setDayEndTime(cursor.getString(cursor.getColumnIndex("day_end_time")));
        couponInfo.setEndUseTime(cursor.getString(cursor.getColumnIndex("end_use_time")));
        couponInfo.setOrgId(cursor.getString(cursor.getColumnIndex("org_id")));
        couponInfo.setMaxUseNum(cursor.getInt(cursor.getColumnIndex("max_use_num")));
        couponInfo.setMoney(cursor.getDouble(cursor.getColumnIndex("money")));
        couponInfo.setOrgName(cursor.getString(cursor.getColumnIndex("org_name")));
        couponInfo.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));

        couponInfo.setBarUrl(cursor.getString(cursor.getColumnIndex("bar_url")));//条形码
        couponInfo.setQrUrl(cursor.getString(cursor.getColumnIndex("qr_url")));//二维码

        couponInfo.setCouponSource(cursor.getInt(cursor.getColumnIndex("coupon_source")));
        // is_used is what every list query filters on: 0 means unused for the available and
        // upcoming lists, while 1 puts a coupon in the expired lists.
        couponInfo.setIsUsed(cursor.getInt(cursor.getColumnIndex("is_used")));

        couponInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("is_delete")));

        couponInfo.setUseTime(cursor.getString(cursor.getColumnIndex("use_time")));
        couponInfo.setCouponCode(cursor.getString(cursor.getColumnIndex("coupon_code")));
        couponInfo.setUseArea(cursor.getString(cursor.getColumnIndex("use_area")));
        couponInfo.setStatus(cursor.getInt(cursor.getColumnIndex("memberCoupon")));
        couponInfo.setRemark(cursor.getString(cursor.getColumnIndex("tagText")));// 卡券标签文字
        couponInfo.setLimitNum(cursor.getInt(cursor.getColumnIndex("tagLevel")));// 卡券标签类型
        couponInfo.setExtra(cursor.getString(cursor.getColumnIndex("distance")));
        couponInfo.setCouponTag(cursor.getString(cursor.getColumnIndex("fitproduct")));
        couponInfo.setCouponIntro(cursor.getString(cursor.getColumnIndex("couponMinImg")));// 图标url
        couponInfo.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));// 卡套ID
        couponInfo.setPerLimit(cursor.getInt(cursor.getColumnIndex("received_num")));
        couponInfo.setCount(cursor.getInt(cursor.getColumnIndex("type")));

        couponInfo.setLevel(cursor.getInt(cursor.getColumnIndex("useType")));
        return couponInfo;
    }

    /**
     * The method is static, so the schema string can be obtained without a DAO instance. Because
     * of "if not exists", editing this string never alters a table that already exists.
     */
    public static String getCreateTableSql() {
        // coupon_id has no unique constraint, so several rows can share one coupon id;
        // clearUnbound handles that case. toContentValues writes every column here except _ID, so
        // the defaults apply only to inserts that leave a column out.
        String sql = "create table if not exists T_CouponInfo(_ID integer primary key,"
                + "activity_id text,"
                + "begin_use_time text,"
                + "coupon_desc text,"
                + "coupon_id text,"
                + "coupon_img text,"
                + "coupon_name text,"
                + "day_begin_time text,"
                + "day_end_time text ,"
                + "end_use_time text ,"
                + "max_use_num integer default 0,"
                + "org_id text,"
                + "money float,"
                + "org_name text,"
                + "create_time text,"
                + "bar_url text,"//条形码
                + "qr_url text," //二维码
                + "coupon_source text,"
                + "is_used integer default 0,"
                + "is_delete integer default 0,"
                + "memberCoupon integer default 0,"
                + "use_time text,"
                + "coupon_code text,"
                + "use_area text,"
                + "tagText text,"// 卡券标签文字
                + "tagLevel integer default 0,"// 卡券标签类型
                + "distance text,"
                + "fitproduct text,"
                + "couponMinImg text,"// 图标url
                + "card_id text,"// 卡套ID
                + "received_num integer default 0,"
                + "type integer default -1,"
                + "useType integer default 1)";
        return sql;
    }

    /**
     * Mirrors cursorToCoupon and fills all 32 non-key columns. _ID is left out, so SQLite assigns
     * it on insert.
     */
    private ContentValues toContentValues(CouponInfo couponInfo) {
        ContentValues values = new ContentValues();
        values.put("activity_id", couponInfo.getActivityId());
        values.put("org_id", couponInfo.getOrgId());
        values.put("org_name", couponInfo.getOrgName());
        values.put("coupon_id", couponInfo.getCouponId());
        values.put("create_time", couponInfo.getCreateTime());
        values.put("bar_url", couponInfo.getBarUrl());
        values.put("qr_url", couponInfo.getQrUrl());
        values.put("coupon_code", couponInfo.getCouponCode());
        values.put("coupon_source", couponInfo.getCouponSource());
        values.put("is_used", couponInfo.getIsUsed());
        values.put("use_time", couponInfo.getUseTime());
        values.put("coupon_img", couponInfo.getCouponImg());
        values.put("coupon_name", couponInfo.getCouponName());
        values.put("begin_use_time", couponInfo.getBeginUseTime());
        values.put("end_use_time", couponInfo.getEndUseTime());
        values.put("day_begin_time", couponInfo.getDayBeginTime());
        values.put("day_end_time", couponInfo.getDayEndTime());
        values.put("max_use_num", couponInfo.getMaxUseNum());
        values.put("coupon_desc", couponInfo.getCouponDesc());
        values.put("is_delete", couponInfo.getIsDelete());
        values.put("money", couponInfo.getMoney());
        values.put("use_area", couponInfo.getUseArea());
        values.put("memberCoupon", couponInfo.getStatus());
        values.put("tagText", couponInfo.getRemark());// 卡券标签文字
        values.put("tagLevel", couponInfo.getLimitNum());// 卡券标签类型
        values.put("distance", couponInfo.getExtra());
        values.put("fitproduct", couponInfo.getCouponTag());
        values.put("couponMinImg", couponInfo.getCouponIntro());// 图标url
        values.put("card_id", couponInfo.getCardId());// 卡套ID
        values.put("received_num", couponInfo.getPerLimit());
        values.put("type", couponInfo.getCount());
        values.put("useType", couponInfo.getLevel());
        return values;
    }


    /**
     * 根据卡券ID和卡套ID查询卡券信息
     */
    public CouponInfo findByCouponId(String couponId, String cardId) {
        // An empty couponId returns null without querying, and no match also returns null. The
        // query matches the row bound to cardId or any unbound row. With no ORDER BY, if both
        // kinds exist, which one comes first is not fixed.
        CouponInfo result = null;
        if (!TextUtils.isEmpty(couponId)) {
            Cursor cursor = queryRows("select * from T_CouponInfo where coupon_id=? and" +
                            " (card_id=? or card_id is null or card_id ='')",
                    new String[]{couponId, cardId});
            if (cursor != null && cursor.moveToFirst()) {
                result = cursorToCoupon(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 通过条件查询卡券信息
     *
     * @param condition ：查询条件
     * @return List<CouponInfo>
     */
    public List<CouponInfo> queryByCondition(String condition) {
        // The condition is appended directly after the table name, so it must start with a space.
        // For example, " where is_used=0" gives "select * from T_CouponInfo where is_used=0", and
        // an empty string lists every row. On an exception the rows read so far are still
        // returned.
        Cursor cursor = null;
        List<CouponInfo> list = new ArrayList<CouponInfo>();
        try {
            cursor = queryRows("select * from T_CouponInfo" + condition, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    CouponInfo couponInfo = cursorToCoupon(cursor);
                    list.add(couponInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryByUserId failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * The outcome depends on what clearUnbound finds. No rows: insert. One row bound to a card:
     * update it. One unbound row: that row is deleted, then insert. Two or more rows: all of them
     * are deleted, then insert. So save leaves a single fresh row unless exactly one bound row
     * already existed.
     */
    public boolean saveCoupon(CouponInfo coupon) {
        if (coupon == null)
            return false;
        else if (clearUnbound(coupon.getCouponId(), coupon.getCardId()))
            return updateCoupon(coupon);
        else
            return insertCoupon(coupon);
    }

    /**
     * The coupon must be non-null, since it is dereferenced at once. With an empty card id,
     * card_id is dropped from the values so stored card ids survive, and the where clause then
     * matches every row with that coupon id, so all of them receive the same values. An empty
     * coupon id returns false without touching the table.
     */
    public boolean updateCoupon(CouponInfo coupon) {
        boolean noCard = TextUtils.isEmpty(coupon.getCardId());
        ContentValues values = toContentValues(coupon);
        if (noCard)
            values.remove("card_id");
        return (!TextUtils.isEmpty(coupon.getCouponId())) ? updateRows(
                "T_CouponInfo",
                values,
                noCard ? "coupon_id=?" : "coupon_id=? and card_id=?",
                noCard ? new String[]{coupon.getCouponId()}
                        : new String[]{coupon.getCouponId(), coupon.getCardId()}) : false;
    }

    /**
     * Removes every row with this coupon id, whatever its card. An empty id returns false with no
     * query; removeByCouponId does the same delete without that guard.
     */
    public boolean deleteByCouponId(String couponId) {
        return (!TextUtils.isEmpty(couponId)) ? deleteRows("T_CouponInfo",
                "coupon_id=?", new String[]{couponId}) : false;
    }

    /**
     * Returns true only when exactly one matching row exists and it is bound to a card, meaning
     * the caller should update it. Every other case leaves no matching row behind and returns
     * false. With an empty cardId, the query matches all rows for the coupon, bound or not.
     */
    public boolean clearUnbound(String couponId, String cardId) {
        boolean isExist = false;
        Cursor cursor;
        if (StringUtils.isEmpty(cardId))
            cursor = queryRows("select * from T_CouponInfo where coupon_id=?",
                    new String[]{couponId});
        else
            cursor = queryRows("select * from T_CouponInfo where coupon_id=? and (card_id=? or card_id is null or card_id ='')",
                    new String[]{couponId, cardId});
        if (cursor != null) {
            // The cursor starts before the first row, so moveToNext visits every match, and each
            // one is deleted by its own (coupon_id, card_id). Example: coupon "A" with card "K"
            // and rows (A,null) and (A,K): the count is 2, both rows are removed, and the result
            // is false, so saveCoupon inserts.
            if (cursor.getCount() > 1) {
                while (cursor.moveToNext())
                    deleteByCouponAndCard(cursor.getString(cursor.getColumnIndex("coupon_id")), cursor.getString(cursor.getColumnIndex("card_id")));
            } else {
                // For a single match, an unbound row is deleted and false is returned. A bound row
                // is kept and marks isExist.
                if (cursor.moveToFirst()) {
                    CouponInfo coupon = cursorToCoupon(cursor);
                    if (StringUtils.isEmpty(coupon.getCardId()))
                        deleteByCouponAndCard(coupon.getCouponId(), coupon.getCardId());
                    else
                        isExist = true;
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return isExist;
    }

    /**
     * 向数据库插入卡券
     */
    public boolean insertCoupon(CouponInfo couponInfo) {
        // Any insertRow result above -1 counts as success, and an empty coupon id returns false
        // with nothing written. No existing rows are checked, so calling this directly can
        // duplicate a coupon id; saveCoupon is the route that prunes first.
        return (!TextUtils.isEmpty(couponInfo.getCouponId())) ? insertRow(
                "T_CouponInfo", toContentValues(couponInfo)) > -1 : false;
    }

    /**
     * 根据卡券ID，删除卡券
     */
    public boolean removeByCouponId(String couponId) {
        // There is no empty-id check here, so the delete runs for any couponId given.
        return deleteRows("T_CouponInfo", "coupon_id=?",
                new String[]{couponId});
    }


    /**
     * 根据活动ID和卡套ID删除卡券
     */
    public boolean deleteByActivityAndCard(String activityId, String cardId) {
        // A NULL card_id never satisfies "card_id=?", so unbound rows for the activity are kept.
        return deleteRows("T_CouponInfo", "activity_id=? and card_id=?",
                new String[]{activityId, cardId});
    }

    /**
     * 查询可以使用的卡券列表
     */
    public List<CouponInfo> queryAvailable(String cardIds) {
        Cursor cursor = null;
        List<CouponInfo> list = new ArrayList<CouponInfo>();
        try {
            if (cardIds == null)
                cardIds = "";
            // cardIds is spliced raw into "in (...)", so it must be a comma-separated list of
            // quoted SQL literals such as "'K1','K2'". A null value becomes "" and gives "in ()",
            // which SQLite accepts as matching nothing, so only unbound coupons come back. The
            // window is begin_use_time <= now < end_use_time. Times are compared as text, so
            // stored times must share currentDateTime's format for the ordering to hold. Results
            // are sorted soonest-expiring first.
            cursor = queryRows("select * from T_CouponInfo where begin_use_time<='" + DateUtils.currentDateTime() + "'" +
                    " and is_used=0 and (card_id in (" + cardIds + ") or (card_id is null or card_id ='')) and end_use_time>'" + DateUtils.currentDateTime() + "' order by end_use_time ASC", null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    CouponInfo couponInfo = cursorToCoupon(cursor);
                    list.add(couponInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryIsGetGoing failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * With an empty cardId, every unbound copy of the coupon is deleted (card_id null or '') and
     * bound rows are kept. Otherwise only rows with exactly this coupon and card are removed.
     */
    public boolean deleteByCouponAndCard(String couponId, String cardId) {
        if (TextUtils.isEmpty(cardId))
            return deleteRows("T_CouponInfo", "coupon_id=? and (card_id is null or card_id ='')",
                    new String[]{couponId});
        return deleteRows("T_CouponInfo", "coupon_id=? and card_id=?",
                new String[]{couponId, cardId});
    }

    /**
     * 查询尚未开始使用的卡券列表
     */
    public List<CouponInfo> queryUpcoming(String cardsId) {
        Cursor cursor = null;
        List<CouponInfo> list = new ArrayList<CouponInfo>();
        try {
            if (cardsId == null)
                cardsId = "";
            // Selects unused coupons whose begin_use_time is still ahead of now, earliest start
            // first. cardsId follows the same literal-list format and null-to-empty rule as
            // queryAvailable.
            cursor = queryRows("select * from T_CouponInfo where is_used=0 and (card_id in (" + cardsId + ") or (card_id is null or card_id ='')) and begin_use_time>'" + DateUtils.currentDateTime() + "' order by begin_use_time ASC", null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    CouponInfo couponInfo = cursorToCoupon(cursor);
                    list.add(couponInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryIsGetWillStart failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public List<CouponInfo> queryActiveByOrg(String orgId, String cardId) {
        List<CouponInfo> list = new ArrayList<CouponInfo>();
        Cursor cursor = null;
        try {
            // Uses the same unused, currently-valid window and order as queryAvailable, but for
            // one org. The single cardId is bound as a parameter instead of being spliced in as a
            // list.
            cursor = queryRows("select * from T_CouponInfo where org_id=? and (card_id=? or card_id is null or card_id ='') and" +
                            " begin_use_time<='" + DateUtils.currentDateTime() + "'" +
                            " and is_used=0 and end_use_time>'" + DateUtils.currentDateTime() + "' order by end_use_time ASC",
                    new String[]{orgId, cardId});
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    CouponInfo couponInfo = cursorToCoupon(cursor);
                    list.add(couponInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryIsGetGoing failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * 查询过期的/或使用的卡券列表
     */
    public List<CouponInfo> queryExpired(String cardsId) {
        Cursor cursor = null;
        List<CouponInfo> list = new ArrayList<CouponInfo>();

        try {
            // A coupon counts here if it is used, or if its end_use_time is at or before now,
            // whatever its begin time. The filtered rows are wrapped in a subquery and sorted
            // latest-ending first. cardsId is not converted to "", so null yields "in (null)",
            // which matches no card and leaves only unbound rows.
            cursor = queryRows("select * from (select * from T_CouponInfo where (is_used=1 or end_use_time<='" + DateUtils.currentDateTime() + "') and (card_id in (" + cardsId + ") or (card_id is null or card_id ='')))" +
                    " a order by end_use_time DESC", null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    CouponInfo couponInfo = cursorToCoupon(cursor);
                    list.add(couponInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryExpire failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public List<CouponInfo> queryUpcomingByOrg(String orgId, String cardId) {
        List<CouponInfo> list = new ArrayList<CouponInfo>();
        Cursor cursor = null;
        try {
            // Returns the per-org counterpart of queryUpcoming: unused coupons of orgId that start
            // after now, for cardId or unbound, earliest start first.
            cursor = queryRows("select * from T_CouponInfo where org_id=? and (card_id=? or card_id is null or card_id ='') and is_used=0 and begin_use_time>'" +
                            DateUtils.currentDateTime() + "' order by begin_use_time ASC",
                    new String[]{orgId, cardId});
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    CouponInfo couponInfo = cursorToCoupon(cursor);
                    list.add(couponInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryIsGetWillStart failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public List<CouponInfo> queryExpiredByOrg(String orgId, String cardId) {
        List<CouponInfo> list = new ArrayList<CouponInfo>();
        Cursor cursor = null;
        try {
            // Returns the per-org counterpart of queryExpired: used or ended coupons of orgId for
            // cardId or unbound, latest-ending first.
            cursor = queryRows("select * from (select * from T_CouponInfo where org_id=? and (card_id=? or card_id is null or card_id ='') and (is_used=1 or end_use_time<='" + DateUtils.currentDateTime() + "'))" +
                    " a order by end_use_time DESC", new String[]{orgId, cardId});
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    CouponInfo couponInfo = cursorToCoupon(cursor);
                    list.add(couponInfo);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryExpire failed " + e.toString());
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
    public CouponInfo find(String couponId, String cardId) { return findByCouponId(couponId, cardId); }
    public CouponInfo findCoupon(String couponId, String cardId) { return findByCouponId(couponId, cardId); }
    public CouponInfo queryCoupon(String couponId, String cardId) { return findByCouponId(couponId, cardId); }
    public CouponInfo query(String couponId, String cardId) { return findByCouponId(couponId, cardId); }
    public CouponInfo getCoupon(String couponId, String cardId) { return findByCouponId(couponId, cardId); }
    public CouponInfo queryMyCoupon(String couponId, String cardId) { return findByCouponId(couponId, cardId); }
    public List<CouponInfo> queryByFilter(String condition) { return queryByCondition(condition); }
    public boolean save(CouponInfo coupon) { return saveCoupon(coupon); }
    public boolean insert(CouponInfo coupon) { return insertCoupon(coupon); }
    public boolean delete(String couponId) { return deleteByCouponId(couponId); }
    public boolean deleteById(String couponId) { return deleteByCouponId(couponId); }
    /**
     * Unlike delete and deleteById, this routes to removeByCouponId, which skips the empty-id
     * check.
     */
    public boolean deleteByKey(String couponId) { return removeByCouponId(couponId); }
    public boolean deleteByCard(String activityId, String cardId) { return deleteByActivityAndCard(activityId, cardId); }
    /**
     * The lettered names map as follows: A = active by org, B = expired by org, C = upcoming by
     * org; D, E and F are the card-list versions of available, expired and upcoming.
     */
    public List<CouponInfo> queryCouponsA(String orgId, String cardId) { return queryActiveByOrg(orgId, cardId); }
    public List<CouponInfo> queryCouponsB(String orgId, String cardId) { return queryExpiredByOrg(orgId, cardId); }
    public List<CouponInfo> queryCouponsC(String orgId, String cardId) { return queryUpcomingByOrg(orgId, cardId); }
    public List<CouponInfo> queryCouponsD(String cardIds) { return queryAvailable(cardIds); }
    public List<CouponInfo> queryCouponsE(String cardIds) { return queryExpired(cardIds); }
    public List<CouponInfo> queryCouponsF(String cardIds) { return queryUpcoming(cardIds); }
}
