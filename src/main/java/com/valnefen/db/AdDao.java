/*
 * Stores ad records as rows of T_AD in the database that the DbHelper constructor opens,
 * converting between AdInfo objects and rows through toContentValues and toAdInfo.
 * getCreateTableSql supplies the schema and insertAds writes a batch. The two query methods return
 * ads whose end_time lies after now and whose shown count is below its cap, highest weight first.
 * The delete methods clear rows by page, by expiry or all at once, and the short-named methods at
 * the end only forward to these.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnefen.data.DbHelper;
import com.valnefen.model.AdInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AdDao extends DbHelper {

    private final static String TABLE = "T_AD";
    private final static String COLUMN_ID_ADID = "ad_id";
    private final static String COLUMN_ID_TITLE = "ad_title";
    private final static String COLUMN_ID_TYPE = "ad_type";
    private final static String COLUMN_ID_BEGIN = "begin_time";
    private final static String COLUMN_ID_END = "end_time";
    private final static String COLUMN_ID_IMGURL = "img_url";
    private final static String COLUMN_ID_IMGDESC = "img_desc";
    private final static String COLUMN_ID_IMGWIDTH = "img_width";
    private final static String COLUMN_ID_IMGHEIGHT = "img_height";
    private final static String COLUMN_ID_CONTENT_TYPE = "content_type";
    private final static String COLUMN_ID_STATUS = "status";
    private final static String COLUMN_ID_PRODUCT = "product_id";
    private final static String COLUMN_ID_COUPON = "coupon_id";
    private final static String COLUMN_ID_LINKURL = "link_url";
    private final static String COLUMN_ID_WEIGHT = "weight";
    private final static String COLUMN_ID_ACTIVITYID = "activity_id";
    private final static String COLUMN_ID_ORGID = "orgId";
    private final static String COLUMN_ID_UPDATE = "update_Time";
    private final static String COLUMN_ID_CARDID = "card_id";
    /**
     * From here on the constants name different columns than they suggest: COLUMN_ID_SORT is
     * maxShowNum, COLUMN_ID_PRIORITY is currShowNum, COLUMN_ID_REMARK is pageId, COLUMN_ID_EXTRA
     * is storeId and COLUMN_ID_CLICKTYPE is activityType; the SQL always uses the stored names.
     */
    private final static String COLUMN_ID_SORT = "maxShowNum";
    private final static String COLUMN_ID_PRIORITY = "currShowNum";
    private final static String COLUMN_ID_REMARK = "pageId";
    private final static String COLUMN_ID_EXTRA = "storeId";
    private final static String COLUMN_ID_CLICKTYPE ="activityType";

    /**
     * Opens the helper without a name; DatabaseManager uses the two-argument form with the current
     * account.
     */
    public AdDao(Context context){
        super(context);
    }

    public AdDao(Context context, String name){
        super(context,name);
    }

    /**
     * Writes every column except _ID, status, update_Time and currShowNum; on insert those take
     * their declared defaults, so a fresh row has status 0, currShowNum 0 and a null update_Time.
     */
    private ContentValues toContentValues(AdInfo adInfo){
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID_ACTIVITYID,adInfo.getActivityId());
        values.put(COLUMN_ID_ADID,adInfo.getAdId());
        values.put(COLUMN_ID_TITLE,adInfo.getAdTitle());
        values.put(COLUMN_ID_TYPE,adInfo.getAdType());
        values.put(COLUMN_ID_BEGIN,adInfo.getBeginTime());
        values.put(COLUMN_ID_END,adInfo.getEndTime());
        values.put(COLUMN_ID_ORGID,adInfo.getOrgId());
        values.put(COLUMN_ID_IMGURL,adInfo.getImgUrl());
        values.put(COLUMN_ID_IMGDESC,adInfo.getImgDesc());
        values.put(COLUMN_ID_IMGWIDTH,adInfo.getImgWidth());
        values.put(COLUMN_ID_IMGHEIGHT,adInfo.getImgHeight());
        values.put(COLUMN_ID_CONTENT_TYPE,adInfo.getContentType());
        values.put(COLUMN_ID_PRODUCT,adInfo.getProductId());
        values.put(COLUMN_ID_COUPON,adInfo.getCouponId());
        values.put(COLUMN_ID_LINKURL,adInfo.getLinkUrl());
        values.put(COLUMN_ID_WEIGHT,adInfo.getWeight());
        values.put(COLUMN_ID_CARDID,adInfo.getCardId());
        values.put(COLUMN_ID_SORT,adInfo.getSort());
        values.put(COLUMN_ID_REMARK,adInfo.getRemark());
        values.put(COLUMN_ID_EXTRA,adInfo.getExtra());
        values.put(COLUMN_ID_CLICKTYPE,adInfo.getClickType());
        return values;
    }

    /**
     * Reads the columns that select * returns; status and update_Time are left unread.
     * getColumnIndex gives -1 for a missing column and the getter then throws, which the query
     * methods catch.
     */
    private AdInfo toAdInfo(Cursor cursor){
        AdInfo info = new AdInfo();
        info.setActivityId(cursor.getString(cursor.getColumnIndex(COLUMN_ID_ACTIVITYID)));
        info.setAdId(cursor.getString(cursor.getColumnIndex(COLUMN_ID_ADID)));
        info.setAdTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ID_TITLE)));
        info.setAdType(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_TYPE)));
        info.setBeginTime(cursor.getString(cursor.getColumnIndex(COLUMN_ID_BEGIN)));
        info.setEndTime(cursor.getString(cursor.getColumnIndex(COLUMN_ID_END)));
        info.setOrgId(cursor.getString(cursor.getColumnIndex(COLUMN_ID_ORGID)));
        info.setImgUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ID_IMGURL)));
        info.setImgDesc(cursor.getString(cursor.getColumnIndex(COLUMN_ID_IMGDESC)));
        info.setImgWidth(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_IMGWIDTH)));
        info.setImgHeight(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_IMGHEIGHT)));
        info.setContentType(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_CONTENT_TYPE)));
        info.setProductId(cursor.getString(cursor.getColumnIndex(COLUMN_ID_PRODUCT)));
        info.setCouponId(cursor.getString(cursor.getColumnIndex(COLUMN_ID_COUPON)));
        info.setLinkUrl(cursor.getString(cursor.getColumnIndex(COLUMN_ID_LINKURL)));
        info.setWeight(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_WEIGHT)));
        info.setCardId(cursor.getString(cursor.getColumnIndex(COLUMN_ID_CARDID)));
        info.setSort(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_SORT)));
        info.setPriority(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_PRIORITY)));
        info.setRemark(cursor.getString(cursor.getColumnIndex(COLUMN_ID_REMARK)));
        info.setExtra(cursor.getString(cursor.getColumnIndex(COLUMN_ID_EXTRA)));
        info.setClickType(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_CLICKTYPE)));
        return info;
    }

    /**
     * The type, size, content_type, status, weight and both show-count columns default to 0, and
     * every text column may be null. _ID is the only key, so the same ad_id can appear in several
     * rows.
     */
    public static String getCreateTableSql(){
        //创建表格
        final String createTableSql = "create table if not exists " + TABLE +
                "(" + "_ID integer primary key," +
                COLUMN_ID_ADID + " text," +
                COLUMN_ID_TITLE + " text," +
                COLUMN_ID_TYPE + " integer default 0," +
                COLUMN_ID_BEGIN + " text," +
                COLUMN_ID_END + " text," +
                COLUMN_ID_IMGURL + " text," +
                COLUMN_ID_IMGDESC + " text," +
                COLUMN_ID_IMGWIDTH + " integer default 0," +
                COLUMN_ID_IMGHEIGHT + " integer default 0," +
                COLUMN_ID_CONTENT_TYPE + " integer default 0,"+
                COLUMN_ID_STATUS + " integer default 0," +
                COLUMN_ID_LINKURL + " text," +
                COLUMN_ID_WEIGHT + " integer default 0," +
                COLUMN_ID_ORGID + " text," +
                COLUMN_ID_ACTIVITYID + " text," +
                COLUMN_ID_PRODUCT + " text," +
                COLUMN_ID_COUPON +  " text," +
                COLUMN_ID_UPDATE + " text," +
                COLUMN_ID_CARDID + " text," +
                COLUMN_ID_SORT + " integer default 0," +
                COLUMN_ID_PRIORITY + " integer default 0," +
                COLUMN_ID_REMARK + " text," +
                COLUMN_ID_EXTRA + " text," +
                COLUMN_ID_CLICKTYPE + " integer default 0" +
                ")";
        return createTableSql;
    }

    /**
     * The argument is matched against the pageId column. A row passes when currShowNum is below
     * maxShowNum or maxShowNum is 0; for example maxShowNum 3 passes at currShowNum 2, drops out
     * at 3, and maxShowNum 0 passes at any count. Results are ordered by weight, then update_Time,
     * both descending.
     */
    public List<AdInfo> queryAdsByPage(String orgId){
        Cursor cursor = null;
        List<AdInfo> infos = new ArrayList<AdInfo>();
        try{
            // The current time goes into the SQL as a quoted literal and is compared as text, so
            // the filter follows time order only when end_time uses the format
            // DateUtils.currentDateTime produces; a null end_time never passes.
            String update = "select * from " + TABLE + " where " + COLUMN_ID_REMARK + "=? and " + COLUMN_ID_END + "> '" +
                    DateUtils.currentDateTime() + "' and ( " + COLUMN_ID_PRIORITY + " < " + COLUMN_ID_SORT + " or " + COLUMN_ID_SORT + "=0) " +
                    "order by " + COLUMN_ID_WEIGHT + " DESC," +COLUMN_ID_UPDATE + " DESC";
            cursor = queryRows(update,new String[]{orgId});
            // moveToFirst is false on an empty result, so no match gives an empty list, never
            // null.
            if(cursor != null && cursor.moveToFirst()){
                while (!cursor.isAfterLast()){
                    AdInfo info = toAdInfo(cursor);
                    infos.add(info);
                    cursor.moveToNext();
                }
            }
        }catch (Exception e){
            // After a failure the list is still returned, holding any rows read before the
            // exception.
            LogUtil.error("DBHelper","queryAdinfos failed " + e.toString());
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return infos;
    }

    /**
     * key is used as a column name, so any integer column can be set this way; every row with this
     * ad_id is updated, since ad_id is not unique.
     */
    public boolean updateAdField(String adId,String key ,int value){
        ContentValues values= new ContentValues();
        values.put(key,value);
        return updateRows(TABLE, values, COLUMN_ID_ADID + "=?", new String[]{adId});
    }

    /**
     * A null list returns false without touching the database. Under the schema above each ad
     * becomes a new row, so storing an ad already present adds a duplicate instead of replacing
     * it.
     */
    public boolean insertAds(List<AdInfo> adInfos) {
        if(adInfos == null){
            return false;
        }else{
            try {
                List<ContentValues> valuesList = new ArrayList<ContentValues>();
                for(int i=0; i < adInfos.size(); i++){
                    ContentValues values = toContentValues(adInfos.get(i));
                    valuesList.add(values);
                }
                return insertRows(TABLE, valuesList);
            } catch (Exception e) {
                // A conversion or insert failure is logged and reported as false.
                LogUtil.error("DBHelper", "insert list :" + e.toString());
                return false;
            }
        }
    }

    /**
     * Matches the pageId column, the same one queryAdsByPage filters on.
     */
    public boolean deleteAdsByPage(String pageId){
        return deleteRows(TABLE, COLUMN_ID_REMARK + "=?", new String[]{pageId});
    }

    /**
     * Same filter and order as queryAdsByPage without the page condition, so it spans every page.
     */
    public List<AdInfo> queryActiveAds(){
        Cursor cursor = null;
        List<AdInfo> infos = new ArrayList<AdInfo>();
        try{
            String update = "select * from " + TABLE + " where " + COLUMN_ID_END + "> '" +
                    DateUtils.currentDateTime() + "' and ( " + COLUMN_ID_PRIORITY + " < " + COLUMN_ID_SORT + " or " + COLUMN_ID_SORT + "=0) " +
                    "order by " + COLUMN_ID_WEIGHT + " DESC," +COLUMN_ID_UPDATE + " DESC";
            cursor = queryRows(update,(String[]) null);
            if(cursor != null && cursor.moveToFirst()){
                while (!cursor.isAfterLast()){
                    AdInfo info = toAdInfo(cursor);
                    infos.add(info);
                    cursor.moveToNext();
                }
            }
        }catch (Exception e){
            LogUtil.error("DBHelper","queryAdinfos failed " + e.toString());
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return infos;
    }

    public boolean deleteAll(){
        return deleteRows(TABLE, null, null);
    }

    /**
     * Deletes only rows whose end_time sorts strictly before now, while the queries keep only rows
     * strictly after now, so a row whose end_time equals the current time string is neither
     * returned nor deleted at that moment; a null end_time is never deleted here.
     */
    public boolean deleteExpiredAds(){
        return deleteRows(TABLE,COLUMN_ID_END + "< '" + DateUtils.currentDateTime() + "'",null);
    }

    /*
     * 调用方使用的方法名（同义别名）。
     */
    public List<AdInfo> queryByKey(String pageId) { return queryAdsByPage(pageId); }
    /**
     * Applies the end-time and show-count filter, so expired or capped ads are not returned.
     */
    public List<AdInfo> getAllAds() { return queryActiveAds(); }
    public boolean saveAll(List<AdInfo> adInfos) { return insertAds(adInfos); }
    public boolean updateValue(String adId, String key, int value) { return updateAdField(adId, key, value); }
    public boolean delete(String pageId) { return deleteAdsByPage(pageId); }
    /**
     * clear forwards to deleteExpiredAds, not deleteAll; clearAll is the one that empties the
     * table.
     */
    public boolean clear() { return deleteExpiredAds(); }
    public boolean clearAll() { return deleteAll(); }
}
