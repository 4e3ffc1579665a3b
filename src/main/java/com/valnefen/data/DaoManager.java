/*
 * Hands out one shared instance of each DAO, created on first request against the application
 * context and cached in fields inherited from DaoManager2. The single DaoManager comes from
 * getInstance2. Each cached getter then locks DaoManager.class, builds its DAO if the field is
 * null and returns it, so concurrent callers receive the same object. reload releases and clears
 * most of these fields, and the next getter call builds a fresh DAO. Three tables are not cached
 * here and are fetched from DatabaseManager on every call.
 */
package com.valnefen.data;

import android.content.Context;

import com.valnefen.PassCardApplication;
import com.valnefen.db.AdDao;
import com.valnefen.db.AddressDao;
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
import com.valnefen.db.StoreInfoDao;
import com.valnefen.db.ThemeInfoDao;
import com.valnefen.db.UserInfoDao;
import com.valnefen.db.WalletInfoDao;

/**
 * Overrides DaoManager2's table getters and reload with lazily cached versions that are guarded by
 * a lock.
 */
public class DaoManager  extends DaoManager2{
	
	/**
	 * Set once by getInstance2 and never cleared in this class.
	 */
	private static DaoManager instance2;
	/**
	 * Always the application instance, because getInstance2 is the only caller of the private
	 * constructor.
	 */
	private Context context;

	private DaoManager(Context context2) {
		super(context2);
		context = context2;
	}
	
	/**
	 * The argument is ignored: the singleton is built from PassCardApplication.getInstance(), so
	 * passing an Activity does not tie the DAOs to that Activity. Creation locks
	 * DatabaseManager.class, while the getters lock DaoManager.class.
	 */
	public static DaoManager getInstance2(Context context2){
		synchronized (DatabaseManager.class) {
			if (instance2==null) {
				instance2 = new DaoManager(PassCardApplication.getInstance());
			}
		}
		return instance2;
	}
	
	/**
	 * Backed by historyTable, not consumeTable, so reload clears it through the historyTable
	 * branch. getConsumeTable2 is the getter that owns consumeTable.
	 */
	@Override
	public PushMsgDao getConsumeTable() {
		synchronized (DaoManager.class) {
			if(historyTable==null) {
				historyTable=new PushMsgDao(context);
			}
			return historyTable;
		}
	}
	
