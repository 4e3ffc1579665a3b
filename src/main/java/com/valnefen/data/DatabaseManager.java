/*
 * Hands out one lazily opened DAO per table, each bound to the account that
 * AuthConfig.getCurrentAccount reports when that DAO is first requested. The single manager comes
 * from getInstance3. Every getter, createAdInfoDao and reload lock on the DatabaseManager class
 * object, so creating, replacing and closing DAOs never interleave. A getter opens its DAO only
 * while the inherited field is null and returns the cached one after that; reload closes and nulls
 * those fields, so the next getter calls open them under whatever account is current then.
 * getCouponTable instead defers to the shared DaoManager.
 */
package com.valnefen.data;

import android.content.Context;

import com.valnefen.auth.AuthConfig;
import com.valnefen.db.AddressDao;
import com.valnefen.db.AdDao;
import com.valnefen.db.AppUserDao;
import com.valnefen.db.BaseCouponTable;
import com.valnefen.db.CategoryDao;
import com.valnefen.db.CategoryDao2;
import com.valnefen.db.ConfigureDao;
import com.valnefen.db.ConsumeDao;
import com.valnefen.db.CouponDbHelper;
import com.valnefen.db.CouponDao2;
import com.valnefen.db.FavGoodsDbHelper;
import com.valnefen.db.GoodsDbHelper;
import com.valnefen.db.GoodsDetailDb;
import com.valnefen.db.HistoryDb;
import com.valnefen.db.InviteDb;
import com.valnefen.db.MemberCardDb;
import com.valnefen.db.OrgCategoryDb;
import com.valnefen.db.OrgDao2;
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

/**
 * Its overridden getters fill table fields inherited from DaoManager2, and several getter names
 * differ from both the field they fill and the DAO type they return; for example getConsumeTable
 * stores a PushMsgDao in historyTable. Match a getter with its step in reload by the field, not by
 * the getter name.
 */
public class DatabaseManager extends DaoManager2 {

    /**
     * Process-wide instance, created on the first getInstance3 call and never reset by any code
     * here.
     */
    private static DatabaseManager instance3;
    /**
     * Context from the first getInstance3 call; it is passed to every DAO constructor and to
     * AuthConfig.getCurrentAccount on each lazy open.
     */
    private Context context;

    /**
     * Only the first caller's context is used; later calls return the existing instance and ignore
     * their argument. The null check sits inside the class lock, so two threads racing on the
     * first call still build only one instance.
     */
    public static DatabaseManager getInstance3(Context context){
        // Locks the class object rather than the instance, the same monitor the getters and reload
        // use.
        synchronized (DatabaseManager.class){
            if(instance3 == null){
                instance3 = new DatabaseManager(context);
            }
        }
        return instance3;
    }

    /**
     * Private, so getInstance3 is the only way to obtain a manager.
     */
    private DatabaseManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Like every account-bound getter below, this reads the current account only while the field
     * is null. Example: with account A signed in, the first call opens a ConsumeDao under A; after
     * a switch to B it still returns A's instance until reload nulls the field, and only the next
     * call after that opens one under B.
     */
    @Override
    public ConsumeDao getReceivedTable() {
        synchronized (DatabaseManager.class){
            if(receivedTable == null){
                receivedTable = new ConsumeDao(context, AuthConfig.getCurrentAccount(context));
            }
            return receivedTable;
        }
    }

    @Override
    public UserInfoDao getAdTable() {
        synchronized (DatabaseManager.class){
            if(adTable == null){
                adTable = new UserInfoDao(context,AuthConfig.getCurrentAccount(context));
            }
            return adTable;
        }
    }

    // Always replaces the cached instance with one opened under the given name
    public OrgDao2 createAdInfoDao(String name){
        synchronized (DatabaseManager.class) {
            // After this, getOrgExtraTable sees a non-null field, so it returns this instance
            // opened under name rather than under the current account. The previous instance is
            // closed before it is replaced.
            if(orgExtraTable != null){
                orgExtraTable.closeDatabase();
            }
            orgExtraTable = new OrgDao2(context,name);
            return orgExtraTable;
        }
    }

