/*
 * Lists the coupons of one activity, taken from the intent extra "activity", in a pull-to-refresh
 * list, and handles receiving and using them. initData, refreshData and the delayed header refresh
 * each point the ActivityInfoOperation from ServiceProvider at mHandler, query stored coupons and,
 * when online, request fresh content. onRequestSucess shows a list, while onRequestFailed and
 * onNetWorkError handle failure. receive and scanCoupon record the acted-on coupon in currBean,
 * and the manage callbacks use currBean and currHolder to update local tables and that row. Detail
 * pages opened under request code 20 report back through onActivityResult using operationIndex.
 */
package com.valnefen.view.page.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.CouponManageListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.AppUrlConfig.CardMenuItem;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.adapter.BaseHolder;
import com.valnefen.view.page.adapter.CouponListAdapter;
import com.valnefen.view.page.common.pullrefresh.PullToRefreshView;
import com.valnefen.view.page.org.ICouponOperation;
import com.valnefen.view.vo.CouponBean;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends BaseActivity implements AdapterView.OnItemClickListener, CouponManageListener, PullToRefreshView.OnHeaderRefreshListener, ICouponOperation {
	
	private static final String TAG = "CouponListActivity";
	/**
	 * Row index whose detail page was opened under request code 20; onActivityResult writes the
	 * returned fields into couponInfos at this index. Set by onItemClick and by scanCoupon for
	 * online coupons.
	 */
	private int operationIndex = -1;
	private ListView listView;
	private CouponListAdapter adapter;
	/**
	 * Coupon being opened, received or used; set by onItemClick, receive and scanCoupon, and read
	 * by receiveCoupon and the manage callbacks.
	 */
	CouponBean currBean;
	String mActivityId;
	private ActivityInfo activityInfo;
	PullToRefreshView pullToRefreshView;
	/**
	 * Replaced by onRequestSucess and handed to the adapter; onItemClick, receive and scanCoupon
	 * index it by row position. initData starts it empty so the failure handlers' size checks work
	 * before any result; onDestroy sets it to null.
	 */
	private List<CouponBean> couponInfos;
	ActivityInfoOperation operation;
	/**
	 * When true, the next successful receive reloads the whole list instead of restyling one row,
	 * then resets to false.
	 */
	boolean isRefreshData = false;
	/**
	 * True when the activity's end time had passed at load; replaced by the detail page result and
	 * passed to the adapter and to detail pages.
	 */
	private boolean isExpire;
	/**
	 * startDate and startTime are stamped in onResume and reported by countPageTime in onPause.
	 */
	private String startDate;
	private long startTime;
	/**
	 * Read from the intent with default 0; 1 makes returnPage open MainActivity, any other value
	 * returns RESULT_OK to the caller.
	 */
	private int isStartMain = 0;
	/**
	 * Row holder of the coupon being received; set only in receive, and the manage callbacks
	 * restyle it directly or redraw the list when it is null.
	 */
	private CouponListAdapter.ViewHolder currHolder;
	Handler mHandler = new CouponListHandler(this);
	
	/**
	 * Used by both the back button and the back key: closes the loading dialog, cancels every
	 * pending HTTP task and pauses the operation before leaving, then opens MainActivity or
	 * returns RESULT_OK with an empty intent, and finishes either way.
	 */
	private void returnPage(){
		closeLoadDialog();
	    HttpTaskManager.getInstance().cancelAll(); //取消正在进行的任务
	    operation.pause();
	    // isStartMain为1时打开主页，否则将结果返回上一页
	    if(isStartMain == 1){  
	    	Intent intent = new Intent(CouponListActivity.this,MainActivity.class);
	    	startActivity(intent);
	    }else{
	    	setResult(RESULT_OK,new Intent());
	    }
		finish();
	}

	/**
	 * 初始化组件
	 */
	private void initView(){
		mTitTextView = (TextView) findViewById(R.id.title);
		mTitTextView.setText(getString(R.string.coupon_title));
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		mHomeView = (ImageView) findViewById(R.id.home_btn);
		mHomeView.setVisibility(View.VISIBLE);
		mHomeView.setOnClickListener(this);
		
		listView = (ListView) findViewById(R.id.coupon_listView);
		adapter = new CouponListAdapter(CouponListActivity.this);
		adapter.setImageLoader(imageLoader);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		load_nodata_lay = findViewById(R.id.load_nodata);
		// contentView and pullToRefreshView are the same content_view widget cast to two types, so
		// hiding contentView also hides the pull-to-refresh container.
		contentView = (LinearLayout) findViewById(R.id.content_view);
		pullToRefreshView = (PullToRefreshView) findViewById(R.id.content_view);
		pullToRefreshView.setShowHeader(true);
		pullToRefreshView.setShowFooter(true);
		adapter.setPullToRefreshView(pullToRefreshView);
		pullToRefreshView.setOnHeaderRefreshListener(this);
		//初始化数据
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData(){
		isStartMain = getIntent().getIntExtra("isStartMain", 0);
		activityInfo = (ActivityInfo) getIntent().getSerializableExtra("activity");
		operation = ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation();
		operation.setHandler(mHandler);
		adapter.setOperation(CouponListActivity.this);
	    // With no activity extra nothing is queried, the title stays coupon_title and couponInfos
	    // stays null; the operation and handler above are still set up, so returnPage can pause
	    // it.
	    if (activityInfo != null) {
	        String title = activityInfo.getMainHeading();
	        title = StringUtils.isEmpty(title) ? getString(R.string.coupon_list_title) : title;
	        mTitTextView.setText(title);
	        mActivityId = activityInfo.getActivityId();
	        mCardId = activityInfo.getCardId();
	        String endTime = activityInfo.getEndTime();
	        // A positive comparison of now against the end time marks the activity expired; the
	        // flag then holds until a detail page returns a new one.
	        if(DateUtils.compareTime(DateUtils.currentDateTime(), endTime) > 0){
	            isExpire = true;
	        }else{
	            isExpire = false;
	        }
	        couponInfos = new ArrayList<CouponBean>();
	        adapter.setExpire(isExpire);
	        adapter.setStatus(activityInfo.getStatus());
	        // Stored coupons are queried with loadType 0 even offline; requestContent with 7 is
	        // added only when a network is available.
	        showLoading(false);
	        operation.queryCoupons(mActivityId,mCardId,0);
	        if (NetUtil.isNetworkAvailable(getApplicationContext())) { //有网络
	            operation.requestContent(mActivityId,mCardId,7);
	        } else { //无网络
	            closeLoadDialog();
	            showToast(R.string.contact_network_no_net_tip, 0);
	        }
	        changeIsRead(activityInfo);
	    }
	}

	/**
	 * 重新加载优惠券列表
	 */
	private void refreshData(){
	    sysLocData();
	    adapter.clearData();
	    operation.setHandler(mHandler);
	    operation.queryCoupons(mActivityId,mCardId,0);
	    if (NetUtil.isNetworkAvailable(getApplicationContext())){
	        operation.requestContent(mActivityId,mCardId,7);
	    }
	}

	/**
	 * 本地没有该活动时重新获取活动
	 */
	private void sysLocData(){
	    if (DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable().queryActivity(mActivityId, mCardId) == null) {
	        ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation().requestActivity(mActivityId);
	    }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK answer to request code 20 that carries data is applied; anything else
		// leaves the list untouched.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 20:
				if(data != null){
					CouponBean baseInfo= (CouponBean) data.getSerializableExtra("baseInfo");
					// Copies the received state and count from the returned coupon into the bean
					// at operationIndex before the rows are redrawn.
					CouponBean info = couponInfos.get(operationIndex);
					info.setIsGet(baseInfo.getIsGet());
					info.setReceivedNum(baseInfo.getReceivedNum());
					
					isExpire = data.getBooleanExtra("isExpire", false);
			    	int status = data.getIntExtra("status", 0);
			    	activityInfo.setStatus(status);
			    	
			    	adapter.setExpire(isExpire);
			    	adapter.setStatus(activityInfo.getStatus());
			    	adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(FastClickChecker.isFastClick()){
		    return;
		}
		if(v.getId() == R.id.back){
		     returnPage();
		}else{
		    super.onClick(v);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		initView();
		registerBroadCast();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(couponInfos != null){
			couponInfos.clear();
			couponInfos = null;
		}
		activityInfo = null;
		ServiceProvider.getInstance(getApplicationContext()).release();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Repeats refreshData's steps after a 1000 ms delay posted on the refresh view; the header
		// spinner is ended by onRequestSucess, onRequestFailed or onNetWorkError.
		pullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
			    sysLocData();
			    adapter.clearData();
			    operation.setHandler(mHandler);
			    operation.queryCoupons(mActivityId,mCardId,0);
			    if (NetUtil.isNetworkAvailable(getApplicationContext())){
			        operation.requestContent(mActivityId,mCardId,7);
			    }
			}
		}, 1000);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Stops loading and pending HTTP tasks, then records the tapped coupon and position so
		// onActivityResult can write the detail page's changes back.
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currBean = couponInfos.get(position);
		operationIndex = position;
		//跳转到优惠券详细页面
		Intent intent = new Intent(CouponListActivity.this,CouponDetailActivity.class);
		intent.putExtra("baseInfo", couponInfos.get(position));
		intent.putExtra("isExpire", isExpire);
		intent.putExtra("status", activityInfo.getStatus());
		startActivityForResult(intent, 20);
	}

	/**
	 * 按下回退键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			returnPage();
			return false;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onLogin() {
		super.onLogin();
		LogUtil.debug(TAG, "onLogin()-------------------");
		refreshData();
	}
	
	 @Override
	public void onManageCouponFailed(String code) {
		 closeLoadDialog();
		 // type stays -1 unless the code greys the current row; a null or empty code only shows
		 // the generic failure toast.
		 int type = -1;
		 if(StringUtils.isEmpty(code)){
			 showToast(getString(R.string.use_coupon_failed), 0);
		 }else{
			// Known codes each show their own toast; 4142 and 4143 also mark the coupon in the
			// product table and in currBean, while 4144 and 4145 update only the activity row in
			// the base coupon table.
			if(code.equals("4142")){
				 showToast(getString(R.string.coupon_empty), 0);
				 DaoManager2.getInstance(getApplicationContext()).getProductTable().updateField(currBean.getCardId(),
		        			currBean.getActivityId(), currBean.getCouponId(), "is_out_of_offer", 1);
				 currBean.setIs_out_of_offer(1);
				 type = R.string.coupon_isempty;
			}else if(code.equals("4143")){
				showToast(getString(R.string.coupon_isget), 0);
				DaoManager2.getInstance(getApplicationContext()).getProductTable().updateField(currBean.getCardId(),
						currBean.getActivityId(), currBean.getCouponId(), "isGet", 1);
				currBean.setIsGet(1);
				// 4143 restyles currHolder as received at once, with the online style when useType
				// is 2, and leaves type at -1.
				if(currBean.getUseType() ==2){
					adapter.setView(currHolder, R.string.online_user, "#ffffff", R.drawable.received_scan_blue_bg,true);
				}else{
					adapter.setView(currHolder, R.string.received, "#ffffff", R.drawable.received_scan_bg,true);
				}
			}else if(code.equals("4144")){
				showToast(getString(R.string.activity_del), 0);
        		DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable().updateField(currBean.getActivityId(),
        				currBean.getCardId(), "isDeletion", 1);
        		type = R.string.activity_parse_btn;
			}else if(code.equals("4145")){
        		showToast(getString(R.string.activity_parse), 0);
        		DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable().updateField(currBean.getActivityId(),
        				currBean.getCardId(), "status", 1);
        		type = R.string.activity_parse_btn;
			}else if(code.equals("4146")){
                showToast(getString(R.string.activity_expire), 0);
                // 4146 writes no table; it only greys the row as expired.
                type = R.string.is_expire;
			}else if(code.equals("4147")){
				// 4147 shows the failure dialog and returns before any row change.
				showRecCouponFailedDialog();
				return;
			}else{
				showToast(getString(R.string.use_coupon_failed), 0);
			}
		 }
		 // Greyed, disabled styling goes to currHolder when there is one; otherwise the list is
		 // redrawn from the beans, where only bean changes such as the 4142 flag show.
		 if(type != -1){
			if(currHolder != null)
				adapter.setView(currHolder, type, "#dadada", R.drawable.received_border, false);
			else
				adapter.notifyDataSetChanged();
		 }
	}
	 
	@Override
	public void onManageCouponSucess(CouponInfo couponInfo) {
		// Closes the loading dialog, then toasts the online-use tip for level 2 coupons and the
		// generic success message otherwise.
		closeLoadDialog();
		//领取优惠券成功
		if(couponInfo.getLevel() == 2){
		    showToast(R.string.online_user_tip, 0);
		}else{
      		showToast(getString(R.string.use_coupon), 0);
		}
		// The stored received_num becomes the bean's count plus one, e.g. 5 becomes 6; the bean
		// and the row also show 6.
		currBean.setIsGet(1);
		if(couponInfo != null){
      		currBean.setCouponCode(couponInfo.getCouponCode());
    	}
		DaoManager2.getInstance(getApplicationContext()).getProductTable().updateField(currBean.getCardId(),
				currBean.getActivityId(), currBean.getCouponId(), "isGet", 1);
		// received_num is written from the bean's old count before the bean is incremented on the
		// next line; swapping those two lines would store two more than before.
		DaoManager2.getInstance(getApplicationContext()).getProductTable().updateField(currBean.getCardId(),
				currBean.getActivityId(), currBean.getCouponId(), "received_num", currBean.getReceivedNum() + 1);
		currBean.setReceivedNum(currBean.getReceivedNum() + 1);
		// With isRefreshData set, the whole list reloads behind a loading dialog and the flag
		// clears; otherwise only currHolder is restyled, or the list is redrawn when it is null.
		if(isRefreshData){
		    createLoadingDialog(CouponListActivity.this, "", false, false,false);
		    adapter.clearData();
		    operation.setHandler(mHandler);
		    operation.queryCoupons(mActivityId,mCardId,0);
		    if (NetUtil.isNetworkAvailable(getApplicationContext()))
		        operation.requestContent(mActivityId,mCardId,7);
		    isRefreshData = false;
		}else{
			if(currHolder != null){
				if(currBean.getUseType() == 2){ //线上领取
					adapter.setView(currHolder, R.string.online_user, "#ffffff", R.drawable.received_scan_blue_bg,true);
			    }else{
			    	adapter.setView(currHolder, R.string.received, "#ffffff", R.drawable.received_scan_bg,true);
				}
				// The row shows the bean's updated count, matching what was written to the table.
				adapter.setReceiveNum(currHolder, currBean.getReceivedNum());
			}else
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNetWorkError() {
		// Ends the loading dialog and header refresh; the no-data view replaces the list only when
		// nothing has been loaded, so a shown list survives a failed refresh.
		closeLoadDialog();
		if (pullToRefreshView != null)
			pullToRefreshView.onHeaderRefreshComplete();
		if(couponInfos == null || couponInfos.size() == 0){
			contentView.setVisibility(View.GONE);
			load_nodata_lay.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(activityInfo != null){
			countPageTime(startTime,TAG,startDate,"orgId="+activityInfo.getImgLink()+"&activityId="+activityInfo.getActivityId());
		}else{
			countPageTime(startTime,TAG,startDate,"");
		}
	}

	public void onRequestFailed(String msg){
	    pullToRefreshView.onHeaderRefreshComplete();
	    closeLoadDialog();
	    if(couponInfos == null || couponInfos.size() == 0){
	        showToast(getString(R.string.load_data_failed), 0);
	        contentView.setVisibility(View.GONE);
	        load_nodata_lay.setVisibility(View.VISIBLE);
	    }
	}
	
	@SuppressWarnings("unchecked")
	public void onRequestSucess(Object obj,int loadType) {
		pullToRefreshView.setLastUpdated(this.getString(R.string.last_refresh_time)+DateUtils.currentMonthDayTime());
		pullToRefreshView.onHeaderRefreshComplete();
		// The result replaces couponInfos outright, so a null or empty result empties it, while
		// the adapter keeps its last rows because setInfos is not called then.
		couponInfos = (List<CouponBean>) obj;
		// An empty answer to loadType 0 shows the no-data view but leaves the loading dialog open;
		// any other answer closes it, and a list of three beans, say, goes to the adapter and
		// shows the content view.
		if(loadType == 0 &&  (couponInfos == null||couponInfos.size() == 0)){
		    LogUtil.debug(TAG,"onRequestSucess----------END----------");
		    contentView.setVisibility(View.GONE);
		    load_nodata_lay.setVisibility(View.VISIBLE);
		}else{
	        closeLoadDialog();
	        if(couponInfos != null && couponInfos.size() > 0){
	            contentView.setVisibility(View.VISIBLE);
	            load_nodata_lay.setVisibility(View.GONE);
	            adapter.setInfos(couponInfos);
	            adapter.notifyDataSetChanged();
	        }else{
	            contentView.setVisibility(View.GONE);
	            load_nodata_lay.setVisibility(View.VISIBLE);
	        }
        }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if(activityInfo != null){
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-07_优惠券列表", "openScreen", "oid="+activityInfo.getImgLink()+"&aid="+activityInfo.getActivityId());
		}else{
			AnalyticsUtils.sendEvent(getApplicationContext(), "C-07_优惠券列表", "openScreen", "");
		}
	}
	
	@Override
	public void receive(int position, BaseHolder holder) {
	    closeLoadDialog();
	    HttpTaskManager.getInstance().cancelAll();
		currBean = couponInfos.get(position);
		currHolder = (CouponListAdapter.ViewHolder) holder;
    	// When restoreAccountUuid returns true, coupons with memberCoupon 1 go through addCard
    	// with RECOUPON and others are requested at once via receiveCoupon(null); otherwise login
    	// runs with RECOUPON for the coupon's org.
    	if(AuthService.restoreAccountUuid(getApplicationContext())){
    		if(currBean.getMemberCoupon() == 1){
    			addCard(MainMenuItem.RECOUPON, currBean.getOrgId());
   		    }else{
   		    	receiveCoupon(null);
   		    }
		}else{
			 login(CardMenuItem.RECOUPON, currBean.getOrgId());
		}
	}
	
	 /**
	  * Package-private, unlike login. A null result requests the coupon directly; with a card
	  * result, the card must be unexpired and have status 1 before the request is sent. This
	  * activity is set as coupon listener first on both paths.
	  */
	 final void receiveCoupon(final CardResult result) {
	        if(result != null){
	            MemberCardInfo card = result.getCard();
	            if(card != null){
	                String nowTime = DateUtils.currentDateTime();
	                // An empty card end time never counts as expired; a negative comparison of the
	                // end time against now stops with the expired toast.
	                if (!StringUtils.isEmpty(card.getEndTime())
	                        && DateUtils.compareTime(card.getEndTime(),
	                                nowTime) < 0) {
	                    showToast(getString(R.string.card_is_expire), 0);
	                    return;
	                }
	                // Status 1 sends the request; -1, 2 and 4 show their own auditing toasts;
	                // other statuses, like a null card, get the abnormal-card toast.
	                if (card.getStatus() == 1) {
	                    createLoadingDialog(CouponListActivity.this, "", false, false, false);
	                    operation.setCouponListener(CouponListActivity.this);
	                    operation.requestCouponManage(currBean.getActivityId(),
	                            currBean.getCouponId(), currBean.getOrgId(), 1, "");
	                }else if(card.getStatus() == -1){
	                    showToast(R.string.card_not_auditing, 0);
	                }else if(card.getStatus() == 2 || card.getStatus() == 4){
	                    showToast(R.string.receive_card_auditing, 0);
	                }else{
	                    showToast("您的会员卡异常!", 0);
	                }
	            }else{
	                showToast("您的会员卡异常!", 0);
	            }
	        }else{
	            createLoadingDialog(CouponListActivity.this, "", false, true, false);
                operation.setCouponListener(CouponListActivity.this);
                operation.requestCouponManage(currBean.getActivityId(),
                        currBean.getCouponId(), currBean.getOrgId(), 1, "");
	        }
	    }
	
	 final void addCard(MainMenuItem menuItem, String orgNo) {
	        CardServiceHelper.openCardPage(CouponListActivity.this,  orgNo, menuItem, new CouponListCardCallback(this, menuItem));
	    }
	 
	private void login(CardMenuItem menuItem, String orgNo) {
	        AuthService.navigateToLogin(CouponListActivity.this, 
	                new CouponListAuthCallback(this, menuItem, orgNo));
	    }
	 
	@Override
	public void scanCoupon(int position) {
		closeLoadDialog();
		HttpTaskManager.getInstance().cancelAll();
		currBean = couponInfos.get(position);
		if(currBean != null){
		    // useType 2 coupons are used online: once now is at or after beginUseTime the detail
		    // page opens with type 1 under request code 20, otherwise a not-started toast shows.
		    if(currBean.getUseType() == 2){
		        //线上领取优惠券
		        String beginTime = currBean.getBeginUseTime();
		        String nowTime = DateUtils.currentDateTime();
		        if(DateUtils.compareTime(nowTime,beginTime) >= 0){
		            showToast("本券仅供星桥钱包内下单购物使用", 0);
		            operationIndex = position;
		            Intent intent = new Intent(CouponListActivity.this,CouponDetailActivity.class);
                    intent.putExtra("baseInfo", currBean);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 20);
		        }else{
		            showToast("该券还未开始，暂时不能使用", 0);
		        }
		    }else{
		        //使用优惠券
	            if(currBean.getMemberCoupon() == 1){
	                if (CardServiceHelper.hasCard(getApplicationContext(),
	                        currBean.getOrgId())) {
	                     userCoupon(operation.toEntity(currBean));
	                } else {
	                   addCard(MainMenuItem.SACNCOUPON, currBean.getOrgId());
	                }
	            }else{
	                userCoupon(operation.toEntity(currBean));
	            }
		    }
		}
	}

}
