/*
 * Opens the app's SQLite database at schema version 10, builds every table on a fresh install and
 * migrates older files step by step. It also wraps insert, query, update and delete with logging.
 * One handle in the public database field is opened on first use and shared by queryRows,
 * updateRows, deleteRows and insertRows; insertRow reopens it on each call, and closeDatabase
 * drops it so the next call opens it again. The row helpers log exceptions and report failure as
 * -1, null or false instead of throwing. Schema changes live in private step methods that
 * onUpgrade chains according to the version found on disk.
 */
package com.valnefen.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.valnefen.db.AddressDao;
import com.valnefen.db.AdDao;
import com.valnefen.db.AppUserDao;
import com.valnefen.db.BaseCouponTable;
import com.valnefen.db.CategoryDao;
import com.valnefen.db.CategoryDao2;
import com.valnefen.db.ConfigureDao;
import com.valnefen.db.ConsumeDao;
import com.valnefen.db.CouponDao;
import com.valnefen.db.CouponDao2;
import com.valnefen.db.CouponDbHelper;
import com.valnefen.db.FavGoodsDbHelper;
import com.valnefen.db.GoodsDbHelper;
import com.valnefen.db.GoodsDetailDb;
import com.valnefen.db.HistoryDb;
import com.valnefen.db.InviteDb;
import com.valnefen.db.MemberCardDb;
import com.valnefen.db.OrgCategoryDb;
import com.valnefen.db.OrgDao;
import com.valnefen.db.OrgDao2;
import com.valnefen.db.PageDataDao;
import com.valnefen.db.PointInfoDao;
import com.valnefen.db.ProductDao;
import com.valnefen.db.PushMsgDao;
import com.valnefen.db.ScanGoodsDao;
import com.valnefen.db.ShopCartDao;
import com.valnefen.db.StoreDao;
import com.valnefen.db.StoreInfoDao;
import com.valnefen.db.ThemeInfoDao;
import com.valnefen.db.UserInfoDao;
import com.valnefen.db.WalletInfoDao;
import com.valnefen.utils.LogUtil;

