/*
 * Shows the goods the user recently browsed, read from a local scan table by a background task, in
 * a grid, or shows an empty page when nothing is stored. Item buttons call back here through
 * IGoodsOperation: add sends the item to the cart helper, count goes to the cart helper, and favor
 * sends a favourite request whose result arrives in onFavRequestSucess or onFavRequestFailed.
 * Those callbacks read operationIndex, currInfo, currHolder and operateType, so the action that
 * starts a request must set them first. The list is reloaded after login, on the first resume
 * after onReload, and on three broadcast actions.
 */
package com.valnefen.view.page.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.b.c.operation.FavorPresenter;
import com.valnefen.b.c.operation.ProductDetailPresenter;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.IGoodsOperation;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.GoodsGridAdapter;
import com.valnefen.view.page.common.MyScrollView;
import com.valnefen.view.util.AnimationUtil;
import com.valnefen.view.util.GoodsUtil;
import com.valnefen.view.util.RecCouponUtil;

import java.util.List;

/**
 * One instance serves as the grid's click listener, the favourite request callback, the adapter's
 * item-operation target, the scroll view's listener and the coupon receive callback, so every
 * result lands on this activity's shared fields.
 */
@SuppressLint("NewApi") public class GoodsScanGridActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		FavRequestListener, IGoodsOperation, MyScrollView.ScrollListener, RecCouponUtil.IReceiveListener
{
	private static final String TAG = "GoodsScanGridActivity";

	private ImageView topView;
	private GridView gridView;

	/**
	 * The what-value posted to mHandler when the top button is tapped.
	 */
	private static final int SCORLL = 10;
	private RelativeLayout contentView;

	private FrameLayout cartLay;
	MyScrollView scrollView;
	GoodsGridAdapter adapter;
	private FavorPresenter favoriteInfoOperation;
	private ProductDetailPresenter goodsInfoOperation;
	/**
	 * Holds the list the adapter shows. Each LoadGoodsTask replaces it as a whole, and onDestroy
	 * sets it to null, so the index lookups in the callbacks depend on a finished load.
	 */
	List<GoodsInfo> goodsInfos;
	/**
	 * Grid position of the item last favoured or opened. onActivityResult and onFavRequestSucess
	 * use it to read that item back from goodsInfos.
	 */
	private int operationIndex;
	/**
	 * Holder of the cell last acted on, so that a single cell can be redrawn instead of the whole
	 * grid.
	 */
	GoodsGridAdapter.Holder currHolder;
	GoodsInfo currInfo;
	/**
	 * The start image and screen position of the add-to-cart animation. They are stored only when
	 * the add request is actually sent.
	 */
	Drawable drawable;
	int[] start_location;
	private GoodsBroadcastReceiver mBroadcastReceiver;
	AnimationUtil animationUtil;
	private TextView numberView;
	private TextView timeView;

	private Handler mHandler = new GoodsScanHandler(this);
	/**
	 * 1 means add a favourite and 2 means remove one. favor sets it, and both favourite callbacks
	 * read it to choose the local update and the toast.
	 */
	private int operateType=0;
	/**
	 * Set by onReload so that the next onResume reloads the list. onResume clears it afterwards.
	 */
	private boolean isReload=false;
	
	/**
	 * 初始化数据源
	 */
	private void initData()
	{
		// 初始化数据读写操作
		favoriteInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getFavoriteOperation();
		goodsInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getGoodsOperation();
		showLoading(false);
		// The loading dialog is shown before the task starts. setData closes it when the read
		// finishes, whatever the result.
		new LoadGoodsTask(true).execute(new Void[0]);
	}

