/*
 * Stores push messages in the T_PushMsgInfo table as OrderItem objects, whose fields are reused
 * for the table's columns through the paired mappers fromCursor and toValues. save routes each
 * message by its type value, which is kept in the item's quantity: type 201 rows are keyed by
 * orderId, 202 and 203 rows by couponId, and 204 rows are appended on every save. Two readers
 * return the newest unshown 201 or 204 row, and small updaters change one integer column for rows
 * matched by order id, coupon id or type. All SQL goes through the query, insert, update and
 * delete helpers of the DbHelper superclass.
 */
package com.valnefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.valnefen.data.DbHelper;
import com.valnefen.model.OrderItem;
import com.valnefen.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * data access of T_PushMsgInfo
 */
public class PushMsgDao extends DbHelper {

    public PushMsgDao(Context context) {
        super(context);
    }

    public PushMsgDao(Context context, String dbName){
        super(context, dbName);
    }

    /**
     * Builds an OrderItem from the cursor's current row without moving the cursor. Columns land in
     * fields with unrelated names: pushId to itemId, type to quantity, title to itemName, content
     * to itemCode, orgId to imageUrl, orderId to specification, activityId to unit, couponId to
     * barcode, isShow to status, isClose to sortNo and time to note; toValues must keep the same
     * pairing.
     */
    private OrderItem fromCursor(Cursor cursor) {
        OrderItem orderItem = new OrderItem();
        orderItem.setItemId(cursor.getString(cursor.getColumnIndex("pushId")));
        orderItem.setQuantity(cursor.getInt(cursor.getColumnIndex("type")));
        orderItem.setItemName(cursor.getString(cursor.getColumnIndex("title")));
        orderItem.setItemCode(cursor.getString(cursor.getColumnIndex("content")));
        orderItem.setImageUrl(cursor.getString(cursor.getColumnIndex("orgId")));
        orderItem.setSpecification(cursor.getString(cursor.getColumnIndex("orderId")));
        orderItem.setUnit(cursor.getString(cursor.getColumnIndex("activityId")));
        orderItem.setBarcode(cursor.getString(cursor.getColumnIndex("couponId")));
        orderItem.setStatus(cursor.getInt(cursor.getColumnIndex("isShow")));
        orderItem.setSortNo(cursor.getInt(cursor.getColumnIndex("isClose")));
        orderItem.setNote(cursor.getString(cursor.getColumnIndex("time")));
        return orderItem;
    }

    /**
     * Because of 'if not exists', an existing table is left as it is, so column changes here do
     * not reach a database that already has the table. type, isShow and isClose default to 0, and
     * rows written through toValues always get that default for isShow and isClose.
     */
    public static String getCreateSql() {
        return "create table if not exists T_PushMsgInfo(_ID integer primary " +
                "key,pushId text,title text,content text,orgId text,orderId text,activityId text,couponId text,type integer default 0,"
                +"isShow integer default 0,time text,isClose integer default 0)";
    }

    /**
     * Deletes every row of one type; the int is bound as its decimal string, so 201 becomes "201".
     */
    public boolean deleteByType(int type) {
        return deleteRows("T_PushMsgInfo",
                "type=?",
                new String[]{type + ""});
    }

    /**
     * Sets the named column to columnValue on all rows of the given type; columName is used as
     * given as the column key.
     */
    public boolean updateIntByType(int type,String columName,int columnValue) {
        ContentValues values = new ContentValues();
        values.put(columName, columnValue);
        return updateRows("T_PushMsgInfo", values,
                "type=?",
                new String[]{type + ""});
    }

