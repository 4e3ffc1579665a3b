/*
 * Shows the referral page. initData loads a cached page profile and the invite info through
 * ConfigHandler, asks PageConfigHandler for a fresh page list when the network is available, and
 * renders the cached data straight away. onRequestSucess stores new invite info and renders again.
 * setDataToView works out the promo code, fills the invite text, banner, colors and masked name,
 * and rewrites the profile's idCard to a web URL; onClick then reads that URL and other profile
 * fields into extras for InviteFriendActivity. currPageInfo, currInfo and promoCode are the state
 * these steps share.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.ConfigHandler;
import com.valnefen.b.c.operation.PageConfigHandler;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.AddressInfo2;
import com.valnefen.model.ProfileInfo;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;

public class InviteInstallActivity extends BaseActivity{
	private static String TAG = "InviteInstallActivity";
	private ImageView rightBtn;
	ImageView imgView;
	private TextView nameView, numView, recommendView, contentView, declareView;
	private LinearLayout recommendLay;
	private Button inviteBtn;
	private String promoCode;
	ConfigHandler operation;
	/**
	 * initData sets this to 2 and uses it both to pick the cached profile and to request the page
	 * list.
	 */
	int pageType = 0;
	private PageConfigHandler pageOperation;
	ProfileInfo currPageInfo;
	android.widget.LinearLayout.LayoutParams params;

	private AddressInfo2 currInfo;
	
	/**
	 * The temp coupon table is cleared before the save, so it keeps only the latest info; the page
	 * is then rendered again from that info.
	 */
	public void onRequestSucess(AddressInfo2 info2) {
		DaoManager2.getInstance(getApplicationContext()).getTempCouponTable().clear();
		DaoManager2.getInstance(getApplicationContext()).getTempCouponTable().save(info2);
		currInfo = info2;
		setDataToView();
	}

	public void onRequestFailed(String str) {
		showToast("获取邀请活动失败", Toast.LENGTH_SHORT);
	}
	
	private void initView(){
		mTitTextView = (TextView)findViewById(R.id.title);
		mTitTextView.setText("推荐有奖");
		mBackView = (ImageView)findViewById(R.id.back);
		mBackView.setOnClickListener(this);
		
		rightBtn = (ImageView)findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);


		imgView = (ImageView)findViewById(R.id.invite_img);
		contentView = (TextView)findViewById(R.id.invite_content);
		recommendLay = (LinearLayout)findViewById(R.id.recommend_lay);

		nameView = (TextView)findViewById(R.id.name);
		numView = (TextView)findViewById(R.id.num);
		recommendView = (TextView)findViewById(R.id.recommend);
		
		inviteBtn = (Button)findViewById(R.id.invite_btn);
		inviteBtn.setOnClickListener(this);

		declareView = (TextView)findViewById(R.id.declare);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.right_btn:
		case R.id.invite_btn:
			// getPromoCode runs again so that a code which arrived after the last render is used.
			getPromoCode();
			// Each share extra comes from a ProfileInfo field under an unrelated name, as
			// ConfigHandler.parseProfile fills them (share title in mobile, share content in email). "url" is
			// the idCard that setDataToView replaced with the web URL built from the promo code.
			if(currPageInfo != null && !StringUtils.isEmpty(promoCode)){
				Intent intent = new Intent(InviteInstallActivity.this, InviteFriendActivity.class);
				intent.putExtra("content", currPageInfo.getEmail().replaceAll("%s", promoCode));
				intent.putExtra("title", currPageInfo.getMobile());
				intent.putExtra("picUrl", currPageInfo.getProvince());
				intent.putExtra("code", promoCode);
				intent.putExtra("smsContent", currPageInfo.getAddress().replaceAll("%s", promoCode));
				intent.putExtra("url", currPageInfo.getIdCard());
				intent.putExtra("activityId", currPageInfo.getExtraInfo());
				intent.putExtra("orgId", currPageInfo.getOrgId());
				startActivity(intent);
			}else{
				showToast("邀请信息为空", Toast.LENGTH_SHORT);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite);
		initView();
		initData();
	}
	
	/**
	 * Sizes the loaded banner: the width is a quarter of the screen minus 20dp, and the height
	 * scales by the city field divided by the bitmap's width. Example: a 1080px screen at density
	 * 3 gives (1080 - 60) / 4 = 255; with city "600" and a 750px-wide bitmap the height is 255 *
	 * 600 / 750 = 204.
	 */
	ImageLoadingListener listener = new ImageLoadingListener() {
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			int imgHeight = 0;
			// When set, city must hold an integer string; when it is empty the height becomes 0.
			if(!StringUtils.isEmpty(currPageInfo.getCity())){
				imgHeight = Integer.valueOf(currPageInfo.getCity());
			}
			int width = (screenWidth - 
					DensityUtil.dip2px(InviteInstallActivity.this, 20)) / 4;
			if(loadedImage != null){
				int height = width * imgHeight / loadedImage.getWidth();
				imgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				imgView.setImageBitmap(loadedImage);
			}
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
	
	/**
	 * Picks the code in priority order: currInfo's name, then the stored user's token, then the
	 * account id, the last only when no code is held yet. So with no name and no token, an earlier
	 * code is kept.
	 */
	private void getPromoCode(){
		if(currInfo != null && !StringUtils.isEmpty(currInfo.getName())){
			promoCode = currInfo.getName();
		}else{
			UserInfo userInfo = DaoManager2.getInstance(getApplicationContext()).getAdTable().getUserInfo(AuthConfig.getCurrentAccount(getApplicationContext()));
			if(userInfo != null && !StringUtils.isEmpty(userInfo.getToken())){
				promoCode = userInfo.getToken();
			}else if(StringUtils.isEmpty(promoCode)){
				promoCode = AuthConfig.getAccountId(getApplicationContext());
			}
		}
	}
	
	private void setDataToView(){
		getPromoCode();
		// Without a profile or a code, the invite text, image and idCard stay untouched, and only
		// the currInfo part below runs.
		if(currPageInfo != null && !StringUtils.isEmpty(promoCode)){
			String webUrl = String.format(AppUrlConfig.webUrlFormat, promoCode);
			// onClick sends this value as the url extra, so it has to be rewritten here before the
			// invite button is used.
			currPageInfo.setIdCard(webUrl);
			if(!StringUtils.isEmpty(currPageInfo.getRealName())){
				imageLoader.loadImage("http://rms.example/RMS/" + currPageInfo.getRealName(), options, listener);
			}
			if(!StringUtils.isEmpty(currPageInfo.getGender())){
				String showContent = "<font color='#ff00d2'><u>" + promoCode + "</u></font>";
				// Each %s placeholder in the gender template is replaced by the code wrapped in
				// colored, underlined HTML.
				showContent = currPageInfo.getGender().replaceAll("%s", showContent);
				contentView.setText(Html.fromHtml(showContent));
				if(!StringUtils.isEmpty(currPageInfo.getBirthday())){
					// birthday must be a color string that Color.parseColor accepts; an empty
					// value falls back to the fixed default below.
					contentView.setBackgroundColor(Color.parseColor(currPageInfo.getBirthday()));
					recommendLay.setBackgroundColor(Color.parseColor(currPageInfo.getBirthday()));
				}else{
					contentView.setBackgroundColor(Color.parseColor("#FFF701"));
					recommendLay.setBackgroundColor(Color.parseColor("#FFF701"));
				}

			}
		}
		if(currInfo != null){
			// Masking example: "13812345678" is cut to "1381" and becomes "1*81"; "ab" becomes
			// "a*"; a one-character phone is shown as is; an empty phone shows "**".
			String strName = "**";
			if(!StringUtils.isEmpty(currInfo.getPhone())){
				String phone = currInfo.getPhone();
				strName = currInfo.getPhone();
				if(phone.length() > 1){
					if(phone.length() > 4){
						phone = currInfo.getPhone().substring(0, 4);
					}
					// mask the second character
					String strFirst = phone.substring(0,1);
					String strLast = phone.substring(2,phone.length());
					strName = strFirst + "*" + strLast;
				}
				nameView.setText(strName);
			}else{
				nameView.setText(strName);
			}
			
			if(!StringUtils.isEmpty(currInfo.getAddress())){
				numView.setText(currInfo.getAddress() + "人");
			}
			if(!StringUtils.isEmpty(currInfo.getZipCode())){
				recommendView.setText("您已成功推荐" + currInfo.getZipCode() + "位好友");
			}
			
		}
	}
	
	/**
	 * This is a field initializer, so the handler already exists when onCreate calls initData,
	 * which passes it to requestPageList.
	 */
	Handler handler = new InviteInstallHandler(this);
	
	private void initData(){
		operation = ServiceProvider.getInstance(getApplicationContext()).getConfigHandler();
		pageOperation = ServiceProvider.getInstance(getApplicationContext()).getPageConfigHandler();
		// options has to be built before setDataToView runs, because its image request uses it.
		options = new DisplayImageOptions.Builder() //UIL
		.showImageOnLoading(R.drawable.card_def_img)
		.showImageForEmptyUri(R.drawable.card_def_img)
		.showImageOnFail(R.drawable.card_def_img).cacheInMemory(true)
		.cacheOnDisk(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		pageType = 2;
		currPageInfo = operation.getProfile(this, pageType);
		currInfo = operation.getConfigInfo(this);
		if(NetUtil.isNetworkAvailable(getApplicationContext())){
			// The cached profile's createTime is sent with the request, or an empty string when
			// nothing is cached.
			String lastTime = "";
			if(currPageInfo != null){
				lastTime = currPageInfo.getCreateTime();
			}
			pageOperation.requestPageList("B-18", lastTime, pageType, handler);
		}else{
			showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
		}
		// Cached data is rendered right away, whether or not the request was sent.
		setDataToView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// startTime and startDate come from onResume, so each report covers one visible period of
		// the page.
		countPageTime(startTime, TAG, startDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}
	

}
