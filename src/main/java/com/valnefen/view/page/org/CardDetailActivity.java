/*
 * Shows one member card taken from the launching intent's "mainBean" extra. onCreate inflates the
 * layout, then initView looks up the views and attaches DetailWebViewClient to the WebView, and
 * initData fills them. initData loads the card's rules page into the WebView using the card's org
 * id and category id, fetches the logo through imageLoader, and sets the name, description and
 * validity text. onResume records a start time and date, and onPause passes them to countPageTime.
 */
package com.valnefen.view.page.org;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.image.RoundedImageView;

/**
 * 卡 详情
 * 
 */
public class CardDetailActivity extends BaseActivity {
    /**
     * Page name passed to countPageTime in onPause.
     */
    private final static String TAG = "CardDetailActivity";
    private TextView point_rule;
    private RoundedImageView imageView;
    private TextView mCardNameView;
    private TextView mCardDesView;
    private TextView mCardDateView;
    private WebView mPointRuleContent;
    /**
     * Read from the intent in initData and dereferenced right away, so a launch without the extra
     * fails with a NullPointerException.
     */
    MemberCardInfo mainBean;
    private TextView lookDetail;
  //使用统计数据使用
	private String startDate;
	/**
	 * Set in onResume and read in onPause, so each pause reports the time since the latest resume.
	 */
	private long startTime;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        // initView must run first, because initData writes into the views it looks up.
        initView();
        initData();
    }

    private void initData() {
        mainBean = (MemberCardInfo) getIntent().getSerializableExtra("mainBean");
      //加载规则
        mPointRuleContent.loadUrl("http://rms.vendor.example/RMS/protocol.do?type=B2&orgId="+mainBean.getOrgId()+"&cardId="+mainBean.getCardCategoryId());

        mTitTextView.setText(getString(R.string.detail));
        // The heading text is set, but the view is hidden on the next line, so this text is never
        // visible.
        point_rule.setText(mainBean.getName() + "积分规则:");
        point_rule.setVisibility(View.GONE);
        lookDetail.setText(mainBean.getDisplayOrgName()+getString(R.string.member_rule));
        // 加载图片
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.list_def_img).showImageForEmptyUri(R.drawable.list_def_img)
                .showImageOnFail(R.drawable.list_def_img).resetViewBeforeLoading(true).cacheOnDisk(true)
                .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).displayer(new SimpleBitmapDisplayer())
                .build();
        // The logo path is appended to the fixed server prefix; loading, empty-path and failure
        // all show list_def_img.
        imageLoader.displayImage("http://rms.vendor.example/RMS/" + mainBean.getOrgUrl(), imageView, options);
        // 卡名称
        mCardNameView.setText(mainBean.getName());
        // 卡描述
        mCardDesView.setText(mainBean.getCardDes());
        // 使用期限
        if(StringUtils.isEmpty(mainBean.getEndTime())){
        	mCardDateView.setText(getString(R.string.validity)+"  长期");
        }else{
        	mCardDateView.setText(getString(R.string.validity_to)+"  至"+DateUtils.getCouponDateString(mainBean.getEndTime()));
        }
        //会员规则详情
        lookDetail.setOnClickListener(new OrgProtocolClickListener(CardDetailActivity.this));
    }
 	
	private void initView() {
	 	mTitTextView = (TextView) findViewById(R.id.title);
		 mBackView = (ImageView) findViewById(R.id.back) ;
       mBackView.setOnClickListener(this);
       point_rule = (TextView) findViewById(R.id.point_rule);
       imageView = (RoundedImageView) findViewById(R.id.img_cardicon);
       mCardNameView = (TextView) findViewById(R.id.card_name);
       mCardDesView = (TextView) findViewById(R.id.card_des);
       mCardDateView = (TextView) findViewById(R.id.card_validity);
       mPointRuleContent = (WebView) findViewById(R.id.webview);
       // The client is installed before initData calls loadUrl, so the rules page loads with it in
       // place.
       mPointRuleContent.setWebViewClient(new DetailWebViewClient(CardDetailActivity.this));
       lookDetail = (TextView) findViewById(R.id.look_detail);
    }
	@Override
	protected void onPause() {
		super.onPause();
		countPageTime(startTime, TAG, startDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime=System.currentTimeMillis();
		startDate=DateUtils.currentDateTime();
	}
}
