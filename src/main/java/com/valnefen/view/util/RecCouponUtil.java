/*
 * Drives the claiming of a coupon. receive records the request and registers this object as coupon
 * listener on the ActivityInfoOperation, then branches on login state and memberId. A logged-in
 * request with a memberId other than 1 goes straight to receiveCoupon(null), which shows a loading
 * dialog and calls requestCouponManage. A memberId of 1 first goes through the card page, and a
 * logged-out user through login, each with a callback object. The outcome arrives in
 * onManageCouponSucess or onManageCouponFailed, which close the dialog and hand the result to the
 * IReceiveListener given to receive.
 */
package com.valnefen.view.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.CouponManageListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.card.view.model.CardResult;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AppUrlConfig.CardMenuItem;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;

public class RecCouponUtil implements CouponManageListener {

	private Context mContext;
	protected Dialog loadingDialog = null;
	private  String mActivityId;
	private  String mOrgId;
	private  String mConponId;
	int memberCoupon;
	boolean isRefreshData=false;
	private Activity mActivity;
	private ActivityInfoOperation activityInfoOperation;
	private  IReceiveListener mListener;
	
	/**
	 * Returns a new instance on every call; nothing is shared between callers.
	 */
	public static RecCouponUtil getInstance(Context con) {
	     return new RecCouponUtil(con);
	}

	
	public RecCouponUtil(Context con){
		this.mContext=con;
	}
	
	final void addCard(MainMenuItem item,String orgId) {
		CardServiceHelper.openCardPage(mContext,
				orgId,
				item, 
				new RecCouponCardCallback(this,item));
	}
	
	private void login(CardMenuItem item,String orgId){
		AuthService.navigateToLogin(mContext, new RecCouponCallback(this, item, orgId));
	}
	
	/**
	 * Stores every argument before branching, because the later request and the callbacks read
	 * these fields rather than parameters. Calling receive again on the same object replaces the
	 * ids and the listener used for any reply still pending.
	 */
	public void receive(String orgId,String activityId,String couponId,int memberId,IReceiveListener listener){
		isRefreshData=false;
		this.mActivityId=activityId;
		this.mOrgId=orgId;
		this.mConponId=couponId;
		this.memberCoupon=memberId;
		this.mListener=listener;
		activityInfoOperation = ServiceProvider.getInstance(mContext).getActivityInfoOperation();
		activityInfoOperation.setCouponListener(this);
		if (AuthService.restoreAccountUuid(mContext)) {
			if(memberId==1){
				addCard(MainMenuItem.RECOUPON, mOrgId);
			}else{
				receiveCoupon(null);
			}
		} else {
			login(CardMenuItem.RECOUPON, mOrgId);
		}
	}
	
	/**
	 * With a null result the coupon is requested at once. Otherwise the card must be present and
	 * not past its expireTime. Then status 1 sends the request, while -1, and 2 or 4, show their
	 * own messages, and any other status shows the fallback message. Example: an expireTime
	 * earlier than now makes compareTime negative, so only the expiry toast appears and no request
	 * is sent.
	 */
	final void receiveCoupon(CardResult result){
		if(result!=null){
			MemberCardInfo info=result.getCardInfo();
			if(info!=null){
				String date =DateUtils.currentDateTime();
				if(!StringUtils.isEmpty(info.getExpireTime()) && DateUtils.compareTime(info.getExpireTime(), date) < 0){
					showToast(mContext.getString(R.string.card_is_expire), 0);
				}else{
					if(info.getStatus()==1){
						createLoadingDialog(mContext, "", false);
						activityInfoOperation.requestCouponManage(mActivityId, mConponId, mOrgId, 1, "");
					}else if(info.getStatus()==-1){
						showToast(R.string.card_not_auditing, 0);
					}else if(info.getStatus()==2||info.getStatus()==4){
						showToast(R.string.receive_card_auditing, 0);
					}else{
						showToast("您的会员卡异常!", 0);
					}
				}
			}else{
				showToast("您的会员卡异常!", 0);
			}
		}else{
			createLoadingDialog(mContext, "", false);
			activityInfoOperation.requestCouponManage(mActivityId, mConponId, mOrgId, 1, "");
		}
	}
	
	/**
	 * Writes nine boolean preference keys as true, looking up PrefsUtil separately for each one.
	 */
	final void setRefKey() {
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"couponList", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"messageList", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"mermain", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"orgList", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"saleList", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"favList", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"favgoodList", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"myInfo", true);
		PrefsUtil.getInstance(PassCardApplication.getContext()).putBoolean(
				"shopcart", true);
	}
	
	public void closeLoadDialog() {
		if (null != loadingDialog && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	
	
	/**
	 * Each call replaces loadingDialog, so closeLoadDialog only dismisses the most recent dialog.
	 * isDismiss is applied only when true, so false leaves the Dialog's default cancel behaviour.
	 * A failing show is logged, and the dialog is still returned.
	 */
	public Dialog createLoadingDialog(Context context, String msg, boolean isDismiss) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_loading, null);// 得到加载view
		RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_layout);
		Animation packageanimation = AnimationUtils.loadAnimation(context, R.anim.loading_background);
		ImageView view_logo_loading = (ImageView) v.findViewById(R.id.login_progressbar);
		view_logo_loading.startAnimation(packageanimation);

		loadingDialog = new Dialog(context, R.style.loding_dialog);
		final WindowManager.LayoutParams windowLayoutParams = loadingDialog.getWindow() .getAttributes();
		windowLayoutParams.alpha = 0.8f;
		loadingDialog.getWindow().setAttributes(windowLayoutParams);
		if (isDismiss) {
			loadingDialog.setCancelable(isDismiss);
		}
		loadingDialog.setContentView(layout); // 设置布局
		try {
			loadingDialog.show();
		} catch (Exception e) {
			LogUtil.error("RecCouponUtil", "loadingDialog show Exception ：" + e.toString());
		}
		return loadingDialog;
	}
	
	
	/**
	 * receive must have run first, since mListener is set there.
	 */
	@Override
	public void onManageCouponSucess(CouponInfo info) {
		closeLoadDialog();
		mListener.onReceiveSucess(info, isRefreshData);
	}


	@Override
	public void onManageCouponFailed(String msg) {
		closeLoadDialog();
		mListener.onReceiveFailed(msg,isRefreshData);
	}
	
	


	/**
	 * Every toast shown here is short and centered on screen.
	 */
	protected void showToast(int rid, int showTime) {
		Toast toast = Toast.makeText(mContext,mContext.getString(rid), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	protected void showToast(String message, int showTime) {
		Toast toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public interface IReceiveListener {
		public void onReceiveSucess(CouponInfo info,boolean isRefreshData);
		public void onReceiveFailed(String msg,boolean isRefreshData);
	}
}