    @Override
    public BaseCouponTable getBaseCouponTable() {
        synchronized (DatabaseManager.class){
            if(baseCouponTable == null){
                baseCouponTable = new BaseCouponTable(context,AuthConfig.getCurrentAccount(context));
            }
            return baseCouponTable;
        }
    }

    @Override
    public MemberCardDb getUserTable() {
        synchronized (DatabaseManager.class){
            if(userTable == null){
                userTable = new MemberCardDb(context,AuthConfig.getCurrentAccount(context));
            }
            return userTable;
        }
    }

    @Override
    public GoodsDbHelper getPageTable() {
        synchronized (DatabaseManager.class){
            if(pageTable == null){
                pageTable = new GoodsDbHelper(context,AuthConfig.getCurrentAccount(context));
            }
            return pageTable;
        }
    }

    /**
     * productTable holds a CouponDbHelper; the returned type, not the getter name, tells which
     * helper is opened.
     */
    @Override
    public CouponDbHelper getProductTable() {
        synchronized (DatabaseManager.class){
            if(productTable == null){
                productTable = new CouponDbHelper(context,AuthConfig.getCurrentAccount(context));
            }
            return productTable;
        }
    }

    @Override
    public CouponDao2 getPointTable() {
        synchronized (DatabaseManager.class){
            if(pointTable == null){
                pointTable = new CouponDao2(context,AuthConfig.getCurrentAccount(context));
            }
            return pointTable;
        }
    }

    /**
     * shopCartTable holds a HistoryDb.
     */
    @Override
    public HistoryDb getShopCartTable() {
        synchronized (DatabaseManager.class){
            if(shopCartTable == null){
                shopCartTable = new HistoryDb(context,AuthConfig.getCurrentAccount(context));
            }
            return shopCartTable;
        }
    }

    @Override
    public GoodsDetailDb getAddressTable() {
        synchronized (DatabaseManager.class){
            if(addressTable == null){
                addressTable = new GoodsDetailDb(context,AuthConfig.getCurrentAccount(context));
            }
            return addressTable;
        }
    }

    @Override
    public AdDao getActivityTable() {
        synchronized (DatabaseManager.class){
            if(activityTable == null){
                activityTable = new AdDao(context,AuthConfig.getCurrentAccount(context));
            }
            return activityTable;
        }
    }

    /**
     * Whatever createAdInfoDao last stored is returned while it stays cached, so the current
     * account is used here only before any createAdInfoDao call or after reload has cleared the
     * field.
     */
    @Override
    public OrgDao2 getOrgExtraTable() {
        synchronized (DatabaseManager.class){
            if(orgExtraTable == null){
                orgExtraTable = new OrgDao2(context,AuthConfig.getCurrentAccount(context));
            }
            return orgExtraTable;
        }
    }

    @Override
    public FavGoodsDbHelper getOrgTable() {
        synchronized (DatabaseManager.class){
            if(orgTable == null){
                orgTable = new FavGoodsDbHelper(context,AuthConfig.getCurrentAccount(context));
            }
            return orgTable;
        }
    }

    @Override
    public CategoryDao2 getScanTable() {
        synchronized (DatabaseManager.class){
            if(scanTable == null){
                scanTable = new CategoryDao2(context,AuthConfig.getCurrentAccount(context));
            }
            return scanTable;
        }
    }

    @Override
    public ProductDao getProductExtraTable() {
        synchronized (DatabaseManager.class){
            if(productExtraTable == null){
                productExtraTable = new ProductDao(context,AuthConfig.getCurrentAccount(context));
            }
            return productExtraTable;
        }
    }