	/**
	 * 初始化布局UI
	 */
	private void initView()
	{
		// 初始化加入购物车动画
		if (animationUtil == null)
		{
			// Created only once, even if initView runs again. The cart badge container becomes its
			// target view below.
			animationUtil = new AnimationUtil(this, this, mHandler, screenWidth);
		}

		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText("最近浏览");
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		load_nodata_lay = findViewById(R.id.load_nodata);
		contentView = (RelativeLayout) findViewById(R.id.content_view);
		scrollView = (MyScrollView) this.findViewById(R.id.ScrollView);
		scrollView.setShowFooter(false);
		scrollView.setScrollListener(this);
		numberView = (TextView) findViewById(R.id.number);
		cartLay = (FrameLayout) findViewById(R.id.cart_lay);
		cartLay.setVisibility(View.GONE);
		cartLay.setOnClickListener(this);
		topView = (ImageView) findViewById(R.id.top);
		topView.setVisibility(View.GONE);
		topView.setOnClickListener(this);
		animationUtil.setCartView(cartLay);
		gridView = (GridView) findViewById(R.id.grid_view);
		adapter = new GoodsGridAdapter(this);
		// goodsInfos is still null at this point. The loaded list is handed over later in setData.
		adapter.setGoods(goodsInfos);
		// Each cell's default width is half the screen, for example 540 px on a 1080 px wide
		// screen.
		adapter.setDefWidth(screenWidth / 2);
		adapter.setiGoodsOperation(this);
		adapter.setImageLoader(imageLoader);
		adapter.setScreenWidth(screenWidth);
		adapter.setShowOrg(true);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setPadding(0, 0, 0, 0);
		timeView = (TextView)findViewById(R.id.time_base);
		// The load starts only after the adapter exists, so that setData can pass the result to
		// it.
		initData();
		gridView.setOnScrollListener(new GoodsScanScrollListener(this));
	}

	/**
	 * 更新数据源信息
	 */
	private void onRefData()
	{
		// If the view has not been built yet, the grid refresh is skipped, but the badge is still
		// set.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}

		setNum();
	}

