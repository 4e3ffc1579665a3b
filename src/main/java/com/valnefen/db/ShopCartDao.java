/*
 * Persists shopping-cart lines in T_ShopCartInfo, reusing NoticeInfo as the row type: title holds
 * storeId, content holds goods_id, date holds time, count holds quantity and author holds orgId.
 * The single-row insert, update and delete, and also deleteAll, send the cart refresh broadcast
 * through the stored Context; insertAll does not. save matches lines by goods_id only, and
 * getTotalQuantity sums quantity over every row.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.valnefen.data.DbHelper;
import com.valnefen.model.NoticeInfo;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车信息表
 */
public class ShopCartDao extends DbHelper {

    /**
     * Needed to send the "com.valnefen.shoppingcart" broadcast on single-row writes and on
     * deleteAll.
     */
    private Context context;

    public ShopCartDao(Context context) {
        super(context);
        this.context=context;
    }

    public ShopCartDao(Context context, String dbName) {
        super(context, dbName);
        this.context=context;
    }

    private NoticeInfo fromCursor(Cursor cursor) {
        NoticeInfo noticeInfo = new NoticeInfo();
        noticeInfo.setTitle(cursor.getString(cursor
                .getColumnIndex("storeId")));
        noticeInfo.setContent(cursor.getString(cursor
                .getColumnIndex("goods_id")));
        noticeInfo.setDate(cursor.getString(cursor
                .getColumnIndex("time")));
        noticeInfo.setCount(cursor.getInt(cursor
                .getColumnIndex("quantity")));
        noticeInfo.setAuthor(cursor.getString(cursor
                .getColumnIndex("orgId")));

        return noticeInfo;
    }

    /**
     * quantity defaults to 0. _ID is the only key, so the schema does not prevent several rows
     * from sharing a goods_id.
     */
    public static String getCreateSql() {
        return "create table if not exists T_ShopCartInfo(_ID integer primary key,"
                        + "storeId text,goods_id text,time text,quantity integer default 0,orgId text)";
    }

    private ContentValues toValues(NoticeInfo noticeInfo) {
        ContentValues values = new ContentValues();
        values.put("storeId",
                        noticeInfo.getTitle());
        values.put("goods_id",
                        noticeInfo.getContent());
        values.put("time",
                        noticeInfo.getDate());
        values.put("quantity",
                        noticeInfo.getCount());
        values.put("orgId",
                noticeInfo.getAuthor());
        return values;
    }