    /**
     * Upserts one message according to its type (getQuantity). A null item, or a type other than
     * 201 to 204, returns false without touching the table; an exception during the lookup or the
     * write is logged and also yields false.
     */
    public boolean save(OrderItem messages) {
        boolean flag = false;
        Cursor cursor = null;
        if (messages!=null){
            try {
                switch (messages.getQuantity()) {
                    // Order messages: if a row with the same orderId (getSpecification) exists it
                    // is overwritten through update, otherwise a new row is inserted.
                    case 201:
                        //订单
                        cursor = queryRows("select * from T_PushMsgInfo where orderId=?",
                                new String[]{messages.getSpecification()});
                        if (cursor != null && cursor.getCount() > 0) {
                            flag = update(messages);
                        } else {
                            flag = insert(messages);
                        }
                        break;
                    // Coupon messages of types 202 and 203 share one path and are matched on
                    // couponId (getBarcode).
                    case 202:
                    case 203:
                        cursor = queryRows("select * from T_PushMsgInfo where couponId=?",
                                new String[]{messages.getBarcode()});
                        if (cursor != null && cursor.getCount() > 0) {
                            flag = update(messages);
                        } else {
                            flag = insert(messages);
                        }
                        break;
                    // Wallet messages are not matched against stored rows, so each save of a 204
                    // adds a row.
                    case 204:
                        //钱包信息
                        flag = insert(messages);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
            LogUtil.error("DBHelper", "insert "+e.toString());
            }
            finally {
                // The lookup cursor is opened only for types 201 to 203, so it stays null for 204
                // and for unknown types.
                if (cursor!=null){
                    cursor.close();
                }
            }
        }
        return flag;
    }



    /**
     * Sets one integer column on every row whose orderId equals orderId.
     */
    public boolean updateIntByOrderId(String orderId, String columName,
            int columnValue) {
        ContentValues values = new ContentValues();
        values.put(columName, columnValue);
        return updateRows("T_PushMsgInfo", values, "orderId=?",
                new String[] { orderId });
    }



    /**
     * Rewrites the rows that match the message's key with all the columns from toValues. isShow
     * and isClose are not in those values, so they keep their stored state. Types other than 201,
     * 202 and 203 match no branch and return false.
     */
    public boolean update(OrderItem messages) {
        boolean flag = false;
        ContentValues values = toValues(messages);
        switch (messages.getQuantity()) {
            case 201:
                flag = updateRows("T_PushMsgInfo", values, "orderId=?",
                        new String[] { messages.getSpecification() });
                break;
            case 202:
            case 203:
                flag = updateRows("T_PushMsgInfo", values, "couponId=?",
                        new String[] { messages.getBarcode() });
                break;

            default:
                break;
        }

        return flag;
    }

    /**
     * Sets one integer column on every row whose couponId equals couponId.
     */
    public boolean updateIntByCouponId(String couponId, String columName,
                                    int columnValue) {
        ContentValues values = new ContentValues();
        values.put(columName, columnValue);
        return updateRows("T_PushMsgInfo", values, "couponId=?",
                new String[] { couponId });
    }

    /**
     * Returns the unshown (isShow 0) order message with the greatest time, or null when none
     * exists or the query fails. All matching rows are read into a list and its first element is
     * taken. Because time is a text column, the descending order compares strings.
     */
    public OrderItem getLatestOrderMsg() {
        OrderItem orderItem = null;
        List<OrderItem> list = new ArrayList<OrderItem>();
        Cursor cursor = null;
        try {
            cursor = queryRows("select * from T_PushMsgInfo where isShow"
                    + "== 0 and type==201" + " order by time desc",
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryOrderMsg failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (list != null && list.size() > 0){
            orderItem = list.get(0);
        }
        return orderItem;
    }

    /**
     * A row id above -1 counts as success.
     */
    public boolean insert(OrderItem messages) {
        long rowId = insertRow("T_PushMsgInfo", toValues(messages));
        return rowId > -1;
    }

    /**
     * Mirrors fromCursor for every column except isShow and isClose. Those two are left out, so
     * inserts give them their default 0 and updates do not reset them.
     */
    private ContentValues toValues(OrderItem orderItem) {
        ContentValues values = new ContentValues();
        values.put("pushId", orderItem.getItemId());
        values.put("type", orderItem.getQuantity());
        values.put("title", orderItem.getItemName());
        values.put("content", orderItem.getItemCode());
        values.put("orgId", orderItem.getImageUrl());
        values.put("orderId", orderItem.getSpecification());
        values.put("activityId", orderItem.getUnit());
        values.put("couponId", orderItem.getBarcode());
        values.put("time", orderItem.getNote());
        return values;
    }

    /**
     * Works like getLatestOrderMsg but selects wallet messages of type 204.
     */
    public OrderItem getLatestWalletMsg() {
        OrderItem orderItem = null;
        List<OrderItem> list = new ArrayList<OrderItem>();
        Cursor cursor = null;
        try {
            cursor = queryRows("select * from T_PushMsgInfo where isShow"
                    + "== 0 and type==204" + " order by time desc",
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    list.add(fromCursor(cursor));
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            LogUtil.error("DBHelper", "queryWallertMsg failed " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (list != null && list.size() > 0){
            orderItem = list.get(0);
        }
        return orderItem;
    }

    public boolean deleteAll() {
        return deleteRows("T_PushMsgInfo", null, null);
    }

    /*
     * 调用方使用的方法名（同义别名）：按订单号、券号（barcode）或消息类型更新标记。
     */
    public OrderItem getLatestMessage() { return getLatestOrderMsg(); }
    /**
     * Despite its name, getNextMessage returns the same newest unshown type-204 row as
     * getLatestPayMsg; it does not move past an earlier result.
     */
    public OrderItem getNextMessage() { return getLatestWalletMsg(); }
    public OrderItem getLatestPayMsg() { return getLatestWalletMsg(); }
    public boolean updateStatus(String orderId, String columName, int columnValue) { return updateIntByOrderId(orderId, columName, columnValue); }
    public boolean updateFlag(String orderId, String columName, int columnValue) { return updateIntByOrderId(orderId, columName, columnValue); }
    public boolean updateField(String orderId, String columName, int columnValue) { return updateIntByOrderId(orderId, columName, columnValue); }
    public boolean updateStatusByBarcode(String couponId, String columName, int columnValue) { return updateIntByCouponId(couponId, columName, columnValue); }
    public boolean updateFlagByCode(String couponId, String columName, int columnValue) { return updateIntByCouponId(couponId, columName, columnValue); }
    /**
     * These int overloads match rows by type, while the String overloads with the same names above
     * match by orderId; the argument type alone decides which WHERE column is used.
     */
    public boolean updateStatus(int type, String columName, int columnValue) { return updateIntByType(type, columName, columnValue); }
    public boolean updateFlag(int type, String columName, int columnValue) { return updateIntByType(type, columName, columnValue); }
    public boolean updateFieldByType(int type, String columName, int columnValue) { return updateIntByType(type, columName, columnValue); }
}