	/**
	 * 根据读取结果显示商品列表或空页面
	 */
	private void setData()
	{
		// The loading dialog is closed in both branches.
		this.closeLoadDialog();
		
		// A null list and an empty list both lead to the empty page, and the cart button and the
		// date label are hidden as well.
		if (goodsInfos != null && goodsInfos.size() > 0)
		{
			contentView.setVisibility(View.VISIBLE);
			load_nodata_lay.setVisibility(View.GONE);
			cartLay.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.VISIBLE);
			adapter.setGoods(goodsInfos);
			adapter.notifyDataSetChanged();
		}
		else
		{
			LogUtil.warn(TAG, "GoodsInfo is null or empty!");
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
			timeView.setVisibility(View.GONE);
			cartLay.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置购物车角标
	 */
	final void setNum()
	{
		// The count comes from the local cart table. For example, 1200 shows as "999+", 5 shows as
		// "5", and 0 or less clears the text.
		int count = DaoManager2.getInstance(getApplicationContext()).getGoodsTable().getCount();

		if (count > 0)
		{
			if (count > 999)
			{
				numberView.setText("999+");
			}
			else
			{
				numberView.setText(count + "");
			}
		}
		else
		{
			numberView.setText("");
		}
	}

	/**
	 * 标记各列表需要重新请求数据
	 */
	private void setRefKey()
	{
		// Each key flags another list to fetch its data again. This is called after login and when
		// a coupon receive reports a change.
		PrefsUtil.getInstance(this.getApplicationContext()).putBoolean("orgList", true);
		PrefsUtil.getInstance(this.getApplicationContext()).putBoolean("saleList", true);
		PrefsUtil.getInstance(this.getApplicationContext()).putBoolean("favList", true);
		PrefsUtil.getInstance(this.getApplicationContext()).putBoolean("favgoodList", true);
		PrefsUtil.getInstance(this.getApplicationContext()).putBoolean("myInfo", true);
		PrefsUtil.getInstance(this.getApplicationContext()).putBoolean("shopcart", true);
	}


	/**
	 * 设置日期标签（今天、昨天或日期）
	 * 
	 * @param dateTime
	 */
	final void setTime(String dateTime)
	{

	
			// The value must contain a space. The part before the first space is compared as the
			// date.
			String dateTemp = dateTime.substring(0, dateTime.indexOf(" "));
	
			// A date counts as today when the current date-time string contains it, and as
			// yesterday when yesterday's string does. Any other date is shown as its own text.
			if (DateUtils.currentDateTimeAlt().contains(dateTemp))
			{
				timeView.setText("今天");
			}
			else
			{
	
				if (DateUtils.yesterdayDateTime().contains(dateTemp))
					timeView.setText("昨天");
				else
					timeView.setText(dateTemp);
			}
	}

	/**
	 * 提示错误码
	 * 
	 * @param code
	 *            错误码
	 * @return boolean
	 */
	private boolean showErrorTip(String code)
	{
		// Returns true when the code is one of those handled here, so that the caller skips its
		// generic failure toast.
		boolean flag = true;
		if (!StringUtils.isEmpty(code) && code.equals("4144"))
		{
			showToast(getString(R.string.activity_del), 0);
			// Marks the current item's coupon activity as deleted in the local table, keyed by its
			// activity id and card id.
			DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable()
					.updateField(currInfo.getActivityId(), currInfo.getCardId(), "isDeletion", 1);
		}
		else if (!StringUtils.isEmpty(code) && code.equals("4145"))
		{
			showToast(getString(R.string.activity_parse), 0);
			// Sets the activity's status field to 1 in the local table.
			DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable()
					.updateField(currInfo.getActivityId(), currInfo.getCardId(), "status", 1);
		}
		else if (!StringUtils.isEmpty(code) && code.equals("4146"))
		{
			showToast(getString(R.string.activity_expire), 0);
		}
		else if (!StringUtils.isEmpty(code) && code.equals("4147"))
		{
			// For this code a dialog is shown instead of a toast.
			showRecCouponFailedDialog();
		}
		else
		{
			flag = false;
		}

		return flag;
	}

	/**
	 * 显示领取提示
	 * 
	 * @param info
	 *            商品信息
	 */
	private void showReceiveDialog(GoodsInfo info)
	{
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("已收藏成功！ 该商品有优惠券，可享受更低价，确认领取吗？")
				.setPositiveButton("我要领取", new GoodsReceiveCouponListener(this, info))
				.setNegativeButton("下次再说", new GoodsScanCancelListener(this)).create();
		// The dialog can't be dismissed by touching outside it. Only its two buttons close it.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	@Override
	public void add(int operationIndex, BaseHolder holder, Drawable startDrawable, int[] start_location)
	{
		// Any open loading dialog is closed and all queued HTTP tasks are cancelled before the new
		// request starts, as in the other item actions.
		this.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		this.currInfo = this.goodsInfos.get(operationIndex);
		this.currHolder = (GoodsGridAdapter.Holder) holder;

		if (!NetUtil.isNetworkAvailable(this.getApplicationContext()))
		{
			showToast(R.string.contact_network_no_net_tip, 0);
		}
		else
		{
			this.drawable = startDrawable;
			this.start_location = start_location;
			// Sends a quantity of 1 for the current item. The animation values above are kept only
			// on this path.
			GoodsUtil.addShopCart(goodsInfoOperation, this, mHandler, currInfo, 1);
		}
	}

	@Override
	public void count(int operationIndex, BaseHolder holder)
	{
		this.currInfo = goodsInfos.get(operationIndex);
		this.currHolder = (GoodsGridAdapter.Holder) holder;
		// Calls the same helper as the cart button in onClick.
		GoodsUtil.count(this);
	}

	@Override
	public void favor(int operationIndex, BaseHolder holder)
	{
		this.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		this.currHolder = (GoodsGridAdapter.Holder) holder;
		this.operationIndex = operationIndex;
		this.currInfo = this.goodsInfos.get(this.operationIndex);
		this.favoriteInfoOperation.setListener(this);

		// operateType is chosen before the activity check, so it is set even when the request is
		// stopped below.
		if (this.currInfo.getIsCollected() == 0)
		{
			this.operateType = 1;
		}
		else
		{
			this.operateType = 2;
		}
		
		// Looks up the item's activity by its activity id and the inherited mCardId.
		ActivityInfo activityInfo=DaoManager2.getInstance(PassCardApplication.getInstance()).getBaseCouponTable().findActivity(currInfo.getActivityId(), mCardId);
		if(activityInfo!=null)
		{
			int status=activityInfo.getStatus();
			String endTime=activityInfo.getEndTime();
			// compareTime is positive when the current time is after the end time. An ended
			// activity, or any status other than 0, stops the request with a toast.
			int comp=DateUtils.compareTime(DateUtils.currentDateTime(), endTime);
			boolean isInvalid=false;
			if(comp>0)
			{
				isInvalid=true;
			}
			if(status!=0||isInvalid)
			{
				showToast("活动已失效", 0);
				return;
			}
		}

		// For this fixed user id no request is sent, and the success path runs locally.
		if ("123456789".equals(AuthConfig.getUserId(getApplicationContext())))
		{
			onFavRequestSucess();
		}
		else
		{
			if (!NetUtil.isNetworkAvailable(this.getApplicationContext()))
			{
				showToast(R.string.contact_network_no_net_tip, 0);
			}
			else
			{
				// Either favourite callback closes this dialog.
				this.createLoadingDialog(this, "", false, false, false);
				if (this.currInfo.getIsCollected() == 0)
				{
					// Both branches make the same call. operateType carries whether the favourite
					// is added or removed.
					this.favoriteInfoOperation.manageFavor(this.currInfo.getActivityId(), this.operateType, 2,
							this.currInfo.getOrgId(), this.currInfo.getGoodsId(), this.currInfo.getCardId());
				}
				else
				{
					this.favoriteInfoOperation.manageFavor(this.currInfo.getActivityId(), this.operateType, 2,
							this.currInfo.getOrgId(), this.currInfo.getGoodsId(), this.currInfo.getCardId());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 16 from onItemClick is handled, and only when the result is OK and
		// carries data.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case 16:
					if (data != null)
					{
						// The returned favourite flag and counters are copied into the item at
						// operationIndex, which onItemClick set. A missing extra defaults to 0.
						GoodsInfo goodsInfo = this.goodsInfos.get(this.operationIndex);
						goodsInfo.setIsCollected(data.getIntExtra("isCollected", 0));
						goodsInfo.setShareNum(data.getIntExtra("shareNum", 0));
						goodsInfo.setFavNum(data.getIntExtra("favNum", 0));

						// Redraws only the tapped cell when its holder is known, and otherwise the
						// whole grid.
						if (this.currHolder == null || goodsInfo == null)
						{
							this.adapter.notifyDataSetChanged();
						}
						else
						{
							this.adapter.setView(this.currHolder, goodsInfo);
						}
					}
					break;
			}
		}
	}

	@Override
	public void onCancel()
	{
		super.onCancel();
	}

	@Override
	public void onClick(View v)
	{
		// Clicks within the fast-click window are ignored entirely.
		if (!FastClickChecker.isFastClick())
		{
			this.closeLoadDialog();
			HttpTaskManager.getInstance().cancelAll();
	
			if (v.getId() == R.id.back)
			{
				finish();
			}
			else
			{
				if (v.getId() == R.id.top)
				{
					this.mHandler.sendEmptyMessage(SCORLL);
				}
				else if (v.getId() == R.id.cart_lay)
				{
					GoodsUtil.count(this);
				}
				// The base class still receives top and cart clicks, but not back.
				super.onClick(v);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_goods);
		// initView both builds the UI and starts the first load.
		initView();
		registerBroadCast();
		
		// Each of the three actions triggers a fresh load. The receiver is unregistered in
		// onDestroy.
		mBroadcastReceiver = new GoodsBroadcastReceiver();
		IntentFilter filter = new IntentFilter();		
		filter.addAction("com.valnefen.login");
		filter.addAction("com.valnefen.fav");
		filter.addAction("com.valnefen.noauthority");
		this.registerReceiver(mBroadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
		
		if (this.goodsInfos != null)
		{
			this.goodsInfos.clear();
			this.goodsInfos = null;
		}

		if (this.adapter != null)
		{
			this.adapter.onDestroy();
		}
		// Clears the images that the inherited image loader holds in memory.
		this.imageLoader.clearMemoryCache();
		
		
		if(this.mBroadcastReceiver != null)
		{
			this.unregisterReceiver(this.mBroadcastReceiver);
		}		
		
		// Unregisters the inherited receiver when one is set.
		if (this.mReceiver != null)
		{
			this.unregisterReceiver(this.mReceiver);


		}
	}

	@Override
	public void onFavRequestFailed(String errorCode)
	{
		this.closeLoadDialog();

		// Known codes are handled by showErrorTip. Otherwise the toast depends on whether an add
		// or a remove failed.
		if (!this.showErrorTip(errorCode))
		{
			if (this.operateType == 1)
			{
				showToast(R.string.fav_failed, 0);
			}
			else if (this.operateType == 2)
			{
				showToast(R.string.del_fav_failed, 0);
			}
		}
	}

	@Override
	public void onFavRequestSucess()
	{
		this.closeLoadDialog();
		if (this.operateType == 1)
		{

			// Marks the item as favoured with the current time. Any row with the same goods id is
			// deleted before the insert, so the local table keeps one row per goods id.
			GoodsInfo goodsInfo = this.goodsInfos.get(this.operationIndex);		
			goodsInfo.setIsCollected(1);
			goodsInfo.setFavTime(DateUtils.currentDateTime());
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().deleteByGoodsId(goodsInfo.getGoodsId());
			DaoManager2.getInstance(getApplicationContext()).getOrgTable().insert( goodsInfo);

			if (this.currHolder == null || goodsInfo == null)
			{
				this.adapter.notifyDataSetChanged();
			}
			else
			{
				this.adapter.setView(this.currHolder, goodsInfo);
			}

			// 商品有可领取的优惠券时提示领取
			if (StringUtils.isEmpty(goodsInfo.getCouponId()) || goodsInfo.getCouponType() == 3
					|| DaoManager2.getInstance(getApplicationContext()).getPointTable().findCoupon( goodsInfo.getCouponId(),goodsInfo.getCardId()) != null)
			{
				// The plain success toast is shown when there is no coupon id, when the coupon
				// type is 3, or when the coupon for this card is already in the local point table.
				// Otherwise the user is asked whether to receive it.
				showToast(R.string.fav_success, 0);
			}
			else
			{
				this.showReceiveDialog(goodsInfo);
			}
		}
		else if (this.operateType == 2)
		{
			GoodsInfo goodsInfo = this.goodsInfos.get(this.operationIndex);
			// Removal deletes by goods id, activity id and card id together.
			goodsInfo.setIsCollected(0);
			DaoManager2.getInstance(getApplicationContext()).getOrgTable()
					.delete(goodsInfo.getGoodsId(), goodsInfo.getActivityId(), goodsInfo.getCardId());

			if (this.currHolder == null || goodsInfo == null)
			{
				this.adapter.notifyDataSetChanged();
			}
			else
			{
				this.adapter.setView(this.currHolder, goodsInfo);
			}

			showToast(R.string.del_fav_success, 0);
		}
	}
	
	
	/**
	 * Sharing does nothing on this page.
	 */
	@Override
	public void share(int operationIndex, BaseHolder holder)
	{
	}
	


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		this.closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		// The holder is read from the clicked view's tag before the index lookup, so that
		// onActivityResult can later redraw this cell.
		this.currHolder = (GoodsGridAdapter.Holder) view.getTag();
		
		// Exceptions such as an index past the end of the list are only logged.
		try 
		{
			GoodsInfo goodsInfo = this.goodsInfos.get(position);
			
			if (goodsInfo != null)
			{

				this.operationIndex = position;
				Intent intent = new Intent(this, GoodsDetailActivity.class);
				intent.putExtra("goodsInfo", goodsInfo);
				intent.putExtra("orgId", goodsInfo.getOrgId());
				intent.putExtra("orgName", goodsInfo.getOrgName());
				intent.putExtra("viewType", 1);
				// Request code 16 is matched again in onActivityResult.
				this.startActivityForResult(intent, 16);
			}	
		} 
		catch (Exception e) 
		{
			LogUtil.error(TAG, "onItemClick Exception :" + e.toString());
		}
		
	}

	@Override
	protected void onLoginSuc()
	{
		// After login all other lists are flagged as stale, the adapter is emptied, and the list
		// is read again.
		setRefKey();
		adapter.clearData();
		showLoading(false);
		new LoadGoodsTask(true).execute(new Void[0]);
	}

	@Override
	public void onLowMemory()
	{
		if (this.animationUtil != null)
		{
			// Frees the cart animation's resources. The list itself stays loaded.
			this.animationUtil.onDestroy();
		}

		super.onLowMemory();
	}

	@Override
	public void onNetWorkError()
	{
		super.onNetWorkError();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Reports the time spent on this page, measured from the values set in onResume.
		countPageTime(this.startTime, "GoodsScanGridActivity", startDate);
		
	}


	@Override
	public void onReceiveFailed(String errorCode, boolean isChange)
	{
		if (isChange)
		{
			// When isChange is set, other lists are flagged for reload even on failure.
			this.setRefKey();
		}

		if (!StringUtils.isEmpty(errorCode))
		{
			// 没有优惠券
			if (errorCode.equals("4142"))
			{
				showToast(getString(R.string.coupon_empty), 0);
			}
			else if (errorCode.equals("4143"))
			{
				showToast(getString(R.string.coupon_isget), 0);
			}
			else if (errorCode.equals("4144"))
			{
				// Codes 4144 to 4146 give the same toasts as showErrorTip, but without its local
				// table updates.
				showToast(getString(R.string.activity_del), 0);
			}
			else if (errorCode.equals("4145"))
			{
				showToast(getString(R.string.activity_parse), 0);
			}
			else if (errorCode.equals("4146"))
			{
				showToast(getString(R.string.activity_expire), 0);
			}
			else if (errorCode.equals("4147"))
			{
				showRecCouponFailedDialog();
			}
			else
			{
				showToast(getString(R.string.use_coupon_failed), 0);
			}
		}
		else
		{
			// A missing code gets the generic failure toast.
			showToast(getString(R.string.use_coupon_failed), 0);
		}
	}

	@Override
	public void onReceiveSucess(CouponInfo coupon, boolean isChange)
	{
		// Use type 2 selects a different success message.
		if (coupon.getUseType() == 2)
		{
			showToast(getString(R.string.online_user_tip), 0);
		}
		else
		{
			showToast(getString(R.string.use_coupon1), 0);
		}

		if (isChange)
		{
			this.setRefKey();
		}
	}
	
	@Override
	public void onReload()
	{
		super.onReload();
		// The reload itself is deferred to onResume.
		isReload=true;
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Starts the timing that onPause reports.
		startTime=System.currentTimeMillis();
		startDate=DateUtils.currentDateTime();
		if(isReload)
		{
			showLoading(false);
			new LoadGoodsTask(true).execute(new Void[0]);	
			isReload=false;
		}		
		 // Runs on every resume, even when a reload has just started, so that the grid and the
		 // cart badge are refreshed.
		 onRefData();
	}

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy)
	{
		// 滚动超过两屏时显示回到顶部按钮
		if (y + screenHeight >= (screenHeight * 3))
		{
			// y + h >= 3h reduces to y >= 2h. With a screenHeight of 800 the button appears from y
			// = 1600.
			this.topView.setVisibility(View.VISIBLE);		
		}
		else
		{
			this.topView.setVisibility(View.GONE);
		}
	
	}

	@Override
	protected void onStart()
	{		
		super.onStart();
	}
	
	

	/**
	 * The raw AsyncTask types are bridged to typed methods. The list is read on the
	 * background thread, and goodsInfos is assigned and setData runs on the UI thread in onPostExecute.
	 */
	class LoadGoodsTask extends AsyncTask
	{
		boolean refresh = false;
		/**
		 * Filled on the background thread and assigned to goodsInfos only in onLoadResult.
		 */
		List<GoodsInfo> loaded;

		public LoadGoodsTask(boolean refresh)
		{
			this.refresh = refresh;
		}

		
		protected Integer loadGoods(Void... params)
		{
			LogUtil.debug(TAG,"doInBackground--------------------");		
			loaded = DaoManager2.getInstance(getApplicationContext()).getScanGoodsTable().queryAll();		
			// Always returns null. The loaded list travels in the loaded field instead.
			return null;
		}

		protected void onLoadResult(Integer result)
		{
			LogUtil.debug(TAG, "onPostExecute--------------------");
			goodsInfos = loaded;
			setData();
		}

		@Override
		protected void onPreExecute()
		{
		}

		
		protected void updateProgress(Integer... values)
		{
		}

		@Override
		protected Object doInBackground(Object... arg0)
		{
			
			// Every execute call in this class passes new Void[0], so the runtime array is a
			// Void[] and the cast holds.
			return loadGoods((Void[])arg0);
		}

		@Override
		protected void onPostExecute(Object result)
		{
		
			onLoadResult((Integer)result);
		}

		@Override
		protected void onProgressUpdate(Object... values)
		{
		
			// No progress is ever published, so this bridge is not reached.
			updateProgress((Integer[])values);
		}
	}
	

	class GoodsBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{

			final String action = intent.getAction();
			
			// Each of the three registered actions reloads the list. Unlike the other reload
			// paths, no loading dialog is shown here.
			if (action.equals("com.valnefen.login")||action.equals("com.valnefen.fav")||action.equals("com.valnefen.noauthority"))
			{
				new LoadGoodsTask(true).execute(new Void[0]);	
			}

		}
	}


		

}
