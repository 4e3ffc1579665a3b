/*
 * Builds a share screen whose content arrives only through intent extras. onCreate lays out the
 * share buttons first, then reads the extras and draws the share URL as a QR code. Each click on a
 * share entry passes a fast-click guard in onClick and is routed by view id through share to the
 * matching share helper. When a share reports success, onShareSuccess sends the share type and URL
 * to ActivityInfoOperation together with orgId and activityId, with this activity registered as
 * the listener for that request's result.
 */
package com.valnefen.view.page.user;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.ShareRequestListener;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.ImageUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.zixing.BarcodeUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.share.SinaPicShare;

public class InviteFriendActivity extends BaseActivity implements ShareRequestListener{
	private static String TAG = "InviteFriendActivity";
	
	private LinearLayout weixinLay, qqLay, zoneLay, sinaLay, messageLay, copyLay, weixinCircleLay;
	private ActivityInfoOperation activityInfoOperation;
	private String inviteCode, shareContent, shareTitle, shareUrl, sharePicUrl, shareSmsContent;
	private ImageView qrCodeView, weixinCircleIcon, qqIcon, zoneIcon, weixinIcon;
	private SinaPicShare sinaPicShare;
	/**
	 * These defaults are overwritten in initData by getStringExtra, which returns null when an
	 * extra is missing, so both fields can end up null.
	 */
	private String activityId = "", orgId = "";
	
	@SuppressLint("NewApi")
	private void initData(){
		activityInfoOperation = ServiceProvider.getInstance(getApplicationContext()).getActivityInfoOperation();
		shareContent = getIntent().getStringExtra("content");
		shareUrl = getIntent().getStringExtra("url");
		shareTitle = getIntent().getStringExtra("title");
		sharePicUrl = getIntent().getStringExtra("picUrl");
		inviteCode = getIntent().getStringExtra("code");
		shareSmsContent = getIntent().getStringExtra("smsContent");
		activityId = getIntent().getStringExtra("activityId");
		orgId = getIntent().getStringExtra("orgId");
		
		// show the share link as a QR code
		if(!StringUtils.isEmpty(shareUrl)){
			// When the url extra is null or empty this is skipped, and the view keeps whatever
			// background the layout gave it.
			qrCodeView.setBackgroundDrawable(new BitmapDrawable(BarcodeUtils.createQrBitmap(shareUrl)));
		}
	}
	
