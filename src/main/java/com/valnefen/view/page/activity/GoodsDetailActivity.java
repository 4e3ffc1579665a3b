package com.valnefen.view.page.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.callback.MapRequestListener;
import com.valnefen.callback.ShareRequestListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CardDetail;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.NoticeInfo;
import com.valnefen.model.VoucherInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.ListViewUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.GoodsGridAdapter;
import com.valnefen.view.page.adapter.GoodsGridAdapter.Holder;
import com.valnefen.view.page.adapter.LabelAdapter;
import com.valnefen.view.page.adapter.LabelAdapter.ViewHolder;
import com.valnefen.view.page.common.MyScrollView;
import com.valnefen.view.page.common.MyScrollView.ScrollListener;
import com.valnefen.view.page.common.NoScrollGridView;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;
import com.valnefen.view.page.org.ICouponOperation;
import com.valnefen.view.util.GoodsUtil;
import com.valnefen.view.util.RecCouponUtil;
import com.valnefen.view.util.RecCouponUtil.IReceiveListener;
import com.valnefen.view.vo.LabelInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, FavRequestListener, MapRequestListener, ShareRequestListener, IGoodsOperation, ScrollListener, ICouponOperation, IReceiveListener {
	/**
	 * Used as the log tag and as the page name passed to countPageTime in onPause.
	 */
	private static final String TAG = "GoodsDetailActivity";
	MyScrollView contentView;
	private PullToRefreshView pullToRefreshView;
	LinearLayout leftView, rightView;
	private LinearLayout guessLayout, numLayout;
	private ImageView rightBtn, favView;
	ImageView orgView;
	private TextView favTxtView, disView, goodNameView, validityView, mAttributeTagView, formatView, brandView, placeView, desView, moreTxt, numberView, stockView, saleView, validityDownView, newPrice, oldPrice;
	private ListView labelList;
	private NoScrollGridView gridView;
	
	
	private ImageView shopcartView;
	private RelativeLayout shopcartLay;
	/**购物车布局*/
	private FrameLayout cartLay;
	/**
	 * Badge with this goods' cart count, filled by setShopCart; counts above 999 show as "999+".
	 */
	private BadgeView btnNumButton;

	private RelativeLayout instructLay;
	private LinearLayout shapeLayout,formatLay,brandLay,placeLay,desLay, labelLayout, mAttributeLayView, moreLay,operateLay;
	
	private ImageView topView;
	
	/**
	 * Pager adapter over the list given to setImages, one square image page per VoucherInfo, with
	 * the image path taken from getDesc; setViewData swaps the list in and calls
	 * notifyDataSetChanged.
	 */
	class ContentPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        private List<VoucherInfo> images;
        public void setImages(List<VoucherInfo> images){
        	this.images = images;
        }
        public ContentPagerAdapter() {
            inflater = getLayoutInflater();
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        @Override
        public int getCount() {
            return images != null ? images.size():0;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false because the page is added to the container
            // explicitly below.
            View imageLayout = inflater.inflate(R.layout.goods_pager_image, container, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            imageView.setScaleType(ScaleType.FIT_XY);
            // LayoutParams here is FrameLayout.LayoutParams, so each page is screenWidth by
            // screenWidth, matching the pager's own square size set in initView.
            imageView.setLayoutParams(new LayoutParams(screenWidth,screenWidth));
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // getCount is 0 for a null list, so this guard only matters if the list changes
            // between the count and the page request.
            if(images != null && images.size() > 0){
            	String imageUrl = "http://rms.shop.example/RMS/" + images.get(position).getDesc();
                imageLoader.displayImage(imageUrl, imageView, options,
                        new ImageLoadProgressListener(this,spinner));
            }
            // The inflated layout itself is returned as the page key, which is why
            // isViewFromObject is a plain equality check.
            container.addView(imageLayout, 0);
            return imageLayout;
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
	
	private ContentPagerAdapter adapter;
	private ViewPager mViewPager;
	/**
	 * Replaced by a fresh empty list in initData and by the server list in onRequestSucess;
	 * onDestroy clears it and sets it to null.
	 */
	List<VoucherInfo> contentImgs = new ArrayList<VoucherInfo>();
	/**
	 * Message code posted to mHandler when the back-to-top button is tapped.
	 */
	private static final int SCORLL=10;
	/**
	 * 1 means add a favorite and 2 means remove it; set by favorite() and favor() and read by the
	 * result callbacks to decide which table change and toast to apply.
	 */
	int operateType = 0;
	/**
	 * Sharing and favoriting are only allowed while this is 0 and isExpire is false; showErrorTip
	 * sets it to 1 for a deleted or paused activity.
	 */
	private int status = 0;
	/**
	 * Set in initData when the current time is past the activity end time, and by showErrorTip on
	 * code 4146.
	 */
	boolean isExpire = false;
	ProductDetailPresenter operation;
	ActivityInfo activityInfo;
	private GoodsInfo goodsInfo;
	private EditText numTxt;
	private Button addButton, reduceNumButton, addNumButton;
	GoodsGridAdapter goodsGridAdapter;
	List<GoodsInfo> goodsInfos = new ArrayList<GoodsInfo>();
	List<LabelInfo> labelInfos = new ArrayList<LabelInfo>();
	List<CouponBaseInfo> couponBaseInfos = new ArrayList<CouponBaseInfo>();
	List<ActivityInfo> activityInfos = new ArrayList<ActivityInfo>();
	LabelAdapter labelAdapter;
	
	/**
	 * Index of the page currently shown; the left and right arrow clicks move one page from it.
	 */
	int imgPosition = 0;
	private ActivityInfoOperation activityInfoOperation;
	
	
	/**
	 * True when the receive-coupon prompt came from favoriting this page's goods and false when it
	 * came from a grid item; onReceiveSucess uses it to pick the toast text and to decide whether
	 * to refresh the label list.
	 */
	private boolean isShowRevDialogType = true;

	private FavorPresenter favoriteInfoOperation;
	/**
	 * 0 or 1; handed back to the caller by returnPage as the "isCollected" extra.
	 */
	private int isCollected;
	private String orgId,orgName;
	/**
	 * startTime and startDate are taken in onResume and passed to countPageTime in onPause to
	 * measure time on the page.
	 */
	private long startTime;
	private String startDate;
	/**
	 * When 1, leaving the page opens MainActivity instead of returning a result to the caller.
	 */
	private int isStartMain = 0;

	
	/**
	 * Grid holder of the item last touched, so favorite and detail results can redraw just that
	 * cell instead of the whole grid.
	 */
	GoodsGridAdapter.Holder currGoodHolder;
	/**
	 * Built on first use by showGoodsFailedDialog and reused afterwards.
	 */
	Dialog recFailedDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		// Paired with unRegisterObserver in onDestroy; the broadcast receiver registered below is
		// likewise unregistered there when mReceiver is set.
		registerObserver(getContentResolver());
		
		initView();	
		//注册广播接收者
		registerBroadCast();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Sends an open-screen analytics event labelled with the goods' tag line, activity id and
		// goods id, or with an empty label when no goods is held.
		if(goodsInfo!= null){
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-06_商品详情", "openScreen", "oid=" + goodsInfo.getTagLine() +
					"&aid=" + goodsInfo.getActivityId()+ "&pid=" + goodsInfo.getGoodsId());
		}else{
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-06_商品详情", "openScreen","");
		}
	}
	
	private void initView(){
		mTitTextView = (TextView)findViewById(R.id.title);
		
		mBackView = (ImageView)findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		
		rightBtn = (ImageView)findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		
		mHomeView = (ImageView)findViewById(R.id.home_btn);
		mHomeView.setVisibility(View.VISIBLE);
		mHomeView.setOnClickListener(this);
		

		newPrice = (TextView)findViewById(R.id.good_new_price);
		oldPrice = (TextView)findViewById(R.id.good_old_price);
		
		mViewPager = (ViewPager)findViewById(R.id.viewpager);
		
		leftView = (LinearLayout)findViewById(R.id.left);
		rightView = (LinearLayout)findViewById(R.id.right);
		
		instructLay = (RelativeLayout)findViewById(R.id.instruct_lay);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		
		shapeLayout = (LinearLayout)findViewById(R.id.shape_lay);
		numberView = (TextView)findViewById(R.id.number);
		
		cartLay = (FrameLayout) findViewById(R.id.cart_lay);
		cartLay.setVisibility(View.GONE);
		cartLay.setOnClickListener(this);
		
		topView = (ImageView)findViewById(R.id.top);
		topView.setVisibility(View.GONE);
		topView.setOnClickListener(this);
		

		// The pager is square with side equal to the screen width, so the images fill the full
		// width.
		LayoutParams laParams = new LayoutParams(screenWidth, screenWidth);
		mViewPager.setLayoutParams(laParams);
		
		// The shape strip is 100dp high and pinned to the bottom of the pager's frame.
		LayoutParams laParams1 = new LayoutParams(screenWidth, DensityUtil.dipToPx(getApplicationContext(), 100));
		laParams1.gravity = Gravity.BOTTOM;
		shapeLayout.setLayoutParams(laParams1);
		
		// laParams is the same object already given to mViewPager, so this gravity also applies to
		// the pager's params, and the instruction layout gets the same square size.
		laParams.gravity = Gravity.CENTER_VERTICAL;
		instructLay.setLayoutParams(laParams);

		contentView = (MyScrollView)findViewById(R.id.content_view);
		contentView.setScrollListener(this);
		pullToRefreshView = (PullToRefreshView)findViewById(R.id.pullrefresh);
		// Only the footer of the pull-to-refresh view is shown; pulling down from the top has no
		// header.
		pullToRefreshView.setShowHeader(false);
		pullToRefreshView.setShowFooter(true);
		
		favView = (ImageView)findViewById(R.id.fav_icon);
		favView.setOnClickListener(this);
		favTxtView = (TextView)findViewById(R.id.fav_txt);
		
		guessLayout = (LinearLayout)findViewById(R.id.guess_line);
		
		disView = (TextView)findViewById(R.id.distance);
		goodNameView = (TextView)findViewById(R.id.good_name);
		validityView = (TextView)findViewById(R.id.good_validity);
		
		labelList = (ListView)findViewById(R.id.listView);
		labelAdapter = new LabelAdapter(this);
		labelList.setAdapter(labelAdapter);
		labelAdapter.setOperation(this);
		labelLayout = (LinearLayout)findViewById(R.id.label_lay);
		
		orgView = (ImageView)findViewById(R.id.org_icon);
		mAttributeTagView = (TextView)findViewById(R.id.attribute_tag);
		mAttributeLayView = (LinearLayout)findViewById(R.id.attribute_lay);
		formatLay = (LinearLayout)findViewById(R.id.format_lay);
		formatView = (TextView)findViewById(R.id.format);
		brandLay = (LinearLayout)findViewById(R.id.brand_lay);
		brandView = (TextView)findViewById(R.id.brand);
		placeLay = (LinearLayout)findViewById(R.id.place_lay);
		placeView = (TextView)findViewById(R.id.place);
		desLay = (LinearLayout)findViewById(R.id.des_lay);
		desView = (TextView)findViewById(R.id.des);
		moreLay = (LinearLayout)findViewById(R.id.more_lay);
		moreTxt = (TextView)findViewById(R.id.more_text);
		
		gridView = (NoScrollGridView)findViewById(R.id.grid_view);
		goodsGridAdapter = new GoodsGridAdapter(this);
		goodsGridAdapter.setGoods(goodsInfos);
		// Each grid cell defaults to half the screen width; the adapter shares the goodsInfos
		// list, so later changes to that list show after a notify.
		int perW = screenWidth / 2;
		goodsGridAdapter.setDefWidth(perW);
		goodsGridAdapter.setiGoodsOperation(this);
		goodsGridAdapter.setImageLoader(imageLoader);
		goodsGridAdapter.setScreenWidth(screenWidth);
		goodsGridAdapter.setShowOrg(false);
		gridView.setAdapter(goodsGridAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setPadding(0, 0, 0, 0);
		
		operateLay = (LinearLayout)findViewById(R.id.operate_lay);
		addButton = (Button)findViewById(R.id.add);
		addButton.setOnClickListener(this);
		reduceNumButton = (Button)findViewById(R.id.reduce_num);
		reduceNumButton.setOnClickListener(this);
		addNumButton = (Button)findViewById(R.id.add_num);
		addNumButton.setOnClickListener(this);
		numTxt = (EditText)findViewById(R.id.num_txt);
		// Sets the minus button state for the initial text before the watcher exists, since the
		// watcher only fires on later changes.
		setNumTxt(numTxt.getEditableText().toString());
		numTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same rule as setNumTxt: a numeric value of 1 or less disables and greys the
				// minus button, larger values enable it, and empty or non-numeric text leaves the
				// button as it was; for example "1" disables it and "3" enables it.
				String text = s.toString();
				if(!StringUtils.isEmpty(text) && PriceFormatter.isNumeric(text)){
					int num = Integer.parseInt(text);
					if(num <= 1){
						reduceNumButton.setEnabled(false);
						reduceNumButton.setTextColor(Color.parseColor("#EAEAEA"));
					}else{
						reduceNumButton.setEnabled(true);
						reduceNumButton.setTextColor(Color.parseColor("#8C8C8C"));
					}
				}
				String value = numTxt.getEditableText().toString();
				// Moves the cursor to the end after every edit; changing the selection does not
				// change the text, so the watcher is not re-triggered.
				numTxt.setSelection(value.length());
			}
		});
		shopcartView = (ImageView) findViewById(R.id.shopcart_icon);
		shopcartLay = (RelativeLayout) findViewById(R.id.shopcart_lay);
		shopcartLay.setOnClickListener(this);
		btnNumButton = (BadgeView) findViewById(R.id.btn_num);
		btnNumButton.setTypeface(Typeface.DEFAULT);
		btnNumButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		btnNumButton.setPadding(DensityUtil.dipToPx(getApplicationContext(), 5), 0, DensityUtil.dipToPx(getApplicationContext(), 5), 0);
		
		numLayout = (LinearLayout) findViewById(R.id.num_lay);
		saleView = (TextView) findViewById(R.id.sale_view);
		stockView = (TextView) findViewById(R.id.stock_view);

		validityDownView = (TextView) findViewById(R.id.good_validity_down);
		// initData runs last so every view it writes to has already been bound.
		initData();
		labelList.setOnItemClickListener(new LabelItemClickListener(this));
	}
	
	private void initData(){
		Intent intent = getIntent();
		// Extras read here: isStartMain, the optional activity, orgName, goodsInfo and orgId;
		// goodsInfo must be present because the following lines dereference it without a check.
		isStartMain = intent.getIntExtra("isStartMain", 0);
		activityInfo = (ActivityInfo)intent.getSerializableExtra("activity");
		orgName = intent.getStringExtra("orgName");
		// With an activity extra, the card id and status come from it, and the goods counts as
		// expired when compareTime of now against the end time is positive; a result of 0 or less
		// keeps it active.
		if(activityInfo != null){
			mCardId = activityInfo.getCardId();
			status = activityInfo.getStatus();
			String endDay = activityInfo.getEndTime();
			int result = -1;
			String currDate = DateUtils.currentDateTime();
			result = DateUtils.compareTime(currDate, endDay);
			if(result > 0){
				isExpire = true;
			}else{
				isExpire = false;
			}
		}
		contentImgs = new ArrayList<VoucherInfo>();
		goodsInfo = (GoodsInfo) intent.getSerializableExtra("goodsInfo");
		orgId = intent.getStringExtra("orgId");// 组织id
		// Falls back to the goods' own card id when the activity gave none or no activity was
		// passed.
		if(StringUtils.isEmpty(mCardId)){
			mCardId = goodsInfo.getCardId();
		}
		
		// The org extra row is keyed by the goods' tag line; a sort order of 2 shows the quantity
		// and add-to-cart row, the sales and stock row and the lower validity line, and any other
		// value, including a missing row, shows only the upper validity line.
		CardDetail cardDetail = DaoManager2.getInstance(
				getApplicationContext()).getOrgExtraTable()
				.find(goodsInfo.getTagLine());
		int cardType = 0;
		if (cardDetail != null) {
			cardType = cardDetail.getSortOrder();
		}
		if(cardType == 2){
			operateLay.setVisibility(View.VISIBLE);
			numLayout.setVisibility(View.VISIBLE);
			validityView.setVisibility(View.GONE);
			validityDownView.setVisibility(View.VISIBLE);
		}else{
			operateLay.setVisibility(View.GONE);
			numLayout.setVisibility(View.GONE);
			validityView.setVisibility(View.VISIBLE);
			validityDownView.setVisibility(View.GONE);
		}
		// The presenter comes from ServiceProvider, so listener and handler are set here to route
		// its results to this activity.
		operation = ServiceProvider.getInstance(getApplicationContext()).getProductDetailPresenter();
		operation.setListener(this);
		operation.setHandler(mHandler);
		// The adapter starts on the empty contentImgs list so the first setViewData can notify it
		// before any images arrive.
		adapter = new ContentPagerAdapter();
		adapter.setImages(contentImgs);
		mViewPager.setAdapter(adapter);
		
		// First render from the intent's goods; setViewData already ends with setViewMoreData, so
		// the next call renders the empty lists a second time.
		setViewData();
		
		setViewMoreData();
		// Cached detail is loaded before the network requests; online, the browse entry is saved
		// later by onRequestSucess or onRequestFailed, and offline it is saved right away.
		operation.loadLocalDetail(goodsInfo.getGoodsId(), goodsInfo.getActivityId(),mCardId);
		if(NetUtil.isNetworkAvailable(getApplicationContext())){
			showLoading(false);
			operation.requestProductDetail(goodsInfo.getActivityId(), goodsInfo.getGoodsId(), goodsInfo.getCardId(), goodsInfo.getRemark());
			operation.requestProductDetailMore(goodsInfo.getActivityId(), goodsInfo.getGoodsId(), goodsInfo.getCardId(), goodsInfo.getRemark());
		}else{
			saveScan();
		}

		mViewPager.setOnPageChangeListener(new PageChangeListener(this));
		
		favoriteInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getFavorPresenter();
		activityInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation();
		// Replaces the display options after the first render, so image loads started by
		// setViewData above use the previous options value; RGB_565 uses two bytes per pixel
		// instead of four, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
        .cacheOnDisk(true).cacheOnDisc(true)
        .cacheInMemory(true)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .considerExifParams(true)
        .displayer(new SimpleBitmapDisplayer()).build();
		
	}
	
	@Override
	public void onClick(View v) {
		// Rapid repeated taps are dropped before any state changes.
		if (FastClickChecker.isFastClick()) {
			return;
		}
		// Every accepted click closes the loading dialog and cancels all pending HTTP tasks before
		// its own action starts.
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		switch(v.getId()){
		case R.id.back:
			// Returns without calling super.onClick because returnPage finishes the activity.
			returnPage();
			return;
		case R.id.right_btn:
			// Sharing builds a link from the activity id, goods id and tag line, adding the
			// download-bar flag and the account id; the org name is filled from the org extra
			// table when the intent had none.
			if((status == 0 && !isExpire)){
				if(StringUtils.isEmpty(orgName)){
					CardDetail card = DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().find(orgId);
					if(card != null){
						orgName = card.getCardTitle();
					}
				}
				String orgUrl = String.format("http://bss.shop.example/BSS/activityContent/getProductDetail.do?activityId=%s&productId=%s&orgId=%s", goodsInfo.getActivityId(),goodsInfo.getGoodsId(), goodsInfo.getTagLine());
				String desc = new StringBuilder(String.format(getString(R.string.share_goods), orgName)).append(goodsInfo.getGoodsDes()).append("。").toString();
				createShareDialog(GoodsDetailActivity.this,orgName + "优惠商品",desc,orgUrl + "&showDownloadBar=1"+"&uid="+AuthConfig.getAccountId(getApplicationContext()),goodsInfo.getImgUrl(),false);
			}else{
				showToast("活动已失效！",0);
				return;
			}
			break;
		case R.id.left:
			// The arrows only act while visible; setViewData hides the left one and shows the
			// right one only when there is more than one image.
			if(leftView.getVisibility() == View.VISIBLE){
				mViewPager.setCurrentItem(imgPosition - 1);
			}
			break;
		case R.id.right:
			if(rightView.getVisibility() == View.VISIBLE){
				mViewPager.setCurrentItem(imgPosition + 1);
			}
			break;
		case R.id.fav_icon:
			if((status == 0 && !isExpire)){
				favorite();
			}else{
				showToast("活动已失效！",0);
				return;
			}
			break;
		case R.id.reduce_num:
			// Decrements only above 1, so "5" becomes "4" and "1" stays "1"; empty or non-numeric
			// text is replaced by "0".
			String num1 = numTxt.getEditableText().toString();
			int number = 0;
			if(!StringUtils.isEmpty(num1) && PriceFormatter.isNumeric(num1)){
				number = Integer.parseInt(num1);
				if(number > 1){
					number--;
				}
			}
			numTxt.setText(new StringBuilder().append(number).toString());
			break;
		case R.id.add_num:
			// Increments a numeric value, so "5" becomes "6"; empty or non-numeric text becomes
			// "0".
			String num = numTxt.getEditableText().toString();
			number = 0;
			if(!StringUtils.isEmpty(num) && PriceFormatter.isNumeric(num)){
				number = Integer.parseInt(num);
				number++;
			}
			numTxt.setText(new StringBuilder().append(number).toString());
			break;
		case R.id.add:
			// addType 1 marks a cart add from this page's quantity field; the grid path in add()
			// uses 2.
			addType = 1;
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.contact_network_no_net_tip, 0);
				return;
			}
			String currText = numTxt.getEditableText().toString();
			int count= 0;
			// Non-numeric or empty text counts as 0, which is rejected with a toast like any count
			// below 1.
			if(!StringUtils.isEmpty(currText) && PriceFormatter.isNumeric(currText)){
				count = Integer.parseInt(currText);
			}
			if(count < 1){
				showToast("购物数量不能低于一件！", 0);
				return;
			}
			GoodsUtil.addShopCart(operation, this, mHandler, goodsInfo,count );
			break;
		case R.id.top:
			// The scroll to the top is done through mHandler using the SCORLL message.
			mHandler.sendEmptyMessage(SCORLL);
			break;
		case R.id.shopcart_lay:
			GoodsUtil.count(GoodsDetailActivity.this);
			break;
		default:break;
		}
		// Reached by every case except the early returns: back, blocked share or favorite, and an
		// offline or invalid cart add.
		super.onClick(v);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing goodsInfos also empties the grid adapter, which holds the same list.
		goodsInfo = null;
		
		if(contentImgs != null){
			contentImgs.clear();
			contentImgs = null;
		}
		if(goodsInfos != null){
			goodsInfos.clear();
		}
		if(labelInfos != null){
			labelInfos.clear();
		}
		if(couponBaseInfos != null){
			couponBaseInfos.clear();
		}
		if(activityInfos != null){
			activityInfos.clear();
		}
		if(imageLoader != null){
			imageLoader.clearMemoryCache();
		}
		unRegisterObserver(getContentResolver());
		
		//解除广播
		if(mReceiver != null){
			unregisterReceiver(mReceiver);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuc = true;
		switch (keyCode){
			// Back runs the same cleanup as the on-screen back button and returns false after
			// returnPage has finished the page, without calling super.
			case KeyEvent.KEYCODE_BACK:
				closeLoadDialog();
				HttpTaskManager.getInstance().cancelAll();
				returnPage();
				isSuc = false;
				break;
			default:
				isSuc = super.onKeyDown(keyCode, event);
				break;
		}
		return isSuc;
	}
	
	@Override
	protected void onResume() {		
		//开始计时
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
		super.onResume();		
		// A reload requested through onReload triggers one detail request on the next resume, and
		// only when the network is up; the flag is cleared either way.
		if(isReload){
			if(NetUtil.isNetworkAvailable(getApplicationContext())){
				showLoading(false);
				operation.requestProductDetail(goodsInfo.getActivityId(), goodsInfo.getGoodsId(), goodsInfo.getCardId(), goodsInfo.getRemark());
			}
			isReload = false;
		}
	}

	/**是否点击重新刷新*/
	private boolean isReload = false;
	@Override
	public void onReload() {
		super.onReload();
		isReload = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		//统计页面停留时间
		if(goodsInfo!= null){
			// Dwell time is logged with the tag line, activity id and goods id, or without ids
			// when no goods is held.
			super.countPageTime(startTime,TAG,startDate,"orgId=" + goodsInfo.getTagLine() +
					"&activityId=" + goodsInfo.getActivityId() + "&productId=" + goodsInfo.getGoodsId());
		}else{
			super.countPageTime(startTime,TAG,startDate);
		}
	
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	private void returnPage(){
		// Cancels the presenter's outstanding work before leaving.
		operation.cancel();
		if(isStartMain == 1){
			Intent objIntent = new Intent(this,MainActivity.class);
			startActivity(objIntent);
		}else{
			// The caller receives the favorite flag, expiry and status; onActivityResult below
			// reads "isCollected" when a grid item opened another copy of this page.
			Intent intent = new Intent();
			intent.putExtra("isCollected", isCollected);
			intent.putExtra("isExpire", isExpire);
			intent.putExtra("status", status);
			setResult(RESULT_OK,intent);
		}
		finish();
	}

	@Override
	public void onRequestSucess(Map<String, Object> returnInfo) {
		closeLoadDialog();
		// Keys missing from the map keep the previous images and goods, so a partial reply still
		// re-renders with the old values.
		if(returnInfo != null && returnInfo.size()>0){
			if(returnInfo.containsKey("contentImgs")){
				contentImgs = (List<VoucherInfo>)returnInfo.get("contentImgs");
			}
			if(returnInfo.containsKey("goodsInfo")){
				goodsInfo = (GoodsInfo)returnInfo.get("goodsInfo");
			}
		}
		saveScan();
		setViewData();
	}

	private void saveScan(){
		if(goodsInfo != null){
			// Stamps the browse time before saving.
			goodsInfo.setOrigin(DateUtils.currentDateTimeAlt());
			// save replaces the row a goods already has, so each goods is listed once.
			boolean isLogin = AuthService.restoreAccountUuid(getApplicationContext());
			// A restored account uuid selects the DaoManager2 browse table; otherwise the table
			// from DaoManager.getInstance2 is used.
			if(isLogin){
				DaoManager2.getInstance(getApplicationContext()).getScanGoodsTable().save(goodsInfo);
			}else{
				DaoManager.getInstance2(getApplicationContext()).getScanGoodsTable().save(goodsInfo);
			}
		}
	}
	
	private void setFavImg(){
		// The lookup only raises isCollected to 1; the remove callbacks set it to 0 themselves
		// before calling here.
		if(DaoManager2.getInstance(getApplicationContext()).getOrgTable().exists(goodsInfo.getGoodsId(),goodsInfo.getActivityId(),goodsInfo.getCardId())){
			isCollected = 1;
		}
		if(isCollected == 0){
			favView.setImageResource(R.drawable.fav_icon);
			favTxtView.setText(getString(R.string.fav));
		}else{
			favView.setImageResource(R.drawable.faved_icon);
			favTxtView.setText(getString(R.string.faved));
		}
		// GoodsInfo's maxBuy field carries the favorite flag (0 or 1) on this page; favorite() and
		// the grid read it to choose add or remove.
		goodsInfo.setMaxBuy(isCollected);
	}
	
	@Override
	public void onRequestFailed(String errorCode) {
		boolean isSuc = false;
		closeLoadDialog();
		// Code 4147 removes the goods from the browse table, broadcasts the no-authority action
		// and shows the permission dialog, without saving a browse entry; any other code saves the
		// entry and shows a generic load-failure toast.
		if("4147".equals(errorCode)){
			isSuc = true;
			if(goodsInfo != null){
				DaoManager2.getInstance(getApplicationContext()).getScanGoodsTable().delete(goodsInfo.getGoodsId());
			}
	        Intent intent = new Intent();
	        intent.setAction("com.valnefen.noauthority");
	        sendBroadcast(intent);
			showGoodsFailedDialog();
		}
		if(!isSuc){
			saveScan();
    		showToast(R.string.load_data_failed, Toast.LENGTH_SHORT);
    	}
	}

	public void showGoodsFailedDialog() {
		closeLoadDialog();
		// The dialog is built once, but the key listener below is set again on every call.
		if(recFailedDialog == null){
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
					GoodsDetailActivity.this).setTitle(getString(R.string.tip))
					.setMessage("您没有权限访问该活动")
					.setPositiveButton(getString(R.string.confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									// returnPage already calls finish, so the extra finish has no
									// further effect.
									returnPage();
									finish();
								}
							});
			recFailedDialog = builder.create();
		}
		recFailedDialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean result = true;
				switch (keyCode) {
					// Back on the dialog also leaves the page and consumes the key; other keys
					// pass through.
					case KeyEvent.KEYCODE_BACK:
						returnPage();
						break;
					default:
						result = false;
						break;
				}
				return result;
			}
		});
		recFailedDialog.setCanceledOnTouchOutside(false);
		// Not shown when the page is finishing or the dialog is already visible, so repeated
		// failures do not stack dialogs.
		if (!isFinishing() && !recFailedDialog.isShowing()) {
			recFailedDialog.show();
		}
	}

	private void favorite(){
		// The favorite presenter is shared, so this page re-registers itself before each request;
		// the grid path passes its own listener instead.
		favoriteInfoOperation.setListener(this);
		int isFav = goodsInfo.getMaxBuy();
		if(isFav == 0){
			operateType = 1;
		}else{
			operateType = 2;
		}
		// For the fixed account value the server call is skipped and the success path runs locally
		// at once.
		if("123456789".equals(AuthConfig.getCurrentAccount(getApplicationContext()))){
			onFavRequestSucess();
		}else if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, 0);
		}else{
			// The loading dialog shown here is closed by onFavRequestSucess or onFavRequestFailed.
			createLoadingDialog(this, "", false, false, false);
			if(isFav == 0){
				favoriteInfoOperation.manageFavor(goodsInfo.getActivityId(), operateType, 2, orgId,
						goodsInfo.getGoodsId(), goodsInfo.getCardId());
			}else{
				favoriteInfoOperation.manageFavor(goodsInfo.getActivityId(), operateType, 2, orgId,
						goodsInfo.getGoodsId(), goodsInfo.getCardId());
			}
		}
	}
	
	@Override
	public void onFavRequestSucess() {
		closeLoadDialog();
		if(operateType == 1){
			// Deleting by goods id before inserting keeps one favorite row per goods; subTitle
			// holds the time it was favorited.
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().delete(goodsInfo.getGoodsId());
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().insert(goodsInfo);
			isCollected = 1;
			goodsInfo.setMaxBuy(isCollected);
			goodsInfo.setSubTitle(DateUtils.currentDateTime());
			setFavImg();
			// A goods with share text and a total stock other than 3 has a coupon to offer; the
			// receive prompt appears only when that coupon is not already in the point table for
			// this card, otherwise the plain success toast shows.
			if (!StringUtils.isEmpty(goodsInfo.getShareText())
					&& goodsInfo.getTotalStock() != 3) {// 是否领取优惠
				CouponInfo couponInfo = DaoManager2.getInstance(
						getApplicationContext()).getPointTable()
						.find(goodsInfo.getShareText(), goodsInfo.getCardId());
				if (couponInfo == null) {
					isShowRevDialogType = true;
					showReceiveDialog(goodsInfo);
				} else {
					showToast(R.string.fav_success, Toast.LENGTH_SHORT);
				}
			} else {
				showToast(R.string.fav_success, Toast.LENGTH_SHORT);
			}
		}else if (operateType == 2) {
			// Removal deletes the row matching goods, activity and card together.
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().delete(goodsInfo.getGoodsId(),
					goodsInfo.getActivityId(),goodsInfo.getCardId());
			isCollected = 0;
			goodsInfo.setMaxBuy(isCollected);
			setFavImg();
			showToast(R.string.del_fav_success, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onFavRequestFailed(String errorCode) {
		closeLoadDialog();
		// showErrorTip handles the activity-state codes and shows its own toast; only unknown
		// codes fall through to the add or remove failure toast.
		if(!showErrorTip(errorCode)){
			if(operateType == 1){
				showToast(R.string.fav_failed, Toast.LENGTH_SHORT);
			}else if (operateType == 2) {
				showToast(R.string.del_fav_failed, Toast.LENGTH_SHORT);
			}
		}
	}

	private void addCard(final MainMenuItem item,String orgId){
		// Opens the card page for the org, with CouponActionListener receiving the outcome for the
		// given menu item.
		CardServiceHelper.openCardPage(this, orgId, item, new CouponActionListener(this, item));
	}

	/**
	 * Displays the org icon as a rounded drawable once it loads; cancelled or failed loads leave
	 * the view unchanged.
	 */
	class OrgImageLoadingListener implements ImageLoadingListener{

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			ImageView imageView = (ImageView) view;
			RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(getResources(), loadedImage);
			// A radius larger than any side rounds the bitmap into an oval, a circle when the
			// bitmap is square.
			roundedDrawable.setCornerRadius(Integer.MAX_VALUE);
			roundedDrawable.setAntiAlias(true);
			imageView.setImageDrawable(roundedDrawable);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						
		}

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
	}
	
	private void setListFavImg(GoodsInfo currInfo){
		// Redraws only the touched cell when its holder is known, otherwise refreshes the whole
		// grid.
		if(currGoodHolder != null && currInfo != null){
			goodsGridAdapter.setView(currGoodHolder,currInfo);
		}else{
			goodsGridAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void favor(int position, BaseHolder holder) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		// The holder and operateType stay in fields so setFavResult, reached through
		// GoodsFavRequestListener or directly, can redraw that cell.
		currGoodHolder = (Holder) holder;
		GoodsInfo goodsInfo = goodsInfos.get(position);
		if(goodsInfo.getMaxBuy() == 0){
			operateType = 1;
		}else{
			operateType = 2;
		}
		// The fixed account again skips the server and applies the result locally; for grid items
		// the org id sent is the item's own tag line rather than this page's orgId.
		if("123456789".equals(AuthConfig.getCurrentAccount(getApplicationContext()))){
			setFavResult(goodsInfo);
		}else{
			if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
				showToast(R.string.contact_network_no_net_tip, 0);
			}else{
				createLoadingDialog(this, "", false, false, false);
				favoriteInfoOperation.manageFavor(goodsInfo.getActivityId(), operateType, 2, goodsInfo.getTagLine(),
						goodsInfo.getGoodsId(), goodsInfo.getCardId(), new GoodsFavRequestListener(this,goodsInfo));
			}
		}
	}
	
	@Override
	public void share(int position, BaseHolder holder) {
	}

	@Override
	public void count(int position, BaseHolder holder) {
		// Keeps the item and its holder for the cart flow started by GoodsUtil.count.
		checkGoodsInfo = goodsInfos.get(position);
		currGoodHolder = (Holder) holder;
		GoodsUtil.count(this);
	}

	@Override
	public void onLogin() {
		super.onLogin();
		onLoginSuc();
	}

	@Override
	protected void onLoginSuc() {
		// After login, local activity data is reconciled first, then the detail is reloaded from
		// cache and, when online, from the server.
		sysLocData();
		operation.loadLocalDetail(goodsInfo.getGoodsId(), goodsInfo.getActivityId(),mCardId);
		if(NetUtil.isNetworkAvailable(getApplicationContext())){
			operation.requestProductDetail(goodsInfo.getActivityId(), goodsInfo.getGoodsId(), goodsInfo.getCardId(), goodsInfo.getRemark());
		}
	}

	/**
	 * 同步本地数据和服务器信息
	 */
	private void sysLocData(){
		// An activity with no base coupon row for this card is deleted locally.
		if(DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable().find(goodsInfo.getActivityId(), mCardId) == null){
			ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation().deleteActivity(goodsInfo.getActivityId());
		}
	}
	
	
	@Override
	public void onNetWorkError() {
		super.onNetWorkError();
	}

	@Override
	public void onRequestShareFailed(String errorCode) {
	}

	@Override
	public void onRequestShareSucess() {
	}

	@Override
	public void onShareSuccess(int shareType, String shareTarget) {
		super.onShareSuccess(shareType, shareTarget);
		// Shares are reported to the server only when online, with content type 2 as in the
		// favorite calls.
		if(NetUtil.isNetworkAvailable(getApplicationContext())){
			activityInfoOperation.setListener(this);
			activityInfoOperation.reportShare(orgId, goodsInfo.getActivityId(), 2, goodsInfo.getGoodsId(), shareType, shareTarget);
		}
	}

	final void setFavResult(GoodsInfo currInfo) {
		// Grid counterpart of onFavRequestSucess: it writes the flag to the item rather than to
		// this page's goods and leaves isCollected untouched.
		if(operateType == 1){
			currInfo.setMaxBuy(1);
			currInfo.setSubTitle(DateUtils.currentDateTime());
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().delete(currInfo.getGoodsId());
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().insert(currInfo);
			setListFavImg(currInfo);
			if (!StringUtils.isEmpty(currInfo.getShareText())
					&& currInfo.getTotalStock() != 3) {// 是否领取优惠
				CouponInfo couponInfo = DaoManager2.getInstance(getApplicationContext()).getPointTable()
						.find(currInfo.getShareText(), currInfo.getCardId());
				if(couponInfo == null){
					// false marks the prompt as coming from the grid, so onReceiveSucess shows the
					// other tip and skips the label refresh.
					isShowRevDialogType = false;
					showReceiveDialog(currInfo);
				}else{
					showToast(R.string.fav_success, Toast.LENGTH_SHORT);
				}
			}else{
				showToast(R.string.fav_success, Toast.LENGTH_SHORT);
			}
		}else if (operateType == 2) {
			currInfo.setMaxBuy(0);
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().delete(currInfo.getGoodsId(),
					currInfo.getActivityId(),currInfo.getCardId());
			setListFavImg(currInfo);
			showToast(R.string.del_fav_success, Toast.LENGTH_SHORT);
		}
	}
	
	
	@Override
	public void add(int position, BaseHolder holder,Drawable drawable,int[] start) {
		// addType 2 marks a grid add; the item and holder are kept for the cart flow, and grid
		// adds always use a quantity of 1.
		addType = 2;
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		checkGoodsInfo = goodsInfos.get(position);
		currGoodHolder = (Holder)holder;
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			showToast(R.string.contact_network_no_net_tip, 0);
		}else{
			GoodsUtil.addShopCart(operation,this, mHandler, checkGoodsInfo, 1);
		}
	}

	public void setNumTxt(String numTxt) {
		// Public version of the watcher's rule, used once at start-up with the initial text; it
		// also moves the cursor to the end.
		if(!StringUtils.isEmpty(numTxt) && PriceFormatter.isNumeric(numTxt)){
			int num = Integer.parseInt(numTxt);
			if(num <= 1){
				reduceNumButton.setEnabled(false);
				reduceNumButton.setTextColor(Color.parseColor("#EAEAEA"));
			}else{
				reduceNumButton.setEnabled(true);
				reduceNumButton.setTextColor(Color.parseColor("#8C8C8C"));
			}
		}
		this.numTxt.setSelection(this.numTxt.getEditableText().toString().length());
	}
	
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Reduces to t >= screenHeight, so the back-to-top button appears once the page is
		// scrolled one full screen; with a height of 1920, t of 1919 hides it and 1920 shows it.
		if((screenHeight + t) >= screenHeight * 2){
			topView.setVisibility(View.VISIBLE);
		}else{
			topView.setVisibility(View.GONE);
		}
	}

	/**
	 * Created when the activity object is constructed, so it exists before initData passes it to
	 * the presenter.
	 */
	private Handler mHandler = new GoodsDetailHandler(this);
	
	/**
	 * Index of the grid item or label last opened, so its result can be applied to the right
	 * entry.
	 */
	private int operationIndex;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		Holder holder = (Holder)view.getTag();
		currGoodHolder = holder;
		// Opens another copy of this page for the tapped grid item with request code 16; any
		// exception, such as an index beyond the list, is only logged.
		try{
			GoodsInfo goodsInfo = goodsInfos.get(position);
			if(goodsInfo != null){
				operationIndex = position;
				Intent objIntent=new Intent(GoodsDetailActivity.this,GoodsDetailActivity.class);
				objIntent.putExtra("goodsInfo", goodsInfo);
				objIntent.putExtra("activity", activityInfo);
				objIntent.putExtra("orgId",orgId);// 组织id
				objIntent.putExtra("orgName", orgName);
				objIntent.putExtra("viewType", 3);
				startActivityForResult(objIntent, 16);
			}			
		}catch(Exception e){
			LogUtil.error(TAG, "onItemClick Exception :"+e.toString());
		}
	
	}

	@Override
	public void scanCoupon(int position) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		// A coupon already held locally marks the bean as used and replaces it with a record built
		// from the held coupon.
		currBean = labelInfos.get(position).getBaseInfo();
		if(currBean != null){
			CouponInfo couponInfo = DaoManager2.getInstance(getApplicationContext()).getPointTable().find(currBean.getCouponId(), currBean.getCardId());
			if(couponInfo != null){
				currBean.setUsedNum(1);
				currBean = operation.toRecord(couponInfo);
			}
			// State 2 opens the coupon detail once the use start time is reached, meaning
			// compareTime of now against the start is 0 or more, and shows a not-started toast
			// before that.
			if(currBean.getState() == 2){
				String beginUseTime = currBean.getBeginUseTime();
				int result = -1;
				String currDate = DateUtils.currentDateTime();
				result = DateUtils.compareTime(currDate, beginUseTime);
				if(result >= 0){
					showToast("本券仅供惠享卡包内下单购物使用", 0);
					operationIndex = position;
					Intent intent = new Intent(GoodsDetailActivity.this, CouponDetailActivity.class);
					intent.putExtra("baseInfo", operation.toCouponBean(currBean));
					intent.putExtra("type", 1);
					startActivityForResult(intent, 20);
				}else{
					showToast("该券还未开始，暂时不能使用", 0);
				}
			}else{
				// Other states use the coupon directly, except that an isDelete value of 1 first
				// requires the user to hold the org's card and otherwise starts the add-card flow.
				if(currBean.getIsDelete() == 1){
					if (CardServiceHelper.hasCard(getApplicationContext(),currBean.getOrgId())) {
						userCoupon(operation.toEntityFromRecord(currBean));
					}else{
						addCard(MainMenuItem.SACNCOUPON,currBean.getOrgId());
					}
				}else{
					userCoupon(operation.toEntityFromRecord(currBean));
				}
			}
		}
	}

	@Override
	public void receive(int position,BaseHolder holder) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		// Bean and holder are kept so onReceiveSucess and showReceiveFailedTip can update that
		// label.
		currBean = labelInfos.get(position).getBaseInfo();
		currHolder = (ViewHolder)holder;
		RecCouponUtil.getInstance(this).receive(currBean.getOrgId(), currBean.getActivityId(), currBean.getCouponId(), 
				currBean.getIsDelete(), new ReceiveResultListener(this));
	}
	
	/**
	 * currBean, currHolder, checkGoodsInfo and addType hold the target of the last coupon or cart
	 * action for the asynchronous callbacks.
	 */
	CouponBaseInfo currBean;
	LabelAdapter.ViewHolder currHolder;
	GoodsInfo checkGoodsInfo;
	int addType;
	
	@Override
	public void onReceiveSucess(CouponInfo couponInfo,boolean isSignDialog) {
		String tip;
		// Level 2 coupons show the online-user tip; otherwise the tip depends on where the receive
		// started.
		if(couponInfo.getLevel() == 2){
			showToast(R.string.online_user_tip, Toast.LENGTH_SHORT);
		}else{
			if(isShowRevDialogType){
				tip = getString(R.string.use_coupon);
				showToast(tip, Toast.LENGTH_SHORT);
			}else{
				tip = getString(R.string.use_coupon1);
				showToast(tip, Toast.LENGTH_SHORT);
			}
		}
		if(currBean != null){
			// usedNum 1 marks the coupon as received, so the label shows it on the next redraw.
			currBean.setUsedNum(1);
		}
		// receive() does not change isShowRevDialogType, so a label receive refreshes the list
		// only while the last favorite left it true.
		if(labelAdapter != null && isShowRevDialogType){
			labelAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onReceiveFailed(String errorCode, boolean isSignDialog) {
		showReceiveFailedTip(errorCode);
	}
	
	final boolean showErrorTip(String code) {
		boolean isSuc1 = true;
		// 4144 and 4145 mark the stored activity deleted or paused and set status to 1, which
		// blocks sharing and favoriting; 4146 marks it expired; 4147 shows the coupon failure
		// dialog; each of these returns true, and other codes return false so the caller shows its
		// own toast.
		if (!StringUtils.isEmpty(code) && code.equals("4144")) {
			isSuc1 = true;
			showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
			if (activityInfo != null) {
				DaoManager2.getInstance(getApplicationContext())
						.getBaseCouponTable()
						.update(activityInfo.getActivityId(),
								activityInfo.getCardId(),
								"isDeletion", 1);
			}
			status = 1;
		} else if (!StringUtils.isEmpty(code) && code.equals("4145")) {
			isSuc1 = true;
			showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
			if (activityInfo != null) {
				DaoManager2.getInstance(getApplicationContext())
						.getBaseCouponTable()
						.update(activityInfo.getActivityId(),
								activityInfo.getCardId(),
								"status", 1);
			}
			status = 1;
		} else if (!StringUtils.isEmpty(code) && code.equals("4146")) {
			isSuc1 = true;
			showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
			isExpire = true;
		} else if ("4147".equals(code)) {
			showRecCouponFailedDialog();
		} else {
			isSuc1 = false;
		}
		return isSuc1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 16 is handled: the opened copy of this page returns its favorite flag,
		// which is written to that grid item and redrawn.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case 16:
					if(data!=null){
						GoodsInfo goodsInfo = goodsInfos.get(operationIndex);
						int num = data.getIntExtra("isCollected", 0);
						goodsInfo.setMaxBuy(num);
						if(currGoodHolder != null && goodsInfo != null){
							goodsGridAdapter.setView(currGoodHolder,goodsInfo);
						}else{
							goodsGridAdapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
			}
		}
	}
	
	
	private void setViewData() {
		mTitTextView.setText("商品详情");
		// The span 0 to 1 covers only the first character, so the currency prefix is drawn at 15dp
		// only when that string is one character long, and the rest at 20dp.
		String prices = new StringBuilder().append(getString(R.string.yuan))
				.append(PriceFormatter.format(goodsInfo
						.getRebatePrice())).toString();
		SpannableString sp = new SpannableString(prices);
		sp.setSpan(new AbsoluteSizeSpan(15, true), 0, 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new AbsoluteSizeSpan(20, true), 1, prices.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		newPrice.setText(sp);
		// The old price is hidden when it is empty or equal to the rebate price, and struck
		// through otherwise.
		if (StringUtils.isEmpty(goodsInfo.getUnitPrice()) || goodsInfo.getUnitPrice().equals(goodsInfo.getRebatePrice())) {
			oldPrice.setText("");
		}else{
			oldPrice.setText(new StringBuilder().append(getString(R.string.yuan)).append(
					PriceFormatter.format(goodsInfo.getUnitPrice())).toString());
			oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		}
		
		saleView.setText("已售：" + goodsInfo.getRating() + "件");
		
		// The order limit is read as remaining stock: 0 shows sold out, 1 to 5 shows low stock,
		// and anything else, including negatives, shows nothing; for example 3 shows low stock and
		// 6 shows nothing.
		int orderLimit = goodsInfo.getOrderLimit();
		if(orderLimit == 0){
			stockView.setText("售罄");
			stockView.setTextColor(Color.parseColor("#ff7000"));
		}else if(orderLimit > 0 && orderLimit <= 5){
			stockView.setText("库存紧张");
			stockView.setTextColor(Color.parseColor("#ff7000"));
		}else{
			stockView.setText("");
		}
		
		setFavImg();
		adapter.setImages(contentImgs);
		adapter.notifyDataSetChanged();
		// Each render returns to the first image; the right arrow shows only when there is more
		// than one image, and the left arrow starts hidden.
		mViewPager.setCurrentItem(0);
		
		if(contentImgs != null && contentImgs.size() > 1){
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.VISIBLE);
		}else{
			leftView.setVisibility(View.GONE);
			rightView.setVisibility(View.GONE);
		}
		if(!StringUtils.isEmpty(goodsInfo.getSpecText())){
			disView.setVisibility(View.VISIBLE);
			// The value is in metres and shown in kilometres; for example "2500" becomes 2.5
			// before formatting.
			String dis = String.valueOf(Double.parseDouble(goodsInfo.getSpecText()) / 1000);
			String dis1 = PriceFormatter.format(dis);
			disView.setText(dis1 + " km");
		}else{
			disView.setVisibility(View.GONE);
		}
		
		goodNameView.setText(goodsInfo.getGoodsDes());
		// storeName and posterUrl hold the start and end of the price validity; both must be
		// present, otherwise both validity lines are blank.
		if(!StringUtils.isEmpty(goodsInfo.getStoreName()) && !StringUtils.isEmpty(goodsInfo.getPosterUrl())){
			validityView.setText("价格时效：" + DateUtils.getCouponDateString(goodsInfo.getStoreName()) + "-" + DateUtils.getCouponDateString(goodsInfo.getPosterUrl()));
			validityDownView.setText("价格时效：" + DateUtils.getCouponDateString(goodsInfo.getStoreName()) + "-" + DateUtils.getCouponDateString(goodsInfo.getPosterUrl()));
		}else{
			validityView.setText("");
			validityDownView.setText("");
		}
		
		/**属性标签**/
		String format = goodsInfo.getPromoText();
		String brand = goodsInfo.getGoodsBrand();
		String place = goodsInfo.getValidDate();
		String des = goodsInfo.getDescribe();
		// The attribute block is hidden only when all four fields are empty; each row is then
		// shown or hidden on its own.
		if(!(StringUtils.isEmpty(format) && StringUtils.isEmpty(brand) && StringUtils.isEmpty(place) && StringUtils.isEmpty(des))){
			mAttributeTagView.setVisibility(View.VISIBLE);
			mAttributeLayView.setVisibility(View.VISIBLE);
		}else{
			mAttributeTagView.setVisibility(View.GONE);
			mAttributeLayView.setVisibility(View.GONE);
		}
		
		if(!StringUtils.isEmpty(format)){
			formatLay.setVisibility(View.VISIBLE);
			formatView.setText(format);
		}else {
			formatLay.setVisibility(View.GONE);
		}
		
		if(!StringUtils.isEmpty(brand)){
			brandLay.setVisibility(View.VISIBLE);
			brandView.setText(brand);
		}else {
			brandLay.setVisibility(View.GONE);
		}
		
		if(!StringUtils.isEmpty(place)){
			placeLay.setVisibility(View.VISIBLE);
			placeView.setText(place);
		}else {
			placeLay.setVisibility(View.GONE);
		}
		
		if(!StringUtils.isEmpty(des)){
			desLay.setVisibility(View.VISIBLE);
			desView.setText(des);
		}else {
			desLay.setVisibility(View.GONE);
		}
		
		// The org extra row's end time field holds the icon path; without it the icon is not
		// reloaded.
		CardDetail org = DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().find(goodsInfo.getTagLine());
		if(org!= null && !StringUtils.isEmpty(org.getEndTime())){
	   		imageLoader.displayImage("http://rms.shop.example/RMS/" + org.getEndTime(), orgView, options, new OrgImageLoadingListener());
	   	}
		
		setShopCart();
		setViewMoreData();
	}
	
	final void setShopCart(){
		NoticeInfo goodsInfo1 = null;
		// The cart row is looked up by goods id, plus the remark when it has one.
		if (StringUtils.isEmpty(goodsInfo.getRemark())) {
			goodsInfo1 = DaoManager2.getInstance(getApplicationContext())
					.getGoodsTable().find(goodsInfo.getGoodsId());
		}else{
			goodsInfo1 = DaoManager2.getInstance(getApplicationContext())
					.getGoodsTable().find(goodsInfo.getGoodsId(),goodsInfo.getRemark());
		}
		if (goodsInfo1 != null) {
			btnNumButton.setVisibility(View.VISIBLE);
			// Counts above 999 show "999+", 1 to 999 show as is, and 0 or less still shows "1";
			// with no cart row the badge is hidden.
			if(goodsInfo1.getCount() > 0){
				if (goodsInfo1.getCount() > 999) {
					btnNumButton.setText("999+");
				}else{
					btnNumButton.setText(new StringBuilder()
							.append(goodsInfo1.getCount()).toString());
				}
			}else{
				btnNumButton.setText("1");
			}
		}else{
			btnNumButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 当服务调失败时，给出提示
	 */
	final void showReceiveFailedTip(String errorCode) {
		// tipCode is the label put on the coupon button afterwards, and -1 means leave the button
		// alone; 4144 and 4145 keep the default label, 4142 and 4146 choose their own, and 4147
		// only shows the dialog and returns.
		int tipCode = R.string.activity_parse_btn;
		if (StringUtils.isEmpty(errorCode)) {
			showToast(getString(R.string.use_coupon_failed),Toast.LENGTH_SHORT);
			tipCode = -1;
		}else if (errorCode.equals("4142")) {
			tipCode = R.string.coupon_isempty;
			showToast(getString(R.string.coupon_empty), Toast.LENGTH_SHORT);
			if (currBean != null) {
				// leftNum 1 records that the coupon ran out.
				currBean.setLeftNum(1);
			}
		} else if (errorCode.equals("4143")) {
			showToast(getString(R.string.coupon_isget), Toast.LENGTH_SHORT);
			if (currBean != null) {
				currBean.setUsedNum(1);
			}
			if (labelAdapter != null && currHolder != null) {
				// 4143 means already received: the button switches to the received look right
				// away.
				labelAdapter.setView(currHolder, R.string.received,"#ffffff", R.drawable.receive_btn_detail, true);
			}
			tipCode = -1;
		} else if (errorCode.equals("4144")) {
			showToast(getString(R.string.activity_del),Toast.LENGTH_SHORT);
		} else if (errorCode.equals("4145")) {
			showToast(getString(R.string.activity_parse),Toast.LENGTH_SHORT);
		} else if (errorCode.equals("4146")) {
			showToast(getString(R.string.activity_expire),Toast.LENGTH_SHORT);
			tipCode = R.string.is_expire;
		} else if (errorCode.equals("4147")) {
			showRecCouponFailedDialog();	
			return;
		} else {
			showToast(getString(R.string.use_coupon_failed),Toast.LENGTH_SHORT);
			tipCode = -1;
		}
		if (tipCode != -1) {
			if (labelAdapter != null) {
				if (currHolder != null) {
					// Without a stored holder the whole list is refreshed instead of one button.
					labelAdapter.setView(currHolder, tipCode,"#ffffff", R.drawable.received_btn_detail, false);
				}else{
					labelAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	final void setViewMoreData(){
		// The recommended-goods block is shown only when there are goods; the grid is re-pointed
		// at goodsInfos before notifying.
		if (goodsInfos != null && goodsInfos.size() > 0) {
			guessLayout.setVisibility(View.VISIBLE);
		}else{
			guessLayout.setVisibility(View.GONE);
		}
		goodsGridAdapter.setGoods(goodsInfos);
		goodsGridAdapter.notifyDataSetChanged();
		// The label list is rebuilt from scratch: coupons first as type 2, then activities as type
		// 1, so positions passed to scanCoupon and receive index this list in that order.
		labelInfos = new ArrayList<LabelInfo>();
		if (couponBaseInfos != null && couponBaseInfos.size() > 0) {
			for (int index = 0; index < couponBaseInfos.size(); index++) {
				LabelInfo labelInfo = new LabelInfo();
				CouponBaseInfo couponBaseInfo = couponBaseInfos.get(index);
				labelInfo.setActivityId(couponBaseInfo.getActivityId());
				labelInfo.setType(2);
				labelInfo.setCouponId(couponBaseInfo.getCouponId());
				labelInfo.setName(couponBaseInfo.getExtra());
				labelInfo.setLevel(couponBaseInfo.getStatus());
				labelInfo.setBaseInfo(couponBaseInfo);
				labelInfo.setDes(couponBaseInfo.getCouponName());
				labelInfos.add(labelInfo);
			}
		}

		if (activityInfos != null && activityInfos.size() > 0) {
			for (int index = 0; index < activityInfos.size(); index++) {
				LabelInfo labelInfo = new LabelInfo();
				ActivityInfo activityInfo = activityInfos.get(index);
				labelInfo.setActivityId(activityInfo.getActivityId());
				labelInfo.setType(1);
				labelInfo.setName(activityInfo.getDetailText());
				labelInfo.setLevel(activityInfo.getLevel());
				labelInfo.setDes(activityInfo.getMainHeading());
				labelInfo.setActivityInfo(activityInfo);
				labelInfos.add(labelInfo);
			}
		}
		// With no coupons and no activities the whole label section is hidden.
		if (labelInfos != null && labelInfos.size() != 0) {
			labelLayout.setVisibility(View.VISIBLE);
			labelAdapter.setInfos(labelInfos);
			labelAdapter.notifyDataSetChanged();
		} else {
			labelLayout.setVisibility(View.GONE);
		}

		// The label list height is recomputed after every rebuild, whether or not rows were added.
		ListViewUtils.setListViewHeight(labelList);	
	}

	private void showReceiveDialog(GoodsInfo goodsInfo) {
		Dialog dialog = new android.app.AlertDialog.Builder(this).setTitle("提示")
				.setMessage("已收藏成功！ 该商品有优惠券，可享受更低价，确认领取吗？")
				.setPositiveButton("我要领取", new ReceiveCouponDialogListener(this,goodsInfo))
				.setNegativeButton("下次再说", new NoopDialogListener(this))
				.create();
		// Touching outside does not dismiss the prompt; the user must pick one of its two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
}