    /**
     * Returns the first row with this goods_id in any store, or null for a null or empty id or
     * when nothing matches. Query errors reach the caller after the cursor is closed.
     */
    public NoticeInfo findByGoodsId(String goodsId) {
        NoticeInfo noticeInfo = null;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(goodsId)) {
            try {
                cursor = queryRows("select * from T_ShopCartInfo where goods_id=?",
                                new String[] { goodsId });
                if (cursor != null && cursor.moveToFirst()) {
                    noticeInfo = fromCursor(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return noticeInfo;
    }

    /**
     * Works like findByGoodsId but also requires storeId. Only goodsId is checked for emptiness;
     * storeId is bound as given.
     */
    public NoticeInfo findByGoodsAndStore(String goodsId,String storeId) {
        NoticeInfo noticeInfo = null;
        Cursor cursor = null;
        if (!TextUtils.isEmpty(goodsId)) {
            try {
                cursor = queryRows("select * from T_ShopCartInfo where goods_id=? and storeId=?",
                                new String[] { goodsId, storeId });
                if (cursor != null && cursor.moveToFirst()) {
                    noticeInfo = fromCursor(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return noticeInfo;
    }

    /**
     * Updates when any row has the item's goods_id (getContent), otherwise inserts. The store is
     * not part of the match, so the update rewrites every row with that goods_id, including its
     * storeId. A null item returns false.
     */
    public boolean save(NoticeInfo noticeInfo) {
        boolean flag = false;
        if (noticeInfo != null){
            NoticeInfo temp = findByGoodsId(noticeInfo.getContent());
            if (temp != null){
                flag = update(noticeInfo);
            } else{
                flag = insert(noticeInfo);
            }
        }
        return flag;
    }

    /**
     * Bulk insert with no refresh broadcast and no check for existing goods_id rows. A null list
     * returns false. Any exception while converting or inserting, such as one from a null element,
     * is logged and returns false.
     */
    public boolean insertAll(List<NoticeInfo> messages) {
        if (messages == null)
            return false;
        try {
            List<ContentValues> values = new ArrayList<ContentValues>();
            for (int i = 0; i < messages.size(); i++) {
                values.add(toValues(messages.get(i)));
            }
            return insertRows("T_ShopCartInfo", values);
        } catch (Exception e) {
            LogUtil.error("DBHelper", "insert list :"+e.toString());
            return false;
        }
    }

    /**
     * Requires a non-null item; an empty goods_id returns false before any broadcast is sent.
     */
    public boolean insert(NoticeInfo noticeInfo) {
        boolean flag;
        if (TextUtils.isEmpty(noticeInfo.getContent())) {
            return false;
        }
        ContentValues values = toValues(noticeInfo);
        //刷新数据
        Intent intent = new Intent("com.valnefen.shoppingcart");
        // The broadcast goes out before insertRow runs, whether or not the insert then succeeds.
        context.sendBroadcast(intent);
        long rowId = insertRow("T_ShopCartInfo", values);
        flag = rowId > -1;
        return flag;
    }

    /**
     * Broadcasts even when goodsId is null or empty, then deletes every row with that goods_id.
     */
    public boolean deleteByGoodsId(String goodsId) {
        //刷新数据
        Intent intent = new Intent("com.valnefen.shoppingcart");
        context.sendBroadcast(intent);
        return deleteRows("T_ShopCartInfo",
                        "goods_id=?",
                        new String[] { goodsId });
    }

    public boolean deleteAll() {
        //刷新数据
        Intent intent = new Intent("com.valnefen.shoppingcart");
        context.sendBroadcast(intent);
        return deleteRows("T_ShopCartInfo", null, null);
    }

    public boolean update(NoticeInfo noticeInfo) {
        boolean flag = false;

        if (!TextUtils.isEmpty(noticeInfo.getContent())) {
            ContentValues values = toValues(noticeInfo);
            // Reached only for a non-empty goods_id; as in insert, the broadcast is sent before
            // the write.
            Intent intent = new Intent("com.valnefen.shoppingcart");
            context.sendBroadcast(intent);
            flag = updateRows("T_ShopCartInfo", values,"goods_id=?",
                            new String[] { noticeInfo.getContent() });
        }
        return flag;
    }

    /**
     * Sums quantity over all rows, every store included; an empty table gives 0, and rows with
     * quantities 2 and 3 give 5. Each row is first converted to a NoticeInfo, and the total is
     * logged at error level on every call.
     */
    public int getTotalQuantity() {
        int totalQuantity = 0;
        List<NoticeInfo> list = new ArrayList<NoticeInfo>();
        Cursor cursor = null;
        cursor = queryRows("select * from T_ShopCartInfo", null);
        if (cursor != null && cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                list.add(fromCursor(cursor));
                cursor.moveToNext();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (list.size() > 0){
            for (int i = 0;i < list.size();i++){
                totalQuantity += list.get(i).getCount();
            }
        }
        LogUtil.error("T_ShopCartInfo","----------------"+totalQuantity);
        return totalQuantity;
    }

    /*
     * 调用方使用的方法名（同义别名）。
     */
    public int getCount() { return getTotalQuantity(); }
    public int count() { return getTotalQuantity(); }
    public int getCartCount() { return getTotalQuantity(); }
    public NoticeInfo find(String goodsId) { return findByGoodsId(goodsId); }
    public NoticeInfo query(String goodsId) { return findByGoodsId(goodsId); }
    public NoticeInfo getNoticeInfo(String goodsId) { return findByGoodsId(goodsId); }
    /**
     * This two-argument find matches both goods and store, while the one-argument find above
     * ignores the store.
     */
    public NoticeInfo find(String goodsId, String storeId) { return findByGoodsAndStore(goodsId, storeId); }
    /**
     * For an existing goods_id, addItem overwrites the stored quantity with the item's own count
     * instead of adding to it, because save calls update with the item's values.
     */
    public boolean addItem(NoticeInfo noticeInfo) { return save(noticeInfo); }
    public boolean removeItem(String goodsId) { return deleteByGoodsId(goodsId); }
    public boolean clear() { return deleteAll(); }
}