	private void initView(){
		mTitTextView = (TextView)findViewById(R.id.title);
		mTitTextView.setText("邀请好友");
		mBackView = (ImageView)findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		// gap between four 55dp buttons in a row with 20dp padding on each side
		int padLeft = DensityUtil.dip2px(getApplicationContext(), 20.0F);
		int btnWidth = DensityUtil.dip2px(getApplicationContext(), 55.0F);
		// Worked example: a 1080px screen at density 3 gives padLeft 60 and btnWidth 165, so (1080
		// - 660 - 120) / 3 = 100px of gap.
		int padWidth = (screenWidth - btnWidth * 4 - padLeft * 2) / 3;
		// Both checks run once per onCreate, so an app installed while this screen is open is only
		// picked up when the screen is created again.
		boolean weixinInstalled = PriceFormatter.isAppInstalled(getApplicationContext(), "com.tencent.mm");
		boolean qqInstalled = PriceFormatter.isAppInstalled(getApplicationContext(), "com.tencent.mobileqq");


		weixinLay = (LinearLayout)findViewById(R.id.weixin);
		weixinIcon = (ImageView)findViewById(R.id.weixin_icon);
		weixinCircleLay = (LinearLayout)findViewById(R.id.weixin_circle);
		weixinCircleIcon = (ImageView)findViewById(R.id.weixin_circle_icon);
		// The existing LayoutParams object is changed in place. This runs inside onCreate before
		// the first layout pass, so no extra layout request is needed.
		RelativeLayout.LayoutParams weixinCircleParams = (RelativeLayout.LayoutParams) weixinCircleLay.getLayoutParams();
		weixinCircleParams.leftMargin = padWidth;
		// When the app is missing, both weixin entries get a grayscale icon and are disabled. A
		// disabled view delivers no clicks, so the listeners set below fire only for enabled
		// entries.
		if(weixinInstalled){
			weixinIcon.setImageResource(R.drawable.weixin_icon);
			weixinLay.setEnabled(true);
			weixinCircleIcon.setImageResource(R.drawable.weixin_circle_icon);
			weixinCircleLay.setEnabled(true);
		}else{
			weixinIcon.setImageBitmap(ImageUtil.getGrayBitmap(getResources(),R.drawable.weixin_icon));
			weixinLay.setEnabled(false);
			weixinCircleIcon.setImageBitmap(ImageUtil.getGrayBitmap(getResources(),R.drawable.weixin_circle_icon));
			weixinCircleLay.setEnabled(false);
		}
		weixinLay.setOnClickListener(this);
		weixinCircleLay.setOnClickListener(this);

		qqLay = (LinearLayout)findViewById(R.id.qq);
		RelativeLayout.LayoutParams qqParams = (RelativeLayout.LayoutParams) qqLay.getLayoutParams();
		qqParams.leftMargin = padWidth;
		qqIcon = (ImageView)findViewById(R.id.qq_icon);
		if(qqInstalled){
			qqIcon.setImageResource(R.drawable.qq_icon);
			qqLay.setEnabled(true);
		}else{
			qqIcon.setImageBitmap(ImageUtil.getGrayBitmap(getResources(),R.drawable.qq_icon));
			qqLay.setEnabled(false);
		}
		qqLay.setOnClickListener(this);
		
		zoneLay = (LinearLayout)findViewById(R.id.zone);
		zoneIcon = (ImageView)findViewById(R.id.zone_icon);
		// The zone entry reuses the qq check, so it is enabled or grayed together with qq.
		if(qqInstalled){
			zoneIcon.setImageResource(R.drawable.qq_zone);
			zoneLay.setEnabled(true);
		}else{
			zoneIcon.setImageBitmap(ImageUtil.getGrayBitmap(getResources(),R.drawable.qq_zone));
			zoneLay.setEnabled(false);
		}
		zoneLay.setOnClickListener(this);
		
		// sina has no install check, so it stays enabled and keeps its layout margins.
		sinaLay = (LinearLayout)findViewById(R.id.sina);
		sinaLay.setOnClickListener(this);

		copyLay = (LinearLayout)findViewById(R.id.copy);
		RelativeLayout.LayoutParams copyParams = (RelativeLayout.LayoutParams) copyLay.getLayoutParams();
		copyParams.leftMargin = padWidth;
		copyLay.setOnClickListener(this);
		messageLay = (LinearLayout)findViewById(R.id.message);
		RelativeLayout.LayoutParams msgParams = (RelativeLayout.LayoutParams) messageLay.getLayoutParams();
		msgParams.leftMargin = padWidth;
		messageLay.setOnClickListener(this);
		qrCodeView = (ImageView)findViewById(R.id.qr_code);
	}
	
