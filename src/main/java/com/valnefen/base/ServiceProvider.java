/*
 * Keeps one shared instance of each of the app's presenters, operations and handlers, and builds
 * each one only when it is first asked for. getInstance creates the single provider with the first
 * context it receives. Every getter then checks its field under the same class-level lock, builds
 * the object with that stored context if the field is null, and returns the cached object on every
 * later call. The extra getters at the end are alternative names for the same objects, and release
 * drops only the ActivityInfoOperation, so the next request builds a fresh one.
 */
package com.valnefen.base;

import android.content.Context;

import com.valnefen.activity.controller.ActivityController;
import com.valnefen.b.c.operation.CardListPresenter;
import com.valnefen.b.presenter.CategoryPresenter;
import com.valnefen.b.presenter.LocationPresenter;
import com.valnefen.b.presenter.UsageRecordPresenter;
import com.valnefen.b.presenter.UserInfoPresenter;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.b.c.operation.AdvertActivityHandler;
import com.valnefen.b.c.operation.CardHomeHandler;
import com.valnefen.b.c.operation.CardSyncHandler;
import com.valnefen.b.c.operation.CartOperation;
import com.valnefen.b.c.operation.CategoryOperation;
import com.valnefen.b.c.operation.ConfigHandler;
import com.valnefen.b.c.operation.ConfigOperation;
import com.valnefen.b.c.operation.ConsumeHandler;
import com.valnefen.b.c.operation.CouponHandler;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.b.c.operation.OrgSyncHandler;
import com.valnefen.b.c.operation.PageConfigHandler;
import com.valnefen.b.c.operation.PointOperation;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.b.c.operation.StoreOperation;

public class ServiceProvider {
    private Context context;
    /**
     * Set once by getInstance and not cleared anywhere in this class, so every caller shares the
     * same provider and the objects it caches.
     */
    private static ServiceProvider instance;
    private UserInfoPresenter userInfoPresenter;
    private ActivityController activityController;
    private ConfigOperation configOperation;
    private StoreOperation storeOperation;
    private PointOperation pointOperation;
    private ConfigHandler configHandler;
    private CartOperation cartOperation;
    private CardHomeHandler cardHomeHandler;
    private FavorPresenter favorPresenter;
    private CardSyncHandler cardSyncHandler;
    private CategoryOperation categoryOperation;
    private CouponHandler couponHandler;
    private ConsumeHandler consumeHandler;
    private LocationPresenter locationPresenter;
    private PageConfigHandler pageConfigHandler;
    private OrgSyncHandler orgSyncHandler;

    private ProductDetailPresenter productDetailPresenter;
    private AdvertActivityHandler advertActivityHandler;

    private UsageRecordPresenter usageRecordPresenter;

    private CategoryPresenter categoryPresenter;

    private ActivityInfoOperation activityInfoOperation;

    private CardListPresenter cardListPresenter;

    /**
     * Holds the b.presenter CardListPresenter, a different class from the imported one in
     * cardListPresenter, so the two fields never hold the same object.
     */
    private com.valnefen.b.presenter.CardListPresenter cardListOperation;

    /**
     * 私有构造函数
     */
    private ServiceProvider(Context context) {
        // Only getInstance calls this; the context kept here is the one every lazily built object
        // receives.
        this.context = context;
    }

    /**
     * 单例
     */
    public static ServiceProvider getInstance(Context context) {
        // The null check and the creation happen under the class lock, so two threads cannot each
        // build a provider. A later context is ignored: getInstance(a) followed by getInstance(b)
        // returns the provider holding a.
        synchronized (ServiceProvider.class) {
            if (instance == null) {
                instance = new ServiceProvider(context);
            }
        }
        // Read outside the lock; once set, instance is never replaced.
        return instance;
    }

    public CardHomeHandler getCardHomeHandler() {
        // Each getter locks on ServiceProvider.class, the same monitor that getInstance uses, so a
        // slow constructor in one getter holds up every other getter until it returns.
        synchronized (ServiceProvider.class) {
            if (cardHomeHandler == null) {
                cardHomeHandler = new CardHomeHandler(context);
            }
        }
        // Every call after the first returns the same cached object.
        return cardHomeHandler;
    }

    public UserInfoPresenter getUserInfoPresenter() {
        synchronized (ServiceProvider.class) {
            if (userInfoPresenter == null) {
                userInfoPresenter = new UserInfoPresenter(context);
            }
        }
        return userInfoPresenter;
    }

    public ActivityInfoOperation getActivityInfoOperation() {
        synchronized (ServiceProvider.class) {
            if (activityInfoOperation == null) {
                activityInfoOperation = new ActivityInfoOperation(context);
            }
        }
        return activityInfoOperation;
    }