    @Override
    public OrgCategoryDb getActivityBaseTable() {
        synchronized (DatabaseManager.class){
            if(activityBaseTable == null){
                activityBaseTable = new OrgCategoryDb(context,AuthConfig.getCurrentAccount(context));
            }
            return activityBaseTable;
        }
    }

    @Override
    public ScanGoodsDao getScanGoodsTable() {
        synchronized (DatabaseManager.class){
            if(scanGoodsTable == null){
                scanGoodsTable = new ScanGoodsDao(context,AuthConfig.getCurrentAccount(context));
            }
            return scanGoodsTable;
        }
    }

    /**
     * The field filled here is historyTable, so reload closes this PushMsgDao in its historyTable
     * step.
     */
    @Override
    public PushMsgDao getConsumeTable() {
        synchronized (DatabaseManager.class){
            if(historyTable == null){
                historyTable = new PushMsgDao(context,AuthConfig.getCurrentAccount(context));
            }
            return historyTable;
        }
    }

    @Override
    public StoreDao getMemberTable() {
        synchronized (DatabaseManager.class){
            if(memberTable == null){
                memberTable = new StoreDao(context,AuthConfig.getCurrentAccount(context));
            }
            return memberTable;
        }
    }

    @Override
    public PointInfoDao getStoreTable() {
        synchronized (DatabaseManager.class){
            if(storeTable == null){
                storeTable = new PointInfoDao(context,AuthConfig.getCurrentAccount(context));
            }
            return storeTable;
        }
    }

    /**
     * Fills consumeTable with an AddressDao; receivedTable is filled by getReceivedTable, not by
     * this method.
     */
    @Override
    public AddressDao getConsumeTable2() {
        synchronized (DatabaseManager.class){
            if(consumeTable == null){
                consumeTable = new AddressDao(context,AuthConfig.getCurrentAccount(context));
            }
            return consumeTable;
        }
    }

    @Override
    public ConfigureDao getCouponInfoTable() {
        synchronized (DatabaseManager.class){
            if(couponInfoTable == null){
                couponInfoTable = new ConfigureDao(context,AuthConfig.getCurrentAccount(context));
            }
            return couponInfoTable;
        }
    }

    @Override
    public ShopCartDao getGoodsTable() {
        synchronized (DatabaseManager.class){
            if(goodsTable == null){
                goodsTable = new ShopCartDao(context,AuthConfig.getCurrentAccount(context));
            }
            return goodsTable;
        }
    }

    @Override
    public WalletInfoDao getGoodsStockTable() {
        synchronized (DatabaseManager.class){
            if(goodsStockTable == null){
                goodsStockTable = new WalletInfoDao(context,AuthConfig.getCurrentAccount(context));
            }
            return goodsStockTable;
        }
    }

    @Override
    public CategoryDao getFavoriteTable() {
        synchronized (DatabaseManager.class){
            if(favoriteTable == null){
                favoriteTable = new CategoryDao(context,AuthConfig.getCurrentAccount(context));
            }
            return favoriteTable;
        }
    }

    /**
     * cardTable holds a StoreInfoDao.
     */
    @Override
    public StoreInfoDao getCardTable() {
        synchronized (DatabaseManager.class){
            if(cardTable == null){
                cardTable = new StoreInfoDao(context,AuthConfig.getCurrentAccount(context));
            }
            return cardTable;
        }
    }

    @Override
    public InviteDb getTempCouponTable() {
        synchronized (DatabaseManager.class){
            if(tempCouponTable == null){
                tempCouponTable = new InviteDb(context,AuthConfig.getCurrentAccount(context));
            }
            return tempCouponTable;
        }
    }

    @Override
    public ThemeInfoDao getProCategoryTable() {
        synchronized (DatabaseManager.class){
            if(proCategoryTable == null){
                proCategoryTable = new ThemeInfoDao(context,AuthConfig.getCurrentAccount(context));
            }
            return proCategoryTable;
        }
    }

