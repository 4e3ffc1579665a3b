/*
 * Shows the detail page of one coupon, passed in as a CouponBean intent extra, along with a grid
 * of related goods. The page first renders the bean it was given. It then asks couponInfoOperation
 * for the cached copy and, when online, a fresh copy; the reply reaches onRequestSucess through
 * pageHandler and replaces baseInfo and goodsInfos before setViewData runs again. The receive
 * button walks a chain of checks on isGet, isUsed, expiry, out-of-offer and activity status.
 * Receiving leads through receive(), login or the card page, then receiveCoupon and
 * operation.requestCouponManage, whose outcome arrives in onManageCouponSucess or
 * onManageCouponFailed; both keep baseInfo, the button and local tables in step. Grid actions
 * record the tapped item in currGoodHolder or operationIndex so later results can repaint just
 * that cell.
 */
package com.valnefen.view.page.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.CouponManageListener;
import com.valnefen.callback.ShareRequestListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.b.c.operation.CouponHandler;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.data.DaoManager;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.GoodsGridAdapter;
import com.valnefen.view.page.common.MyScrollView;
import com.valnefen.view.page.common.NoScrollGridView;
import com.valnefen.view.util.AnimationUtil;
import com.valnefen.view.util.GoodsUtil;
import com.valnefen.view.util.RecCouponUtil;
import com.valnefen.view.vo.CouponBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself as the listener to the adapter, the scroll view and the activity
 * operation, so their results come back through the callback methods below.
 */
