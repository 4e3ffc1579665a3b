/*
 * Hands out the app's table access objects through one static manager that is picked per signed-in
 * account. getInstance takes a class lock and compares the application's current account with a
 * fixed account string. It then stores either DaoManager.getInstance2 or
 * DatabaseManager.getInstance3 in the static instance, and the context argument plays no part in
 * that choice. Nearly every getter, and reload, forwards to that static instance, so callers get
 * the tables of whichever manager the latest getInstance call selected. Only getCacheManager keeps
 * state on the object it is called on.
 */
package com.valnefen.data;

import android.content.Context;

import com.valnefen.PassCardApplication;
import com.valnefen.auth.AuthConfig;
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

public class DaoManager2 {

	/**
	 * Field names do not follow the types they hold (historyTable holds a PushMsgDao), so match
	 * fields and getters by type, not by name.
	 */
	protected PushMsgDao historyTable;
	protected CategoryDao2 scanTable;
	protected HistoryDb shopCartTable;
	protected FavGoodsDbHelper orgTable;
	protected CategoryDao favoriteTable;
	protected ShopCartDao goodsTable;
	protected BaseCouponTable baseCouponTable;
	protected UserInfoDao adTable;
	protected ScanGoodsDao scanGoodsTable;
	protected PointInfoDao storeTable;
	protected CouponDbHelper productTable;
	protected ConsumeDao receivedTable;
	protected CouponDao2 pointTable;
	protected CityDBHelper cacheManager;
	protected PageDataDao pointInfoTable;
	protected AppUserDao couponTable;
	protected StoreDao memberTable;
	protected Context context;
	protected OrgDao cardExtraTable;
	protected ConfigureDao couponInfoTable;
	protected MemberCardDb userTable;
	protected StoreInfoDao cardTable;
	protected ProductDao productExtraTable;
	protected InviteDb tempCouponTable;
	protected ThemeInfoDao proCategoryTable;
	protected OrgCategoryDb activityBaseTable;
	protected CouponDao memberCardTable;
	protected WalletInfoDao goodsStockTable;
	protected OrgDao2 orgExtraTable;
	protected GoodsDetailDb addressTable;
	protected AdDao activityTable;
	protected AddressDao consumeTable;
	protected GoodsDbHelper pageTable;

	/**
	 * Reassigned on every getInstance call, so it always holds the manager for the account checked
	 * most recently, and the forwarding getters of any manager object read it.
	 */
	protected static DaoManager2 instance;

	/**
	 * Protected, so managers are built by subclasses or this package, while callers go through
	 * getInstance.
	 */
	protected DaoManager2(Context context) {
		this.context = context;
	}

	public static DaoManager2 getInstance(Context context) {
		synchronized (DaoManager2.class) {
			// Reads the account from the application object, not from the passed context; equals
			// is called on the returned value, so getCurrentAccount must not return null here.
			if (AuthConfig.getCurrentAccount(PassCardApplication.getInstance()).equals(
					"123456789")) {
				instance = DaoManager.getInstance2(PassCardApplication.getInstance());
			} else {
				instance = DatabaseManager.getInstance3(PassCardApplication
						.getInstance());
			}
		}
		return instance;
	}

	/**
	 * Forwards to the static instance chosen by getInstance, not to a field of this object; every
	 * getter below except getCacheManager does the same, so a result can change after another
	 * getInstance call.
	 */
	public PushMsgDao getConsumeTable() {
		return instance.getConsumeTable();
	}

	/**
	 * Delegates to the manager selected for the current account, not to the tables held in this
	 * object's own fields.
	 */
	public void reload() {
		instance.reload();
	}

	/**
	 * Not forwarded: the helper is created once per manager object from the context given to its
	 * constructor, under the same class lock that getInstance uses.
	 */
	public CityDBHelper getCacheManager() {
		synchronized (DaoManager2.class) {
			if (null == cacheManager) {
				cacheManager = new CityDBHelper(context);
			}
		}

		return cacheManager;
	}

	public PointInfoDao getStoreTable() {
		return instance.getStoreTable();
	}

	public ConsumeDao getReceivedTable() {
		return instance.getReceivedTable();
	}

	public StoreDao getMemberTable() {
		return instance.getMemberTable();
	}

	public InviteDb getTempCouponTable() {
		return instance.getTempCouponTable();
	}

	public UserInfoDao getAdTable() {
		return instance.getAdTable();
	}

	public BaseCouponTable getBaseCouponTable() {
		return instance.getBaseCouponTable();
	}

	public MemberCardDb getUserTable() {
		return instance.getUserTable();
	}

	/** 会员卡表，即 getUserTable */
	public MemberCardDb getMemberCardDao() {
		// Goes through getUserTable, so overriding that one getter also changes what this alias
		// returns.
		return getUserTable();
	}

	public GoodsDbHelper getPageTable() {
		return instance.getPageTable();
	}

	public CouponDbHelper getProductTable() {
		return instance.getProductTable();
	}

	public CouponDao2 getPointTable() {
		return instance.getPointTable();
	}

	public HistoryDb getShopCartTable() {
		return instance.getShopCartTable();
	}

	public GoodsDetailDb getAddressTable() {
		return instance.getAddressTable();
	}

	public AppUserDao getCouponTable() {
		return instance.getCouponTable();
	}

	public AdDao getActivityTable() {
		return instance.getActivityTable();
	}

	public OrgDao2 getOrgExtraTable() {
		return instance.getOrgExtraTable();
	}

	public FavGoodsDbHelper getOrgTable() {
		return instance.getOrgTable();
	}

	public CategoryDao2 getScanTable() {
		return instance.getScanTable();
	}

	public ProductDao getProductExtraTable() {
		return instance.getProductExtraTable();
	}

	public OrgCategoryDb getActivityBaseTable() {
		return instance.getActivityBaseTable();
	}

	public OrgDao getCardExtraTable() {
		return instance.getCardExtraTable();
	}

	public CouponDao getMemberCardTable() {
		return instance.getMemberCardTable();
	}

	public ScanGoodsDao getScanGoodsTable() {
		return instance.getScanGoodsTable();
	}

	public PageDataDao getPointInfoTable() {
		return instance.getPointInfoTable();
	}

	/**
	 * Returns the AddressDao, which differs from getConsumeTable, which returns the PushMsgDao.
	 */
	public AddressDao getConsumeTable2() {
		return instance.getConsumeTable2();
	}

	public ConfigureDao getCouponInfoTable() {
		return instance.getCouponInfoTable();
	}

	public ShopCartDao getGoodsTable() {
		return instance.getGoodsTable();
	}

	public WalletInfoDao getGoodsStockTable() {
		return instance.getGoodsStockTable();
	}

	public CategoryDao getFavoriteTable() {
		return instance.getFavoriteTable();
	}

	public StoreInfoDao getCardTable() {
		return instance.getCardTable();
	}

	public ThemeInfoDao getProCategoryTable() {
		return instance.getProCategoryTable();
	}
}
