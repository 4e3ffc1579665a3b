/*
 * Keeps a per-user list of favourited goods in the SQLite table T_FavGoodsInfo and treats goods
 * id, activity id and card id together as a row's key. toContentValues and fromCursor convert
 * between GoodsInfo and rows; several columns hold GoodsInfo fields unrelated to their column
 * names, and both methods must keep the same pairing. saveGoods first calls cleanDuplicates, whose
 * result decides between updating the one surviving row and inserting a new one. The list queries
 * return rows by fav_time, newest first, and many alias methods forward to the core operations.
 * The organisation-related calls use a separate table reached through DaoManager2, using the
 * stored context.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DaoManager2;
import com.valnefen.data.DbHelper;
import com.valnefen.model.CardDetail;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.vo.LabelInfo;

import java.util.ArrayList;
import java.util.List;

public class FavGoodsDbHelper extends DbHelper {

    /**
     * Stored so that fromCursor can read the current account and the organisation methods can
     * reach DaoManager2.
     */
    private Context context;

    public FavGoodsDbHelper(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Same as the single-argument constructor, except that userId is forwarded to DbHelper.
     */
    public FavGoodsDbHelper(Context context, String userId) {
        super(context, userId);
        this.context = context;
    }

    /**
     * Static, so the schema can be built without an instance. _ID is an INTEGER PRIMARY KEY, which
     * SQLite fills itself when an insert leaves it out, as toContentValues does. Columns left out
     * of an insert take their defaults: couponType and stockNum fall back to -1, and the other
     * integer columns fall back to 0.
     */
    public static String createTableSql() {
        StringBuilder b = new StringBuilder("");
        b.append("create table if not exists T_FavGoodsInfo(");
        b.append("_ID integer primary key,");
        b.append("activity_id text,");
        b.append("goods_brand text,");
        b.append("goods_category_id text,");
        b.append("goods_des text,");
        b.append("goods_id text,");
        b.append("goods_name text,");
        b.append("give_points integer default 0,");
        b.append("img_url text ,");
        b.append("img_des text ,");
        b.append("rebate_price text,");
        b.append("unit_price text,");
        b.append("sku text ,");
        b.append("coupon_code text,");
        b.append("coupon_bar_url text,");
        b.append("org_id text,");
        b.append("fav_time text,");
        b.append("praise_times text,");
        b.append("coverimg_height integer default 0,");
        b.append("coverimg_width integer default 0,");
        b.append(" relayCount integer default 0,");
        b.append("isRelay integer default 0,");
        b.append("distance text,");
        b.append("startTime text,");
        b.append("endTime text,");
        b.append("format text,");
        b.append("place text,");
        b.append("productTitle text,");
        b.append("marketPrice text,");
        b.append("discountAmount text,");
        b.append("tagText text,");
        b.append("tagLevel integer default 0,");
        b.append("couponId text,");
        b.append("memberCoupon integer default 0,");
        b.append("detail text,");
        b.append("couponType integer default -1,");
        b.append("card_id text,");
        b.append("stockNum integer default -1,");
        b.append("saleNum integer default 0)");
        return b.toString();
    }

    /**
     * Column names do not follow the GoodsInfo fields: org_id stores getTagLine(), fav_time stores
     * getSubTitle(), relayCount stores getShelfDays(), and so on down to saleNum, which stores
     * getRating(). fromCursor relies on this same pairing, so a column change must be made in both
     * methods. isRelay is never set here, so rows written through this method keep its default of
     * 0.
     */
    private ContentValues toContentValues(GoodsInfo goodsInfo) {
        ContentValues values = new ContentValues();
        values.put("activity_id", goodsInfo.getActivityId());
        values.put("goods_brand", goodsInfo.getGoodsBrand());
        values.put("goods_category_id", goodsInfo.getGoodscategoryId());
        values.put("goods_des", goodsInfo.getGoodsDes());
        values.put("goods_id", goodsInfo.getGoodsId());
        values.put("goods_name", goodsInfo.getGoodsName());
        values.put("give_points", goodsInfo.getGivePoints());
        values.put("img_des", goodsInfo.getImgDes());
        values.put("img_url", goodsInfo.getImgUrl());
        values.put("sku", goodsInfo.getSku());
        values.put("rebate_price", goodsInfo.getRebatePrice());
        values.put("unit_price", goodsInfo.getUnitPrice());
        values.put("coupon_bar_url", goodsInfo.getCouponBarUrl());
        values.put("coupon_code", goodsInfo.getCouponCode());
        values.put("praise_times", goodsInfo.getPraiseTimes());
        values.put("coverimg_height", goodsInfo.getCoverimgHeight());
        values.put("coverimg_width", goodsInfo.getCoverimgWidth());
        values.put("org_id", goodsInfo.getTagLine());
        values.put("fav_time", goodsInfo.getSubTitle());
        values.put("relayCount", goodsInfo.getShelfDays());
        values.put("praise_times", goodsInfo.getPraiseTimes());
        values.put("distance", goodsInfo.getSpecText());
        values.put("startTime", goodsInfo.getStoreName());
        values.put("endTime", goodsInfo.getPosterUrl());
        values.put("format", goodsInfo.getPromoText());
        values.put("place", goodsInfo.getValidDate());
        values.put("productTitle", goodsInfo.getSpec());
        values.put("marketPrice", goodsInfo.getBrandLogo());
        values.put("discountAmount", goodsInfo.getStockInfo());
        values.put("tagText", goodsInfo.getShippingNote());
        values.put("tagLevel", goodsInfo.getSoldCount());
        values.put("couponId", goodsInfo.getShareText());
        values.put("memberCoupon", goodsInfo.getWeight());
        values.put("couponType", goodsInfo.getTotalStock());
        values.put("detail", goodsInfo.getDetail());
        values.put("card_id", goodsInfo.getCardId());
        values.put("stockNum", goodsInfo.getOrderLimit());
        values.put("saleNum", goodsInfo.getRating());
        return values;
    }

    /**
     * Reads the columns by name. On Android, getColumnIndex returns -1 for a column that is absent
     * and the getter then throws, so the cursor must contain every column, which the callers
     * ensure with select *. The cursor must already be placed on a row; this method does not move
     * it.
     */
    private GoodsInfo fromCursor(Cursor cr) {
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setActivityId(cr.getString(cr.getColumnIndex("activity_id")));
        goodsInfo.setGoodsBrand(cr.getString(cr.getColumnIndex("goods_brand")));
        goodsInfo.setGoodscategoryId(cr.getString(cr.getColumnIndex("goods_category_id")));
        goodsInfo.setGoodsDes(cr.getString(cr.getColumnIndex("goods_des")));
        goodsInfo.setGoodsId(cr.getString(cr.getColumnIndex("goods_id")));
        goodsInfo.setGoodsName(cr.getString(cr.getColumnIndex("goods_name")));
        goodsInfo.setGivePoints(cr.getInt(cr.getColumnIndex("give_points")));
        goodsInfo.setImgDes(cr.getString(cr.getColumnIndex("img_des")));
        goodsInfo.setImgUrl(cr.getString(cr.getColumnIndex("img_url")));
        goodsInfo.setRebatePrice(cr.getString(cr.getColumnIndex("rebate_price")));
        goodsInfo.setUnitPrice(cr.getString(cr.getColumnIndex("unit_price")));
        goodsInfo.setSku(cr.getString(cr.getColumnIndex("sku")));
        goodsInfo.setCouponBarUrl(cr.getString(cr.getColumnIndex("coupon_bar_url")));
        goodsInfo.setCouponCode(cr.getString(cr.getColumnIndex("coupon_code")));
        goodsInfo.setPraiseTimes(cr.getInt(cr.getColumnIndex("praise_times")));
        goodsInfo.setCoverimgHeight(cr.getInt(cr.getColumnIndex("coverimg_height")));
        goodsInfo.setCoverimgWidth(cr.getInt(cr.getColumnIndex("coverimg_width")));
        goodsInfo.setShelfDays(cr.getInt(cr.getColumnIndex("relayCount")));
        goodsInfo.setPriority(cr.getInt(cr.getColumnIndex("isRelay")));
        goodsInfo.setTagLine(cr.getString(cr.getColumnIndex("org_id")));
        goodsInfo.setSubTitle(cr.getString(cr.getColumnIndex("fav_time")));
        // for the fixed account "123456789", count one extra praise when getMaxBuy() is 1
        if ("123456789".equals(AuthConfig.getCurrentAccount(context)) && goodsInfo.getMaxBuy() == 1) {
            goodsInfo.setPraiseTimes(goodsInfo.getPraiseTimes() + 1);
        }
        goodsInfo.setSpecText(cr.getString(cr.getColumnIndex("distance")));
        goodsInfo.setStoreName(cr.getString(cr.getColumnIndex("startTime")));
        goodsInfo.setPosterUrl(cr.getString(cr.getColumnIndex("endTime")));
        goodsInfo.setPromoText(cr.getString(cr.getColumnIndex("format")));
        goodsInfo.setValidDate(cr.getString(cr.getColumnIndex("place")));
        goodsInfo.setSpec(cr.getString(cr.getColumnIndex("productTitle")));
        goodsInfo.setBrandLogo(cr.getString(cr.getColumnIndex("marketPrice")));
        goodsInfo.setStockInfo(cr.getString(cr.getColumnIndex("discountAmount")));
        goodsInfo.setShippingNote(cr.getString(cr.getColumnIndex("tagText")));
        goodsInfo.setSoldCount(cr.getInt(cr.getColumnIndex("tagLevel")));
        goodsInfo.setShareText(cr.getString(cr.getColumnIndex("couponId")));
        goodsInfo.setWeight(cr.getInt(cr.getColumnIndex("memberCoupon")));
        goodsInfo.setUnit(cr.getString(cr.getColumnIndex("detail")));
        goodsInfo.setTotalStock(cr.getInt(cr.getColumnIndex("couponType")));
        // Built only after soldCount and shippingNote have been set, because the label copies
        // them: tagLevel becomes the level and tagText becomes the name.
        LabelInfo labelInfo = new LabelInfo();
        labelInfo.setLevel(goodsInfo.getSoldCount());
        labelInfo.setName(goodsInfo.getShippingNote());
        goodsInfo.setLabel(labelInfo);
        goodsInfo.setCardId(cr.getString(cr.getColumnIndex("card_id")));
        goodsInfo.setOrderLimit(cr.getInt(cr.getColumnIndex("stockNum")));
        goodsInfo.setRating(cr.getInt(cr.getColumnIndex("saleNum")));
        return goodsInfo;
    }

    /**
     * Returns an empty list when the table is empty. The ordering is by the fav_time text column,
     * which holds getSubTitle(), so the order is that of the stored strings.
     */
    public List<GoodsInfo> queryAll() {
        List<GoodsInfo> ret = new ArrayList<>();
        Cursor cr = queryRows("select * from T_FavGoodsInfo order by " + "fav_time desc", null);
        while (cr.moveToNext()) {
            ret.add(fromCursor(cr));
        }
        if (cr != null) {
            cr.close();
        }
        return ret;
    }

    /**
     * Returns the rows whose card_id is one of the given ids, plus every row with no card id at
     * all. For example, "a,b" becomes "card_id in (?,?)" with the arguments a and b. With a null
     * or empty input the list is empty and SQLite reads "in ()" as matching nothing, so only rows
     * without a card id come back.
     */
    public List<GoodsInfo> queryByCardId(String cardId) {
        List<GoodsInfo> ret = new ArrayList<>();
        List<String> ids = splitCardIds(cardId);
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i > 0) {
                placeholders.append(',');
            }
            placeholders.append('?');
        }
        // Ids are bound as arguments rather than joined into the SQL, so a quote inside an id
        // cannot change the statement.
        Cursor cr = queryRows("select * from T_FavGoodsInfo where card_id in (" + placeholders +
                ") or (card_id is null or card_id ='') order by fav_time desc",
                ids.isEmpty() ? null : ids.toArray(new String[0]));
        while (cr.moveToNext()) {
            ret.add(fromCursor(cr));
        }
        if (cr != null) {
            cr.close();
        }
        return ret;
    }

    /**
     * Splits on commas before it looks at quotes, then trims each part, strips one matching pair
     * of quotes and collapses doubled quotes inside. For example, a, 'b''c' ,"" gives [a, b'c];
     * the quoted empty string is dropped. A quoted value that contains a comma is split first, so
     * 'x,y' gives 'x and y' with their quote marks kept. A null input gives an empty list.
     */
    private static List<String> splitCardIds(String cardId) {
        List<String> ids = new ArrayList<>();
        if (cardId == null) {
            return ids;
        }
        for (String part : cardId.split(",")) {
            String id = part.trim();
            if (id.length() >= 2 && ((id.startsWith("'") && id.endsWith("'"))
                    || (id.startsWith("\"") && id.endsWith("\"")))) {
                char quote = id.charAt(0);
                id = id.substring(1, id.length() - 1).replace("" + quote + quote, "" + quote);
            }
            if (!id.isEmpty()) {
                ids.add(id);
            }
        }
        return ids;
    }

    /**
     * Whatever cleanDuplicates leaves behind decides the path. It returns true only when exactly
     * one row matched and that row has a card id, and then that row is updated. In every other
     * case the matching rows, if any, have been deleted and a new row is inserted. Any exception
     * is logged and reported as false.
     */
    public boolean saveGoods(GoodsInfo goodsInfo) {
        boolean flag = false;
        if (goodsInfo != null) {
            try {
                if (cleanDuplicates(goodsInfo.getGoodsId(), goodsInfo.getActivityId(), goodsInfo.getCardId())) {
                    flag = updateGoods(goodsInfo);
                } else {
                    flag = insertGoods(goodsInfo);
                }
            } catch (Exception e) {
                LogUtil.error("DBHelper", "insert " + e.toString());
            }
        }

        return flag;
    }

    /**
     * A row is written only when the goods id is non-empty; otherwise nothing happens and the
     * result is false. insertRow's result counts as success when it is above -1.
     */
    public boolean insertGoods(GoodsInfo goodsInfo) {
        boolean ret = false;
        if (!TextUtils.isEmpty(goodsInfo.getGoodsId())) {
            ret = insertRow("T_FavGoodsInfo", toContentValues(goodsInfo)) > -1;
        }
        return ret;
    }

    /**
     * Matches card_id with "=", so a stored row whose card id is null is never updated by this
     * method. saveGoods avoids that case because cleanDuplicates deletes such rows first.
     */
    public boolean updateGoods(GoodsInfo goodsInfo) {
        boolean ret = false;
        if (!TextUtils.isEmpty(goodsInfo.getGoodsId())) {
            ret = updateRows("T_FavGoodsInfo", toContentValues(goodsInfo), "goods_id=? and activity_id=? and card_id=?",
                    new String[]{goodsInfo.getGoodsId(), goodsInfo.getActivityId(), goodsInfo.getCardId()});
        }
        return ret;
    }

    /**
     * Removes every row with this goods id, whatever its activity or card. An empty goods id
     * deletes nothing and returns false.
     */
    public boolean deleteByGoodsId(String goodsId) {
        boolean ret = false;
        if (!TextUtils.isEmpty(goodsId)) {
            ret = deleteRows("T_FavGoodsInfo", "goods_id=?", new String[]{goodsId});
        }
        return ret;
    }

    /**
     * A row is deleted only when all three key values match; an empty card id matches a null or
     * empty card_id.
     */
    public boolean deleteByKey(String goodsId, String activityId, String cardId) {
        boolean ret = false;
        if (!TextUtils.isEmpty(goodsId) && StringUtils.isEmpty(cardId)) {
            ret = deleteRows("T_FavGoodsInfo", "goods_id=? and activity_id=? and (card_id is null or card_id ='')",
                    new String[]{goodsId, activityId});
        } else if (!TextUtils.isEmpty(goodsId)) {
            ret = deleteRows("T_FavGoodsInfo", "goods_id=? and activity_id=? and card_id=?",
                    new String[]{goodsId, activityId, cardId});
        }
        return ret;
    }

    /**
     * A row counts as present when goods id and activity id match and its card id either equals
     * the argument or is null or empty. So a favourite saved without a card is reported for any
     * card id. Only goods_id is selected, which is enough for counting rows; such a cursor could
     * not be passed to fromCursor.
     */
    public boolean exists(String goodsId, String activityId, String cardId) {
        boolean ret = false;
        Cursor cursor = queryRows("select goods_id from T_FavGoodsInfo where goods_id=? and activity_id=? and " +
                        "(card_id=? or card_id is null or card_id ='')",
                new String[]{goodsId, activityId, cardId});
        try {
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    ret = true;
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryIsExistData failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * With an empty cardId, every row for the goods id and activity id matches, whatever its card.
     * With a card id, rows for that card and rows without a card match. If more than one row
     * matches, all of them are deleted and the result is false. If exactly one row matches, it is
     * deleted when it has no card id, and otherwise it is kept and the result is true. If none
     * match, the result is false.
     */
    public boolean cleanDuplicates(String goodsId, String activityId, String cardId) {
        boolean ret = false;
        Cursor cursor = null;
        if (StringUtils.isEmpty(cardId)) {
            cursor = queryRows("select * from T_FavGoodsInfo where goods_id=? and activity_id=?",
                    new String[]{goodsId, activityId});
        } else {
            cursor = queryRows("select * from T_FavGoodsInfo where goods_id=? and activity_id=? and " +
                            "(card_id=? or card_id is null or card_id ='')",
                    new String[]{goodsId, activityId, cardId});
        }
        try {
            if (cursor != null) {
                if (cursor.getCount() > 1) {
                    // Each deleteByKey call can remove several rows that share a key. Later rows
                    // in the cursor may therefore already be gone, and deleting them again removes
                    // nothing.
                    while (cursor.moveToNext()) {
                        deleteByKey(cursor.getString(cursor.getColumnIndex("goods_id")),
                                cursor.getString(cursor.getColumnIndex("activity_id")),
                                cursor.getString(cursor.getColumnIndex("card_id")));
                    }
                } else if (cursor.moveToFirst()) {
                    GoodsInfo goodsInfo = fromCursor(cursor);
                    if (StringUtils.isEmpty(goodsInfo.getCardId())) {
                        deleteByKey(goodsInfo.getGoodsId(), goodsInfo.getActivityId(), goodsInfo.getCardId());
                    } else {
                        ret = true;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Passes no where clause, which removes every favourite row for this database.
     */
    public boolean clearAll() {
        return deleteRows("T_FavGoodsInfo", null, null);
    }

    /**
     * Inserts the rows as given and does not call cleanDuplicates, so saving an item that is
     * already stored can leave duplicates. If converting any item throws, nothing is inserted and
     * the result is false; a null list also gives false.
     */
    public boolean saveAll(List<GoodsInfo> goodsList) {
        boolean ret = false;
        if (goodsList != null) {
            try {
                List<ContentValues> contentValues = new ArrayList<>();
                for (int i = 0; i < goodsList.size(); i++) {
                    contentValues.add(toContentValues(goodsList.get(i)));
                }
                ret = insertRows("T_FavGoodsInfo", contentValues);
            } catch (Exception e) {
                LogUtil.error("DBHelper", "insert list :" + e.toString());
            }
        }
        return ret;
    }

    /*
     * 调用方使用的方法名（同义别名）。
     */
    public boolean insert(GoodsInfo goodsInfo) { return saveGoods(goodsInfo); }
    public boolean save(GoodsInfo goodsInfo) { return saveGoods(goodsInfo); }
    public boolean saveFavorite(GoodsInfo goodsInfo) { return saveGoods(goodsInfo); }
    /**
     * The single-argument delete aliases remove every row for the goods id, while the
     * three-argument ones use deleteByKey's exact-key rule.
     */
    public boolean delete(String goodsId) { return deleteByGoodsId(goodsId); }
    public boolean deleteGoods(String goodsId) { return deleteByGoodsId(goodsId); }
    public boolean removeByGoodsId(String goodsId) { return deleteByGoodsId(goodsId); }
    public boolean removeFavorite(String goodsId) { return deleteByGoodsId(goodsId); }
    public boolean delete(String goodsId, String activityId, String cardId) { return deleteByKey(goodsId, activityId, cardId); }
    public boolean deleteFavGoods(String goodsId, String activityId, String cardId) { return deleteByKey(goodsId, activityId, cardId); }
    public boolean removeGoods(String goodsId, String activityId, String cardId) { return deleteByKey(goodsId, activityId, cardId); }
    public boolean removeFavorite(String goodsId, String activityId, String cardId) { return deleteByKey(goodsId, activityId, cardId); }
    public boolean removeFavoriteByKey(String goodsId, String activityId, String cardId) { return deleteByKey(goodsId, activityId, cardId); }
    /**
     * Both names follow exists' rule, so a favourite stored without a card id counts as a match
     * for any card.
     */
    public boolean isFavor(String goodsId, String activityId, String cardId) { return exists(goodsId, activityId, cardId); }
    public boolean isFavorite(String goodsId, String activityId, String cardId) { return exists(goodsId, activityId, cardId); }
    /**
     * The argument may hold several comma-separated and optionally quoted ids, parsed by
     * splitCardIds.
     */
    public List<GoodsInfo> queryGoodsList(String cardIds) { return queryByCardId(cardIds); }

    /*
     * 商家（机构）数据不在本表：转到商家表（getOrgExtraTable）。
     */
    public boolean save(CardDetail org) { return DaoManager2.getInstance(context).getOrgExtraTable().insertOrUpdate(org); }
    /**
     * Each call fetches the DaoManager2 instance with the stored context and reads the
     * organisation table; nothing from T_FavGoodsInfo is involved.
     */
    public CardDetail findByOrgId(String orgId) { return DaoManager2.getInstance(context).getOrgExtraTable().queryByOrgId(orgId); }
    public boolean updateNotice(String orgId, String datetime, int num) { return DaoManager2.getInstance(context).getOrgExtraTable().updateNotify(orgId, datetime, num); }
}