	/**
	 * 释放所有表对象
	 */
	@Override
	public void reload() {
		// Each branch calls release on the old DAO before nulling the field, and the next getter
		// builds a replacement. Holding DaoManager.class keeps a getter from returning a DAO while
		// it is being released. memberCardTable, cardExtraTable and pointInfoTable have no branch
		// here, so their DAOs survive a reload.
		synchronized (DaoManager.class) {
		if (adTable != null) {
			adTable.release();
			adTable = null;
		}

		if (pointTable != null) {
			pointTable.release();
			pointTable = null;
		}

		if (productTable != null) {
			productTable.release();
			productTable = null;
		}

		if (baseCouponTable != null) {
			baseCouponTable.release();
			baseCouponTable = null;
		}

		if (pageTable != null) {
			pageTable.release();
			pageTable = null;
		}

		if (userTable != null) {
			userTable.release();
			userTable = null;
		}

		if (shopCartTable != null) {
			shopCartTable.release();
			shopCartTable = null;
		}

		if (addressTable != null) {
			addressTable.release();
			addressTable = null;
		}

		if (activityTable != null) {
			activityTable.release();
			activityTable = null;
		}

		if (orgExtraTable != null) {
			orgExtraTable.release();
			orgExtraTable = null;
		}

		if (couponTable != null) {
			couponTable.release();
			couponTable = null;
		}

		if (orgTable != null) {
			orgTable.release();
			orgTable = null;
		}

		if (activityBaseTable != null) {
			activityBaseTable.release();
			activityBaseTable = null;
		}

		if (productExtraTable != null) {
			productExtraTable.release();
			productExtraTable = null;
		}

		if (scanTable != null) {
			scanTable.release();
			scanTable = null;
		}

		if (scanGoodsTable != null) {
			scanGoodsTable.release();
			scanGoodsTable = null;
		}

		if (consumeTable != null) {
			consumeTable.release();
			consumeTable = null;
		}

		if (couponInfoTable != null) {
			couponInfoTable.release();
			couponInfoTable = null;
		}

		if (goodsTable != null) {
			goodsTable.release();
			goodsTable = null;
		}

		if (goodsStockTable != null) {
			goodsStockTable.release();
			goodsStockTable = null;
		}

		if (proCategoryTable != null) {
			proCategoryTable.release();
			proCategoryTable = null;
		}

		if (cardTable != null) {
			cardTable.release();
			cardTable = null;
		}

		if (favoriteTable != null) {
			favoriteTable.release();
			favoriteTable = null;
		}

		if (historyTable != null) {
			historyTable.release();
			historyTable = null;
		}

		}
	}
	/**
	 * This pattern is shared by the cached getters below: the null check and the assignment sit
	 * under one lock, so two threads cannot each create a DAO for the same field. Field names do
	 * not match the DAO classes stored in them, so go by the return type.
	 */
	@Override
	public UserInfoDao getAdTable() {
		synchronized (DaoManager.class) {
			if(adTable==null) {
				adTable=new UserInfoDao(context);
			}
			return adTable;
		}
	}
	@Override
	public BaseCouponTable getBaseCouponTable() {
		synchronized (DaoManager.class) {
			if(baseCouponTable==null) {
				baseCouponTable=new BaseCouponTable(context);
			}
			return baseCouponTable;
		}
	}
	@Override
	public MemberCardDb getUserTable() {
		synchronized (DaoManager.class) {
			if(userTable==null) {
				userTable=new MemberCardDb(context);
			}
			return userTable;
		}
	}
	@Override
	public GoodsDbHelper getPageTable() {
		synchronized (DaoManager.class) {
			if(pageTable==null) {
				pageTable=new GoodsDbHelper(context);
			}
			return pageTable;
		}
	}
	@Override
	public CouponDbHelper getProductTable() {
		synchronized (DaoManager.class) {
			if(productTable==null) {
				productTable=new CouponDbHelper(context);
			}
			return productTable;
		}
	}
	@Override
	public CouponDao2 getPointTable() {
		synchronized (DaoManager.class) {
			if(pointTable==null) {
				pointTable=new CouponDao2(context);
			}
			return pointTable;
		}
	}
	@Override
	public HistoryDb getShopCartTable() {
		synchronized (DaoManager.class) {
			if(shopCartTable==null) {
				shopCartTable=new HistoryDb(context);
			}
			return shopCartTable;
		}
	}
	@Override
	public GoodsDetailDb getAddressTable() {
		synchronized (DaoManager.class) {
			if(addressTable==null) {
				addressTable=new GoodsDetailDb(context);
			}
			return addressTable;
		}
	}
	@Override
	public AppUserDao getCouponTable() {
		synchronized (DaoManager.class) {
			if(couponTable==null) {
				couponTable=new AppUserDao(context);
			}
			return couponTable;
		}
	}
	@Override
	public AdDao getActivityTable() {
		synchronized (DaoManager.class) {
			if(activityTable==null) {
				activityTable=new AdDao(context);
			}
			return activityTable;
		}
	}
	@Override
	public OrgDao2 getOrgExtraTable() {
		synchronized (DaoManager.class) {
			if(orgExtraTable==null) {
				orgExtraTable=new OrgDao2(context);
			}
			return orgExtraTable;
		}
	}
	@Override
	public FavGoodsDbHelper getOrgTable() {
		synchronized (DaoManager.class) {
			if(orgTable==null) {
				orgTable=new FavGoodsDbHelper(context);
			}
			return orgTable;
		}
	}
	@Override
	public CategoryDao2 getScanTable() {
		synchronized (DaoManager.class) {
			if(scanTable==null) {
				scanTable=new CategoryDao2(context);
			}
			return scanTable;
		}
	}
	@Override
	public ProductDao getProductExtraTable() {
		synchronized (DaoManager.class) {
			if(productExtraTable==null) {
				productExtraTable=new ProductDao(context);
			}
			return productExtraTable;
		}
	}
	@Override
	public OrgCategoryDb getActivityBaseTable() {
		synchronized (DaoManager.class) {
			if(activityBaseTable==null) {
				activityBaseTable=new OrgCategoryDb(context);
			}
			return activityBaseTable;
		}
	}
	/**
	 * reload never clears this field, so the first CouponDao created here is returned for as long
	 * as the manager exists.
	 */
	@Override
	public CouponDao getMemberCardTable() {
		synchronized (DaoManager.class) {
			if(memberCardTable==null) {
				memberCardTable=new CouponDao(context);
			}
		}
		return memberCardTable;
	}
	/**
	 * reload also leaves this field alone, so this OrgDao lasts as long as the manager.
	 */
	@Override
	public OrgDao getCardExtraTable() {
		synchronized (DaoManager.class) {
			if(cardExtraTable==null) {
				cardExtraTable=new OrgDao(context);
			}
		}
		return cardExtraTable;
	}
	@Override
	public ScanGoodsDao getScanGoodsTable() {
		synchronized (DaoManager.class) {
			if(scanGoodsTable==null) {
				scanGoodsTable=new ScanGoodsDao(context);
			}
			return scanGoodsTable;
		}
	}
	/**
	 * Like the two getters above, pointInfoTable holds a PageDataDao that reload leaves in place.
	 */
	@Override
	public PageDataDao getPointInfoTable() {
		synchronized (DaoManager.class) {
			if(pointInfoTable==null) {
				pointInfoTable=new PageDataDao(context);
			}
		}
		return pointInfoTable;
	}
	/**
	 * Owns consumeTable, which getConsumeTable does not touch, and reload releases it along with
	 * the rest.
	 */
	@Override
	public AddressDao getConsumeTable2() {
		synchronized (DaoManager.class) {
			if(consumeTable==null) {
				consumeTable=new AddressDao(context);
			}
			return consumeTable;
		}
	}
	@Override
	public ConfigureDao getCouponInfoTable() {
		synchronized (DaoManager.class) {
			if(couponInfoTable==null) {
				couponInfoTable=new ConfigureDao(context);
			}
			return couponInfoTable;
		}
	}
	@Override
	public ShopCartDao getGoodsTable() {
		synchronized (DaoManager.class) {
			if(goodsTable==null) {
				goodsTable=new ShopCartDao(context);
			}
			return goodsTable;
		}
	}
	@Override
	public WalletInfoDao getGoodsStockTable() {
		synchronized (DaoManager.class) {
			if(goodsStockTable==null) {
				goodsStockTable=new WalletInfoDao(context);
			}
			return goodsStockTable;
		}
	}
	@Override
	public CategoryDao getFavoriteTable() {
		synchronized (DaoManager.class) {
			if(favoriteTable==null) {
				favoriteTable=new CategoryDao(context);
			}
			return favoriteTable;
		}
	}
	@Override
	public StoreInfoDao getCardTable() {
		synchronized (DaoManager.class) {
			if(cardTable==null) {
				cardTable=new StoreInfoDao(context);
			}
			return cardTable;
		}
	}
	@Override
	public ThemeInfoDao getProCategoryTable() {
		synchronized (DaoManager.class) {
			if(proCategoryTable==null) {
				proCategoryTable=new ThemeInfoDao(context);
			}
			return proCategoryTable;
		}
	}

	/** 未领取优惠券表（T_TempCouponBaseInfo），即 getMemberCardTable */
	public CouponDao getUnReceivedCouponTable() {
		// Shares the cached CouponDao, so both getter names return the same object.
		return getMemberCardTable();
	}

	/*
	 * 以下几张表只有按账号分库的构造方法，取当前账号库中的实例。
	 */
	@Override
	public ConsumeDao getReceivedTable() {
		// Not cached here: each call asks DatabaseManager.getInstance3 with the application
		// context, so reload in this class has no effect on this table or the two below.
		return DatabaseManager.getInstance3(context).getReceivedTable();
	}

	@Override
	public InviteDb getTempCouponTable() {
		// Delegates in the same way as getReceivedTable, so DatabaseManager controls this DAO's
		// lifetime.
		return DatabaseManager.getInstance3(context).getTempCouponTable();
	}

	@Override
	public PointInfoDao getStoreTable() {
		// Delegates in the same way, so the DAO is not held by this manager.
		return DatabaseManager.getInstance3(context).getStoreTable();
	}
}