	/**
	 * Maps a view id to one share action. weixin and weixin_circle call loadImg with the same
	 * arguments except the last one, and sina differs from them in the fifth; any other id is
	 * ignored.
	 */
	private void share(int shareKey){
		switch(shareKey){
		case R.id.weixin:
			loadImg(shareTitle, shareContent, shareUrl, sharePicUrl, 2, 0);
			break;
		case R.id.weixin_circle:
			loadImg(shareTitle, shareContent, shareUrl, sharePicUrl, 2, 1);
			break;
		case R.id.qq:
			shareQQ(shareTitle, shareContent, shareUrl, sharePicUrl);
			break;
		case R.id.zone:
			shareToQzone(shareTitle, shareContent, shareUrl, sharePicUrl);
			break;
		case R.id.sina:
			loadImg(shareTitle, shareContent, shareUrl, sharePicUrl, 1, 0);
			break;
		case R.id.message:
			// Falls back to the share content and stores it in the field, so later message clicks
			// reuse the fallback.
			if(StringUtils.isEmpty(shareSmsContent)){
				shareSmsContent = shareContent;
			}
			// Example: sms content "Join me" and url "U" give "Join me U"; a null url is appended
			// as the text "null".
			String smsContent = shareSmsContent + " " + shareUrl;
			sendMessage(smsContent);
			break;
		case R.id.copy:
			copyLink(shareUrl);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks inside the fast-click window are dropped completely, including the super.onClick
		// call that the back button's click also reaches.
		if(!FastClickChecker.isFastClick()){
			super.onClick(v);
			switch (v.getId()) {
			case R.id.weixin:
				share(R.id.weixin);
				break;
			case R.id.weixin_circle:
				share(R.id.weixin_circle);
				break;
			case R.id.qq:
				share(R.id.qq);
				break;
			case R.id.zone:
				share(R.id.zone);
				break;
			case R.id.sina:
				share(R.id.sina);
				break;
			case R.id.message:
				share(R.id.message);
				break;
			case R.id.copy:
				share(R.id.copy);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_share);
		// Paired with unRegisterObserver in onDestroy on the same content resolver.
		registerObserver(getContentResolver());
		isSendMessage = false;
		
		initView();
		// initData has to follow initView, because it writes the QR bitmap into qrCodeView, which
		// is only assigned at the end of initView.
		initData();
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The null check and the reset make this release run at most once, and they also cover the
	    // case where no sina share object was created.
	    if (sinaPicShare != null) {
	        sinaPicShare.onDestroy();
	        sinaPicShare = null;
	    }
	    unRegisterObserver(getContentResolver());
	}

	@Override
	protected void onPause() {
		super.onPause();
		// startTime and startDate are set in onResume, so each report covers one visible period of
		// the page.
		countPageTime(startTime, TAG, startDate);
	}

	@Override
	public void onRequestShareFailed(String msg) {
		
	}

	@Override
	public void onRequestShareSucess() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	@Override
	public void onShareSuccess(int shareType, String shareUrl) {
		// The report is sent only when the network is available; otherwise nothing is recorded
		// here. The listener is set before the request so its result reaches onRequestShareFailed
		// or onRequestShareSucess, and both of those have empty bodies.
		super.onShareSuccess(shareType, shareUrl);
		if(NetUtil.isNetworkAvailable(getApplicationContext())){
			activityInfoOperation.setShareListener(this);
			activityInfoOperation.shareActivity(orgId, activityId, 4, "", shareType, shareUrl);
		}
	}

	/**
	 * Returns true when the code matched one of the listed values and a toast or the coupon dialog
	 * was shown, and false for a null, empty or any other code. The first three branches check for
	 * empty codes explicitly, while the 4147 branch gets the same null safety by calling equals on
	 * the literal.
	 */
	private boolean showErrorTip(String responseCode){
		boolean needShowTip = true;
		if(!StringUtils.isEmpty(responseCode) && responseCode.equals("4144")){
			showToast(getString(R.string.activity_del), Toast.LENGTH_SHORT);
		}else if(!StringUtils.isEmpty(responseCode) && responseCode.equals("4145")){
			showToast(getString(R.string.activity_parse), Toast.LENGTH_SHORT);
		}else if(!StringUtils.isEmpty(responseCode) && responseCode.equals("4146")){
			showToast(getString(R.string.activity_expire), Toast.LENGTH_SHORT);
		}else if("4147".equals(responseCode)){
			showRecCouponFailedDialog();
		}else{
			needShowTip = false;
		}
		return needShowTip;
	}
}