    /**
     * Not done under the class lock. Code still holding the old ActivityInfoOperation keeps using
     * it, and the next getActivityInfoOperation call builds a new one with the stored context.
     */
    public void resetActivityInfoOperation() {
        activityInfoOperation = null;
    }

    public FavorPresenter getFavorPresenter() {
        synchronized (ServiceProvider.class) {
            if (favorPresenter == null) {
                favorPresenter = new FavorPresenter(context);
            }
        }
        return favorPresenter;
    }

    public ProductDetailPresenter getProductDetailPresenter() {
        synchronized (ServiceProvider.class) {
            if (productDetailPresenter == null) {
                productDetailPresenter = new ProductDetailPresenter(context);
            }
        }
        return productDetailPresenter;
    }

    public CouponHandler getCouponHandler() {
        synchronized (ServiceProvider.class) {
            if (couponHandler == null) {
                couponHandler = new CouponHandler(context);
            }
        }
        return couponHandler;
    }

    public PointOperation getPointOperation() {
        synchronized (ServiceProvider.class) {
            if (pointOperation == null) {
                pointOperation = new PointOperation(context);
            }
        }
        return pointOperation;
    }

    public ConsumeHandler getConsumeHandler() {
        synchronized (ServiceProvider.class) {
            if (consumeHandler == null) {
                consumeHandler = new ConsumeHandler(context);
            }
        }
        return consumeHandler;
    }

    /**
     * Builds the CardListPresenter from the b.c.operation package; getCardListOperation builds the
     * other class with the same simple name.
     */
    public CardListPresenter getCardListPresenter() {
        synchronized (ServiceProvider.class) {
            if (cardListPresenter == null) {
                cardListPresenter = new CardListPresenter(context);
            }
        }
        return cardListPresenter;
    }

    public LocationPresenter getLocationPresenter() {
        synchronized (ServiceProvider.class) {
            if (locationPresenter == null) {
                locationPresenter = new LocationPresenter(context);
            }
        }
        return locationPresenter;
    }

    public UsageRecordPresenter getUsageRecordPresenter() {
        synchronized (ServiceProvider.class) {
            if (usageRecordPresenter == null) {
                usageRecordPresenter = new UsageRecordPresenter(context);
            }
        }
        return usageRecordPresenter;
    }

    public ConfigOperation getConfigOperation() {
        synchronized (ServiceProvider.class) {
            if (configOperation == null) {
                configOperation = new ConfigOperation(context);
            }
        }
        return configOperation;
    }

    /**
     * Builds the b.presenter CardListPresenter, which getCardOperation and getCardCache also
     * return.
     */
    public com.valnefen.b.presenter.CardListPresenter getCardListOperation() {
        synchronized (ServiceProvider.class) {
            if (cardListOperation == null) {
                cardListOperation = new com.valnefen.b.presenter.CardListPresenter(context);
            }
        }
        return cardListOperation;
    }

    public AdvertActivityHandler getAdvertActivityHandler() {
        synchronized (ServiceProvider.class) {
            if (advertActivityHandler == null) {
                advertActivityHandler = new AdvertActivityHandler(context);
            }
        }
        return advertActivityHandler;
    }

    public ActivityController getActivityController() {
        synchronized (ServiceProvider.class) {
            if (activityController == null) {
                activityController = new ActivityController(context);
            }
        }
        return activityController;
    }

    public CategoryPresenter getCategoryPresenter() {
        synchronized (ServiceProvider.class) {
            if (categoryPresenter == null) {
                categoryPresenter = new CategoryPresenter(context);
            }
        }
        return categoryPresenter;
    }

    public StoreOperation getStoreOperation() {
        synchronized (ServiceProvider.class) {
            if (storeOperation == null) {
                storeOperation = new StoreOperation(context);
            }
        }
        return storeOperation;
    }

    public CardSyncHandler getCardSyncHandler() {
        synchronized (ServiceProvider.class) {
            if (cardSyncHandler == null) {
                cardSyncHandler = new CardSyncHandler(context);
            }
        }
        return cardSyncHandler;
    }

    public ConfigHandler getConfigHandler() {
        synchronized (ServiceProvider.class) {
            if (configHandler == null) {
                configHandler = new ConfigHandler(context);
            }
        }
        return configHandler;
    }

    public PageConfigHandler getPageConfigHandler() {
        synchronized (ServiceProvider.class) {
            if (pageConfigHandler == null) {
                pageConfigHandler = new PageConfigHandler(context);
            }
        }
        return pageConfigHandler;
    }

