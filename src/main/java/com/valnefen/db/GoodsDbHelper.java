/*
 * Stores goods records in the local SQLite table T_GoodsInfo and maps them to and from GoodsInfo
 * objects, adding query, save, batch insert and delete operations on top of row helpers inherited
 * from DbHelper. Reads go through fromCursor, which needs full rows. Writes build a ContentValues
 * map, either with toValues for full rows or with toPartialValues for partial updates, while
 * batchInsert binds one compiled INSERT inside a single transaction. Rows are matched by goods_id
 * together with activity_id and card_id, and many lookups also accept rows whose card_id is null
 * or empty. The save paths look for a matching row before choosing between update and insert, and
 * hasCardBinding may delete rows during that lookup.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.data.DbHelper;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.LabelInfo;

import java.util.ArrayList;
import java.util.List;

public class GoodsDbHelper extends DbHelper {
    /**
     * Kept from the constructor because fromCursor reads the current account through it and
     * toValues passes it to AuthService.restoreAccountUuid.
     */
    private Context context;

    public GoodsDbHelper(Context c) {
        super(c);
        context = c;
    }

    /**
     * Same as the one-argument form except that accountUuid is handed on to DbHelper; the context
     * is kept for the same account checks.
     */
    public GoodsDbHelper(Context c, String accountUuid) {
        super(c, accountUuid);
        context = c;
    }

    /**
     * Builds a GoodsInfo from the row the cursor is on, looking each column up by name, so the
     * cursor must come from a select * on T_GoodsInfo. A column absent from the cursor gives
     * getColumnIndex -1, which is why the goods_id-only cursors in existsActivity and hasExactRow
     * are never passed here. Integer columns are read with getInt and addDbTime with getLong.
     */
    private GoodsInfo fromCursor(Cursor cursor) {
        GoodsInfo info = new GoodsInfo();
        info.setActivityId(cursor.getString(cursor.getColumnIndex("activity_id")));
        info.setGoodsBrand(cursor.getString(cursor.getColumnIndex("goods_brand")));
        info.setGoodscategoryId(cursor.getString(cursor.getColumnIndex("goods_category_id")));
        info.setGoodsDes(cursor.getString(cursor.getColumnIndex("goods_des")));
        info.setGoodsId(cursor.getString(cursor.getColumnIndex("goods_id")));
        info.setGoodsName(cursor.getString(cursor.getColumnIndex("goods_name")));
        info.setGivePoints(cursor.getInt(cursor.getColumnIndex("give_points")));
        info.setImgDes(cursor.getString(cursor.getColumnIndex("img_des")));
        info.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
        info.setProducNum(cursor.getInt(cursor.getColumnIndex("product_num")));
        info.setRebatePrice(cursor.getString(cursor.getColumnIndex("rebate_price")));
        info.setPointsPrice(cursor.getString(cursor.getColumnIndex("points_price")));
        info.setUnitPrice(cursor.getString(cursor.getColumnIndex("unit_price")));
        info.setSku(cursor.getString(cursor.getColumnIndex("sku")));
        info.setCouponBarUrl(cursor.getString(cursor.getColumnIndex("coupon_bar_url")));
        info.setCouponCode(cursor.getString(cursor.getColumnIndex("coupon_code")));
        info.setPraiseTimes(cursor.getInt(cursor.getColumnIndex("praise_times")));
        info.setMaxOrderNum(cursor.getInt(cursor.getColumnIndex("max_order_num")));
        info.setAddTime(cursor.getString(cursor.getColumnIndex("add_time")));
        info.setCoverimgHeight(cursor.getInt(cursor.getColumnIndex("coverimg_height")));
        info.setCoverimgWidth(cursor.getInt(cursor.getColumnIndex("coverimg_width")));
        // From here several columns land in fields with other names: isCollected into maxBuy,
        // relayCount into shelfDays, isRelay into priority, isRead into sales, org_id into tagLine
        // and fav_time into subTitle. toValues, toPartialValues and batchInsert write the same
        // fields back to the same columns, so a change to one pairing has to be made in all four
        // places.
        info.setMaxBuy(cursor.getInt(cursor.getColumnIndex("isCollected")));
        info.setShelfDays(cursor.getInt(cursor.getColumnIndex("relayCount")));
        info.setPriority(cursor.getInt(cursor.getColumnIndex("isRelay")));
        info.setSales(cursor.getInt(cursor.getColumnIndex("isRead")));
        info.setTagLine(cursor.getString(cursor.getColumnIndex("org_id")));
        info.setSubTitle(cursor.getString(cursor.getColumnIndex("fav_time")));
        // 特定账号下，已收藏的商品点赞数加1
        if ("123456789".equals(AuthConfig.getCurrentAccount(context))) {
            if(info.getMaxBuy()==1){
                info.setPraiseTimes(info.getPraiseTimes()+1);
            }
        }
        // The same pairing continues: distance to specText, startTime to storeName, endTime to
        // posterUrl, format to promoText, place to validDate, addDbTime to expireTimestamp,
        // productTitle to spec, marketPrice to brandLogo, discountAmount to stockInfo, tagText to
        // shippingNote, tagLevel to soldCount, couponId to shareText, memberCoupon to weight,
        // detail to unit and couponType to totalStock.
        info.setSpecText(cursor.getString(cursor.getColumnIndex("distance")));
        info.setStoreName(cursor.getString(cursor.getColumnIndex("startTime")));
        info.setPosterUrl(cursor.getString(cursor.getColumnIndex("endTime")));
        info.setPromoText(cursor.getString(cursor.getColumnIndex("format")));
        info.setValidDate(cursor.getString(cursor.getColumnIndex("place")));
        info.setExpireTimestamp(cursor.getLong(cursor.getColumnIndex("addDbTime")));
        info.setSpec(cursor.getString(cursor.getColumnIndex("productTitle")));
        info.setBrandLogo(cursor.getString(cursor.getColumnIndex("marketPrice")));
        info.setStockInfo(cursor.getString(cursor.getColumnIndex("discountAmount")));
        info.setShippingNote(cursor.getString(cursor.getColumnIndex("tagText")));
        info.setSoldCount(cursor.getInt(cursor.getColumnIndex("tagLevel")));
        info.setShareText(cursor.getString(cursor.getColumnIndex("couponId")));
        info.setWeight(cursor.getInt(cursor.getColumnIndex("memberCoupon")));
        info.setUnit(cursor.getString(cursor.getColumnIndex("detail")));
        info.setTotalStock(cursor.getInt(cursor.getColumnIndex("couponType")));
        // The label is derived rather than stored: its level is the tagLevel value and its name
        // the tagText value read just above, so it must be built after those two fields are set.
        LabelInfo labelInfo = new LabelInfo();
        labelInfo.setLevel(info.getSoldCount());
        labelInfo.setName(info.getShippingNote());
        info.setLabel(labelInfo);
        info.setCardId(cursor.getString(cursor.getColumnIndex("card_id")));
        // stockNum is read into orderLimit, saleNum into rating and storeId into remark. stockNum
        // defaults to -1 in the schema, so a row whose stockNum was never written yields
        // orderLimit -1.
        info.setOrderLimit(cursor.getInt(cursor.getColumnIndex("stockNum")));
        info.setRating(cursor.getInt(cursor.getColumnIndex("saleNum")));
        info.setRemark(cursor.getString(cursor.getColumnIndex("storeId")));
        return info;
    }

    /**
     * Returns the DDL for T_GoodsInfo with 47 columns, _ID being the integer primary key. Because
     * of "if not exists", running it on a database that already has the table changes nothing, so
     * a column added to this string does not reach an existing table by itself. couponType and
     * stockNum default to -1, most other integer columns to 0, and text columns to null.
     */
    public static String createTableSql() {
        return "create table if not exists T_GoodsInfo(_ID integer primary key,activity_id text,goods_brand text,goods_category_id text,goods_des text,goods_id text,goods_name text,give_points integer default 0,img_url text ,img_des text ,product_num integer,rebate_price text,points_price text,unit_price text,sku text ,coupon_code text,coupon_bar_url text,org_id text,fav_time text,praise_times text,max_order_num integer default 0,add_time text,coverimg_height integer default 0,coverimg_width integer default 0, relayCount integer default 0,isCollected integer default 0,isRead integer default 0,isRelay integer default 0,distance text,startTime text,endTime text,format text,place text,addDbTime integer,productTitle text,marketPrice text,discountAmount text,tagText text,tagLevel integer default 0,couponId text,memberCoupon integer default 0,detail text,couponType integer default -1,card_id text,stockNum integer default -1,saleNum integer default 0,storeId text)";
    }

    /**
     * Builds the full write map used by insertGoods, updateGoods and insertList. It sets no value
     * for max_order_num, startTime, endTime, format, place or detail, so a row inserted through it
     * keeps their schema defaults and an update through it leaves them as stored. batchInsert
     * writes all of these columns, and toPartialValues writes all of them except max_order_num.
     */
    private ContentValues toValues(GoodsInfo info) {
        ContentValues values = new ContentValues();
        values.put("activity_id", info.getActivityId());
        values.put("goods_brand", info.getGoodsBrand());
        values.put("goods_category_id", info.getGoodscategoryId());
        values.put("goods_des", info.getGoodsDes());
        values.put("goods_id", info.getGoodsId());
        values.put("goods_name", info.getGoodsName());
        values.put("give_points", info.getGivePoints());
        values.put("img_des", info.getImgDes());
        values.put("img_url", info.getImgUrl());
        values.put("sku", info.getSku());
        values.put("product_num", info.getProducNum());
        values.put("rebate_price", info.getRebatePrice());
        values.put("unit_price", info.getUnitPrice());
        values.put("points_price", info.getPointsPrice());
        values.put("coupon_bar_url", info.getCouponBarUrl());
        values.put("coupon_code", info.getCouponCode());
        values.put("praise_times", info.getPraiseTimes());
        values.put("add_time", info.getAddTime());
        values.put("coverimg_height", info.getCoverimgHeight());
        values.put("coverimg_width", info.getCoverimgWidth());
        values.put("org_id", info.getTagLine());
        values.put("fav_time", info.getSubTitle());
        // isRead and isRelay are added only when AuthService.restoreAccountUuid returns true.
        // Otherwise an insert leaves both at their default of 0 and an update keeps whatever the
        // row already holds.
        if (AuthService.restoreAccountUuid(context)) {
            values.put("isRead", info.getSales());
            values.put("isRelay", info.getPriority());
        }
        values.put("isCollected", info.getMaxBuy());
        values.put("relayCount", info.getShelfDays());
        values.put("praise_times", info.getPraiseTimes());
        values.put("distance", info.getSpecText());
        values.put("addDbTime", info.getExpireTimestamp());
        values.put("productTitle", info.getSpec());
        values.put("marketPrice", info.getBrandLogo());
        values.put("discountAmount", info.getStockInfo());
        values.put("tagText", info.getShippingNote());
        values.put("tagLevel", info.getSoldCount());
        values.put("couponId", info.getShareText());
        values.put("memberCoupon", info.getWeight());
        values.put("couponType", info.getTotalStock());
        values.put("card_id", info.getCardId());
        values.put("stockNum", info.getOrderLimit());
        values.put("saleNum", info.getRating());
        values.put("storeId", info.getRemark());
        return values;
    }

    /**
     * 部分字段的更新值
     */
    private ContentValues toPartialValues(GoodsInfo info) {
        // Used only by updateGoodsPartial. Compared with toValues it adds startTime, endTime,
        // format, place and detail. It leaves out card_id, give_points, sku, product_num,
        // points_price, the coupon code and bar URL, img_des, the cover sizes, add_time, fav_time,
        // praise_times, relayCount, isRead, isRelay, productTitle, discountAmount and storeId, so
        // an update through it keeps those stored values.
        ContentValues values = new ContentValues();
        values.put("activity_id", info.getActivityId());
        values.put("goods_brand", info.getGoodsBrand());
        values.put("goods_des", info.getGoodsDes());
        values.put("goods_id", info.getGoodsId());
        values.put("goods_name", info.getGoodsName());
        values.put("img_url", info.getImgUrl());
        values.put("rebate_price", info.getRebatePrice());
        values.put("unit_price", info.getUnitPrice());
        values.put("org_id", info.getTagLine());
        values.put("startTime", info.getStoreName());
        values.put("endTime", info.getPosterUrl());
        values.put("format", info.getPromoText());
        values.put("place", info.getValidDate());
        values.put("addDbTime", info.getExpireTimestamp());
        values.put("marketPrice", info.getBrandLogo());
        // 标签
        values.put("tagText", info.getShippingNote());
        values.put("tagLevel", info.getSoldCount());
        values.put("detail", info.getDetail());
        // 分类ID
        values.put("goods_category_id", info.getGoodscategoryId());

        // 是否收藏
        values.put("isCollected", info.getMaxBuy());
        values.put("distance", info.getSpecText());

        // 优惠券特有部分
        values.put("couponId", info.getShareText());
        values.put("memberCoupon", info.getWeight());
        values.put("couponType", info.getTotalStock());
        // 库存数量
        values.put("stockNum", info.getOrderLimit());
        // 销售数量
        values.put("saleNum", info.getRating());
        return values;
    }

    /**
     * 获取商品
     */
    public GoodsInfo queryByGoodsId(String goodsId, String cardId) {
        // Returns null without querying when goodsId is empty. Otherwise it takes the first row
        // whose goods_id matches and whose card_id equals cardId or is null or empty. The query
        // has no ORDER BY, so when both a bound and an unbound row match, which one comes back is
        // not fixed.
        GoodsInfo resultInfo = null;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(goodsId)) {
            String sql = "select * from T_GoodsInfo where goods_id=? and (card_id=? or card_id is null or card_id ='')";
            String[] selectionArgs = {goodsId, cardId};
            cursor = queryRows(sql, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                resultInfo = fromCursor(cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultInfo;
    }

    /**
     * 通过父活动ID获取活动对应的商品
     */
    public GoodsInfo queryByActivityIdAndGoods(String activityId,
                                               String goodsId, String cardId) {
        // Works like queryByGoodsId but also filters by activity_id, and both ids must be
        // non-empty or null is returned. Any exception during the query or mapping is logged and
        // yields null, and the finally block closes the cursor on every path.
        GoodsInfo resultInfo = null;
        Cursor cursor = null;
        try {
            if (!TextUtils.isEmpty(activityId)
                    && !TextUtils.isEmpty(goodsId)) {
                String sql = "select * from T_GoodsInfo where activity_id=? and goods_id=? and (card_id=? or card_id is null or card_id ='')";
                String[] selectionArgs = {activityId, goodsId, cardId};
                cursor = queryRows(sql, selectionArgs);
                if (cursor != null && cursor.moveToFirst()) {
                    resultInfo = fromCursor(cursor);
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper",
                    "queryByActivityIdAndGoods failed " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return resultInfo;
    }

    // 通过父活动id获取所有商品
    public List<GoodsInfo> queryByActivityId(String activityId) {
        // Returns every row of the activity regardless of card, in the order the query yields
        // them; an empty activityId gives an empty list, never null.
        List<GoodsInfo> result = new ArrayList<GoodsInfo>();
        Cursor cursor = null;
        if (!TextUtils.isEmpty(activityId)) {
            String sql = "select * from T_GoodsInfo where activity_id=?";
            String[] selectionArgs = {activityId};
            cursor = queryRows(sql, selectionArgs);
            while (cursor.moveToNext()) {
                GoodsInfo info = fromCursor(cursor);
                result.add(info);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 保存或者更新商品
     */
    public boolean saveGoods(GoodsInfo info) {
        // Returns false for a null info. Otherwise the result of hasCardBinding decides the path.
        // On the update path, updateGoods also requires activity_id to match, which hasCardBinding
        // does not check.
        boolean result = false;
        if (info != null) {
            // hasCardBinding can delete rows as a side effect. It returns true only when exactly
            // one matching row exists and that row has the given card, so that single row is
            // updated and every other case inserts a new row.
            if(hasCardBinding(info.getGoodsId(),info.getCardId())){
                result=updateGoods(info);
            }else {
                result=insertGoods(info);
            }
        }
        return result;
    }

    /****
     * 批量插入功能
     */
    public boolean insertList(List<GoodsInfo> infoList) {
        // Maps every item with toValues and hands the whole list to insertRows in one call. A null
        // list returns false, and an exception while mapping or inserting, such as one from a null
        // item reaching toValues, is logged and returns false.
        boolean result = false;
        if (infoList != null) {
            try {
                List<ContentValues> values = new ArrayList<ContentValues>();
                for (int i = 0; i < infoList.size(); i++) {
                    GoodsInfo ts = infoList.get(i);
                    values.add(toValues(ts));
                }
                result = insertRows("T_GoodsInfo", values);
            } catch (Exception e) {
                LogUtil.error("DBHelper", "insert list :" + e.toString());
            }
        }
        return result;
    }

    /****
     * 修改商品
     */
    public boolean updateGoods(GoodsInfo info) {
        // The where clause needs goods_id, activity_id and card_id all to match, so a row with the
        // same goods under another activity or card is left alone. An empty goods id returns false
        // without touching the table; info itself must not be null.
        boolean result = false;
        if (!TextUtils.isEmpty(info.getGoodsId()))
            result = updateRows("T_GoodsInfo", toValues(info),
                    "goods_id=? and activity_id=? and card_id=?",
                    new String[]{info.getGoodsId(), info.getActivityId(), info.getCardId()});
        return result;
    }

    /****
     * 判断对应的活动是否存在商品
     */
    public boolean existsActivity(String activityId) {
        // True when at least one row of any card has this activity_id. Only goods_id is selected
        // because the rows are just counted, and a failure while counting is logged and gives
        // false.
        boolean result = false;
        String sqlQueryIsExistData = "select goods_id from T_GoodsInfo where activity_id=?";
        Cursor cursor = queryRows(sqlQueryIsExistData, new String[]{activityId});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryIsExistData failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 判断商品是否已经绑定了信息
     */
    public boolean hasCardBinding(String goodsId, String cardId) {
        // Returns true only when exactly one row matches and that row carries cardId, and it
        // deletes rows along the way. When StringUtils.isEmpty holds for cardId, every row for
        // goodsId is considered; otherwise only rows bound to cardId or unbound. Example with
        // goodsId g1 and cardId c1: rows (g1, c1) and (g1, null) give a count of 2, both are
        // deleted and false is returned, so saveGoods inserts. A lone (g1, c1) row returns true. A
        // lone (g1, null) row is deleted and false is returned. No row at all returns false.
        boolean hasCardBinding = false;
        String sqlQueryIsExistData;
        Cursor cursor;
        if(StringUtils.isEmpty(cardId)){
            sqlQueryIsExistData = "select * from T_GoodsInfo where goods_id=?";
            cursor = queryRows(sqlQueryIsExistData, new String[]{goodsId});
        }else {
            sqlQueryIsExistData = "select * from T_GoodsInfo where goods_id=? and (card_id=? or card_id is null or card_id ='')";
            cursor = queryRows(sqlQueryIsExistData, new String[]{goodsId, cardId});
        }

        if (cursor != null) {
            if(cursor.getCount()>1){  //删除所有匹配的记录
                // moveToNext starts from before the first row, so each matched row is visited.
                // Each delete uses the goods and that row's card with no activity filter, so rows
                // of the same goods and card under other activities are removed too.
                while (cursor.moveToNext()) {
                    deleteByGoodsAndCardOrUnbound(cursor.getString(cursor.getColumnIndex("goods_id")), cursor.getString(cursor.getColumnIndex("card_id")));
                }
            }else if(cursor.moveToFirst()){
                GoodsInfo info = fromCursor(cursor);
                if(StringUtils.isEmpty(info.getCardId())){  //没有卡信息
                    deleteByGoodsAndCardOrUnbound(info.getGoodsId(),info.getCardId());
                }else if(TextUtils.equals(cardId, info.getCardId())){   //有卡信息
                    hasCardBinding=true;
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return hasCardBinding;
    }

    /**
     * For an unbound card it deletes by goods_id alone, removing every row of that goods whose
     * card_id is null or empty, in any activity. Otherwise it delegates to deleteByGoodsAndCard
     * for the exact card.
     */
    private boolean deleteByGoodsAndCardOrUnbound(String goodsId, String cardId) {
        if (StringUtils.isEmpty(cardId)) {
            return deleteRows("T_GoodsInfo", "goods_id=? and (card_id is null or card_id ='')", new String[]{goodsId});
        }
        return deleteByGoodsAndCard(goodsId, cardId);
    }


    /**
     * 通过sql语句,批量插入数据到数据库
     */
    public boolean batchInsert(List<GoodsInfo> daos) {
        // Inserts all items with one compiled INSERT inside a single transaction, so either every
        // item is stored or, after any exception, none are and false is returned. It writes every
        // column, including those that toValues skips. It never checks for existing rows, so it
        // can add rows for goods already stored. A null list returns false.
        boolean result = false;
        if (daos != null) {
            StringBuilder sqlBuilder = new StringBuilder();
            // The shared database handle is opened for writing only when it is still null.
            if (database == null) {
                database = getWritableDatabase();
            }
            // Polls every 50 ms until neither lock check reports the database as locked, then
            // starts its own transaction. An interrupt is logged and the loop goes on.
            boolean dbExists = database.isDbLockedByCurrentThread()||database.isDbLockedByOtherThreads();
            while (dbExists){
                try {
                    Thread.sleep(50);
                    dbExists = database.isDbLockedByCurrentThread()||database.isDbLockedByOtherThreads();
                } catch (InterruptedException e) {
                    LogUtil.error("DBHelper",""+e.toString());
                }
            }
            LogUtil.debug("DBHelper", "start excute");
            SQLiteStatement stat = null;
            try {
                // The column order here fixes the bind positions below: position 1 is _ID, 2 is
                // activity_id, and so on up to 47 for storeId, with one placeholder per column.
                // Adding a column means adding it here, adding a placeholder and binding it at the
                // matching index.
                sqlBuilder.append("insert into ").append("T_GoodsInfo")
                        .append("(").append("_ID").append(",")
                        .append("activity_id").append(",")
                        .append("goods_brand").append(",")
                        .append("give_points").append(",")
                        .append("goods_des").append(",")
                        .append("goods_id").append(",")
                        .append("img_url").append(",")
                        .append("goods_name").append(",")
                        .append("product_num").append(",")
                        .append("rebate_price").append(",")
                        .append("points_price").append(",")
                        .append("unit_price").append(",")
                        .append("sku").append(",")
                        .append("goods_category_id").append(",")
                        .append("coupon_code").append(",")
                        .append("coupon_bar_url").append(",")
                        .append("img_des").append(",")
                        .append("praise_times").append(",")
                        .append("max_order_num").append(",")
                        .append("add_time").append(",")
                        .append("coverimg_width").append(",")
                        .append("coverimg_height").append(",")
                        .append("relayCount").append(",")
                        .append("isCollected").append(",")
                        .append("isRead").append(",")
                        .append("isRelay").append(",")
                        .append("org_id").append(",")
                        .append("fav_time").append(",")
                        .append("distance").append(",")
                        .append("startTime").append(",")
                        .append("endTime").append(",")
                        .append("format").append(",")
                        .append("place").append(",")
                        .append("addDbTime").append(",")
                        .append("productTitle").append(",")
                        .append("marketPrice").append(",")
                        .append("discountAmount").append(",")
                        .append("tagText").append(",")
                        .append("tagLevel").append(",")
                        .append("couponId").append(",")
                        .append("memberCoupon").append(",")
                        .append("detail").append(",")
                        .append("couponType").append(",")
                        .append("card_id").append(",")
                        .append("stockNum").append(",")
                        .append("saleNum").append(",")
                        .append("storeId").append(") ")
                        .append("values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                // Compiled once and reused for every item. Bindings persist between executions,
                // which has no effect here because positions 2 to 47 are all rebound for each
                // item.
                stat = database.compileStatement(sqlBuilder.toString());
                database.beginTransaction();
                for (GoodsInfo ts : daos) {
                    // Position 1 (_ID) is never bound, so it stays null and SQLite assigns the
                    // integer primary key itself. bindString rejects a null value with
                    // IllegalArgumentException, so any item with a null string field aborts the
                    // loop and rolls back the whole batch.
                    stat.bindString(2, ts.getActivityId());
                    stat.bindString(3, ts.getGoodsBrand());
                    stat.bindLong(4, ts.getGivePoints());
                    stat.bindString(5, ts.getGoodsDes());
                    stat.bindString(6, ts.getGoodsId());
                    stat.bindString(7, ts.getImgUrl());
                    stat.bindString(8, ts.getGoodsName());
                    stat.bindLong(9, ts.getProducNum());
                    stat.bindString(10, ts.getRebatePrice());
                    stat.bindString(11, ts.getPointsPrice());
                    stat.bindString(12, ts.getUnitPrice());
                    stat.bindString(13, ts.getSku());
                    stat.bindString(14, ts.getGoodscategoryId());
                    stat.bindString(15, ts.getCouponCode());
                    stat.bindString(16, ts.getCouponBarUrl());
                    stat.bindString(17, ts.getImgDes());
                    stat.bindLong(18, ts.getPraiseTimes());
                    stat.bindLong(19, ts.getMaxOrderNum());
                    stat.bindString(20, ts.getAddTime());
                    stat.bindLong(21, ts.getCoverimgWidth());
                    stat.bindLong(22, ts.getCoverimgHeight());
                    stat.bindLong(23, ts.getShelfDays());
                    stat.bindLong(24, ts.getMaxBuy()); // 是否收藏
                    stat.bindLong(25, ts.getSales()); // isRead
                    stat.bindLong(26, ts.getPriority()); // isRelay
                    stat.bindString(27, ts.getTagLine());
                    stat.bindString(28, ts.getSubTitle());
                    // 距离
                    stat.bindString(29, ts.getSpecText());
                    // 开始时间
                    stat.bindString(30, ts.getStoreName());
                    // 结束时间
                    stat.bindString(31, ts.getPosterUrl());
                    // 格式
                    stat.bindString(32, ts.getPromoText());
                    // 地点
                    stat.bindString(33, ts.getValidDate());
                    stat.bindLong(34, ts.getExpireTimestamp());
                    // 商品标题
                    stat.bindString(35, ts.getSpec());
                    // 市场价
                    stat.bindString(36, ts.getBrandLogo());
                    // 折扣金额
                    stat.bindString(37, ts.getStockInfo());
                    // 标签
                    stat.bindString(38, ts.getShippingNote());
                    stat.bindLong(39, ts.getSoldCount());
                    // 优惠券ID
                    stat.bindString(40, ts.getShareText());
                    stat.bindLong(41, ts.getWeight());
                    // 详情
                    stat.bindString(42, ts.getDetail());
                    stat.bindLong(43, ts.getTotalStock());
                    stat.bindString(44, ts.getCardId());
                    // 库存数量
                    stat.bindLong(45, ts.getOrderLimit());
                    // 销售数量
                    stat.bindLong(46, ts.getRating());
                    // 门店ID
                    stat.bindString(47, ts.getRemark());
                    stat.executeInsert();
                }
                // Reached only when every item has been inserted. The transaction is marked
                // successful right after, so the commit in endTransaction depends on reaching this
                // point.
                result = true;
                LogUtil.error("DBHelper", "insertSql result = " + result);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.error("DBHelper", "insertSql list :" + e.toString());
            } finally {
                // Commits if setTransactionSuccessful ran and rolls back otherwise; the statement
                // is closed after the transaction ends.
                database.endTransaction();
                if (stat != null) {
                    stat.close();
                }
            }
        }
        return result;
    }

    /**
     * 通过活动／卡id获取所有商品
     */
    public List<GoodsInfo> queryByActivityAndCard(String activityId, String cardId) {
        // Returns the activity's rows bound to cardId plus its unbound rows; an empty activityId
        // gives an empty list, never null.
        List<GoodsInfo> result = new ArrayList<GoodsInfo>();
        Cursor cursor = null;
        if (!TextUtils.isEmpty(activityId)) {
            String sql = "select * from T_GoodsInfo where activity_id=? and (card_id=? or card_id is null or card_id ='')";
            String[] selectionArgs = {activityId, cardId};
            cursor = queryRows(sql, selectionArgs);
            while (cursor.moveToNext()) {
                GoodsInfo info = fromCursor(cursor);
                result.add(info);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 清除收藏、转发和点赞标记
     */
    public boolean clearCollectionFlags() {
        // Resets isCollected, isRelay, relayCount and praise_times to 0 on every row of the table,
        // since no where clause is given; isRead is not touched.
        ContentValues values = new ContentValues();
        values.put("isCollected", 0);
        values.put("isRelay", 0);
        values.put("relayCount", 0);
        values.put("praise_times", 0);

        return updateRows("T_GoodsInfo", values, null, null);
    }
    /****
     * 修改商品部分字段
     */
    public boolean updateGoodsPartial(GoodsInfo info) {
        // Uses the same match rule and empty-id check as updateGoods, but writes only the columns
        // in toPartialValues, so card_id, counters such as praise_times and the other omitted
        // columns keep their stored values.
        boolean result = false;
        if (!TextUtils.isEmpty(info.getGoodsId()))
            result = updateRows("T_GoodsInfo", toPartialValues(info),
                    "goods_id=? and activity_id=? and card_id=?",
                    new String[]{info.getGoodsId(), info.getActivityId(), info.getCardId()});
        return result;
    }

    public boolean deleteByActivity(String activityId) {
        // Removes all rows of the activity, whatever their card; an empty id returns false without
        // deleting.
        boolean result = false;
        if (!TextUtils.isEmpty(activityId))
            result = deleteRows("T_GoodsInfo",
                    "activity_id=?",
                    new String[]{activityId});
        return result;
    }

    /**
     * 已存在则更新部分字段，否则插入
     */
    public boolean saveOrInsert(GoodsInfo info){
        // Returns false for a null info, and an exception anywhere in the lookup or the write is
        // logged and also gives false. An empty goods id makes queryByGoodsId return null and
        // insertGoods refuse, so nothing is written.
        boolean result=false;
        if(info!=null){
            try {
                // This lookup also accepts a row with no card, but updateGoodsPartial then
                // requires card_id to equal the given card. A new row is inserted unless a row
                // with the same goods, activity and card exists.
                GoodsInfo local=queryByGoodsId(info.getGoodsId(),info.getCardId());
                if(local!=null && hasExactRow(info)){
                    result=updateGoodsPartial(info);
                }else {
                    result=insertGoods(info);
                }
            }catch (Exception e){
                LogUtil.error("DBHelper","insert "+e.toString());
            }
        }
        return result;
    }

    private boolean hasExactRow(GoodsInfo info) {
        // Exact match on all three keys with plain equality, so a row whose card_id is null is
        // never found by it. Only goods_id is selected, since only the row count matters.
        Cursor cursor = queryRows("select goods_id from T_GoodsInfo where goods_id=? and activity_id=? and card_id=?",
                new String[]{info.getGoodsId(), info.getActivityId(), info.getCardId()});
        boolean found = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return found;
    }

    /**
     * 根据商品id,把商品删除
     */
    public boolean deleteByGoodsId(String goodsId){
        // Deletes every row of the goods across all activities and cards.
        return deleteRows("T_GoodsInfo", "goods_id=?", new String[]{goodsId});
    }

    public boolean deleteByActivityAndCard(String activityId, String cardId) {
        // Deletes the activity's rows bound exactly to cardId; rows with a null card_id do not
        // satisfy the equality and stay.
        return deleteRows("T_GoodsInfo",
                "activity_id=? and card_id=?", new String[]{activityId, cardId});
    }

    public boolean insertGoods(GoodsInfo info){
        // Refuses an empty goods id without writing. Otherwise it inserts the toValues map and
        // treats any row id above -1 as success. No duplicate check is made here, which is why
        // saveGoods and saveOrInsert look for existing rows first.
        return !TextUtils.isEmpty(info.getGoodsId())
                && insertRow("T_GoodsInfo", toValues(info)) > -1;
    }

    /**
     * 根据Id和卡ID，删除对应信息
     */
    public boolean deleteByGoodsAndCard(String goodsId, String cardId) {
        // Exact goods and card match in any activity; unbound rows are kept because a null card_id
        // never equals the given card.
        return deleteRows("T_GoodsInfo", "goods_id=? and card_id=?", new String[]{goodsId, cardId});
    }

    /**
     * 判断本地是否有收藏相关活动的商品
     */
    public boolean hasFavorite(String tagLine, String activityId) {
        // True when at least one row has org_id equal to tagLine, this activity_id and isCollected
        // set to 1; org_id is the column that fromCursor maps to tagLine. Matching rows are fully
        // mapped into a list that is used only for its size, and a failure is logged and gives
        // false.
        boolean result = false;
        String sql = "select * from T_GoodsInfo where org_id=? and activity_id=? and isCollected=1";
        Cursor cursor = null;
        List<GoodsInfo> result_list = new ArrayList<GoodsInfo>();
        try {
            cursor = queryRows(sql, new String[]{tagLine, activityId});
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    result_list.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }
            if (result_list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryGoodsIsFav failed " + e.toString());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /*
     * 调用方使用的方法名（同义别名）。
     */
    public GoodsInfo find(String goodsId, String cardId) { return queryByGoodsId(goodsId, cardId); }
    /**
     * find and findGoods both forward to queryByGoodsId, so an unbound row can be returned
     * whatever card is asked for.
     */
    public GoodsInfo findGoods(String goodsId, String cardId) { return queryByGoodsId(goodsId, cardId); }
    /**
     * queryGoods includes the activity's unbound rows alongside those bound to cardId.
     */
    public List<GoodsInfo> queryGoods(String activityId, String cardId) { return queryByActivityAndCard(activityId, cardId); }
    public List<GoodsInfo> queryByActivity(String activityId) { return queryByActivityId(activityId); }
    /**
     * exists runs the same query as queryGoods and maps every row only to test whether the list is
     * empty.
     */
    public boolean exists(String activityId, String cardId) { return !queryByActivityAndCard(activityId, cardId).isEmpty(); }
    public boolean hasRecords(String activityId) { return existsActivity(activityId); }
    public boolean save(GoodsInfo info) { return saveGoods(info); }
    /**
     * insert forwards to saveOrInsert, so it performs a partial update when an exact goods,
     * activity and card row exists rather than always inserting.
     */
    public boolean insert(GoodsInfo info) { return saveOrInsert(info); }
    /**
     * insertAll is the single-transaction batchInsert, which stores all items or none, while
     * saveAll goes through insertList and insertRows.
     */
    public boolean insertAll(List<GoodsInfo> infoList) { return batchInsert(infoList); }
    public boolean saveAll(List<GoodsInfo> infoList) { return insertList(infoList); }
    /**
     * delete and deleteById both remove every row of the goods in any activity or card.
     */
    public boolean delete(String goodsId) { return deleteByGoodsId(goodsId); }
    public boolean deleteById(String goodsId) { return deleteByGoodsId(goodsId); }
    /**
     * deleteByOrg filters on activity_id, not org_id.
     */
    public boolean deleteByOrg(String activityId) { return deleteByActivity(activityId); }
    /**
     * deleteByCard needs the activity id as well and keeps unbound rows.
     */
    public boolean deleteByCard(String activityId, String cardId) { return deleteByActivityAndCard(activityId, cardId); }
}