import java.util.List;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Cached writable handle, null until a row method runs or after closeDatabase; being public,
     * code outside this class can read or replace it.
     */
    public SQLiteDatabase database;

    public DbHelper(Context context) {
        // Both constructors pass version 10; raising it needs a branch for oldVersion 10 in
        // onUpgrade and the new step appended to every earlier branch, or existing installs never
        // run it.
        super(context, "passcard.db", null, 10);
    }

    public DbHelper(Context context, String name) {
        // Gives each name its own file with the same schema and upgrade path: name "abc" opens
        // passcard_abc.db, separate from the default passcard.db.
        super(context, "passcard_" + name + ".db", null, 10);
        LogUtil.debug("DBHelper", "init database name = passcard_" + name + ".db");
    }

    /**
     * Upgrade step run by oldVersion 4 and below. It creates two tables and adds card_id and
     * related columns. The guards drop alters for older starts: with oldVersion 2 the T_AD and
     * T_Org alters are skipped, because that branch has just run the OrgDao2, AdDao and AppUserDao
     * create statements. With 2 or 3 the T_FavGoodsInfo and T_ProductInfo alters are skipped as
     * well, because those starts ran addGoodsColumns's create statements earlier in the same
     * upgrade.
     */
    private void addCardColumns(int oldVersion, SQLiteDatabase database) {
        database.execSQL(OrgDao.getCreateTableSql());
        database.execSQL(CouponDao.getCreateTableSql());
        database.execSQL("alter table T_MemberCardInfo add member_Card_Type integer default 0");
        database.execSQL("alter table T_MemberCardInfo add remark text");
        database.execSQL("alter table T_CouponBaseInfo add is_top integer default 0");
        database.execSQL("alter table T_CouponBaseInfo add top_time integer default 0");
        database.execSQL("alter table T_ActivityInfo add card_id text");
        database.execSQL("alter table T_ConsumeInfo add card_id text");
        database.execSQL("alter table T_CouponBaseInfo add card_id text");
        database.execSQL("alter table T_CouponInfo add card_id text");
        database.execSQL("alter table T_GoodsInfo add card_id text");
        if (oldVersion > 2) {
            database.execSQL("alter table T_AD add card_id text");
            database.execSQL("alter table T_Org add card_id text");
        }
        database.execSQL("alter table T_PointInfo add card_id text");
        if (oldVersion > 3) {
            database.execSQL("alter table T_FavGoodsInfo add card_id text");
            database.execSQL("alter table T_ProductInfo add card_id text");
        }
    }

    /**
     * Step reached by oldVersion 6 and below. T_TempCouponBaseInfo only gets received_num when
     * oldVersion is above 4, and the T_AD columns only above 2. Existing T_AD rows start with
     * maxShowNum 0 and currShowNum -1.
     */
    private void addReceivedColumns(int oldVersion, SQLiteDatabase database) {
        database.execSQL(InviteDb.createTableSql());
        database.execSQL(PageDataDao.createTableSql());
        database.execSQL(ScanGoodsDao.getCreateSql());
        database.execSQL("alter table T_CouponBaseInfo add received_num integer default 0");
        database.execSQL("alter table T_CouponInfo add received_num integer default 0");
        if (oldVersion > 4) {
            database.execSQL("alter table T_TempCouponBaseInfo add received_num integer default 0");
        }
        database.execSQL("alter table T_PointInfo add pointValue text");
        if (oldVersion > 2) {
            database.execSQL("alter table T_AD add maxShowNum integer default 0");
            database.execSQL("alter table T_AD add currShowNum integer default -1");
        }
        database.execSQL("alter table T_ActivityInfo add distance double default 0");
        database.execSQL("alter table T_UserInfo add code text");
        database.execSQL("alter table T_MemberCardInfo add total_point text");
    }

    /**
     * First column step, run by oldVersion 2 and 3. It creates four tables and adds tag, distance,
     * time and price columns to the coupon, activity and goods tables. Only the T_Org alter is
     * guarded: it is skipped for oldVersion 2, whose branch has just run OrgDao2's create
     * statement.
     */
    private void addGoodsColumns(int oldVersion, SQLiteDatabase database) {
        database.execSQL(FavGoodsDbHelper.createTableSql());
        database.execSQL(OrgCategoryDb.createTableSql());
        database.execSQL(ProductDao.createTableSql());
        database.execSQL(CategoryDao2.createTableSql());
        if (oldVersion > 2) {
            database.execSQL("alter table T_Org add is_add_card integer default 0");
        }
        database.execSQL("alter table T_ActivityInfo add tagText text");
        database.execSQL("alter table T_ActivityInfo add tagLevel integer default 0");
        database.execSQL("alter table T_CouponBaseInfo add tagText text");
        database.execSQL("alter table T_CouponBaseInfo add tagLevel integer default 0");
        database.execSQL("alter table T_CouponBaseInfo add distance text");
        database.execSQL("alter table T_CouponBaseInfo add fitproduct text");
        database.execSQL("alter table T_CouponBaseInfo add type integer default -1");
        database.execSQL("alter table T_CouponBaseInfo add couponMinImg text");
        database.execSQL("alter table T_CouponBaseInfo add activity_begin_time text");
        database.execSQL("alter table T_CouponBaseInfo add activity_end_time text");
        database.execSQL("alter table T_CouponInfo add tagText text");
        database.execSQL("alter table T_CouponInfo add tagLevel integer default 0");
        database.execSQL("alter table T_CouponInfo add distance text");
        database.execSQL("alter table T_CouponInfo add fitproduct text");
        database.execSQL("alter table T_CouponInfo add couponMinImg text");
        database.execSQL("alter table T_GoodsInfo add tagText text");
        database.execSQL("alter table T_GoodsInfo add tagLevel integer default 0");
        database.execSQL("alter table T_GoodsInfo add distance text");
        database.execSQL("alter table T_GoodsInfo add startTime text");
        database.execSQL("alter table T_GoodsInfo add endTime text");
        database.execSQL("alter table T_GoodsInfo add format text");
        database.execSQL("alter table T_GoodsInfo add place text");
        database.execSQL("alter table T_GoodsInfo add addDbTime integer");
        database.execSQL("alter table T_GoodsInfo add productTitle text");
        database.execSQL("alter table T_GoodsInfo add marketPrice text");
        database.execSQL("alter table T_GoodsInfo add discountAmount text");
        database.execSQL("alter table T_GoodsInfo add couponId text");
        database.execSQL("alter table T_GoodsInfo add memberCoupon integer default 0");
        database.execSQL("alter table T_GoodsInfo add detail text");
        database.execSQL("alter table T_GoodsInfo add couponType integer default -1");
    }

    /**
     * Step reached by oldVersion 5 and below; with oldVersion 2 only the StoreDao create statement
     * runs and the T_Org notify columns are skipped.
     */
    private void addOrgNotifyColumns(int oldVersion, SQLiteDatabase database) {
        database.execSQL(StoreDao.createTableSql());
        if (oldVersion > 2) {
            database.execSQL("alter table T_Org add notify_num integer default 0");
            database.execSQL("alter table T_Org add notify_time text");
        }
    }

    /**
     * Inserts one row in its own transaction and returns the new row id. A blank table name, null
     * values or an empty ContentValues skip the database and return -1. A caught exception also
     * yields -1, and SQLiteDatabase.insert itself returns -1 for a row it could not write. Unlike
     * the other helpers, it calls getWritableDatabase every time and overwrites the cached field.
     */
    public long insertRow(String tableName, ContentValues params) {
        long listLong = -1;
        if (!TextUtils.isEmpty(tableName) && params != null && params.size() != 0) {
            database = getWritableDatabase();
            database.beginTransaction();
            try {
                listLong = database.insert(tableName, null, params);
                database.setTransactionSuccessful();
            } catch (Exception localException) {
                LogUtil.error("DBHelper",
                        "insert fail,please try again " + localException.toString());
            } finally {
                database.endTransaction();
            }
        }
        return listLong;
    }

    /**
     * Runs raw SQL with positional arguments and returns the Cursor, or null for a blank statement
     * or when rawQuery throws. The transaction has ended before the caller reads the Cursor, and
     * the Cursor is not closed here, so the caller has to close it.
     */
    public Cursor queryRows(String sql, String[] query) {
        Cursor res = null;
        if (!TextUtils.isEmpty(sql)) {
            if (database == null) {
                database = getWritableDatabase();
            }
            try {
                database.beginTransaction();
                res = database.rawQuery(sql, query);
                database.setTransactionSuccessful();
            } catch (Exception localException) {
                LogUtil.error("DBHelper", "query fail,please try again "
                        + localException.toString());
            } finally {
                database.endTransaction();
            }
        }
        return res;
    }

    /**
     * Errors while closing are only logged. The cached `database` field is cleared so the next
     * call opens a fresh handle.
     */
    public void closeDatabase() {
        try {
            close();
            // Cleared only after close returns; if close throws, the old handle stays cached.
            database = null;
        } catch (Exception e) {
            LogUtil.debug("DBHelper", "closeDatabase | closeDatabase fail");
        }
    }

    /** Same as closeDatabase; the managers' reload calls it for every table. */
    public void release() {
        closeDatabase();
    }

    /**
     * Returns true only when at least one row changed; no match, a blank table name, empty values
     * or a caught exception give false. A null where clause lets SQLiteDatabase.update change
     * every row. For example, where "id=?" with args {"7"} touches only the row whose id is 7 and
     * returns false if there is none.
     */
    public boolean updateRows(String tableName, ContentValues params, String where, String[] container) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(tableName) && params != null && params.size() != 0) {
            if (database == null) {
                database = getWritableDatabase();
            }
            try {
                database.beginTransaction();
                int result = database.update(tableName, params, where, container);
                if (result > 0) {
                    isSuccess = true;
                }
            } catch (Exception localException) {
                LogUtil.error("DBHelper", "update fail,please try again");
            } finally {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * Same contract as updateRows: true only if at least one row was removed. Only the table name
     * is checked, so a null where clause deletes every row, and deleting from an empty table
     * returns false.
     */
    public boolean deleteRows(String tableName, String where, String[] delArgs) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(tableName)) {
            if (database == null) {
                database = getWritableDatabase();
            }
            try {
                database.beginTransaction();
                int result = database.delete(tableName, where, delArgs);
                if (result > 0) {
                    isSuccess = true;
                }
            } catch (Exception localException) {
                LogUtil.error("DBHelper", "delete fail,please try again");
            } finally {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * Writes a whole list in one transaction so the rows commit together, after polling every 50
     * ms until no thread holds the database lock; an interrupted sleep is logged and the wait goes
     * on. The handle is opened before the table name and list are checked, so a blank name or
     * empty list still opens the database and then returns false.
     */
    public boolean insertRows(String tableName, List<ContentValues> params) {
        if (database == null) {
            database = getWritableDatabase();
        }
        // wait until the database is no longer locked
        while (database.isDbLockedByCurrentThread() || database.isDbLockedByOtherThreads()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException localInterruptedException) {
                LogUtil.error("DBHelper", "" + localInterruptedException.toString());
            }
        }
        LogUtil.debug("DBHelper", "start excute");
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(tableName) && params != null && params.size() != 0) {
            try {
                database.beginTransaction();
                long l = -1;
                // insert reports a rejected row as -1 instead of throwing, so the loop keeps going
                // and the method still returns true; only the last row's id reaches the log.
                for (int i = 0; i < params.size(); i++) {
                    l = database.insert(tableName, null, params.get(i));
                }
                isSuccess = true;
                LogUtil.error("DBHelper", "insert list ret = " + l);
                database.setTransactionSuccessful();
            } catch (Exception localException2) {
                LogUtil
                        .error("DBHelper", "insert fail,please try again " + localException2.toString());
            } finally {
                database.endTransaction();
            }
        }
        return isSuccess;
    }

    /**
     * Fresh installs get every table straight from its create statement and never run the upgrade
     * alters, so a table added to the schema has to be created both here and in an upgrade step.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.debug("DBHelper", "create table");
        database.execSQL(UserInfoDao.createTableSql());
        database.execSQL(BaseCouponTable.createTableSql());
        database.execSQL(PointInfoDao.createTableSql());
        database.execSQL(MemberCardDb.createTableSql());
        database.execSQL(GoodsDbHelper.createTableSql());
        database.execSQL(CouponDao2.getCreateTableSql());
        database.execSQL(CouponDbHelper.getCreateTableSql());
        database.execSQL(ConsumeDao.createTableSql());
        database.execSQL(HistoryDb.createTableSql());
        database.execSQL(GoodsDetailDb.createTableSql());
        database.execSQL(OrgDao2.createTableSql());
        database.execSQL(AdDao.getCreateTableSql());
        database.execSQL(AppUserDao.createTableSql());
        database.execSQL(FavGoodsDbHelper.createTableSql());
        database.execSQL(OrgCategoryDb.createTableSql());
        database.execSQL(ProductDao.createTableSql());
        database.execSQL(CategoryDao2.createTableSql());
        database.execSQL(OrgDao.getCreateTableSql());
        database.execSQL(CouponDao.getCreateTableSql());
        database.execSQL(StoreDao.createTableSql());
        database.execSQL(ScanGoodsDao.getCreateSql());
        database.execSQL(PageDataDao.createTableSql());
        database.execSQL(InviteDb.createTableSql());
        database.execSQL(AddressDao.createTableSql());
        database.execSQL(ConfigureDao.createTableSql());
        database.execSQL(ShopCartDao.getCreateSql());
        database.execSQL(WalletInfoDao.createTableSql());
        database.execSQL(StoreInfoDao.createTableSql());
        database.execSQL(CategoryDao.createTableSql());
        database.execSQL(ThemeInfoDao.createTableSql());
        database.execSQL(PushMsgDao.getCreateSql());
    }

    /**
     * SQLiteOpenHelper runs this inside its own transaction, so a failing statement, such as
     * adding a column that already exists, rolls back the whole migration and getWritableDatabase
     * throws.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            // These two create statements run for every starting version, including oldVersion 1,
            // which matches no branch below and gets nothing more.
            database.execSQL(HistoryDb.createTableSql());
            database.execSQL(GoodsDetailDb.createTableSql());

            // each older version runs all the remaining upgrade steps in order
            if (oldVersion == 2) {
                // Only a version-2 file runs these three create statements, and the step methods
                // skip their T_AD and T_Org alters for that start.
                database.execSQL(OrgDao2.createTableSql());
                database.execSQL(AdDao.getCreateTableSql());
                database.execSQL(AppUserDao.createTableSql());

                addGoodsColumns(oldVersion, database);
                addCardColumns(oldVersion, database);
                addOrgNotifyColumns(oldVersion, database);
                addReceivedColumns(oldVersion, database);
                addStockColumns(oldVersion, database);
                addAddressColumns(oldVersion, database);
                addHistoryColumns(oldVersion, database);
            } else if (oldVersion == 3) {
                addGoodsColumns(oldVersion, database);
                addCardColumns(oldVersion, database);
                addOrgNotifyColumns(oldVersion, database);
                addReceivedColumns(oldVersion, database);
                addStockColumns(oldVersion, database);
                addAddressColumns(oldVersion, database);
                addHistoryColumns(oldVersion, database);
            } else if (oldVersion == 4) {
                addCardColumns(oldVersion, database);
                addOrgNotifyColumns(oldVersion, database);
                addReceivedColumns(oldVersion, database);
                addStockColumns(oldVersion, database);
                addAddressColumns(oldVersion, database);
                addHistoryColumns(oldVersion, database);
            } else if (oldVersion == 5) {
                addOrgNotifyColumns(oldVersion, database);
                addReceivedColumns(oldVersion, database);
                addStockColumns(oldVersion, database);
                addAddressColumns(oldVersion, database);
                addHistoryColumns(oldVersion, database);
            } else if (oldVersion == 6) {
                addReceivedColumns(oldVersion, database);
                addStockColumns(oldVersion, database);
                addAddressColumns(oldVersion, database);
                addHistoryColumns(oldVersion, database);
            } else if (oldVersion == 7) {
                // Example: oldVersion 7 runs only addStockColumns, addAddressColumns and
                // addHistoryColumns, in that order.
                addStockColumns(oldVersion, database);
                addAddressColumns(oldVersion, database);
                addHistoryColumns(oldVersion, database);
            } else if (oldVersion == 8) {
                addAddressColumns(oldVersion, database);
                addHistoryColumns(oldVersion, database);
            } else if (oldVersion == 9) {
                addHistoryColumns(oldVersion, database);
            }
        }
    }

    /**
     * Step reached by oldVersion 7 and below; it creates four tables and adds stock, sale and
     * store columns. Each guard sets a minimum start: T_Org from 3, T_FavGoodsInfo and
     * T_ProductInfo from 4, T_TempCouponBaseInfo from 5, and T_PageData and T_ScanGoodsInfo from
     * 7. With oldVersion 7 every alter runs, while with oldVersion 3 only the T_Org alter runs
     * among the guarded ones.
     */
    private void addStockColumns(int oldVersion, SQLiteDatabase database) {
        database.execSQL(AddressDao.createTableSql());
        database.execSQL(ConfigureDao.createTableSql());
        database.execSQL(ShopCartDao.getCreateSql());
        database.execSQL(WalletInfoDao.createTableSql());
        database.execSQL("alter table T_CouponInfo add type integer default -1");
        database.execSQL("alter table T_CouponInfo add useType integer default 1");
        database.execSQL("alter table T_CouponBaseInfo add useType integer default 1");
        database.execSQL("alter table T_GoodsInfo add stockNum integer default 0");
        database.execSQL("alter table T_GoodsInfo add saleNum integer default 0");
        database.execSQL("alter table T_GoodsInfo add storeId text");
        database.execSQL("alter table T_UserInfo add allWalletValue text");
        if (oldVersion > 2) {
            database.execSQL("alter table T_Org add isOpenEC integer default 0");
        }
        if (oldVersion > 4) {
            database.execSQL("alter table T_TempCouponBaseInfo add useType integer default 1");
        }
        if (oldVersion > 3) {
            database.execSQL("alter table T_FavGoodsInfo add stockNum integer default 0");
            database.execSQL("alter table T_FavGoodsInfo add saleNum integer default 0");
            database.execSQL("alter table T_ProductInfo add stockNum integer default 0");
            database.execSQL("alter table T_ProductInfo add saleNum integer default 0");
            database.execSQL("alter table T_ProductInfo add storeId text");
        }
        if (oldVersion > 6) {
            database.execSQL("alter table T_PageData add pageType integer default 1");
            database.execSQL("alter table T_ScanGoodsInfo add stockNum integer default 0");
            database.execSQL("alter table T_ScanGoodsInfo add saleNum integer default 0");
        }
    }

    /**
     * Adds columns only when the file was already at version 8. For oldVersion 7 or below,
     * addStockColumns has just run the AddressDao and ShopCartDao create statements in this same
     * upgrade, and nothing here is altered.
     */
    private void addAddressColumns(int oldVersion, SQLiteDatabase database) {
        if (oldVersion > 7) {
            database.execSQL("alter table T_AddressInfo add longitude text");
            database.execSQL("alter table T_AddressInfo add latitude text");
            database.execSQL("alter table T_AddressInfo add stores text");
            database.execSQL("alter table T_ShopCartInfo add orgId text");
            database.execSQL("alter table T_ShopCartInfo add quantity integer default 0");
        }
    }

    /**
     * Final step, run by every branch from oldVersion 2 to 9. The T_History alters need oldVersion
     * above 1, which every caller meets; the T_AD alters need above 2 and the T_ProCategory alters
     * above 3. So for oldVersion 3 the T_History and T_AD alters run and the T_ProCategory ones
     * are skipped.
     */
    private void addHistoryColumns(int oldVersion, SQLiteDatabase database) {
        database.execSQL(StoreInfoDao.createTableSql());
        database.execSQL(CategoryDao.createTableSql());
        database.execSQL(ThemeInfoDao.createTableSql());
        database.execSQL(PushMsgDao.getCreateSql());
        if (oldVersion > 1) {
            database.execSQL("alter table T_History add type integer default 0");
            database.execSQL("alter table T_History add categoryId text");
            database.execSQL("alter table T_History add categoryLevel integer default 0");
        }
        if (oldVersion > 2) {
            database.execSQL("alter table T_AD add storeId text");
            database.execSQL("alter table T_AD add pageId text");
            database.execSQL("alter table T_AD add activityType integer default 0");
        }
        if (oldVersion > 3) {
            database.execSQL("alter table T_ProCategory add categoryDefImg text"); //产品分类
            database.execSQL("alter table T_ProCategory add categorySelImg text"); //产品分类
            database.execSQL("alter table T_ProCategory add weight integer default 0"); //产品分类
        }
    }
}
