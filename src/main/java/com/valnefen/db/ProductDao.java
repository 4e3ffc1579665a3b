/*
 * Saves GoodsInfo objects as rows of T_ProductInfo and reads them back, using the row helpers
 * inherited from DbHelper. Most column names differ from the GoodsInfo properties they hold; for
 * example, org_id carries the tag line and startTime carries the store name. So toProductInfo,
 * toContentValues, updateProduct and createTableSql must be changed together. Rows are added in
 * batches, updated by the goods_id and activity_id pair, listed by the key column in addDbTime
 * order, or wiped all at once.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.LogUtil;
import com.valnefen.view.vo.LabelInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductDao extends DbHelper{

    private Context context;

    public ProductDao(Context context){
        super(context);
        this.context = context;
    }

    public ProductDao(Context context,String dataBaseName){
        super(context,dataBaseName);
        this.context = context;
    }

    /**
     * Reads each column by name from the cursor's current row. The caller positions the cursor.
     * Integer columns such as tagLevel and couponType come back through getInt, and addDbTime
     * comes back through getLong.
     */
    private GoodsInfo toProductInfo(Cursor cursor) {
        GoodsInfo p = new GoodsInfo();
        p.setActivityId(cursor.getString(cursor
                .getColumnIndex("activity_id")));
        p.setGoodsBrand(cursor.getString(cursor
                .getColumnIndex("goods_brand")));
        p.setGoodscategoryId(cursor.getString(cursor
                .getColumnIndex("goods_category_id")));
        p.setGoodsDes(cursor.getString(cursor.getColumnIndex("goods_des")));
        p.setGoodsId(cursor.getString(cursor.getColumnIndex("goods_id")));
        p.setGoodsName(cursor.getString(cursor.getColumnIndex("goods_name")));
        p.setImgDes(cursor.getString(cursor.getColumnIndex("img_des")));
        p.setImgUrl(cursor.getString(cursor.getColumnIndex("img_url")));
        p.setRebatePrice(cursor.getString(cursor.getColumnIndex("rebate_price")));
        p.setUnitPrice(cursor.getString(cursor.getColumnIndex("unit_price")));
        p.setSku(cursor.getString(cursor.getColumnIndex("sku")));
        p.setCouponBarUrl(cursor.getString(cursor.getColumnIndex("coupon_bar_url")));
        p.setCouponCode(cursor.getString(cursor.getColumnIndex("coupon_code")));
        p.setTagLine(cursor.getString(cursor.getColumnIndex("org_id")));
        p.setSpecText(cursor.getString(cursor.getColumnIndex("distance")));
        p.setStoreName(cursor.getString(cursor.getColumnIndex("startTime")));
        p.setPosterUrl(cursor.getString(cursor.getColumnIndex("endTime")));
        p.setPromoText(cursor.getString(cursor.getColumnIndex("format")));
        p.setValidDate(cursor.getString(cursor.getColumnIndex("place")));
        p.setExpireDate(cursor.getString(cursor.getColumnIndex("key")));
        p.setExpireTimestamp(cursor.getLong(cursor.getColumnIndex("addDbTime")));
        p.setSpec(cursor.getString(cursor.getColumnIndex("productTitle")));
        p.setBrandLogo(cursor.getString(cursor.getColumnIndex("marketPrice")));
        p.setStockInfo(cursor.getString(cursor.getColumnIndex("discountAmount")));
        p.setShippingNote(cursor.getString(cursor.getColumnIndex("tagText")));
        p.setSoldCount(cursor.getInt(cursor.getColumnIndex("tagLevel")));
        p.setMaxBuy(cursor.getInt(cursor.getColumnIndex("isCollected")));
        p.setShareText(cursor.getString(cursor.getColumnIndex("counponId")));
        p.setWeight(cursor.getInt(cursor.getColumnIndex("memberCoupon")));
        p.setUnit(cursor.getString(cursor.getColumnIndex("detail")));
        p.setTotalStock(cursor.getInt(cursor.getColumnIndex("couponType")));
        // The label is built from the sold count and shipping note already set from tagLevel and
        // tagText. It must come after those setters, or it would copy unset values.
        LabelInfo label = new LabelInfo();
        label.setLevel(p.getSoldCount());
        label.setName(p.getShippingNote());
        p.setLabel(label);
        p.setOrderLimit(cursor.getInt(cursor.getColumnIndex("stockNum")));
        p.setRating(cursor.getInt(cursor.getColumnIndex("saleNum")));
        p.setRemark(cursor.getString(cursor.getColumnIndex("storeId")));
        return p;
    }
    /**
     * Writes all 34 mapped columns but not _ID, so SQLite assigns the row id. addDbTime receives
     * the expire timestamp, which queryByKey later sorts on.
     */
    private ContentValues toContentValues(GoodsInfo goodsInfo) {
        ContentValues cv = new ContentValues();
        cv.put("activity_id", goodsInfo.getActivityId());
        cv.put("goods_brand", goodsInfo.getGoodsBrand());
        cv.put("goods_category_id", goodsInfo.getGoodscategoryId());
        cv.put("goods_des", goodsInfo.getGoodsDes());
        cv.put("goods_id", goodsInfo.getGoodsId());
        cv.put("goods_name", goodsInfo.getGoodsName());
        cv.put("img_des", goodsInfo.getImgDes());
        cv.put("img_url", goodsInfo.getImgUrl());
        cv.put("sku", goodsInfo.getSku());
        cv.put("rebate_price", goodsInfo.getRebatePrice());
        cv.put("unit_price", goodsInfo.getUnitPrice());
        cv.put("coupon_bar_url", goodsInfo.getCouponBarUrl());
        cv.put("coupon_code", goodsInfo.getCouponCode());
        cv.put("org_id", goodsInfo.getTagLine());
        cv.put("distance", goodsInfo.getSpecText());
        cv.put("startTime", goodsInfo.getStoreName());
        cv.put("endTime", goodsInfo.getPosterUrl());
        cv.put("format", goodsInfo.getPromoText());
        cv.put("place", goodsInfo.getValidDate());
        cv.put("key", goodsInfo.getExpireDate());
        cv.put("addDbTime", goodsInfo.getExpireTimestamp());
        cv.put("productTitle", goodsInfo.getSpec());
        cv.put("marketPrice", goodsInfo.getBrandLogo());
        cv.put("discountAmount", goodsInfo.getStockInfo());
        cv.put("tagText", goodsInfo.getShippingNote());
        cv.put("tagLevel", goodsInfo.getSoldCount());
        cv.put("isCollected", goodsInfo.getMaxBuy());
        cv.put("counponId", goodsInfo.getShareText());
        cv.put("memberCoupon", goodsInfo.getWeight());
        cv.put("couponType",goodsInfo.getTotalStock());
        cv.put("detail",goodsInfo.getDetail());
        cv.put("stockNum",goodsInfo.getOrderLimit());
        cv.put("saleNum",goodsInfo.getRating());
        cv.put("storeId",goodsInfo.getRemark());
        return cv;
    }
    /**
     * addDbTime is an integer column, so the timestamp sorts numerically. couponType and stockNum
     * default to -1, while the other integer columns default to 0, for inserts that leave them
     * out.
     */
    public static String createTableSql(){
        return "create table if not exists T_ProductInfo(" +
                "_ID integer primary key,activity_id text,goods_brand text," +
                "goods_category_id text,goods_des text," +
                "goods_id text,goods_name text,img_url text ,img_des text ," +
                "rebate_price text,unit_price text,sku text ," +
                "coupon_code text,coupon_bar_url text,org_id text," +
                "isCollected integer default 0,distance text,startTime text,endTime text," +
                "format text,place text,key text,addDbTime integer," +
                "productTitle text,marketPrice text," +
                "discountAmount text,tagText text,tagLevel integer default 0," +
                "counponId text,memberCoupon integer default 0,detail text," +
                "couponType integer default -1,card_id text,stockNum integer default -1," +
                "saleNum integer default 0,storeId text)";

    }

    /**
     * Unlike the other lookups, key is not checked for emptiness before it is bound. Rows come
     * back oldest addDbTime first: stamps 300, 100 and 200 are returned in the order 100, 200,
     * 300. A failed read returns whatever rows were converted before the exception.
     */
    public List<GoodsInfo> queryByKey(String key){
        List<GoodsInfo> books = new ArrayList<GoodsInfo>();
        Cursor cursor = null;
        try {
            cursor = queryRows(
                    "select * from T_ProductInfo where key=?" +
                            " order by addDbTime ASC",
                    new String[] { key });
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    GoodsInfo p = toProductInfo(cursor);
                    books.add(p);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryProByKey failed " + e.toString());
        }
        finally {
            if(cursor!= null){
                cursor.close();
            }
        }
        return books;
    }

    /**
     * goodsInfo must be non-null. An empty goods_id returns false without touching the table. The
     * result of updateRows is passed straight back.
     */
    public boolean updateProduct(GoodsInfo goodsInfo) {
        String activity_id = goodsInfo.getActivityId();
        String goods_id = goodsInfo.getGoodsId();
        if(TextUtils.isEmpty(goods_id)){
            return false;
        }
        // Rows are matched on the goods_id and activity_id pair, so the same goods under another
        // activity is left alone.
        String where = "goods_id=?"
                +" and "+"activity_id=?";

        String[] whereArgs = new String[] { goods_id,  activity_id};

        // Only 23 of the 34 mapped columns are rewritten. goods_category_id, img_des, sku,
        // coupon_bar_url, coupon_code, key, addDbTime, productTitle, discountAmount, isCollected
        // and storeId keep their stored values.
        ContentValues cv = new ContentValues();
        cv.put("activity_id", goodsInfo.getActivityId());
        cv.put("goods_brand", goodsInfo.getGoodsBrand());
        cv.put("goods_des", goodsInfo.getGoodsDes());
        cv.put("goods_id", goodsInfo.getGoodsId());
        cv.put("goods_name", goodsInfo.getGoodsName());
        cv.put("img_url", goodsInfo.getImgUrl());
        cv.put("rebate_price", goodsInfo.getRebatePrice());
        cv.put("unit_price", goodsInfo.getUnitPrice());
        cv.put("org_id", goodsInfo.getTagLine());
        cv.put("startTime", goodsInfo.getStoreName());
        cv.put("endTime", goodsInfo.getPosterUrl());
        cv.put("format", goodsInfo.getPromoText());
        cv.put("place", goodsInfo.getValidDate());
        cv.put("marketPrice", goodsInfo.getBrandLogo());
        cv.put("tagText", goodsInfo.getShippingNote());
        cv.put("detail",goodsInfo.getDetail());
        cv.put("distance", goodsInfo.getSpecText());
        cv.put("counponId", goodsInfo.getShareText());
        cv.put("memberCoupon", goodsInfo.getWeight());
        cv.put("tagLevel", goodsInfo.getSoldCount());
        cv.put("couponType",goodsInfo.getTotalStock());
        cv.put("stockNum",goodsInfo.getOrderLimit());
        cv.put("saleNum",goodsInfo.getRating());
        return updateRows("T_ProductInfo", cv, where, whereArgs);
    }

    /**
     * A null list returns false. If converting any element throws, no row is inserted and the
     * method returns false. Otherwise the result is whatever insertRows reports.
     */
    public boolean insertProducts(List<GoodsInfo> goodsInfos) {
        if (goodsInfos == null){
            return false;
        }
        try {
            List<ContentValues> ll = new ArrayList<ContentValues>();
            for (int i = 0; i < goodsInfos.size(); i++) {
                ContentValues cv = toContentValues(goodsInfos.get(i));
                ll.add(cv);
            }
            return insertRows("T_ProductInfo", ll);
        } catch (Exception e) {
            LogUtil.error("DBHelper", "insert list :" + e.toString());
            return false;
        }
    }

    /**
     * Passes no where clause or arguments to deleteRows, asking for every product row. deleteAll
     * just forwards here.
     */
    public boolean clearAll(){
        return deleteRows("T_ProductInfo",null,null);
    }

    /*
     * 调用方使用的方法名（同义别名）。
     */
    public boolean insertAll(List<GoodsInfo> goodsInfos) { return insertProducts(goodsInfos); }
    public boolean deleteAll() { return clearAll(); }
}