    public CategoryOperation getCategoryOperation() {
        synchronized (ServiceProvider.class) {
            if (categoryOperation == null) {
                categoryOperation = new CategoryOperation(context);
            }
        }
        return categoryOperation;
    }

    public CartOperation getCartOperation() {
        synchronized (ServiceProvider.class) {
            if (cartOperation == null) {
                cartOperation = new CartOperation(context);
            }
        }
        return cartOperation;
    }

    public OrgSyncHandler getOrgSyncHandler() {
        synchronized (ServiceProvider.class) {
            if (orgSyncHandler == null) {
                orgSyncHandler = new OrgSyncHandler(context);
            }
        }
        return orgSyncHandler;
    }

    /**
     * The getters below are the names callers use for the objects above.
     */
    public UserInfoPresenter getUserService() {
        // Returns the same UserInfoPresenter as getRequest and getSuggestPresenter, so state set
        // through one name is seen through the others.
        return getUserInfoPresenter();
    }

    public UserInfoPresenter getRequest() {
        return getUserInfoPresenter();
    }

    public UserInfoPresenter getSuggestPresenter() {
        return getUserInfoPresenter();
    }

    /**
     * getCountService returns the UsageRecordPresenter from getUsageRecordPresenter.
     */
    public UsageRecordPresenter getCountService() {
        return getUsageRecordPresenter();
    }

    /**
     * getConfigService returns the ConfigHandler, while getVersionService returns the
     * ConfigOperation; these are separate objects.
     */
    public ConfigHandler getConfigService() {
        return getConfigHandler();
    }

    public ConfigOperation getVersionService() {
        return getConfigOperation();
    }

    /**
     * getPluginService gives the CategoryPresenter, a different object from the CategoryOperation
     * that getLocationService returns.
     */
    public CategoryPresenter getPluginService() {
        return getCategoryPresenter();
    }

    /**
     * getCacheService returns the PageConfigHandler.
     */
    public PageConfigHandler getCacheService() {
        return getPageConfigHandler();
    }

    /**
     * getStoreService and getCouponService both return the one CardSyncHandler.
     */
    public CardSyncHandler getStoreService() {
        return getCardSyncHandler();
    }

    public CardSyncHandler getCouponService() {
        return getCardSyncHandler();
    }

    /**
     * Returns the CategoryOperation, not the LocationPresenter; getLocationPresenter is the getter
     * for that.
     */
    public CategoryOperation getLocationService() {
        return getCategoryOperation();
    }

    /**
     * getSyncOperation returns the OrgSyncHandler.
     */
    public OrgSyncHandler getSyncOperation() {
        return getOrgSyncHandler();
    }

    public CartOperation getCartService() {
        return getCartOperation();
    }

    public ConsumeHandler getWalletService() {
        return getConsumeHandler();
    }

    /**
     * getService and getOperation both return the CardHomeHandler from getCardHomeHandler.
     */
    public CardHomeHandler getService() {
        return getCardHomeHandler();
    }

    public CardHomeHandler getOperation() {
        return getCardHomeHandler();
    }

    /**
     * Returns the ActivityInfoOperation cached at the moment of the call, which release can drop
     * afterwards.
     */
    public ActivityInfoOperation getActivityOperation() {
        return getActivityInfoOperation();
    }

    /**
     * Drops only the cached ActivityInfoOperation; every other object, and the provider itself,
     * stays cached.
     */
    public void release() {
        resetActivityInfoOperation();
    }

    public AdvertActivityHandler getAdvertOperation() {
        return getAdvertActivityHandler();
    }

    /**
     * getCouponOperation returns the CouponHandler, not the CardSyncHandler that getCouponService
     * returns.
     */
    public CouponHandler getCouponOperation() {
        return getCouponHandler();
    }

    /**
     * getGoodsOperation and getGoodsInfoOperation return the same ProductDetailPresenter.
     */
    public ProductDetailPresenter getGoodsOperation() {
        return getProductDetailPresenter();
    }

    public ProductDetailPresenter getGoodsInfoOperation() {
        return getProductDetailPresenter();
    }

    public FavorPresenter getFavoriteOperation() {
        return getFavorPresenter();
    }

    /**
     * getCardOperation and getCardCache both return the b.presenter CardListPresenter, not the one
     * from getCardListPresenter.
     */
    public com.valnefen.b.presenter.CardListPresenter getCardOperation() {
        return getCardListOperation();
    }

    public com.valnefen.b.presenter.CardListPresenter getCardCache() {
        return getCardListOperation();
    }
}
