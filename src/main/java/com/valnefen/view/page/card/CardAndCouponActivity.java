/*
 * Shows one member card with its barcode and, for most card types, two coupon lists: received
 * coupons come from the card presenter and unreceived ones from the local unreceived-coupon table.
 * initview must find every view and wire the adapters before initData reads the card from the
 * intent and fills those views. The adapters call back into this activity to pin, unpin, receive
 * or scan a coupon. Pinning and unpinning write flags into both local tables and then reload the
 * lists. Receiving sends a request whose result arrives in onManageCouponSucess or
 * onManageCouponFailed, and a presenter refresh arrives in onRequestSucess.
 */
package com.valnefen.view.page.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.CouponManageListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.b.c.operation.CardListPresenter;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.zixing.BarcodeUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.ReceivedCouponAdapter;
import com.valnefen.view.page.adapter.UnReceiveListAdapter;
import com.valnefen.view.page.common.ListViewForScrollView;
import com.valnefen.view.page.common.image.RoundedImageView;

import java.util.List;

public class CardAndCouponActivity extends BaseActivity implements
		CouponManageListener, IReCouponOperation, ITopListener {
	protected static final String TAG = "CardAndCouponActivity";

	private ImageView rightBtn;
	private ScrollView scrollView;
	private RelativeLayout cardLayout;
	private RoundedImageView cardImg;
	private TextView cardNameView;
	private ImageView cardCodeImgView;
	private TextView cardCodeView;
	private LinearLayout receivedLay;
	private TextView receivedTitle;
	private ListViewForScrollView receivedListView;
	private ReceivedCouponAdapter reAdapter;

	private LinearLayout unReceivedLay;
	private TextView unReceivedTitle;
	private ListViewForScrollView unReceivedListView;
	private UnReceiveListAdapter unReAdapter;

	private TextView cardDesView;
	private TextView cardUseView;
	private LinearLayout cardDownLay;
	/**
	 * Counts shown in the two section titles. They are set from the list sizes only when a reload
	 * passes changeTitle, and a successful receive moves them by one each without reloading the
	 * lists.
	 */
	private int receivedNum;
	private int unReceivedNum;
	PopupWindow popupWindow;
	/**
	 * Read from the intent extra "isStartMain". A value of 1 makes going back open MainActivity
	 * before finishing.
	 */
	private int isStartMain = 0;
	MemberCardInfo cardInfo;
	DisplayImageOptions options;
	private CardListPresenter operation;
	private ActivityInfoOperation receiveOperation;
	/**
	 * The unreceived coupon picked in receive(). onManageCouponSucess reads and updates it, so it
	 * must be set before that callback runs.
	 */
	private CouponBaseInfo currBean;
	private Handler mHandler = new CardAndCouponHandler(this);

	private BroadcastReceiver mRefreshBroadcastReceiver = new DelCardReceiver(
			this);
	private List<CouponBaseInfo> unReceivedList;
	private List<CouponBaseInfo> receivedList;

	/**
	 * Loads the received coupons for the card's org through the presenter and hides the whole
	 * section when the result is null or empty. The adapter is handed the list either way. Pin
	 * changes pass false so the title keeps its count.
	 */
	private void getReceivedList(boolean changeTitle) {

		receivedList = operation.loadItems(cardInfo.getOrgId());
		if (null != receivedList && receivedList.size() != 0) {
			receivedLay.setVisibility(View.VISIBLE);
			if (changeTitle) {
				receivedNum = receivedList.size();
				setReceivedTitle(receivedList.size());
			}

		} else {
			receivedLay.setVisibility(View.GONE);
		}
		reAdapter.setInfos(receivedList);
		reAdapter.notifyDataSetChanged();
	}

	/**
	 * Same as getReceivedList, but it queries the unreceived-coupon table by org id.
	 * unReceivedList is what receive() and scanCoupon index into by adapter position.
	 */
	private void getUnReceivedList(boolean changeTitle) {
		unReceivedList = DaoManager.getInstance2(getApplicationContext())
				.getUnReceivedCouponTable().queryByOrgId(cardInfo.getOrgId());
		if (null != unReceivedList && unReceivedList.size() != 0) {
			unReceivedLay.setVisibility(View.VISIBLE);
			if (changeTitle) {
				unReceivedNum = unReceivedList.size();
				setUnReceivedTitle(unReceivedList.size());
			}
		} else {
			unReceivedLay.setVisibility(View.GONE);
		}
		unReAdapter.setInfos(unReceivedList);
		unReAdapter.notifyDataSetChanged();
	}

	/**
	 * Uses the views found in initview, so it must run after them. The card type comes from
	 * getPointsBalance: types 3 and 4 show a plain card with no coupon sections, and the other
	 * types show the remote face image and both coupon lists.
	 */
	private void initData() {
		isStartMain = getIntent().getIntExtra("isStartMain", 0);
		operation = ServiceProvider.getInstance(getApplicationContext())
				.getCardListPresenter();
		operation.setHandler(mHandler);
		receiveOperation = ServiceProvider.getInstance(
				getApplicationContext()).getActivityInfoOperation();

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.card_def_img)
				.showImageOnFail(R.drawable.card_def_img)
				.showImageOnLoading(R.drawable.card_def_img)
				.resetViewBeforeLoading(true).cacheOnDisk(true)
				.cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
		cardInfo = (MemberCardInfo) getIntent().getSerializableExtra("cardInfo");
		// Plain card: a fixed background and a name cut to its first 8 characters. For example, a
		// 10-character name shows only its first 8.
		if (cardInfo.getPointsBalance() == 4 || cardInfo.getPointsBalance() == 3) {
			mTitTextView.setText("刷卡");
			cardImg.setImageResource(R.drawable.card_bg);
			cardNameView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(cardInfo.getCardName())) {
				if (cardInfo.getCardName().length() > 8) {
					String substr = cardInfo.getCardName().substring(0, 8);
					cardNameView.setText(substr);
				} else {
					cardNameView.setText(cardInfo.getCardName());
				}
			} else {
				cardNameView.setText("");
			}
			receivedLay.setVisibility(View.GONE);
			unReceivedLay.setVisibility(View.GONE);
			cardDesView.setVisibility(View.VISIBLE);
			cardDesView.setText(cardInfo.getCardDesc());
			cardUseView.setText(cardInfo.getCardName());
		} else {
			mTitTextView.setText("刷卡刷券");
			cardNameView.setVisibility(View.GONE);
			cardDesView.setVisibility(View.GONE);
			cardUseView.setText("向收银员出示此条码，使用会员卡");
			// The face image URL is a fixed prefix plus the card's face path, and the loader shows
			// the default card image while loading, on failure and for an empty URI.
			imageLoader.displayImage("http://rms.imagehost.example/RMS/"
					+ cardInfo.getFaceUrl(), cardImg, options);

			// Local data is shown first. When the network is up, the presenter is asked to
			// refresh, and its success reaches onRequestSucess, which reloads both lists with new
			// titles.
			getReceivedList(true);
			getUnReceivedList(true);

			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				operation.requestList(cardInfo.getOrgId(),
						cardInfo.getCardId(), 2);
			} else {
				LogUtil.warn(TAG, "not network------");
			}
		}

		// Status 2 or -1 hides the barcode area and puts the card name where the usage hint would
		// be. Every other status draws the barcode.
		if (cardInfo.getStatus() == 2
				|| cardInfo.getStatus() == -1) {
			cardDownLay.setVisibility(View.GONE);
			cardUseView.setText(cardInfo.getCardName());
		} else {
			cardDownLay.setVisibility(View.VISIBLE);
			String code = cardInfo.getCardNo();
			if (!StringUtils.isEmpty(code)) {
				Bitmap codeBitmap = BarcodeUtils
						.createWideBarcodeBitmap(code);
				cardCodeImgView.setImageBitmap(codeBitmap);
			}
			// Text size depends on the card number length divided by 4. A 24-character number
			// gives 6, so 16dip; 28 characters give 7, so 14dip; 32 give 8, so 12dip. Anything
			// longer than 32 keeps the layout's own size.
			if (code.length() / 4f <= 6) {
				cardCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			} else if (code.length() / 4f > 6 && code.length() / 4f <= 7) {
				cardCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			} else if (code.length() / 4f > 7 && code.length() / 4f <= 8) {
				cardCodeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			}
			cardCodeView.setText(PriceFormatter.formatCardNo(code));
		}
	}

	/**
	 * Finds the views, then gives both adapters this activity as listener and operation, so their
	 * pin, receive and scan callbacks land in the methods below. It ends by calling initData,
	 * which depends on all these fields.
	 */
	private void initview() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);

		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.scrollview);
		cardLayout = (RelativeLayout) findViewById(R.id.card_lay);
		cardImg = (RoundedImageView) findViewById(R.id.card_icon);
		// Requests focus for the card layout so the scroll view starts with the card area in view
		// rather than a nested list.
		scrollView.requestChildFocus(cardLayout, null);
		cardNameView = (TextView) findViewById(R.id.name);

		cardCodeImgView = (ImageView) findViewById(R.id.card_barcode_img);
		cardCodeImgView.setOnClickListener(this);
		cardCodeView = (TextView) findViewById(R.id.card_barcode);
		receivedLay = (LinearLayout) findViewById(R.id.received_lay);
		receivedTitle = (TextView) findViewById(R.id.received_title);
		receivedListView = (ListViewForScrollView) findViewById(R.id.received_list);
		reAdapter = new ReceivedCouponAdapter(CardAndCouponActivity.this);
		reAdapter.setListener(this);
		reAdapter.setOperation(this);
		receivedListView.setAdapter(reAdapter);
		unReceivedLay = (LinearLayout) findViewById(R.id.unreceived_lay);
		unReceivedTitle = (TextView) findViewById(R.id.unreceived_title);
		unReceivedListView = (ListViewForScrollView) findViewById(R.id.unreceived_list);
		unReAdapter = new UnReceiveListAdapter(CardAndCouponActivity.this);
		unReAdapter.setListener(this);
		unReAdapter.setOperation(this);
		unReAdapter.setImageLoader(imageLoader);
		unReceivedListView.setAdapter(unReAdapter);

		cardDesView = (TextView) findViewById(R.id.card_des);
		cardUseView = (TextView) findViewById(R.id.card_use);

		cardDownLay = (LinearLayout) findViewById(R.id.card_down);
		initData();
	}

	/**
	 * Used by both the back view and the back key. When the page was opened with isStartMain 1,
	 * MainActivity is started first so leaving does not end on an empty task.
	 */
	private void returnPage() {

		if (isStartMain == 1) {
			Intent main = new Intent(CardAndCouponActivity.this,
					MainActivity.class);
			startActivity(main);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Colors only the number between the parentheses. For number 12 the text ends in "(12)", and
	 * the span runs from just after "(" up to ")", so only "12" is orange.
	 */
	private void setReceivedTitle(final int number) {
		String allText = "可用优惠券 (" + number + ")";
		SpannableString msp = new SpannableString(allText);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8000")),
				allText.indexOf("(") + 1, allText.indexOf(")"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		receivedTitle.setText(msp);
	}

	private void setUnReceivedTitle(final int number) {
		String allText = "未领取优惠券 (" + number + ")";
		SpannableString msp = new SpannableString(allText);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8000")),
				allText.indexOf("(") + 1, allText.indexOf(")"),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		unReceivedTitle.setText(msp);
	}

	/**
	 * Popup for the plain card types, holding only a delete entry. The offsets move it left and up
	 * from the tapped button. The empty background drawable together with outside-touchable lets a
	 * tap outside dismiss it.
	 */
	private void showOneMenu(final View view) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.activity_card_one_menu, null);
		popupWindow = new PopupWindow(layout,
				DensityUtil.dip2px(getApplicationContext(), 110),
				DensityUtil.dip2px(getApplicationContext(), 60));

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xoff = -DensityUtil.dip2px(getApplicationContext(), 63);
		int yoff = -DensityUtil.dip2px(getApplicationContext(), 15);
		popupWindow.showAsDropDown(view, xoff, yoff);

		LinearLayout deleteLay = (LinearLayout) layout
				.findViewById(R.id.delete_lay);

		deleteLay.setOnClickListener(new DelCardMenuListener(this));

	}

	/**
	 * Popup for the other card types, holding a protocol entry and a delete entry. The protocol
	 * label text depends on whether getPointsBalance is 1.
	 */
	private void showTwoMenu(final View view) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.activity_card_two_menu, null);
		popupWindow = new PopupWindow(layout,
				DensityUtil.dip2px(getApplicationContext(), 110),
				DensityUtil.dip2px(getApplicationContext(), 100));

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int xoff = -DensityUtil.dip2px(getApplicationContext(), 63);
		int yoff = -DensityUtil.dip2px(getApplicationContext(), 12);
		popupWindow.showAsDropDown(view, xoff, yoff);

		LinearLayout protocolLay = (LinearLayout) layout
				.findViewById(R.id.protocol_lay);
		TextView protTextView = (TextView) layout
				.findViewById(R.id.protocol_title);
		if (cardInfo.getPointsBalance() == 1) {
			protTextView.setText("章程");
		} else {
			protTextView.setText("声明");
		}

		LinearLayout deleteLay = (LinearLayout) layout
				.findViewById(R.id.delete_lay);

		protocolLay.setOnClickListener(new ProtocolOpenListener(this));
		deleteLay.setOnClickListener(new DelCardPopupListener(this));

	}

	/**
	 * Pins a coupon by setting is_top to 1 and top_time to the current time in both the product
	 * table and the unreceived table. When type is 2 it also sets isGet to 1 in the unreceived
	 * table.
	 */
	private void updateDBdata(int type, CouponBaseInfo bean) {
		DaoManager2
				.getInstance(getApplicationContext())
				.getProductTable()
				.update(bean.getCardId(), bean.getActivityId(),
						bean.getCouponId(), "is_top", 1);
		DaoManager2
				.getInstance(getApplicationContext())
				.getProductTable()
				.update(bean.getCardId(),
						bean.getActivityId(),
						bean.getCouponId(),
						"top_time",
						System.currentTimeMillis());
		DaoManager
				.getInstance2(getApplicationContext())
				.getUnReceivedCouponTable()
				.update(bean.getActivityId(),
						bean.getCouponId(), "is_top", 1);
		DaoManager
				.getInstance2(getApplicationContext())
				.getUnReceivedCouponTable()
				.update(bean.getActivityId(),
						bean.getCouponId(), "top_time",
						System.currentTimeMillis());

		if (type == 2)
			DaoManager
					.getInstance2(getApplicationContext())
					.getUnReceivedCouponTable()
					.update(bean.getActivityId(),
							bean.getCouponId(), "isGet", 1);
	}

	/**
	 * The right button opens the one-item or two-item menu using the same card-type test as
	 * initData. Tapping the barcode opens a full barcode page for the card number.
	 */
	@Override
	public void onClick(View mView) {
		super.onClick(mView);
		switch (mView.getId()) {
		case R.id.back:
			returnPage();
			break;
		case R.id.right_btn:
			if (cardInfo.getPointsBalance() == 4
					|| cardInfo.getPointsBalance() == 3)
				showOneMenu(mView);
			else
				showTwoMenu(mView);
			break;
		case R.id.card_barcode_img:
			Intent intent = new Intent(CardAndCouponActivity.this, BarCodeActivity.class);
			intent.putExtra("code", cardInfo.getCardNo());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_coupon);
		initview();
		// Listens for the delete-card broadcast. The receiver is registered here and unregistered
		// in onDestroy, so both happen once per instance.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter
				.addAction("com.valnefen.delcard");
		registerReceiver(mRefreshBroadcastReceiver, mIntentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRefreshBroadcastReceiver != null)
			unregisterReceiver(mRefreshBroadcastReceiver);
	}

	/**
	 * Back runs returnPage and still passes the event on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnPage();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Maps the server's response codes to string-resource toasts. 4147 opens a dialog instead, and
	 * an empty or unknown code gets the generic failure toast.
	 */
	@Override
	public void onManageCouponFailed(String response_code) {
		closeLoadDialog();
		closeLoadDialog();
		if (!StringUtils.isEmpty(response_code)) {
			if (response_code.equals("4142")) {
				showToast(getString(R.string.coupon_empty), Toast.LENGTH_SHORT);
			} else if (response_code.equals("4143")) {
				showToast(getString(R.string.coupon_isget), Toast.LENGTH_SHORT);
			} else if (response_code.equals("4144")) {
				showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
			} else if (response_code.equals("4145")) {
				showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
			} else if (response_code.equals("4146")) {
				showToast(getString(R.string.activity_expire),
						Toast.LENGTH_SHORT);
			} else if (response_code.equals("4147")) {
				showRecCouponFailedDialog();
			} else {
				showToast(getString(R.string.use_coupon_failed),
						Toast.LENGTH_SHORT);
			}
		} else {
			showToast(getString(R.string.use_coupon_failed), Toast.LENGTH_SHORT);
		}

	}

	/**
	 * Marks currBean as received. In the product table it sets isGet to 1, bumps received_num and
	 * stores the coupon code from the rule description. In the unreceived table it writes the code
	 * and sets isGet to 2. The lists are not reloaded; only the adapter is notified and both title
	 * counts are shifted by one.
	 */
	@Override
	public void onManageCouponSucess(CouponInfo m) {
		closeLoadDialog();
		currBean.setUsedNum(1);
		if (m != null)
			currBean.setRuleDesc(m.getRuleDesc());
		DaoManager2
				.getInstance(getApplicationContext())
				.getProductTable()
				.update(currBean.getCardId(), currBean.getActivityId(),
						currBean.getCouponId(), "isGet", 1);

		// The new received count is the old sortNo plus one. For example, sortNo 3 becomes 4, and
		// that value is written back into sortNo.
		int received_num = currBean.getSortNo() + 1;
		DaoManager2
				.getInstance(getApplicationContext())
				.getProductTable()
				.update(currBean.getCardId(),
						currBean.getActivityId(),
						currBean.getCouponId(),
						"received_num", received_num);
		currBean.setSortNo(received_num);
		DaoManager2
				.getInstance(getApplicationContext())
				.getProductTable()
				.update(currBean.getCardId(),
						currBean.getActivityId(),
						currBean.getCouponId(),
						"coupon_code", currBean.getRuleDesc());
		DaoManager
				.getInstance2(getApplicationContext())
				.getUnReceivedCouponTable()
				.update(currBean.getActivityId(),
						currBean.getCouponId(), "coupon_code",
						currBean.getRuleDesc());

		DaoManager
				.getInstance2(getApplicationContext())
				.getUnReceivedCouponTable()
				.update(currBean.getActivityId(),
						currBean.getCouponId(), "isGet", 2);
		unReAdapter.notifyDataSetChanged();
		receivedNum++;
		setReceivedTitle(receivedNum);
		unReceivedNum--;
		setUnReceivedTitle(unReceivedNum);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the time since onResume stamped startTime and startDate, tagged with the org and
		// card ids.
		countPageTime(startTime, TAG, startDate, "orgId="
				+ cardInfo.getOrgId() + "&cardId=" + cardInfo.getCardId());
	}

	public void onRequestFailed(String paramString) {

		closeLoadDialog();
	}

	/**
	 * Presenter refresh succeeded, so both lists reload from storage with recounted titles.
	 */
	public void onRequestSucess(Object message, int tag) {
		getReceivedList(true);
		getUnReceivedList(true);
		closeLoadDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	/**
	 * Type 1 means the position indexes the received list, and only that list reloads. Otherwise
	 * it indexes the unreceived list, and both lists reload because the pin flags live in both
	 * tables. The title counts stay unchanged.
	 */
	@Override
	public void onSetTop(int type, int position, BaseHolder holder) {
		if (type == 1) {
			CouponBaseInfo item = receivedList.get(position);
			item.setCreateTimestamp(1l);
			updateDBdata(type, item);
			getReceivedList(false);
		} else {
			CouponBaseInfo item = unReceivedList.get(position);
			item.setCreateTimestamp(1l);
			updateDBdata(type, item);
			getReceivedList(false);
			getUnReceivedList(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsUtils.sendEvent(getApplicationContext(), "A-13_刷卡刷券", "openScreen", "oid="
				+ cardInfo.getOrgId() + "&cid=" + cardInfo.getCardId());
	}

	/**
	 * Always indexes the received list. It clears is_top and top_time to 0 in both tables, then
	 * reloads only the received list.
	 */
	@Override
	public void onUnSetTop(int position, BaseHolder holder) {
		CouponBaseInfo item = receivedList.get(position);
		item.setCreateTimestamp(1l);
		DaoManager2
				.getInstance(getApplicationContext())
				.getProductTable()
				.update(item.getCardId(), item.getActivityId(),
						item.getCouponId(), "is_top", 0);
		DaoManager2
				.getInstance(getApplicationContext())
				.getProductTable()
				.update(item.getCardId(), item.getActivityId(),
						item.getCouponId(), "top_time", 0);

		DaoManager
				.getInstance2(getApplicationContext())
				.getUnReceivedCouponTable()
				.update(item.getActivityId(),
						item.getCouponId(), "is_top", 0);
		DaoManager
				.getInstance2(getApplicationContext())
				.getUnReceivedCouponTable()
				.update(item.getActivityId(),
						item.getCouponId(), "top_time", 0);
		getReceivedList(false);
	}

	/**
	 * Only cards with status 1 send the receive request, and only when the network is up. The
	 * listener is set on receiveOperation just before the request so the result comes back here.
	 * Statuses -1, 2 and 4 and any other value each get a different toast.
	 */
	@Override
	public void receive(int type, int position, BaseHolder holder) {
		currBean = unReceivedList.get(position);
		if (cardInfo.getStatus() == 1) {
			if (NetUtil.isNetworkAvailable(getApplicationContext())) {
				createLoadingDialog(CardAndCouponActivity.this, "", false, true,
						false);
				receiveOperation.setCouponListener(this);
				receiveOperation.requestCouponManage(currBean.getActivityId(),
						currBean.getCouponId(), currBean.getBatchId(), 1, "");
			} else {
				showToast(getString(R.string.contact_network_err_tip),
						Toast.LENGTH_SHORT);
			}
		} else if (cardInfo
				.getStatus() == -1) {
			showToast(R.string.card_not_auditing, Toast.LENGTH_SHORT);
		} else if (cardInfo.getStatus() == 2
				|| cardInfo.getStatus() == 4) {
			showToast(R.string.receive_card_auditing, Toast.LENGTH_SHORT);
		} else {
			showToast("您的会员卡异常!", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Type 1 picks from the received list and any other type from the unreceived list. The barcode
	 * page gets the coupon's rule description, which onManageCouponSucess also stores as
	 * coupon_code.
	 */
	@Override
	public void scanCoupon(int type, int position) {

		CouponBaseInfo bean = null;
		if (type == 1) {
			bean = receivedList.get(position);
		} else {
			bean = unReceivedList.get(position);
		}

		Intent intent = new Intent(CardAndCouponActivity.this,
				BarCodeActivity.class);
		intent.putExtra("code", bean.getRuleDesc());
		startActivity(intent);
	}
}