    /**
     * T_AppUser is not split by account (AppUserDao has no per-account constructor), so the
     * shared instance of DaoManager is returned.
     */
    @Override
    public AppUserDao getCouponTable() {
        // Nothing for this table is cached on this manager, so reload neither closes nor replaces
        // the AppUserDao returned here.
        return DaoManager.getInstance2(context).getCouponTable();
    }

    /**
     * Closes each open DAO and nulls its field, so the next getter call reopens it under the
     * account current at that moment. Fields that are already null are skipped, so calling this
     * twice in a row is harmless. It holds the same class lock as the getters.
     */
    @Override
    public void reload() {
        // The lock is held across every close, so no getter can hand out a DAO while it is being
        // closed, and no DAO opened under the old account can be cached partway through.
        synchronized (DatabaseManager.class) {
        if(receivedTable != null) {
            receivedTable.closeDatabase();
            receivedTable = null;
        }
        if(adTable != null) {
            adTable.closeDatabase();
            adTable = null;
        }
        if(pointTable != null) {
            pointTable.closeDatabase();
            pointTable = null;
        }
        if(productTable != null) {
            productTable.closeDatabase();
            productTable = null;
        }
        if(baseCouponTable != null) {
            baseCouponTable.closeDatabase();
            baseCouponTable = null;
        }
        if(pageTable != null) {
            pageTable.closeDatabase();
            pageTable = null;
        }
        if(userTable != null) {
            userTable.closeDatabase();
            userTable = null;
        }
        if(shopCartTable != null) {
            shopCartTable.closeDatabase();
            shopCartTable = null;
        }
        if(addressTable != null) {
            addressTable.closeDatabase();
            addressTable = null;
        }
        if(activityTable != null) {
            activityTable.closeDatabase();
            activityTable = null;
        }
        // This also closes a DAO that createAdInfoDao opened under a custom name; afterwards
        // getOrgExtraTable opens one under the current account again unless createAdInfoDao is
        // called first.
        if(orgExtraTable != null){
            orgExtraTable.closeDatabase();
            orgExtraTable = null;
        }
        if(storeTable != null){
            storeTable.closeDatabase();
            storeTable = null;
        }
        if(orgTable != null){
            orgTable.closeDatabase();
            orgTable = null;
        }
        if(activityBaseTable != null){
            activityBaseTable.closeDatabase();
            activityBaseTable = null;
        }
        if(productExtraTable != null){
            productExtraTable.closeDatabase();
            productExtraTable = null;
        }
        if(scanTable != null){
            scanTable.closeDatabase();
            scanTable = null;
        }
        if(memberTable != null){
            memberTable.closeDatabase();
            memberTable = null;
        }
        if(scanGoodsTable != null){
            scanGoodsTable.closeDatabase();
            scanGoodsTable = null;
        }
        if(historyTable != null){
            historyTable.closeDatabase();
            historyTable = null;
        }
        if(tempCouponTable != null){
            tempCouponTable.closeDatabase();
            tempCouponTable = null;
        }
        if(consumeTable != null){
            consumeTable.closeDatabase();
            consumeTable = null;
        }
        if(couponInfoTable != null){
            couponInfoTable.closeDatabase();
            couponInfoTable = null;
        }
        if(goodsTable != null){
            goodsTable.closeDatabase();
            goodsTable = null;
        }
        if(goodsStockTable != null){
            goodsStockTable.closeDatabase();
            goodsStockTable = null;
        }
        if(favoriteTable != null){
            favoriteTable.closeDatabase();
            favoriteTable = null;
        }
        if(cardTable != null){
            cardTable.closeDatabase();
            cardTable = null;
        }

        // Each of the fields the getters fill is reset in this method. A new account-bound getter
        // needs a matching block here, or its DAO keeps the previous account after reload.
        if(proCategoryTable != null){
            proCategoryTable.closeDatabase();
            proCategoryTable = null;
        }
        }
    }
}
