/*
 * Keeps ActivityInfo records in the SQLite table T_ActivityInfo, using the insertRow, updateRows,
 * deleteRows and queryRows helpers and the database field inherited from DbHelper. A row is keyed
 * by activity_id plus a card_id. Most lookups also accept rows whose card_id is null or empty, so
 * a card-less row serves every card. Three builders map an ActivityInfo to columns in different
 * ways: toValues for full detail, toActivityValues for basic activity data and toNewsValues for
 * news data, while readActivity maps a whole row back. saveActivity must run reconcileCard before
 * writing, because reconcileCard both prunes surplus rows and copies stored state into the shared
 * currentActivity field that the following update or insert writes. The one-line public methods at
 * the end forward to the main methods under other names.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.valnefen.auth.service.AuthService;
import com.valnefen.data.DbHelper;
import com.valnefen.model.ActivityInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠活动表
 */
public class BaseCouponTable extends DbHelper {
    /**
     * Kept for AuthService.restoreAccountUuid calls, whose result decides whether the isCollected,
     * isRead and isRelay flags are written or left as stored.
     */
    private Context context;
    /**
     * reconcileCard writes stored values into this object, so it must be set before that path
     * runs; saveActivity assigns it just before calling reconcileCard.
     */
    private ActivityInfo currentActivity;

