/*
 * Keeps a local record of scanned goods in T_ScanGoodsInfo, one GoodsInfo per row, converted by
 * fromCursor and toValues, whose column-to-field pairing must stay in step. save looks up the
 * stored row by goods_id. When the activity_id also matches, it updates that row in place;
 * otherwise it deletes every row with that goods_id and inserts a new one. getRecentScans returns
 * the rows whose scanTime is on or after a cutoff from DateUtils, newest first. Whether the isRead
 * and isRelay columns are written depends on AuthService.restoreAccountUuid for the stored
 * Context.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.data.DbHelper;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.view.vo.LabelInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanGoodsDao extends DbHelper {

    /**
     * Kept for the AuthService.restoreAccountUuid check in toValues; the DbHelper constructors
     * receive the same Context.
     */
    private Context context;

    public ScanGoodsDao(Context context) {
        super(context);
        this.context=context;
    }

    public ScanGoodsDao(Context context, String dbName) {
        super(context, dbName);
        this.context=context;
    }

    /**
     * Reads the current row into a GoodsInfo. The first block maps columns to fields with matching
     * names. From isCollected onward the names no longer correspond (isCollected to maxBuy,
     * relayCount to shelfDays, isRelay to priority, isRead to sales, org_id to tagLine, fav_time
     * to subTitle and so on), and toValues writes the same pairs back.
     */
    private GoodsInfo fromCursor(Cursor cursor) {
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setActivityId(cursor.getString(cursor
                        .getColumnIndex("activity_id")));
        goodsInfo.setGoodsBrand(cursor.getString(cursor
                        .getColumnIndex("goods_brand")));
        goodsInfo.setGoodscategoryId(cursor.getString(cursor
                        .getColumnIndex("goods_category_id")));
        goodsInfo.setGoodsDes(cursor.getString(cursor
                        .getColumnIndex("goods_des")));
        goodsInfo.setGoodsId(cursor.getString(cursor
                .getColumnIndex("goods_id")));
        goodsInfo.setGoodsName(cursor.getString(cursor
                .getColumnIndex("goods_name")));
        goodsInfo.setGivePoints(cursor.getInt(cursor
                .getColumnIndex("give_points")));
        goodsInfo.setImgDes(cursor.getString(cursor
                .getColumnIndex("img_des")));
        goodsInfo.setImgUrl(cursor.getString(cursor
                .getColumnIndex("img_url")));
        goodsInfo.setProducNum(cursor.getInt(cursor
                .getColumnIndex("product_num")));
        goodsInfo.setRebatePrice(cursor.getString(cursor
                .getColumnIndex("rebate_price")));
        goodsInfo.setPointsPrice(cursor.getString(cursor
                .getColumnIndex("points_price")));
        goodsInfo.setUnitPrice(cursor.getString(cursor
                .getColumnIndex("unit_price")));
        goodsInfo.setSku(cursor.getString(cursor
                .getColumnIndex("sku")));
        goodsInfo.setCouponBarUrl(cursor.getString(cursor
                .getColumnIndex("coupon_bar_url")));
        goodsInfo.setCouponCode(cursor.getString(cursor
                .getColumnIndex("coupon_code")));
        goodsInfo.setPraiseTimes(cursor.getInt(cursor
                .getColumnIndex("praise_times")));
        goodsInfo.setMaxOrderNum(cursor.getInt(cursor
                .getColumnIndex("max_order_num")));
        goodsInfo.setAddTime(cursor.getString(cursor
                .getColumnIndex("add_time")));
        goodsInfo.setCoverimgHeight(cursor.getInt(cursor
                .getColumnIndex("coverimg_height")));
        goodsInfo.setCoverimgWidth(cursor.getInt(cursor
                .getColumnIndex("coverimg_width")));

        goodsInfo.setMaxBuy(cursor.getInt(cursor
                .getColumnIndex("isCollected")));
        goodsInfo.setShelfDays(cursor.getInt(cursor
                .getColumnIndex("relayCount")));
        goodsInfo.setPriority(cursor.getInt(cursor
                .getColumnIndex("isRelay")));
        goodsInfo.setSales(cursor.getInt(cursor
                .getColumnIndex("isRead")));

        goodsInfo.setTagLine(cursor.getString(cursor
                .getColumnIndex("org_id")));
        goodsInfo.setSubTitle(cursor.getString(cursor
                .getColumnIndex("fav_time")));
        goodsInfo.setSpecText(cursor.getString(cursor
                .getColumnIndex("distance")));
        goodsInfo.setStoreName(cursor.getString(cursor
                .getColumnIndex("startTime")));
        goodsInfo.setPosterUrl(cursor.getString(cursor
                .getColumnIndex("endTime")));

        goodsInfo.setPromoText(cursor.getString(cursor
                .getColumnIndex("format")));
        goodsInfo.setValidDate(cursor.getString(cursor
                .getColumnIndex("place")));

        // addDbTime is an integer column, read here as a long into expireTimestamp and written
        // back by toValues from the same field.
        goodsInfo.setExpireTimestamp(cursor.getLong(
                cursor.getColumnIndex("addDbTime")));

        goodsInfo.setSpec(cursor.getString(cursor
                .getColumnIndex("productTitle")));
        goodsInfo.setBrandLogo(cursor.getString(cursor
                .getColumnIndex("marketPrice")));
        goodsInfo.setStockInfo(cursor.getString(cursor
                .getColumnIndex("discountAmount")));
        goodsInfo.setShippingNote(cursor.getString(cursor
                .getColumnIndex("tagText")));
        goodsInfo.setSoldCount(cursor.getInt(cursor
                .getColumnIndex("tagLevel")));
        goodsInfo.setShareText(cursor.getString(cursor
                .getColumnIndex("couponId")));
        goodsInfo.setWeight(cursor.getInt(cursor
                .getColumnIndex("memberCoupon")));
        goodsInfo.setUnit(cursor.getString(cursor
                .getColumnIndex("detail")));
        goodsInfo.setTotalStock(cursor.getInt(cursor
                .getColumnIndex("couponType")));
        // The label is derived, not stored: its level comes from the tagLevel value and its name
        // from the tagText value read just above, so these setters must stay after the ones they
        // copy from.
        LabelInfo labelInfo = new LabelInfo();
        labelInfo.setLevel(goodsInfo.getSoldCount());
        labelInfo.setName(goodsInfo.getShippingNote());
        goodsInfo.setLabel(labelInfo);
        goodsInfo.setOrigin(cursor.getString(cursor
                .getColumnIndex("scanTime")));
        goodsInfo.setOrderLimit(cursor.getInt(cursor
                .getColumnIndex("stockNum")));
        goodsInfo.setRating(cursor.getInt(cursor
                .getColumnIndex("saleNum")));

        return goodsInfo;
    }

    /**
     * Most integer columns default to 0, but couponType and stockNum default to -1, so a row
     * written without them reads back -1. Because of 'if not exists', a table that already exists
     * keeps its old schema.
     */
    public static String getCreateSql() {
        return "create table if not exists T_ScanGoodsInfo(_ID integer primary key,activity_id text,goods_brand text,"
                        + "goods_category_id text,goods_des text,goods_id text,goods_name text,give_points integer default 0,"
                        + "img_url text ,img_des text ,product_num integer,rebate_price text,points_price text,unit_price text,"
                        + "sku text ,coupon_code text,coupon_bar_url text,org_id text,fav_time text,praise_times text,"
                        + "max_order_num integer default 0,add_time text,coverimg_height integer default 0,"
                        + "coverimg_width integer default 0, relayCount integer default 0,isCollected integer default 0,"
                        + "isRead integer default 0,isRelay integer default 0,distance text,startTime text,endTime text,"
                        + "format text,place text,addDbTime integer,productTitle text,marketPrice text,discountAmount text,"
                        + "tagText text,tagLevel integer default 0,couponId text,memberCoupon integer default 0,detail text,"
                        + "couponType integer default -1,scanTime text,stockNum integer default -1,saleNum integer default 0)";
    }
    /**
     * Builds the column values for insert and update. max_order_num is read by fromCursor but not
     * written here, so inserted rows hold its default 0 and updates leave it as stored.
     */
    private ContentValues toValues(GoodsInfo goodsInfo) {
        ContentValues values = new ContentValues();
        values.put("activity_id",
                        goodsInfo.getActivityId());
        values.put("goods_brand",
                        goodsInfo.getGoodsBrand());
        values.put("goods_category_id",
                        goodsInfo.getGoodscategoryId());
        values.put("goods_des", goodsInfo.getGoodsDes());
        values.put("goods_id", goodsInfo.getGoodsId());
        values.put("goods_name", goodsInfo.getGoodsName());
        values.put("give_points",
                        goodsInfo.getGivePoints());
        values.put("img_des", goodsInfo.getImgDes());
        values.put("img_url", goodsInfo.getImgUrl());
        values.put("sku", goodsInfo.getSku());
        values.put("product_num", goodsInfo.getProducNum());
        values.put("rebate_price", goodsInfo.getRebatePrice());
        values.put("unit_price", goodsInfo.getUnitPrice());
        values.put("points_price", goodsInfo.getPointsPrice());
        values.put("coupon_bar_url", goodsInfo.getCouponBarUrl());
        values.put("coupon_code", goodsInfo.getCouponCode());
        values.put("praise_times",
                        goodsInfo.getPraiseTimes());
        values.put("add_time",
                        goodsInfo.getAddTime());
        values.put("coverimg_height",
                        goodsInfo.getCoverimgHeight());
        values.put("coverimg_width",
                        goodsInfo.getCoverimgWidth());

        values.put("org_id",
                        goodsInfo.getTagLine());
        values.put("fav_time",
                        goodsInfo.getSubTitle());
        // isRead and isRelay are included only when AuthService.restoreAccountUuid(context)
        // returns true. Otherwise an insert gives them their default 0 and an update keeps what
        // the row already holds.
        if (AuthService.restoreAccountUuid(context)){
            values.put("isRead",
                    goodsInfo.getSales());
            values.put("isRelay",
                    goodsInfo.getPriority());
        }

        values.put("isCollected",
                goodsInfo.getMaxBuy());
        values.put("relayCount",
                goodsInfo.getShelfDays());
        values.put("praise_times",
                        goodsInfo.getPraiseTimes());

        values.put("distance",
                goodsInfo.getSpecText());
        values.put("startTime",
                goodsInfo.getStoreName());
        values.put("endTime",
                goodsInfo.getPosterUrl());
        values.put("format",
                goodsInfo.getPromoText());
        values.put("place",
                goodsInfo.getValidDate());
        values.put("detail",
                goodsInfo.getUnit());
        values.put("addDbTime",
                goodsInfo.getExpireTimestamp());
        values.put("productTitle",
                goodsInfo.getSpec());
        values.put("marketPrice",
                goodsInfo.getBrandLogo());
        values.put("discountAmount",
                goodsInfo.getStockInfo());
        values.put("tagText",
                goodsInfo.getShippingNote());
        values.put("tagLevel",
                goodsInfo.getSoldCount());
        values.put("couponId",
                goodsInfo.getShareText());
        values.put("memberCoupon",
                goodsInfo.getWeight());
        values.put("couponType",
                goodsInfo.getTotalStock());
        values.put("scanTime",
                goodsInfo.getOrigin());
        values.put("stockNum",
                goodsInfo.getOrderLimit());
        values.put("saleNum",
                goodsInfo.getRating());

        return values;
    }

    /**
     * Returns the first row with this goods_id, or null for a null or empty id or when nothing
     * matches. There is no catch, so a query failure reaches the caller, while the finally block
     * still closes the cursor.
     */
    public GoodsInfo findByGoodsId(String goodsId) {
        GoodsInfo goodsInfo = null;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(goodsId)) {
            try {
                cursor = queryRows("select * from T_ScanGoodsInfo where goods_id=?",
                                new String[] { goodsId });
                if (cursor != null && cursor.moveToFirst()) {
                    goodsInfo = fromCursor(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return goodsInfo;
    }

    /**
     * Chooses update or insert by goods_id and activity_id, keeping one row per goods_id. A null
     * item returns false.
     */
    public boolean save(GoodsInfo goodsInfo) {
        boolean flag = false;
        if (goodsInfo != null){
            // A stored row with the same goods_id but another activity_id does not count as found,
            // so it is deleted and a new row is inserted.
            GoodsInfo temp = findByGoodsId(goodsInfo.getGoodsId());
            if (temp != null && TextUtils.equals(temp.getActivityId(), goodsInfo.getActivityId())){
                flag = update(goodsInfo);
            } else{
                deleteByGoodsId(goodsInfo.getGoodsId());
                flag = insert(goodsInfo);
            }
        }
        return flag;
    }

    /**
     * Needs a non-null item; a null or empty goods_id returns false without a query. Only a row
     * that matches both goods_id and activity_id is overwritten, so a row with another activity_id
     * stays untouched. That is why save deletes and re-inserts in that case.
     */
    public boolean update(GoodsInfo goodsInfo) {
        boolean flag = false;

        if (!TextUtils.isEmpty(goodsInfo.getGoodsId())) {
            ContentValues values = toValues(goodsInfo);
            flag = updateRows("T_ScanGoodsInfo", values, "goods_id=? and activity_id=?",
                            new String[] { goodsInfo.getGoodsId(),goodsInfo.getActivityId() });
        }

        return flag;
    }

    /**
     * Removes all rows with this goods_id, whatever their activity_id.
     */
    public boolean deleteByGoodsId(String goodsId) {
        return deleteRows("T_ScanGoodsInfo", "goods_id=?",
                new String[] { goodsId });
    }

    /**
     * 获取近期的扫码信息，按扫码时间倒序
     */
    public List<GoodsInfo> getRecentScans() {
        List<GoodsInfo> list = new ArrayList<GoodsInfo>();
        Cursor cursor = null;
        try {
            // scanTime is text, so both the >= filter and the descending order compare strings.
            // They hold only when scanTime uses the same sortable format as the DateUtils cutoff.
            // queryAll is an alias, so it also sees only this window and not the whole table.
            cursor = queryRows("select * from T_ScanGoodsInfo where scanTime"
                    + " >= '" + DateUtils.twoMonthsAgoDateTime() + "' " + "order by scanTime desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            // When reading fails partway, the error is logged and the rows collected so far are
            // returned; with no match the list is empty.
            LogUtil.error("DBHelper", "queryAll failed " + e.toString());
        } finally {
            if (cursor != null) cursor.close();
        }
        return list;
    }

    /**
     * Adds a new row without checking for an existing one, so callers that want one row per
     * goods_id should go through save. Needs a non-null item; an empty goods_id returns false.
     */
    public boolean insert(GoodsInfo goodsInfo) {
        if (TextUtils.isEmpty(goodsInfo.getGoodsId())) {
            return false;
        }
        ContentValues values = toValues(goodsInfo);
        long rowId = insertRow("T_ScanGoodsInfo", values);
        return rowId > -1;
    }

    public boolean deleteAll() {
        return deleteRows("T_ScanGoodsInfo", null, null);
    }

    /*
     * 调用方使用的方法名（同义别名）。
     */
    public List<GoodsInfo> queryAll() { return getRecentScans(); }
    public boolean delete(String goodsId) { return deleteByGoodsId(goodsId); }
    public boolean clear() { return deleteAll(); }
}