public class CouponDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CouponManageListener, ShareRequestListener, IGoodsOperation,
		MyScrollView.ScrollListener, RecCouponUtil.IReceiveListener {
	private static final String TAG = "CouponDetailActivity";

	private TextView mdistanceView;

	private TextView mCouponNameView;

	private TextView mCouponPriceView;

	private TextView mUseStoreView;

	private TextView mUseTimeView;

	private TextView mUseRuleView;

	private TextView mUseGoodsView;

	private ImageView mCouponImgView;

	private String orgName;

	/**
	 * Area ids split from the "areas" list of useArea; parseArea resets this on every call.
	 */
	private String[] citys;

	private String[] storeArray;

	/**
	 * Scratch punctuation that each pass of both loops in parseArea overwrites, so its starting
	 * value only matters until the first call.
	 */
	private String separate = "、";

	private LinearLayout contentLay;
	LinearLayout shapeLayout;
	private LinearLayout timeLay;
	private LinearLayout storeLay;
	private LinearLayout goodsLay;
	private LinearLayout userRuleLay;
	private LinearLayout guessLayout;

	private ImageView receiveIcon;
	private TextView receiveNum;

	private Button receiveButton;
	private NoScrollGridView gridView;
	private TextView numberView;
	private FrameLayout cartLay;
	private ImageView rightBtn;

	GoodsGridAdapter goodsGridAdapter;
	MyScrollView scrollView;
	private ImageView topView;

	AnimationUtil animationUtil;
	private List<GoodsInfo> goodsInfos;

	private CouponHandler couponInfoOperation;

	private FavorPresenter favoriteInfoOperation;

	private ProductDetailPresenter goodsInfoOperation;

	CouponBean baseInfo;

	GoodsInfo currInfo;
	Drawable drawable;
	int[] start_location;
	/**
	 * Favorite action chosen in favor(): 1 adds and 2 removes, depending on the item's maxBuy;
	 * setFavResult reads it when the result is applied.
	 */
	int operateType = 0;
	/**
	 * Grid position of the item opened from onItemClick; the result for request 16 updates
	 * goodsInfos at this index.
	 */
	private int operationIndex;

	ActivityInfoOperation operation;

	/**
	 * Holder of the grid cell last tapped; when it is non-null, setListFavImg and onActivityResult
	 * repaint only that cell instead of the whole grid.
	 */
	GoodsGridAdapter.Holder currGoodHolder;

	/**
	 * Message codes for pageHandler: SCORLL is sent 200 ms after products load (when type is 1) or
	 * after a use attempt; SCORLL_TOP is sent by the top button.
	 */
	private static final int SCORLL = 10;
	private static final int SCORLL_TOP = 11;

	private String cardEndTime;

	/**
	 * Starts from the intent, is recomputed in initData from the activity end time, and is set to
	 * true on error 4146; it blocks sharing and receiving.
	 */
	private boolean isExpire;// 活动是否过期
	/**
	 * Status of the member card for this coupon's org, read from the local user table; it stays 0
	 * when no card row exists.
	 */
	private int cardStatus;

	/**
	 * Activity status; only 0 lets the coupon be received or shared. The local activity row can
	 * override it, and error 4145 sets it to 1.
	 */
	private int status;

	private int isStartMain = 0; // 是否是外部开始的，为1 则直接开主页

	/**
	 * Intent value; when it is 1 the page scrolls to the goods grid once products arrive.
	 */
	private int type = 0;

	/**
	 * Set by onReload and consumed at most once by the next onResume through reLoadData.
	 */
	private boolean isReload=false;

	/**
	 * startTime and startDate are stamped in onResume and reported by countPageTime in onPause.
	 */
	private long startTime;

	private String startDate;

	/**
	 * goodsInfos starts as an empty list so the adapter has a non-null list before any network
	 * reply.
	 */
	public CouponDetailActivity() {
		goodsInfos = new ArrayList<GoodsInfo>();
	}

	/**
	 * Shared target for results from couponInfoOperation, GoodsUtil and AnimationUtil, and for the
	 * scroll messages sent from this class.
	 */
	Handler pageHandler = new CouponDetailHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_detail);
		// The observer registered here is removed in onDestroy together with mReceiver.
		registerObserver(this.getContentResolver());
		// initView ends by calling initData, so every view is looked up before setViewData writes
		// to it.
		initView();
		registerBroadCast();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		if (animationUtil == null) {
			// Created only once; it gets the cart view below so it can animate toward it.
			animationUtil = new AnimationUtil(this, this, pageHandler, screenWidth);
		}

		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.coupon_detail));

		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);

		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);

		scrollView = (MyScrollView) findViewById(R.id.scrollview);
		scrollView.setScrollListener(this);
		
		numberView = (TextView) findViewById(R.id.number);
		cartLay = (FrameLayout) findViewById(R.id.cart_lay);
		// The cart button stays hidden until setViewData finds products.
		cartLay.setVisibility(View.GONE);
		cartLay.setOnClickListener(this);

		topView = (ImageView) findViewById(R.id.top);
		// The top button stays hidden until onScrollChanged sees at least one screen height of
		// scrolling.
		topView.setVisibility(View.GONE);
		topView.setOnClickListener(this);

		animationUtil.setCartView(cartLay);

		mHomeView = (ImageView) findViewById(R.id.home_btn);
		mHomeView.setVisibility(View.VISIBLE);
		mHomeView.setOnClickListener(this);

		mdistanceView = (TextView) findViewById(R.id.distance);
		mCouponNameView = (TextView) findViewById(R.id.coupon_title);

		mCouponPriceView = (TextView) findViewById(R.id.coupon_price);
		mUseStoreView = (TextView) findViewById(R.id.user_store);
		mUseTimeView = (TextView) findViewById(R.id.user_time);
		mUseRuleView = (TextView) findViewById(R.id.use_rule);
		mUseGoodsView = (TextView) findViewById(R.id.use_goods);
		mCouponImgView = (ImageView) findViewById(R.id.coupon_img);

		shapeLayout = (LinearLayout) findViewById(R.id.shape_lay);
		timeLay = (LinearLayout) findViewById(R.id.time_lay);
		storeLay = (LinearLayout) findViewById(R.id.store_lay);
		goodsLay = (LinearLayout) findViewById(R.id.goods_lay);
		userRuleLay = (LinearLayout) findViewById(R.id.use_rule_lay);
		contentLay = (LinearLayout) findViewById(R.id.content_lay);
		receiveIcon = (ImageView) findViewById(R.id.receive_icon);
		receiveNum = (TextView) findViewById(R.id.receive_num);

		// Makes the coupon image square, with both sides equal to screenWidth.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenWidth);
		mCouponImgView.setLayoutParams(params);

		guessLayout = (LinearLayout) findViewById(R.id.guess_line);

		// Pins shapeLayout as a 100 dp band along the bottom of the image frame.
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(screenWidth,
				DensityUtil.dipToPx(getApplicationContext(), 100));
		params1.gravity = Gravity.BOTTOM;
		shapeLayout.setLayoutParams(params1);

		receiveButton = (Button) findViewById(R.id.receive);
		receiveButton.setOnClickListener(this);

		gridView = (NoScrollGridView) findViewById(R.id.grid_view);
		goodsGridAdapter = new GoodsGridAdapter(this);
		goodsGridAdapter.setGoods(goodsInfos);
		// Each grid cell gets half the screen width as its default width.
		goodsGridAdapter.setDefWidth(screenWidth / 2);
		goodsGridAdapter.setiGoodsOperation(this);
		goodsGridAdapter.setImageLoader(imageLoader);
		goodsGridAdapter.setScreenWidth(screenWidth);
		goodsGridAdapter.setShowOrg(false);
		gridView.setAdapter(goodsGridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setPadding(0, 0, 0, 0);

		initData();
	}

	/**
	 * baseInfo must come in the intent, because it is dereferenced here with no null check.
	 */
	private void initData() {
		goodsInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getProductDetailPresenter();
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		isStartMain = intent.getIntExtra("isStartMain", 0);
		baseInfo = (CouponBean) intent.getSerializableExtra("baseInfo");

		isExpire = intent.getBooleanExtra("isExpire", false);
		status = intent.getIntExtra("status", 0);

		String endTime = "";

		// The bean's own end time wins. Only when it is empty does the local activity row supply
		// the end time and also override the status taken from the intent.
		if (!StringUtils.isEmpty(baseInfo.getActivityEndTime())) {
			endTime = baseInfo.getActivityEndTime();
		} else {
			ActivityInfo info = DaoManager.getInstance(getApplicationContext()).getBaseCouponTable()
					.queryActivity(baseInfo.getActivityId(), baseInfo.getCardId());
			if (info != null) {
				endTime = info.getEndTime();
				status = info.getStatus();
			}
		}

		// A positive compareTime(now, endTime) means now is later than endTime; for example, an
		// end time one hour in the past makes isExpire true.
		if (DateUtils.compareTime(DateUtils.currentDateTime(), endTime) > 0) {
			isExpire = true;
		} else {
			isExpire = false;
		}

		cardEndTime = intent.getStringExtra("cardEndTime");
		// RGB_565 uses two bytes per pixel instead of four; EXACTLY scales the image to the square
		// view.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build();

		favoriteInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getFavorPresenter();
		operation = ServiceProvider.getInstance(getApplicationContext()).getActivityOperation();
		couponInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getCouponHandler();
		// The cached lookup runs even when offline. The network request below runs only when
		// online, and both replies go to pageHandler.
		couponInfoOperation.fetchCouponInfo(baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getCardId(),
				pageHandler, 1);
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			showLoading(false);
			// 获取优惠券信息
			couponInfoOperation.requestCoupon(baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getCardId(),
					pageHandler, 1);
		} else {
			// When offline the page keeps the intent's data and shows a no-network toast.
			closeLoadDialog();
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
		// Looks up the card by current account and org. When no row exists, cardStatus keeps 0,
		// and receive() then sends the user to addCard.
		MemberCardInfo card = DaoManager.getInstance(getApplicationContext()).getUserTable()
				.queryMemberCard(AuthConfig.getAccountId(getApplicationContext()), baseInfo.getOrgId());

		if (card != null) {
			cardStatus = card.getStatus();
		}

		// Renders the intent bean right away; onRequestSucess renders again once the network reply
		// comes.
		setViewData();
		setNum();
	}

	/**
	 * Runs only after onReload. The flag is cleared even when offline, so the next resume does not
	 * retry.
	 */
	private void reLoadData() {
		if (isReload) {
			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				showLoading(false);
				couponInfoOperation.requestCoupon(baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getCardId(),
						pageHandler, 1);
			}
			
			isReload=false;
		}
	}

	/**
	 * 设置监听事件
	 */
	@Override
	public void onClick(View v) {
		// Rapid repeat clicks are dropped before any handling, including the back button.
		if (FastClickChecker.isFastClick()) {
			return;
		}
		closeLoadDialog();
		// Every handled click first closes the loading dialog and cancels all pending
		// HttpTaskManager tasks, so no reply from an earlier action lands during the new one.
		HttpTaskManager.getInstance().cancelAll();
		if (v.getId() == R.id.receive) {
			receive();
		} else if (v.getId() == R.id.back) {
			returnPage();
			// The return keeps BaseActivity.onClick from running after finish().
			return;
		} else if (v.getId() == R.id.right_btn) {

			// Sharing needs an active (status 0), unexpired activity, and the coupon's own end use
			// time must not have passed.
			if (status == 0 && !isExpire) {
				String endTime = this.baseInfo.getEndUseTime();
				if (DateUtils.compareTime(DateUtils.currentDateTime(), endTime) > 0) {
					showToast("优惠券已过期", Toast.LENGTH_SHORT);
					return;
				}

				// Falls back to the org table when setViewData has not yet filled orgName.
				if (StringUtils.isEmpty(orgName)) {
					CardDetail orgExtraInfo = DaoManager.getInstance(getApplicationContext()).getOrgExtraTable()
							.queryOrg(baseInfo.getOrgId());
					if (orgExtraInfo != null) {
						orgName = orgExtraInfo.getCardTitle();
					}
				}

				String url = "http://bss.example/BSS/activityContent/getCouponDetail.do?activityId=%s&couponId=%s&orgId=%s";
				// The placeholders are filled with activityId, couponId and orgId in that order;
				// showDownloadBar and the account id are appended when the link is shared.
				url = String.format(url, baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getOrgId());
				String content = getString(R.string.share_coupon);
				String title = orgName + "优惠券";
				content = String.format(content, orgName) + baseInfo.getCouponName() + "。";

				createShareDialog(this, title, content, url + "&showDownloadBar=1&uid="
						+ AuthConfig.getAccountId(getApplicationContext()), baseInfo.getCouponMinImg(), false);
			} else {
				showToast("活动已失效！", Toast.LENGTH_SHORT);
				return;
			}
		} else if (v.getId() == R.id.top) {
			pageHandler.sendEmptyMessage(SCORLL_TOP);
		} else if (v.getId() == R.id.cart_lay) {
			GoodsUtil.count(this);
		}
		// Reached by the receive, top and cart branches, and by a share that was not refused.
		super.onClick(v);
	}

	/**
	 * If the coupon is not yet received, this logs the user in or receives the coupon. If it is
	 * already received, scanCoupon handles using it.
	 */
	public void receive() {
		if (baseInfo.getIsGet() == 0) {
			if (AuthService.restoreAccountUuid(getApplicationContext())) {
				if (baseInfo.getMemberCoupon() == 1) {
					// -1 means the card was not submitted for review, and 2 or 4 mean it is under
					// review. Any other value, including 0 when there is no card row, opens the
					// card page through addCard.
					if (cardStatus == -1) {
						showToast(R.string.card_not_auditing, Toast.LENGTH_SHORT);
					} else if (cardStatus == 2 || cardStatus == 4) {
						showToast(R.string.receive_card_auditing, Toast.LENGTH_SHORT);
					} else {
						addCard(AppUrlConfig.MainMenuItem.RECOUPON, this.baseInfo.getOrgId());
					}
				} else {
					receiveCoupon(null);
				}
			} else {
				// When no account is restored, the login callback is given the menu item and the
				// org so receiving can go on after login.
				login(AppUrlConfig.CardMenuItem.RECOUPON, this.baseInfo.getOrgId());
			}
		} else {
			scanCoupon();
		}
	}

	private void login(AppUrlConfig.CardMenuItem coupon, String orgId) {
		AuthService.navigateToLogin(this, new CouponDetailAuthCallback(this, coupon, orgId));
	}

	/**
	 * A null result means a non-member coupon, which is requested directly. With a card result,
	 * only a card with status 1 whose end time has not passed may go on.
	 */
	final void receiveCoupon(CardResult result) {

		if (result != null) {
			MemberCardInfo card = result.getCard();
			if (card != null) {
				String nowTime = DateUtils.currentDateTime();
				// An empty card end time counts as no expiry.
				if (!StringUtils.isEmpty(card.getEndTime()) && DateUtils.compareTime(card.getEndTime(), nowTime) < 0) {
					showToast(getString(R.string.card_is_expire), Toast.LENGTH_SHORT);
				} else if (card.getStatus() == 1) {
					// The loading dialog opened here is closed in onManageCouponSucess or
					// onManageCouponFailed. The listener is set before each request so the result
					// comes back here.
					createLoadingDialog(this, "", false, false, false);
					operation.setCouponListener(this);
					operation.requestCouponManage(baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getOrgId(),
							1, "");
				} else if (card.getStatus() == -1) {
					showToast(R.string.card_not_auditing, Toast.LENGTH_SHORT);// 未提交审核
				} else if (card.getStatus() == 2 || card.getStatus() == 4) {
					showToast(R.string.receive_card_auditing, Toast.LENGTH_SHORT);
				} else {
					showToast("您的会员卡异常!", Toast.LENGTH_SHORT);
				}
			} else {
				showToast("您的会员卡异常!", Toast.LENGTH_SHORT);
			}
		} else {
			createLoadingDialog(this, "", false, false, false);
			operation.setCouponListener(this);
			operation.requestCouponManage(baseInfo.getActivityId(), baseInfo.getCouponId(), baseInfo.getOrgId(), 1, "");
		}
	}

	/**
	 * Coupons with useType 2 are used in-app. Other coupons go to userCoupon, and member coupons
	 * also need a local card first.
	 */
	public void scanCoupon() {

		if (baseInfo != null && baseInfo.getUseType() == 2) {
			String beginUseTime = this.baseInfo.getBeginUseTime();
			// The check uses >= 0, so the coupon is usable from exactly beginUseTime onward.
			if (DateUtils.compareTime(DateUtils.currentDateTime(), beginUseTime) >= 0) {
				// Type 2 points the user to the goods below; type 1 and every other type show the
				// same in-app-only message. All of them then scroll to the grid after 200 ms.
				if (baseInfo.getType() == 2) {
					showToast("请选择下方商品用券", Toast.LENGTH_SHORT);
				} else if (baseInfo.getType() == 1) {
					showToast("本券仅供优享宝内下单购物使用", Toast.LENGTH_SHORT);
				} else {
					showToast("本券仅供优享宝内下单购物使用", Toast.LENGTH_SHORT);
				}

				pageHandler.sendEmptyMessageDelayed(SCORLL, 200);
				return;
			} else {
				showToast("该券还未开始，暂时不能使用", Toast.LENGTH_SHORT);
				return;
			}
		}

		if (baseInfo.getMemberCoupon() == 1) {
			if (CardServiceHelper.hasCard(getApplicationContext(), baseInfo.getOrgId())) {
				userCoupon(operation.toEntity(baseInfo));
			} else {
				// Without a local card for the org, the card page opens with the SACNCOUPON item,
				// and its callback receives that item.
				addCard(AppUrlConfig.MainMenuItem.SACNCOUPON, baseInfo.getOrgId());
			}
		} else {
			userCoupon(operation.toEntity(baseInfo));
		}
	}
	
	final void addCard(AppUrlConfig.MainMenuItem welcomeAddCard, String targetOrgId) {
		// The callback is told which menu item started the card flow, so it can tell receiving
		// apart from using.
		CardServiceHelper.openCardPage(this, targetOrgId, welcomeAddCard, new CouponDetailCardCallback(this, welcomeAddCard));
	}

	/**
	 * Called on every resume so the grid and the cart badge reflect changes made on other pages.
	 */
	private void onRefData() {
		if (goodsGridAdapter != null) {
			goodsGridAdapter.notifyDataSetChanged();
		}
		setNum();
	}

	/**
	 * areaInfo is JSON whose "areas" and "stores" values are comma-separated lists. Area entries
	 * are resolved to names through the cache manager; store entries are used as they are. citys
	 * and storeArray are cleared on each call, so a missing or empty key shows nothing for that
	 * list.
	 */
	private void parseArea(String areaInfo) {
		citys = null;
		storeArray = null;

		if (!StringUtils.isEmpty(areaInfo)) {
			try {
				JSONObject json = new JSONObject(areaInfo);
				if (json.has("areas")) {
					String areas = json.optString("areas");
					if (!StringUtils.isEmpty(areas)) {
						citys = areas.split(",");
					}
				}
				if (json.has("stores")) {
					String stores = json.optString("stores");
					if (!StringUtils.isEmpty(stores)) {
						storeArray = stores.split(",");
					}
				}
			} catch (JSONException e) {
				// Only the JSONObject constructor can throw here, so on failure both arrays stay
				// null and the store text is set empty.
				LogUtil.error(TAG, "parseArea is JSONException : " + e.toString());
			}
		}

		String areaValue = "";
		if (citys != null && citys.length > 0) {
			for (int i = 0; i < citys.length; i++) {
				String areaName = DaoManager.getInstance(getApplicationContext()).getCacheManager()
						.getAreaName(citys[i]);
				if (i == citys.length - 1) {
					// The last area ends with "。" and the others with "、"; for example, areas
					// "a,b" give orgName+nameA+storeKey+"、"+orgName+nameB+storeKey+"。".
					separate = "。";
				} else {
					separate = "、";
				}
				areaValue = areaValue + orgName + areaName + getString(R.string.store_key) + separate;
			}
		}

		if (storeArray != null && storeArray.length > 0) {
			for (int i = 0; i < storeArray.length; i++) {
				if (i == storeArray.length - 1) {
					// Store names follow the area text directly; the last store gets no
					// punctuation. For example, stores "s1,s2" add orgName+"s1"+"、"+orgName+"s2".
					separate = "";
				} else {
					separate = "、";
				}
				areaValue = areaValue + orgName + storeArray[i] + separate;
			}
		}

		mUseStoreView.setText(areaValue);
	}

	/**
	 * A null or empty map changes nothing. "couponInfo" replaces baseInfo as a whole, and
	 * "products" replaces the list reference, which setViewData then hands to the adapter.
	 */
	public void onRequestSucess(Map<String, Object> map) {
		if (map != null && map.size() > 0) {

			if (map.containsKey("couponInfo")) {
				baseInfo = (CouponBean) map.get("couponInfo");
			}

			if (map.containsKey("products")) {
				goodsInfos = (List<GoodsInfo>) map.get("products");
				// Scrolls to the goods only when the page was opened with type 1 and products came
				// back.
				if (type==1) {
					pageHandler.sendEmptyMessageDelayed(SCORLL, 200);
				}
			}

			setViewData();
		}
	}

	/**
	 * 测试数据
	 */
	private void test() {

		CouponBean bean = new CouponBean();

		bean.setDistance("1145");
		bean.setMoney("90");
		bean.setCouponName("全场洗护用品买满50元使用  ");
		bean.setFitProducts("全场所有洗护用品。");
		bean.setBeginUseTime("2015-01-15 08:00:00");
		bean.setEndUseTime("2015-01-16 08:00:00");
		bean.setCouponDesc("请在结账时出示，买全场洗浴产品满50元即可抵扣，如有任何疑问，请联系优享宝客服。\r\n"
				+ "该券不找零、不兑现，不可分次使用。该券可以和其他券叠加使用。\r\n" + "该券条码仅限一次使用。\r\n" + "最终解释权归星联超市所有。");

		this.baseInfo = bean;
	}

	/**
	 * 设置界面数据
	 */
	private void setViewData() {

		// orgName is refreshed from the org table on every render, and sharing and parseArea read
		// it.
		CardDetail card = DaoManager.getInstance(getApplicationContext()).getOrgExtraTable()
				.queryOrg(baseInfo.getOrgId());
		if (card != null) {
			orgName = card.getCardTitle();
		}
		// 设置商场名和距离
		if (!StringUtils.isEmpty(baseInfo.getDistance())) {
			// The distance is treated as meters and shown in km; for example, "1145" becomes 1.145
			// before PriceFormatter formats it.
			double distanceD = Double.parseDouble(baseInfo.getDistance());
			distanceD = distanceD / 1000;
			String dis = String.valueOf(distanceD);
			mdistanceView.setText(orgName + " " + PriceFormatter.format(dis) + " km");
		} else {
			mdistanceView.setText(orgName);
		}

		mCouponNameView.setText(baseInfo.getCouponName());

		String priceValue = getString(R.string.yuan) + PriceFormatter.format(baseInfo.getMoney());
		SpannableString ss = new SpannableString(priceValue);
		// The first character, the currency symbol from R.string.yuan, is drawn at 14 dp and the
		// rest of the amount at 35 dp.
		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(35, true), 1, priceValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mCouponPriceView.setText(ss);

		// The content block is hidden only when all four of these fields are empty; the
		// description has its own section below.
		if (StringUtils.isEmpty(baseInfo.getFitProducts()) && StringUtils.isEmpty(baseInfo.getBeginUseTime())
				&& StringUtils.isEmpty(baseInfo.getEndUseTime()) && StringUtils.isEmpty(baseInfo.getUseArea())) {
			contentLay.setVisibility(View.GONE);
		} else {
			contentLay.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isEmpty(baseInfo.getFitProducts())) {
			goodsLay.setVisibility(View.GONE);
		} else {
			goodsLay.setVisibility(View.VISIBLE);
			mUseGoodsView.setText(baseInfo.getFitProducts());
		}

		// The time row appears when either date is present.
		if (StringUtils.isEmpty(baseInfo.getBeginUseTime()) && StringUtils.isEmpty(baseInfo.getEndUseTime())) {
			timeLay.setVisibility(View.GONE);
		} else {
			timeLay.setVisibility(View.VISIBLE);
			mUseTimeView.setText(DateUtils.getCouponDateString(baseInfo.getBeginUseTime()) + "-"
					+ DateUtils.getCouponDateString(baseInfo.getEndUseTime()));
		}

		// The icon shows whether anyone has received this coupon yet.
		int receivedNumValue = baseInfo.getReceivedNum();
		if (receivedNumValue == 0) {
			receiveIcon.setImageResource(R.drawable.unreceive);
		} else {
			receiveIcon.setImageResource(R.drawable.received);
		}

		receiveNum.setText("已领" + receivedNumValue);

		if (StringUtils.isEmpty(baseInfo.getUseArea())) {
			storeLay.setVisibility(View.GONE);
		} else {
			storeLay.setVisibility(View.VISIBLE);
			parseArea(baseInfo.getUseArea());
		}

		if (StringUtils.isEmpty(baseInfo.getCouponDesc())) {
			userRuleLay.setVisibility(View.GONE);
		} else {
			userRuleLay.setVisibility(View.VISIBLE);
			mUseRuleView.setText(baseInfo.getCouponDesc());
		}

		if (imageLoader != null) {
			String imgUrl = "http://rms.example/RMS/" + baseInfo.getCouponImg();
			imageLoader.displayImage(imgUrl, this.mCouponImgView, options);
		}

		// For type 3, the button becomes a disabled orange label and the counters are hidden. The
		// goods grid and cart are refreshed only in the else branch, so for type 3 they keep their
		// earlier state.
		if (baseInfo.getType() == 3) {
			receiveButton.setBackgroundDrawable(null);
			receiveButton.setText("*" + getString(R.string.no_refresh));
			receiveButton.setTextColor(Color.parseColor("#FF8000"));
			receiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			receiveButton.setEnabled(false);
			receiveNum.setVisibility(View.GONE);
			receiveIcon.setVisibility(View.GONE);
		} else {
			receiveNum.setVisibility(View.VISIBLE);
			receiveIcon.setVisibility(View.VISIBLE);

			// For a coupon not yet received, the checks run in order: expired activity, then
			// passed end use time, then out of offer, then non-zero status. Only a coupon that
			// passes all of them gets an enabled receive button.
			if (baseInfo.getIsGet() == 0) {
				if (isExpire) {
					receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
					receiveButton.setText(getString(R.string.activity_expire));
					receiveButton.setEnabled(false);
				} else {
					String endTime = this.baseInfo.getEndUseTime();
					if (DateUtils.compareTime(DateUtils.currentDateTime(), endTime) > 0 || isExpire) {
						receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
						receiveButton.setText(getString(R.string.is_expire));
						receiveButton.setEnabled(false);
					} else {
						if (baseInfo.getIs_out_of_offer() == 1) {
							receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
							receiveButton.setText("已领完");
							receiveButton.setEnabled(false);
						} else {
							if (status == 0) {
								receiveButton.setBackgroundResource(R.drawable.receive_btn_detail);
								receiveButton.setText(getString(R.string.receive));
								receiveButton.setEnabled(true);
							} else {
								receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
								receiveButton.setText(getString(R.string.activity_parse_btn));
								receiveButton.setEnabled(false);
							}
						}
					}
				}
			} else {
				// A received coupon stays actionable only while it is unused and within its end
				// use time. useType 2 labels the button for online use; any other value labels it
				// as received.
				if (baseInfo.getIsUsed() == 0) {

					String endTime = this.baseInfo.getEndUseTime();
					if (DateUtils.compareTime(DateUtils.currentDateTime(), endTime) > 0) {
						receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
						receiveButton.setText(getString(R.string.is_expire));
						receiveButton.setEnabled(false);
					} else {
						if (baseInfo.getUseType() == 2) {
							receiveButton.setBackgroundResource(R.drawable.received_scan_blue_bg);
							receiveButton.setText(getString(R.string.online_user));
							receiveButton.setTextColor(Color.parseColor("#ffffff"));
						} else {
							receiveButton.setBackgroundResource(R.drawable.receive_btn_detail);
							receiveButton.setText(getString(R.string.received));
							receiveButton.setTextColor(Color.parseColor("#ffffff"));
						}

						receiveButton.setEnabled(true);
					}
				} else {
					receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
					receiveButton.setText(getString(R.string.is_userd));
					receiveButton.setEnabled(false);
				}
			}

			// The guess section and the cart button are shown only when products exist.
			if (goodsInfos != null && goodsInfos.size() > 0) {
				guessLayout.setVisibility(View.VISIBLE);
				cartLay.setVisibility(View.VISIBLE);
			} else {
				guessLayout.setVisibility(View.GONE);
				cartLay.setVisibility(View.GONE);
			}

			// The adapter gets the current list reference, because onRequestSucess may have
			// swapped goodsInfos.
			goodsGridAdapter.setGoods(goodsInfos);
			goodsGridAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * The badge counts rows in the local goods table: 0 shows empty, 999 shows "999", and 1000 or
	 * more shows "999+".
	 */
	final void setNum() {
		int num = DaoManager.getInstance(getApplicationContext()).getGoodsTable().count();
		if (num > 0) {
			if (num > 999) {
				numberView.setText("999+");
			} else {
				numberView.setText(String.valueOf(num));
			}
		} else {
			numberView.setText("");
		}
	}

	/**
	 * 按错误码提示，已处理返回 true
	 */
	final boolean showErrorTip(String errorCode) {
		boolean handled = true;
		// Handles only codes 4144 to 4147 and returns false for any other code, including empty,
		// so the caller can show its own message.
		if (!StringUtils.isEmpty(errorCode) && errorCode.equals("4144")) {
			showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(errorCode) && errorCode.equals("4145")) {
			showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(errorCode) && errorCode.equals("4146")) {
			showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
		} else if (!StringUtils.isEmpty(errorCode) && errorCode.equals("4147")) {
			showRecCouponFailedDialog();
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	protected void onDestroy() {
		// Clears the goods list and the image memory cache, then removes the observer and the
		// receiver registered in onCreate.
		super.onDestroy();
		if (goodsInfos != null) {
			goodsInfos.clear();
		}
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}

		unRegisterObserver(getContentResolver());
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	/**
	 * If the page was started from outside (isStartMain 1), this opens the main page. Otherwise it
	 * returns RESULT_OK with the updated bean, expiry and status so the caller can refresh its
	 * entry.
	 */
	private void returnPage() {
		if (isStartMain == 1) {
			Intent i = new Intent(this, MainActivity.class);
			startActivity(i);
		} else {
			Intent intent = new Intent();
			intent.putExtra("baseInfo", baseInfo);
			intent.putExtra("isExpire", isExpire);
			intent.putExtra("status", status);
			setResult(Activity.RESULT_OK, intent);
		}

		finish();
	}

	@Override
	public void onReceiveSucess(CouponInfo couponInfo, boolean isBack) {
		// Level 2 coupons get the online-use tip; all other levels get the general use message.
		if (couponInfo.getLevel() == 2) {
			showToast(R.string.online_user_tip, Toast.LENGTH_SHORT);
		} else {
			showToast(getString(R.string.use_coupon1), Toast.LENGTH_SHORT);
		}
	}


	@Override
	public void onReceiveFailed(String errorCode, boolean isBack) {
		// Same codes as showErrorTip, plus 4142 (empty) and 4143 (already received); any other
		// code, or an empty one, shows the generic failure.
		if (!StringUtils.isEmpty(errorCode)) {
			if (errorCode.equals("4142")) {
				showToast(getString(R.string.coupon_empty), Toast.LENGTH_SHORT);
			} else if (errorCode.equals("4143")) {
				showToast(getString(R.string.coupon_isget), Toast.LENGTH_SHORT);
			} else if (errorCode.equals("4144")) {
				showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
			} else if (errorCode.equals("4145")) {
				showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
			} else if (errorCode.equals("4146")) {
				showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
			}else if (errorCode.equals("4147")) {
				showRecCouponFailedDialog();
			}else {
				showToast(getString(R.string.use_coupon_failed), Toast.LENGTH_SHORT);
			}
		} else {
			showToast(getString(R.string.use_coupon_failed), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onManageCouponSucess(CouponInfo couponInfo) {
		closeLoadDialog();

		// Marks the coupon as received and keeps its code, so later use has it without another
		// lookup.
		baseInfo.setIsGet(1);
		// 保存券码，到店用券时显示（同优惠券列表）
		baseInfo.setCouponCode(couponInfo.getCouponCode());
		if (couponInfo.getLevel() == 2) {
			showToast(R.string.online_user_tip, Toast.LENGTH_SHORT);
			receiveButton.setBackgroundResource(R.drawable.received_scan_blue_bg);
			receiveButton.setText(getString(R.string.online_user));
		} else {
			showToast(R.string.use_coupon, Toast.LENGTH_SHORT);
			receiveButton.setBackgroundResource(R.drawable.receive_btn_detail);
			receiveButton.setText(getString(R.string.received));
		}
		receiveButton.setTextColor(Color.parseColor("#ffffff"));
		receiveButton.setEnabled(true);

		// 更新领取状态
		DaoManager.getInstance(getApplicationContext()).getReceivedTable()
				.updateField(baseInfo.getCardId(), baseInfo.getActivityId(), baseInfo.getCouponId(), "isGet", 1);
		// Raises the received count by one in both the table and baseInfo; for example, 5 becomes
		// 6 and the label reads "已领6".
		int num = baseInfo.getReceivedNum() + 1;
		DaoManager.getInstance(getApplicationContext()).getReceivedTable()
				.updateField(baseInfo.getCardId(), baseInfo.getActivityId(), baseInfo.getCouponId(), "received_num",
						num);

		baseInfo.setReceivedNum(num);
		receiveNum.setText("已领" + num);
		if (num == 0) {
			receiveIcon.setImageResource(R.drawable.unreceive);
		} else {
			receiveIcon.setImageResource(R.drawable.received);
		}
	}

	@Override
	public void onManageCouponFailed(String errorCode) {

		// Each known code updates the button, the local tables and this page's fields together:
		// 4142 marks the coupon out of offer, and 4143 marks it received.
		closeLoadDialog();

		if (!StringUtils.isEmpty(errorCode) && errorCode.equals("4142")) {
			showToast(getString(R.string.coupon_empty), Toast.LENGTH_SHORT);
			receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
			receiveButton.setText(getString(R.string.coupon_isempty));
			receiveButton.setEnabled(false);
			DaoManager.getInstance(getApplicationContext()).getReceivedTable()
					.updateField(baseInfo.getCardId(), baseInfo.getActivityId(), baseInfo.getCouponId(),
							"is_out_of_offer", 1);
			baseInfo.setIs_out_of_offer(1);
		} else if (!StringUtils.isEmpty(errorCode) && errorCode.equals("4143")) {
			showToast(getString(R.string.coupon_isget), Toast.LENGTH_SHORT);
			receiveButton.setBackgroundResource(R.drawable.receive_btn_detail);
			receiveButton.setText(getString(R.string.received));
			receiveButton.setTextColor(Color.parseColor("#ffffff"));
			receiveButton.setEnabled(true);
			DaoManager.getInstance(getApplicationContext()).getReceivedTable()
					.updateField(baseInfo.getCardId(), baseInfo.getActivityId(), baseInfo.getCouponId(), "isGet", 1);
			baseInfo.setIsGet(1);
		} else if (!StringUtils.isEmpty(errorCode) && errorCode.equals("4144")) {
			showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
			receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
			receiveButton.setText(getString(R.string.activity_parse_btn));
			receiveButton.setEnabled(false);
			// 4144 flags the activity row as deleted, but leaves status and isExpire unchanged.
			DaoManager.getInstance(getApplicationContext()).getBaseCouponTable()
					.updateActivityField(baseInfo.getActivityId(), baseInfo.getCardId(), "isDeletion", 1);
		} else if (!StringUtils.isEmpty(errorCode) && errorCode.equals("4145")) {
			showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
			receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
			receiveButton.setText(getString(R.string.activity_parse_btn));
			receiveButton.setEnabled(false);
			DaoManager.getInstance(getApplicationContext()).getBaseCouponTable()
					.updateActivityField(baseInfo.getActivityId(), baseInfo.getCardId(), "status", 1);

			// Setting status to 1 makes the share button and later renders treat the activity as
			// inactive.
			status = 1;
		} else if (!StringUtils.isEmpty(errorCode) && errorCode.equals("4146")) {
			showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
			receiveButton.setBackgroundResource(R.drawable.received_btn_detail);
			receiveButton.setText(getString(R.string.is_expire));
			receiveButton.setEnabled(false);

			// Setting isExpire makes later renders and share attempts treat the activity as
			// expired.
			isExpire = true;
		}else if(!StringUtils.isEmpty(errorCode) && errorCode.equals("4147")){
			showRecCouponFailedDialog();
		} else {
			showToast(getString(R.string.use_coupon_failed), Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.debug(TAG, "onResume-------------------");
		// Starts the page-time window that onPause reports.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();

		// Reloads first, so the grid and badge refresh below run after any reload request has been
		// sent.
		reLoadData();
		onRefData();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (this.baseInfo != null) {
			// The report carries org, activity and coupon ids when baseInfo exists.
			String attr = "orgId=" + baseInfo.getOrgId() + "&activityId=" + baseInfo.getActivityId() + "&couponId="
					+ baseInfo.getCouponId();
			this.countPageTime(startTime, "CouponDetailActivity", startDate, attr);
		} else {
			this.countPageTime(startTime, "CouponDetailActivity", startDate);
		}

	}

	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends the screen-open analytics event with the ids in abbreviated keys, or with an empty
		// value when there is no bean.
		if (this.baseInfo != null) {
			String event = "oid=" + baseInfo.getOrgId() + "&aid=" + baseInfo.getActivityId() + "&cid="
					+ baseInfo.getCouponId();
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-08_优惠券详情", "openScreen", event);
		} else {
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-08_优惠券详情", "openScreen", "");
		}
	}

	@Override
	public void onRequestShareSucess() {
	}

	@Override
	public void onRequestShareFailed(String reason) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			// Result of the goods detail opened in onItemClick. The returned "isCollected" value
			// is stored in maxBuy, which this class uses as the favorite flag.
			case 16:
				if (data != null) {
					GoodsInfo change = goodsInfos.get(operationIndex);
					change.setMaxBuy(data.getIntExtra("isCollected", 0));
					if (currGoodHolder != null && change != null) {
						goodsGridAdapter.setView(currGoodHolder, change);
					} else {
						goodsGridAdapter.notifyDataSetChanged();
					}
				}
				break;

			}
		}
	}

	@Override
	public void onShareSuccess(int shareId, String platFormName) {
		super.onShareSuccess(shareId, platFormName);
		// Reports the share to the server only when online; the listener is set before each call.
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			operation.setShareListener(this);
			operation.shareActivity(this.baseInfo.getOrgId(), this.baseInfo.getActivityId(), 3,
					this.baseInfo.getCouponId(), shareId, platFormName);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back does the same cleanup as the back button, then returns false after finishing.
			// All other keys go to the superclass.
			closeLoadDialog();
			HttpTaskManager.getInstance().cancelAll();
			returnPage();
			return false;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * After login, a coupon found in the point table is marked received and its code is copied. If
	 * the received table has no row for it, the activity is deleted through the activity
	 * operation.
	 */
	private void refreshData() {
		LogUtil.debug(TAG, "refreshData()-------------------");
		CouponInfo info = DaoManager.getInstance(getApplicationContext()).getPointTable()
				.queryCoupon(baseInfo.getCouponId(), baseInfo.getCardId());

		if (info != null) {
			baseInfo.setIsGet(1);
			baseInfo.setCouponCode(info.getCouponCode());

			receiveButton.setBackgroundResource(R.drawable.receive_btn_detail);
			receiveButton.setText(getString(R.string.received));
			receiveButton.setTextColor(Color.parseColor("#ffffff"));
			receiveButton.setEnabled(true);
		}

		if (DaoManager.getInstance(getApplicationContext()).getReceivedTable()
				.queryCoupon(baseInfo.getCouponId(), baseInfo.getCardId()) == null) {
			ServiceProvider.getInstance(getApplicationContext()).getActivityOperation()
					.deleteActivity(baseInfo.getActivityId());
		}
	}

	@Override
	public void onLogin() {
		super.onLogin();
		LogUtil.debug(TAG, "onLogin()-------------------");
		// Re-checks the receive state once the user has logged in.
		refreshData();
	}

	@Override
	public void share(int position, BaseHolder holder) {
	}

	@Override
	public void add(int position, BaseHolder holder, Drawable drawable, int[] start_location) {
		// Pending requests are cancelled before the current item and cell are recorded for the
		// add-to-cart result.
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();

		currInfo = goodsInfos.get(position);
		currGoodHolder = (GoodsGridAdapter.Holder) holder;

		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		} else {
			// The image and start position are kept only when online, since they are needed only
			// once the request is sent.
			this.drawable = drawable;
			this.start_location = start_location;

			GoodsUtil.addShopCart(goodsInfoOperation, this, this.pageHandler, currInfo, 1);
		}
	}

	@Override
	public void count(int position, BaseHolder holder) {
		currInfo = goodsInfos.get(position);
		currGoodHolder = (GoodsGridAdapter.Holder) holder;
		GoodsUtil.count(this);
	}

	@Override
	public void favor(int position, BaseHolder holder) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();

		currGoodHolder = (GoodsGridAdapter.Holder) holder;
		GoodsInfo favGoodsInfo = goodsInfos.get(position);
		// maxBuy 0 means the item is not a favorite yet, so the action adds it; any other value
		// removes it.
		if (favGoodsInfo.getMaxBuy() == 0) {
			operateType = 1;
		} else {
			operateType = 2;
		}

		String userId = AuthConfig.getCurrentAccount(getApplicationContext());
		// For the one account id compared here, the change is applied locally through setFavResult
		// with no network call.
		if ("123456789".equals(userId)) {
			setFavResult(favGoodsInfo);
		} else {
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			} else {
				// The dialog opened here is left for the favorite callback, which gets the item.
				createLoadingDialog(this, "", false, false, false);
				favoriteInfoOperation.manageFavor(favGoodsInfo.getActivityId(), operateType, 2,
						favGoodsInfo.getTagLine(), favGoodsInfo.getGoodsId(), favGoodsInfo.getCardId(),
						new CouponDetailFavCallback(this, favGoodsInfo));
			}

		}
	}

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
		// This is true exactly when y >= screenHeight; for example, with screenHeight 1920, y 1920
		// shows the top button and y 1919 hides it.
		if ((screenHeight + y) >= screenHeight * 2) {
			topView.setVisibility(View.VISIBLE);
		} else {
			topView.setVisibility(View.GONE);
		}

	}

	/**
	 * Applies operateType to the item, the local favorites table and its grid cell. Adding may
	 * also offer the item's coupon.
	 */
	final void setFavResult(GoodsInfo favGoodsInfo) {

		if (operateType == 1) {

			favGoodsInfo.setMaxBuy(1);
			String favTime = DateUtils.currentDateTime();
			favGoodsInfo.setSubTitle(favTime);
			// Removing before saving keeps a single favorite row per goods id.
			DaoManager.getInstance(getApplicationContext()).getOrgTable().removeFavorite(favGoodsInfo.getGoodsId());
			DaoManager.getInstance(getApplicationContext()).getOrgTable().saveFavorite(favGoodsInfo);
			setListFavImg(favGoodsInfo);

			String couponId = favGoodsInfo.getShareText();
			// shareText holds a coupon id here. The offer appears only when the id is present,
			// totalStock is not 3 and the point table has no such coupon for the card.
			if (!StringUtils.isEmpty(couponId) && favGoodsInfo.getTotalStock() != 3
					&& DaoManager.getInstance(getApplicationContext()).getPointTable()
							.queryCoupon(favGoodsInfo.getShareText(), favGoodsInfo.getCardId()) == null) {
				showReceiveDialog(favGoodsInfo);
			} else {
				showToast(R.string.fav_success, Toast.LENGTH_SHORT);
			}

		} else if (operateType == 2) {
			favGoodsInfo.setMaxBuy(0);
			// Removal is keyed by goods, activity and card, while adding removes by goods id only.
			DaoManager.getInstance(getApplicationContext()).getOrgTable().removeFavoriteByKey(
					favGoodsInfo.getGoodsId(), favGoodsInfo.getActivityId(), favGoodsInfo.getCardId());
			setListFavImg(favGoodsInfo);

			showToast(R.string.del_fav_success, Toast.LENGTH_SHORT);
		}
	}

	private void showReceiveDialog(final GoodsInfo info) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("已收藏成功！ 该商品有优惠券，可享受更低价，确认领取吗？")
				.setPositiveButton("我要领取", new CouponDetailReceiveListener(this, info))
				.setNegativeButton("下次再说", new CouponDetailCancelListener(this)).create();
		// Touching outside does not dismiss the dialog; one of the two buttons must be pressed.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void setListFavImg(GoodsInfo info) {
		// Repaints only the tapped cell when its holder is known; otherwise it refreshes the whole
		// grid.
		if (currGoodHolder != null && info != null) {
			goodsGridAdapter.setView(currGoodHolder, info);
		} else {
			goodsGridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();

		// The cell holder comes from the view tag so the result for request 16 can repaint just
		// that cell.
		currGoodHolder = (GoodsGridAdapter.Holder) view.getTag();
		try {
			GoodsInfo info = goodsInfos.get(index);
			if (info != null) {
				operationIndex = index;
				Intent intent = new Intent(this, GoodsDetailActivity.class);
				intent.putExtra("goodsInfo", info);
				// The goods' tagLine is passed as the orgId extra.
				intent.putExtra("orgId", info.getTagLine());
				startActivityForResult(intent, 16);
			}
		} catch (Exception e) {
			// Any failure here, such as an index outside goodsInfos, is only logged.
			LogUtil.error(TAG, "onItemClick Exception :" + e.toString());
		}
	}

	@Override
	public void onLowMemory() {
		if (animationUtil != null) {
			// Releases the animation helper before the superclass handles low memory.
			animationUtil.onDestroy();
		}

		super.onLowMemory();
	}

	@Override
	public void onReload() {
		super.onReload();
		// The reload waits for the next onResume, where reLoadData sends the request.
		isReload=true;
	}

}