    public BaseCouponTable(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The table name goes to DbHelper only; every statement in this class names T_ActivityInfo
     * explicitly whatever is passed here.
     */
    public BaseCouponTable(Context context, String tablename) {
        super(context, tablename);
        this.context = context;
    }

    /**
     * Builds the full column set that insertWithState (type 1) and updateDetail (type 2) write.
     * Type 1 always writes the three flag columns from the joined count, remain count and
     * priority. Any other type writes them only when restoreAccountUuid returns true, and
     * otherwise omits them so an update keeps the row's stored flags.
     */
    private ContentValues toValues(ActivityInfo activity, int type) {
        ContentValues values = new ContentValues();
        values.put("activity_id", activity.getActivityId());
        values.put("activity_des", activity.getActivityDes());
        values.put("address", activity.getAddress());
        values.put("area", activity.getArea());
        values.put("create_time", activity.getCreateTime());
        values.put("cycle", Integer.valueOf(activity.getCycle()));
        values.put("cycle_begin_time", activity.getCycleBeginTime());
        values.put("cycle_end_time", activity.getCycleEndTime());
        values.put("end_time", activity.getEndTime());
        values.put("rule", activity.getRule());
        values.put("shoplist", activity.getShopList());
        values.put("start_time", activity.getStartTime());
        values.put("status", Integer.valueOf(activity.getStatus()));
        values.put("title", activity.getTitle());
        values.put("type", Integer.valueOf(activity.getType()));
        values.put("main_heading", activity.getMainHeading());
        values.put("sub_heading", activity.getSubHeading());
        values.put("join_type", Integer.valueOf(activity.getJoinType()));
        // org_id holds the image link and isDeletion holds the min count; readActivity reads them
        // back through setImgLink and setMinCount, so both sides must change together.
        values.put("org_id", activity.getImgLink());
        values.put("isDeletion", Integer.valueOf(activity.getMinCount()));
        values.put("latitude", activity.getLatitude());
        values.put("longitude", activity.getLongitude());
        values.put("max_img", activity.getBannerText());
        values.put("min_img", activity.getBannerImg());
        // An empty share url is stored as 0 in pushTime, a text column, so SQLite keeps it as the
        // text "0" and readActivity returns "0" through setShareUrl rather than an empty string.
        if (!StringUtils.isEmpty(activity.getShareUrl())) {
            values.put("pushTime", activity.getShareUrl());
        } else {
            values.put("pushTime", 0);
        }
        if (type == 1) {
            values.put("isCollected", Integer.valueOf(activity.getJoinedCount()));
            values.put("isRead", Integer.valueOf(activity.getRemainCount()));
            values.put("isRelay", Integer.valueOf(activity.getPriority()));
        } else {
            // Without a restored account the three flags are left out of the ContentValues, so an
            // update keeps the stored values and an insert takes the column defaults of 0.
            if (AuthService.restoreAccountUuid(context)) {
                values.put("isCollected", Integer.valueOf(activity.getJoinedCount()));
                values.put("isRead", Integer.valueOf(activity.getRemainCount()));
                values.put("isRelay", Integer.valueOf(activity.getPriority()));
            }
        }

        // These columns are written for every type, after the flag branch.
        values.put("dis", activity.getExtraContent());
        values.put("distance", activity.getDistance());
        values.put("tagText", activity.getDetailText());
        values.put("tagLevel", activity.getLevel());
        values.put("card_id", activity.getCardId());
        return values;
    }

    /**
     * Returns the schema string. Because it says "if not exists", running it against an existing
     * table changes nothing, so a column added here does not reach an existing table. Every column
     * that readActivity reads must be declared, or getColumnIndex returns -1 there.
     */
    public static String createTableSql() {
        // _ID is an INTEGER PRIMARY KEY and so aliases the rowid; insertAll leaves it unbound and
        // SQLite assigns the next id. activity_id is NOT NULL, but nothing makes activity_id or
        // activity_id plus card_id unique, so the same activity can sit in several rows, which
        // reconcileCard prunes.
        String sql = "create table if not exists T_ActivityInfo(_ID integer primary key," + "activity_id text not null," + "activity_des text,address text,area text,create_time text,cycle integer default 0,cycle_begin_time text,cycle_end_time text ,end_time text ,pushTime text default 0," + "is_auto_push integer default 0,is_needrefresh integer default 0,is_show_msg integer default 0,push_distance integer default 0," +
 "longitude text ,latitude text,rule text,shoplist text,start_time text ,status integer default 0,title text,type integer default 0,main_heading text,sub_heading text," + "join_type integer default 0,commendCount integer default 0,news_content text, newsTitle text,org_id text,relayCount integer default 0,max_img text,min_img text,newsUrl text,read_time text,fav_time text," +
 "isCollected integer default 0,isRead integer default 0,isRelay integer default 0, isDeletion integer default 0," +
 "contentSrc integer default 0,dis text,tagText text,tagLevel integer default 0,card_id text,distance double default 0" + ")";

        return sql;
    }

    /**
     * Copies the row under the cursor's current position without moving the cursor, so callers
     * position it first. Each column is looked up by name, so the query must select all columns,
     * as every "select *" here does. Several columns land in fields with other names, for example
     * newsTitle into setImgUrl, read_time into setDetailUrl, commendCount into setMaxCount and
     * contentSrc into setCategory.
     */
    private ActivityInfo readActivity(Cursor cursor) {
        ActivityInfo activity = new ActivityInfo();
        activity.setActivityId(cursor.getString(cursor
                .getColumnIndex("activity_id")));
        activity.setActivityDes(cursor.getString(cursor
                .getColumnIndex("activity_des")));
        activity.setAddress(cursor.getString(cursor.getColumnIndex("address")));
        activity.setArea(cursor.getString(cursor.getColumnIndex("area")));
        activity.setCreateTime(cursor.getString(cursor
                .getColumnIndex("create_time")));
        activity.setCycle(cursor.getInt(cursor.getColumnIndex("cycle")));
        activity.setCycleBeginTime(cursor.getString(cursor
                .getColumnIndex("cycle_begin_time")));
        activity.setCycleEndTime(cursor.getString(cursor
                .getColumnIndex("cycle_end_time")));
        activity.setEndTime(cursor.getString(cursor.getColumnIndex("end_time")));
        activity.setIsAutoPush(cursor.getInt(cursor
                .getColumnIndex("is_auto_push")));
        activity.setIsNeedRefresh(cursor.getInt(cursor
                .getColumnIndex("is_needrefresh")));
        activity.setIsShowMsg(cursor.getInt(cursor
                .getColumnIndex("is_show_msg")));
        activity.setLatitude(cursor.getString(cursor
                .getColumnIndex("latitude")));
        activity.setLongitude(cursor.getString(cursor
                .getColumnIndex("longitude")));
        activity.setPushDistance(cursor.getInt(cursor
                .getColumnIndex("push_distance")));
        activity.setRule(cursor.getString(cursor.getColumnIndex("rule")));
        activity.setShopList(cursor.getString(cursor
                .getColumnIndex("shoplist")));
        activity.setStartTime(cursor.getString(cursor
                .getColumnIndex("start_time")));
        activity.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        activity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        activity.setType(cursor.getInt(cursor.getColumnIndex("type")));
        activity.setMainHeading(cursor.getString(cursor
                .getColumnIndex("main_heading")));
        activity.setSubHeading(cursor.getString(cursor
                .getColumnIndex("sub_heading")));
        activity.setJoinType(cursor.getInt(cursor.getColumnIndex("join_type")));
        activity.setNewsContent(cursor.getString(cursor.getColumnIndex("news_content")));
        activity.setMaxCount(cursor.getInt(cursor.getColumnIndex("commendCount")));
        activity.setJoinedCount(cursor.getInt(cursor.getColumnIndex("isCollected")));
        activity.setQuota(cursor.getInt(cursor.getColumnIndex("relayCount")));
        activity.setPriority(cursor.getInt(cursor.getColumnIndex("isRelay")));
        activity.setRemainCount(cursor.getInt(cursor.getColumnIndex("isRead")));
        // The stored news title is handed to setImgUrl, not to a title setter.
        String temp_message = cursor.getString(cursor.getColumnIndex("newsTitle"));
        activity.setImgUrl(temp_message);
        activity.setMinCount(cursor.getInt(cursor.getColumnIndex("isDeletion")));
        activity.setImgLink(cursor.getString(cursor.getColumnIndex("org_id")));
        activity.setShareUrl(cursor.getString(cursor.getColumnIndex("pushTime")));
        activity.setCategory(cursor.getInt(cursor.getColumnIndex("contentSrc")));
        activity.setBannerText(cursor.getString(cursor.getColumnIndex("max_img")));
        activity.setBannerImg(cursor.getString(cursor.getColumnIndex("min_img")));
        activity.setBannerLink(cursor.getString(cursor.getColumnIndex("newsUrl")));
        activity.setDetailUrl(cursor.getString(cursor.getColumnIndex("read_time")));
        activity.setDetailImg(cursor.getString(cursor.getColumnIndex("fav_time")));
        activity.setPriority(cursor.getInt(cursor.getColumnIndex("isRelay")));
        activity.setExtraContent(cursor.getString(cursor.getColumnIndex("dis")));
        activity.setDistance(cursor.getDouble(cursor.getColumnIndex("distance")));
        activity.setDetailText(cursor.getString(cursor.getColumnIndex("tagText")));
        activity.setLevel(cursor.getInt(cursor.getColumnIndex("tagLevel")));
        activity.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));
        return activity;
    }

    /**
     * 保存资讯数据
     */
    private ContentValues toNewsValues(ActivityInfo activity) {
        // Writes only the news columns, type, relayCount and commendCount, plus the three flags
        // when restoreAccountUuid returns true. card_id is never included: updateNews therefore
        // changes every card's row for the activity, and insertNews adds card_id itself.
        ContentValues values = new ContentValues();
        values.put("activity_id", activity.getActivityId());
        values.put("news_content", activity.getNewsContent());
        values.put("newsTitle", activity.getNewsTitle());
        // contentSrc comes from getContentSrc, but readActivity reads it back through setCategory.
        values.put("contentSrc", activity.getContentSrc());
        values.put("newsUrl", activity.getBannerLink());
        values.put("fav_time", activity.getDetailImg());
        values.put("type", activity.getType());

        if (AuthService.restoreAccountUuid(context)) {
            values.put("isCollected", Integer.valueOf(activity.getJoinedCount()));
            values.put("isRead", Integer.valueOf(activity.getRemainCount()));
            values.put("isRelay", Integer.valueOf(activity.getPriority()));
        }

        values.put("relayCount", Integer.valueOf(activity.getQuota()));
        values.put("commendCount", Integer.valueOf(activity.getMaxCount()));
        return values;
    }

    /**
     * 保存活动数据
     */
    private ContentValues toActivityValues(ActivityInfo activity) {
        // Writes the basic activity columns that upsertActivity inserts or updates. isCollected
        // and isRead are forced to 1 each time, so every row written this way appears in both
        // queryFavorites and queryRead.
        ContentValues values = new ContentValues();
        values.put("org_id", activity.getImgLink());
        values.put("activity_id", activity.getActivityId());
        values.put("sub_heading", activity.getSubHeading());
        values.put("create_time", activity.getCreateTime());
        values.put("status", activity.getStatus());
        values.put("start_time", activity.getStartTime());
        values.put("type", activity.getType());
        values.put("end_time", activity.getEndTime());
        values.put("title", activity.getTitle());
        values.put("activity_des", activity.getActivityDes());
        values.put("isCollected", Integer.valueOf(1));
        values.put("isRead", Integer.valueOf(1));
        values.put("join_type", Integer.valueOf(activity.getJoinType()));
        values.put("main_heading", activity.getMainHeading());
        values.put("max_img", activity.getBannerText());
        values.put("min_img", activity.getBannerImg());
        // Same rule as in toValues: an empty share url becomes 0 in pushTime.
        if (!StringUtils.isEmpty(activity.getShareUrl())) {
            values.put("pushTime", activity.getShareUrl());
        } else {
            values.put("pushTime", 0);
        }
        values.put("fav_time", activity.getDetailImg());
        values.put("card_id", activity.getCardId());
        return values;
    }

    /**
     * Rejects an empty activity id before writing. insertRow's result counts as success when it is
     * above -1.
     */
    private boolean insertActivity(ActivityInfo activity) {
        if (TextUtils.isEmpty(activity.getActivityId())) {
            return false;
        } else {
            return insertRow("T_ActivityInfo", toActivityValues(activity)) > -1L;
        }
    }

    /**
     * Matches on activity_id alone, so the rows for every card of that activity get the same basic
     * values.
     */
    private boolean updateActivity(ActivityInfo activity) {
        if (!TextUtils.isEmpty(activity.getActivityId())) {
            return updateRows("T_ActivityInfo", toActivityValues(activity), "activity_id=?", new String[]{activity.getActivityId()});
        } else {
            return false;
        }
    }

    /**
     * Returns the first non-deleted row for the id, or null when the id is empty or nothing
     * matches. The query has no ORDER BY, so when several card rows exist, which of them comes
     * first is not fixed. The cursor is closed before returning.
     */
    public ActivityInfo findByActivityId(String activityId) {
        ActivityInfo activity = null;
        if (!TextUtils.isEmpty(activityId)) {
            String[] arrays = new String[]{activityId};
            String sql = "select * from T_ActivityInfo where activity_id=? and isDeletion=0";
            Cursor cursor = queryRows(sql, arrays);
            if (cursor != null && cursor.moveToFirst()) {
                activity = readActivity(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return activity;
    }

    /**
     * Accepts the row for this card or a card-less row (card_id NULL or empty). When both exist,
     * no ORDER BY decides which one is returned. An empty activity id returns null without
     * querying.
     */
    public ActivityInfo findByActivityAndCard(String activityId, String cardId) {
        ActivityInfo activity = null;
        if (!TextUtils.isEmpty(activityId)) {
            String[] arrays = new String[]{activityId, cardId};
            String sql = "select * from T_ActivityInfo where activity_id=? and isDeletion=0 and (card_id=? or card_id is null or card_id ='')";
            Cursor cursor = queryRows(sql, arrays);
            if (cursor != null && cursor.moveToFirst()) {
                activity = readActivity(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return activity;
    }

    // 本地存在，更新活动详情；本地不存在，保存活动基本数据
    public boolean saveActivity(ActivityInfo data) {
        // Example: for activity A with card C, a single stored row (A, C) makes reconcileCard
        // return true, and updateDetail rewrites that row. A single card-less row (A, '') is
        // deleted instead and false is returned, so insertWithState writes a new row (A, C) with
        // toValues type 1, which stores whatever joined and remain counts currentActivity now
        // holds, including any copied from the deleted row.
        if (data == null) {
            return false;
        } else {
            // Assigned before reconcileCard, which reads and fills this field, and then passed on
            // to the write.
            currentActivity = data;
            return reconcileCard(data.getActivityId(), data.getCardId()) ? updateDetail(currentActivity) : insertWithState(currentActivity);
        }
    }

    public boolean updateIntField(String orgId, String cardId, String key, int value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        // key is used as a column name as given. orgId is matched against activity_id, and card_id
        // must equal cardId exactly; a row without a card holds the empty id, which an empty cardId matches.
        return updateRows("T_ActivityInfo", values, "activity_id=? and card_id=?", new String[]{orgId, cardId});
    }

    /**
     * Same row match as updateIntField, but the value is stored as text; a null value sets the
     * column to NULL.
     */
    public boolean updateStringField(String orgId, String cardId, String key, String value) {
        ContentValues values = new ContentValues();
        values.put(key, value);
        return updateRows("T_ActivityInfo", values, "activity_id=? and card_id=?", new String[]{orgId, cardId});
    }

    /**
     * Inserts every element as a full row in one transaction with a reused compiled statement. A
     * null list returns false. An empty list commits nothing and returns true. Any exception rolls
     * back all rows of the batch and returns false.
     */
    public boolean insertAll(List<ActivityInfo> list) {
        if (list != null) {
            StringBuilder insertSql = new StringBuilder();
            // database is the inherited handle and is opened here if no earlier call has opened
            // it.
            if (database == null) {
                database = getWritableDatabase();
            }
            // Polls every 50 ms until no thread holds the database lock; an interrupt is only
            // logged and the wait goes on.
            while (database.isDbLockedByCurrentThread() || database.isDbLockedByOtherThreads()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    LogUtil.error("DBHelper", e.toString() + "");
                }
            }
            LogUtil.debug("DBHelper", "start excute");
            SQLiteStatement stat = null;
            boolean result = false;
            try {
                // The column order sets the parameter indexes: 43 columns and 43 placeholders.
                // Index 1 (_ID) is never bound, so it stays NULL and SQLite assigns the rowid. A
                // new column needs a name here, a placeholder and a bind at the matching index.
                insertSql.append("insert into ")
                        .append("T_ActivityInfo").append("(")
                        .append("_ID").append(",").append("activity_des").append(",")
                        .append("activity_id").append(",").append("address").append(",")
                        .append("area").append(",").append("create_time").append(",")
                        .append("cycle").append(",").append("cycle_begin_time").append(",")
                        .append("cycle_end_time").append(",").append("end_time").append(",")
                        .append("is_auto_push").append(",").append("is_needrefresh").append(",")
                        .append("is_show_msg").append(",").append("latitude").append(",")
                        .append("longitude").append(",").append("push_distance").append(",")
                        .append("rule").append(",").append("shoplist").append(",")
                        .append("start_time").append(",").append("status").append(",")
                        .append("title").append(",").append("type").append(",")
                        .append("main_heading").append(",").append("sub_heading").append(",")
                        .append("join_type").append(",").append("news_content").append(",")
                        .append("commendCount").append(",").append("relayCount").append(",")
                        .append("isCollected").append(",").append("isRead").append(",")
                        .append("isRelay").append(",").append("newsTitle").append(",")
                        .append("isDeletion").append(",").append("org_id").append(",")
                        .append("pushTime").append(",").append("contentSrc").append(",")
                        .append("max_img").append(",").append("min_img").append(",")
                        .append("dis").append(",").append("tagText").append(",").append("tagLevel").append(",").append("card_id").append(",").append("distance").append(") ")
                        .append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");

                stat = database.compileStatement(insertSql.toString());
                database.beginTransaction();

                // Indexes 2 to 43 are all rebound on each pass, so no value carries over from the
                // previous element. bindString throws IllegalArgumentException on a null, so one
                // null string field sends the whole batch to the catch and rolls it back.
                for (ActivityInfo nearbyActivity : list) {
                    stat.bindString(2, nearbyActivity.getActivityDes());
                    stat.bindString(3, nearbyActivity.getActivityId());
                    stat.bindString(4, nearbyActivity.getAddress());
                    stat.bindString(5, nearbyActivity.getArea());
                    stat.bindString(6, nearbyActivity.getCreateTime());
                    stat.bindLong(7, nearbyActivity.getCycle());
                    stat.bindString(8, nearbyActivity.getCycleBeginTime());
                    stat.bindString(9, nearbyActivity.getCycleEndTime());
                    stat.bindString(10, nearbyActivity.getEndTime());
                    stat.bindLong(11, nearbyActivity.getIsAutoPush());
                    stat.bindLong(12, nearbyActivity.getIsNeedRefresh());
                    stat.bindLong(13, nearbyActivity.getIsShowMsg());
                    stat.bindString(14, nearbyActivity.getLatitude());
                    stat.bindString(15, nearbyActivity.getLongitude());
                    stat.bindLong(16, nearbyActivity.getPushDistance());
                    stat.bindString(17, nearbyActivity.getRule());
                    stat.bindString(18, nearbyActivity.getShopList());
                    stat.bindString(19, nearbyActivity.getStartTime());
                    stat.bindLong(20, nearbyActivity.getStatus());
                    stat.bindString(21, nearbyActivity.getTitle());
                    stat.bindLong(22, nearbyActivity.getType());
                    stat.bindString(23, nearbyActivity.getMainHeading());
                    stat.bindString(24, nearbyActivity.getSubHeading());
                    stat.bindLong(25, nearbyActivity.getJoinType());
                    stat.bindString(26, nearbyActivity.getNewsContent());
                    stat.bindLong(27, nearbyActivity.getMaxCount());
                    stat.bindLong(28, nearbyActivity.getQuota());
                    stat.bindLong(29, nearbyActivity.getJoinedCount());
                    stat.bindLong(30, nearbyActivity.getRemainCount());
                    stat.bindLong(31, nearbyActivity.getPriority());

                    stat.bindString(32, nearbyActivity.getNewsTitle());
                    stat.bindLong(33, nearbyActivity.getMinCount());
                    stat.bindString(34, nearbyActivity.getImgLink());
                    stat.bindString(35, nearbyActivity.getShareUrl());
                    stat.bindLong(36, nearbyActivity.getContentSrc());

                    // Follows the same pairing as toValues: max_img takes the banner text and
                    // min_img the banner image.
                    stat.bindString(37, nearbyActivity.getBannerText());
                    stat.bindString(38, nearbyActivity.getBannerImg());
                    stat.bindString(39, nearbyActivity.getExtraContent());
                    stat.bindString(40, nearbyActivity.getDetailText());
                    stat.bindLong(41, nearbyActivity.getLevel());
                    stat.bindString(42, nearbyActivity.getCardId());
                    stat.bindDouble(43, nearbyActivity.getDistance());
                    stat.executeInsert();
                }
                // Reached only after every element has been inserted; setTransactionSuccessful
                // below marks the batch for commit.
                result = true;
                LogUtil.error("DBHelper", "insertSql result = " + result);
                database.setTransactionSuccessful();
                return result;
            } catch (Exception e) {
                LogUtil.error("DBHelper", "insertSql list :" + e.toString());
                return result;
            } finally {
                // Commits when setTransactionSuccessful was reached and rolls back otherwise; the
                // statement is closed afterwards.
                database.endTransaction();
                if (stat != null) {
                    stat.close();
                }
            }

        }
        return false;
    }

    /**
     * Lists the organisation's rows for this card or for no card that are not deleted and whose
     * end_time is strictly after now. Nearest come first, then higher pushTime. An empty orgId
     * gives an empty list. If an exception occurs partway, it is logged and the rows read so far
     * are returned.
     */
    public List<ActivityInfo> queryValidByOrgId(String orgId, String cardId) {
        List<ActivityInfo> list = new ArrayList<ActivityInfo>();
        if (!TextUtils.isEmpty(orgId)) {
            String[] arrays = new String[]{orgId, cardId};
            // end_time is compared as text with DateUtils.currentDateTime(), so both must use a
            // fixed-width layout with larger units first for text order to match time order. The
            // time is concatenated into the SQL, while org and card are bound.
            String sql = "select * from T_ActivityInfo where org_id=? and (card_id=? or card_id is null or card_id ='') and end_time>'"
                    + DateUtils.currentDateTime() + "' and isDeletion=0 order by distance ASC,pushTime DESC";
            Cursor cursor = null;
            try {
                cursor = queryRows(sql, arrays);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        ActivityInfo activity = readActivity(cursor);
                        list.add(activity);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                LogUtil.error("DBHelper", "queryExpireByOrgId failed " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Decides between update and insert with findByActivityId, which ignores the card and skips
     * rows with non-zero isDeletion. If the activity's only row has isDeletion set, a second row
     * is inserted next to it.
     */
    public boolean upsertActivity(ActivityInfo activity) {
        if (activity == null) {
            return false;
        } else {
            ActivityInfo oldActivity = findByActivityId(activity.getActivityId());
            if (oldActivity != null) {
                return updateActivity(activity);
            } else {
                return insertActivity(activity);
            }
        }
    }


    /**
     * Example: "'a', \"b\",c" splits into a, b and c and builds "activity_id in (?,?,?)". A null
     * or blank list yields "in ()", which matches no row in SQLite.
     */
    public boolean deleteByIds(String ids) {
        String[] idArgs = splitIdList(ids);
        return deleteRows("T_ActivityInfo", "activity_id in (" + placeholders(idArgs.length) + ")", idArgs);
    }

    /**
     * Splits on every comma, trims each part, removes one pair of matching single or double quotes
     * and collapses doubled quotes inside it, then drops empty items. Example: "'it''s', x" gives
     * "it's" and "x"; "''" strips to empty and is dropped. A quoted item containing a comma is
     * split before unquoting, so "'a,b'" gives "'a" and "b'" unchanged.
     */
    private static String[] splitIdList(String list) {
        List<String> items = new ArrayList<String>();
        if (list != null) {
            for (String part : list.split(",")) {
                String item = part.trim();
                if (item.length() >= 2 && ((item.startsWith("'") && item.endsWith("'"))
                        || (item.startsWith("\"") && item.endsWith("\"")))) {
                    char quote = item.charAt(0);
                    item = item.substring(1, item.length() - 1)
                            .replace(String.valueOf(quote) + quote, String.valueOf(quote));
                }
                if (item.length() > 0) {
                    items.add(item);
                }
            }
        }
        return items.toArray(new String[items.size()]);
    }

    /**
     * Builds count comma-separated question marks: 3 gives "?,?,?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }


    /**
     * Lists non-deleted rows of any organisation and card whose end_time is at or before now,
     * earliest first. A row whose end_time equals now is expired here and absent from
     * queryValidByOrgId, which needs strictly later.
     */
    public List<ActivityInfo> queryExpired() {
        List<ActivityInfo> list = new ArrayList<ActivityInfo>();

        String sql = "select * from T_ActivityInfo where end_time<='"
                + DateUtils.currentDateTime()
                + "' and isDeletion=0 order by end_time ASC";
        Cursor cursor = null;
        try {
            cursor = queryRows(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ActivityInfo activity = readActivity(cursor);
                    list.add(activity);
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


    /**
     * The counterpart of queryValidByOrgId: same organisation, card and deletion filters, but
     * end_time at or before now, most recently ended first. An empty orgId gives an empty list.
     */
    public List<ActivityInfo> queryExpiredByOrgId(String orgId, String cardId) {
        List<ActivityInfo> list = new ArrayList<ActivityInfo>();
        if (!TextUtils.isEmpty(orgId)) {
            String[] arrays = new String[]{orgId, cardId};
            String sql = "select * from T_ActivityInfo where org_id=? and (card_id=? or card_id is null or card_id ='') and end_time<='"
                    + DateUtils.currentDateTime() + "' and isDeletion=0 order by end_time DESC";
            Cursor cursor = null;
            try {
                cursor = queryRows(sql, arrays);
                if (cursor != null && cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        ActivityInfo activity = readActivity(cursor);
                        list.add(activity);
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                LogUtil.error("DBHelper", "queryExpireByOrgId failed " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return list;
    }

    /**
     * Uses the same existence rule as upsertActivity but writes news columns. The update changes
     * all card rows of the activity, while the insert stores the activity's own card_id.
     */
    public boolean upsertNews(ActivityInfo activity) {
        if (activity == null) {
            return false;
        } else {
            ActivityInfo oldActivity = findByActivityId(activity.getActivityId());
            if (oldActivity != null) {
                return updateNews(activity);
            } else {
                return insertNews(activity);
            }
        }
    }

    /**
     * Removes every row for the activity, whatever its card or isDeletion value.
     */
    public boolean deleteByActivityId(String activityId) {
        return deleteRows("T_ActivityInfo", "activity_id=?", new String[]{activityId});
    }

    /**
     * Returns rows with isCollected exactly 1, whatever their card or isDeletion value, ordered by
     * fav_time as text, newest first.
     */
    public List<ActivityInfo> queryFavorites() {
        List<ActivityInfo> list = new ArrayList<ActivityInfo>();
        Cursor cursor = null;
        try {
            String sql = "select * from T_ActivityInfo where isCollected=1 order by fav_time desc";
            cursor = queryRows(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ActivityInfo activity = readActivity(cursor);
                    list.add(activity);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryFavActivity failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Favorites for any listed card plus all card-less favorites. With a null or empty cards
     * string the IN list is empty, so only card-less favorites come back.
     */
    public List<ActivityInfo> queryFavoritesByCards(String cards) {
        List<ActivityInfo> list = new ArrayList<ActivityInfo>();
        Cursor cursor = null;
        try {
            String[] cardArgs = splitIdList(cards);
            String sql = "select * from T_ActivityInfo where isCollected=1 and (card_id in (" + placeholders(cardArgs.length) + ") or (card_id is null or card_id ='')) order by fav_time desc";
            cursor = queryRows(sql, cardArgs);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ActivityInfo activity = readActivity(cursor);
                    list.add(activity);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryFavActivity failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Matches on activity_id alone, so every card row of the activity receives the news columns.
     */
    public boolean updateNews(ActivityInfo activity) {
        if (!TextUtils.isEmpty(activity.getActivityId())) {
            return updateRows("T_ActivityInfo", toNewsValues(activity), "activity_id=?", new String[]{activity.getActivityId()});
        } else {
            return false;
        }
    }

    /**
     * An empty cardId looks at every row of the activity, deleted or not and with any card.
     * Otherwise only non-deleted rows for that card or for no card are considered.
     */
    public boolean reconcileCard(String orgId, String cardId) {
        Cursor cursor = null;
        if (StringUtils.isEmpty(cardId)) {
            cursor = queryRows("select * from T_ActivityInfo where activity_id=?", new String[]{orgId});
        } else {
            cursor = queryRows("select * from T_ActivityInfo where activity_id=? and isDeletion=0 and (card_id=? or card_id is null or card_id ='')", new String[]{orgId, cardId});
        }
        // Returns true only when exactly one row matches and it already has the given card id. The other
        // outcomes either delete rows or find none, and then return false, so saveActivity
        // inserts.
        boolean duplicate = false;
        // Example: with rows (A, '') and (A, C) for a request (A, C), both rows are deleted and
        // false is returned, so saveActivity inserts one fresh (A, C) row.
        if (cursor != null) {
            if (cursor.getCount() > 1) {
                while (cursor.moveToNext()) {
                    String activityId = cursor.getString(cursor.getColumnIndex("activity_id"));
                    // The cardId parameter is reused to hold each row's own card id for its
                    // delete; it is not read again on this path.
                    cardId = cursor.getString(cursor.getColumnIndex("card_id"));
                    deleteByActivityAndCard(activityId, cardId);
                }
            } else if (cursor.moveToFirst()) {
                // With an empty cardId and one row (A, C), the equality test below is false and
                // nothing is deleted, so saveActivity adds a second row for A.
                ActivityInfo existing = readActivity(cursor);
                // A single card-less row is merged into currentActivity and then deleted, so the
                // insert that follows replaces it with a row for the requested card.
                if (StringUtils.isEmpty(existing.getCardId())) {
                    // When restoreAccountUuid returns false, the stored detail image, joined count
                    // and remain count overwrite the incoming values.
                    if (!AuthService.restoreAccountUuid(context)) {
                        currentActivity.setDetailImg(existing.getDetailImg());
                        currentActivity.setJoinedCount(existing.getJoinedCount());
                        currentActivity.setRemainCount(existing.getRemainCount());
                    }
                    currentActivity.setNewsContent(existing.getNewsContent());
                    currentActivity.setImgUrl(existing.getNewsTitle());
                    currentActivity.setCategory(existing.getContentSrc());
                    currentActivity.setBannerLink(existing.getBannerLink());
                    deleteByActivityAndCard(existing.getActivityId(), existing.getCardId());
                } else {
                    // TextUtils.equals treats two nulls as equal, so a null stored card only
                    // matches a null request.
                    duplicate = TextUtils.equals(existing.getCardId(), cardId);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return duplicate;
    }

    /**
     * Returns rows with isRead exactly 1, whatever their card or isDeletion value, in no set
     * order.
     */
    public List<ActivityInfo> queryRead() {
        List<ActivityInfo> list = new ArrayList<ActivityInfo>();
        Cursor cursor = null;
        try {
            String sql = "select * from T_ActivityInfo where isRead=1";
            cursor = queryRows(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ActivityInfo activity = readActivity(cursor);
                    list.add(activity);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryReadActivity failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public boolean insertNews(ActivityInfo activity) {
        // Rejects an empty activity id; otherwise the insert counts as successful when insertRow
        // returns above -1.
        if (TextUtils.isEmpty(activity.getActivityId())) {
            return false;
        } else {
            ContentValues values = toNewsValues(activity);
            values.put("card_id", activity.getCardId()); // the new row is the card's, or the shared one (empty id)
            return insertRow("T_ActivityInfo", values) > -1L;
        }
    }

    /**
     * 判断是否商家是否有数据
     */
    public boolean hasOrgData(String orgId) {
        // Counts any row with the org_id, including rows with non-zero isDeletion. A null cursor
        // or an exception gives false, and finally closes the cursor on the early true return too.
        Cursor cursor = queryRows("select activity_id from T_ActivityInfo where org_id=?", new String[]{orgId});
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.error("DBHelper", "queryIsExistData failed " + e.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    /**
     * card_id=? never matches NULL, so with an empty cardId only rows holding the empty string are
     * deleted.
     */
    public boolean deleteByActivityAndCard(String orgId, String cardId) {
        return deleteRows("T_ActivityInfo", "activity_id=? and card_id=?", new String[]{orgId, cardId});
    }

    /**
     * Returns unread (isRead=0), non-deleted rows of the organisation for this card or for no card
     * whose end_time is at or after now. A row ending exactly now therefore also appears in
     * queryExpiredByOrgId.
     */
    public List<ActivityInfo> queryUnreadByOrg(String orgId, String cardId) {
        List<ActivityInfo> list = new ArrayList<ActivityInfo>();
        Cursor cursor = null;
        try {
            String sql = "select * from T_ActivityInfo where isRead=0 and org_id=? and (card_id=? or card_id is null or card_id ='') and isDeletion=0 and end_time>='" + DateUtils.currentDateTime() + "'";
            cursor = queryRows(sql, new String[]{orgId, cardId});
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    ActivityInfo activity = readActivity(cursor);
                    list.add(activity);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryActivityByOrgId failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * With no WHERE clause every row is reset: isCollected, isRelay, relayCount and commendCount
     * go to 0, while isRead is kept.
     */
    public boolean clearFavoriteFlags() {
        ContentValues values = new ContentValues();
        values.put("isCollected", Integer.valueOf(0));
        values.put("isRelay", 0);
        values.put("relayCount", Integer.valueOf(0));
        values.put("commendCount", Integer.valueOf(0));
        return updateRows("T_ActivityInfo", values, null, null);
    }


    /**
     * Matches card_id exactly; a row without a card holds the empty id (BaseModel.getCardId), so
     * an empty card id updates it.
     */
    public boolean updateDetail(ActivityInfo activity) {
        if (!TextUtils.isEmpty(activity.getActivityId())) {
            // Type 2 selects toValues' account-dependent branch, so without a restored account the
            // row keeps its stored isCollected, isRead and isRelay.
            ContentValues values = toValues(activity, 2);
            return updateRows("T_ActivityInfo", values, "activity_id=? and card_id=?", new String[]{activity.getActivityId(), activity.getCardId()});
        } else {
            return false;
        }
    }


    /**
     * Deletes rows whose end_time sorts before DateUtils.threeMonthsAgoDateTime() and that are not
     * favorites; favorites are kept at any age. The comparison is textual, as in the other
     * end_time queries.
     */
    public boolean deleteExpiredUnfavorited() {
        return deleteRows("T_ActivityInfo", "end_time < '" + DateUtils.threeMonthsAgoDateTime() + "' and isCollected = 0", null);
    }

    /**
     * Type 1 makes toValues write isCollected, isRead and isRelay from the object whatever the
     * account state.
     */
    public boolean insertWithState(ActivityInfo activity) {
        if (TextUtils.isEmpty(activity.getActivityId())) {
            return false;
        } else {
            return insertRow("T_ActivityInfo", toValues(activity, 1)) > -1L;
        }
    }

    /**
     * Reads only the first non-deleted row matching both org and activity. It returns true only
     * when isCollected is exactly 1, and any error gives false.
     */
    public boolean isFavorite(String orgId, String activityId) {
        boolean isFavorite = false;
        Cursor cursor = null;
        try {
            String sql = "select isCollected from T_ActivityInfo where org_id=? and isDeletion=0 and activity_id=?";
            cursor = queryRows(sql, new String[]{orgId, activityId});
            if (cursor != null && cursor.moveToFirst()) {
                int v = cursor.getInt(cursor.getColumnIndex("isCollected"));
                if (v == 1) {
                    isFavorite = true;
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryActivityIsFav failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isFavorite;
    }

    /*
     * 调用方使用的方法名（同义别名）。
     */
    public ActivityInfo queryActivity(String activityId, String cardId) { return findByActivityAndCard(activityId, cardId); }
    /**
     * These forwarders, like queryActivity above, pass their arguments on unchanged; exists is
     * true whenever findByActivityAndCard finds a row.
     */
    public ActivityInfo findActivity(String activityId, String cardId) { return findByActivityAndCard(activityId, cardId); }
    public ActivityInfo find(String activityId, String cardId) { return findByActivityAndCard(activityId, cardId); }
    public ActivityInfo query(String activityId, String cardId) { return findByActivityAndCard(activityId, cardId); }
    public boolean exists(String activityId, String cardId) { return findByActivityAndCard(activityId, cardId) != null; }
    /**
     * queryById and hasRecords forward to the lookups without the card filter.
     */
    public ActivityInfo queryById(String activityId) { return findByActivityId(activityId); }
    public boolean hasRecords(String orgId) { return hasOrgData(orgId); }
    public boolean save(ActivityInfo activity) { return saveActivity(activity); }
    public boolean insert(ActivityInfo activity) { return activity != null && insertWithState(activity); } // callers delete the row first: a plain insert keeping its own state
    public boolean delete(String activityId) { return deleteByActivityId(activityId); }
    /**
     * The single id still goes through splitIdList, so "a,b" deletes both activities and a quoted
     * id has its quotes removed.
     */
    public boolean deleteById(String activityId) { return deleteByIds(activityId); }
    public boolean deleteByCard(String activityId, String cardId) { return deleteByActivityAndCard(activityId, cardId); }
    public boolean deleteExpired() { return deleteExpiredUnfavorited(); }
    public List<ActivityInfo> queryOutdated() { return queryExpired(); }
    /**
     * queryByOrg returns only unread rows. queryOrgActivities returns rows not yet ended, and
     * queryCardActivities returns ended rows, despite their names.
     */
    public List<ActivityInfo> queryByOrg(String orgId, String cardId) { return queryUnreadByOrg(orgId, cardId); }
    public List<ActivityInfo> queryOrgActivities(String orgId, String cardId) { return queryValidByOrgId(orgId, cardId); }
    public List<ActivityInfo> queryCardActivities(String orgId, String cardId) { return queryExpiredByOrgId(orgId, cardId); }
    public List<ActivityInfo> getActivitiesByCardIds(String cardIds) { return queryFavoritesByCards(cardIds); }
    /**
     * All these overloads call updateIntField with the same exact card match; the String overloads
     * below use updateStringField.
     */
    public boolean updateField(String activityId, String cardId, String key, int value) { return updateIntField(activityId, cardId, key, value); }
    public boolean update(String activityId, String cardId, String key, int value) { return updateIntField(activityId, cardId, key, value); }
    public boolean updateFlag(String activityId, String cardId, String key, int value) { return updateIntField(activityId, cardId, key, value); }
    public boolean updateActivityField(String activityId, String cardId, String key, int value) { return updateIntField(activityId, cardId, key, value); }
    public boolean updateColumn(String activityId, String cardId, String key, int value) { return updateIntField(activityId, cardId, key, value); }
    public boolean updateColumn(String activityId, String cardId, String key, String value) { return updateStringField(activityId, cardId, key, value); }
    public boolean updateTextField(String activityId, String cardId, String key, String value) { return updateStringField(activityId, cardId, key, value); }
}
