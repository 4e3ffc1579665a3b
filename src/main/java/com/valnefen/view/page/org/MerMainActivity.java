/*
 * Shows one merchant's membership card home screen: the launching Intent must carry the merchant
 * record "orgInfo" and may carry the user's card "cardInfo", and initView renders from them before
 * any network data arrives. initLogic then posts a NetworkRefreshTask after 500 ms, and a
 * successful response reaches onRequestSucess, which merges server values into orgInfo and
 * mainBean, saves orgInfo and re-renders through setDis and showState. Taps open coupon, message,
 * point, consumption or nearby-store pages, and the point, consumption and card-scan actions go
 * through addCard when an account is restored or through login otherwise. The fields orgId,
 * orgInfo, mainBean and userCardId are shared by all these paths, and returnPrev reports isChange
 * back to the caller.
 */
package com.valnefen.view.page.org;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.card.service.CardServiceHelper;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.OrgDetailListener;
import com.valnefen.b.c.operation.CardHomeHandler;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.AppUrlConfig.CardMenuItem;
import com.valnefen.utils.AppUrlConfig.MainMenuItem;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.DensityUtil;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.log.OperateLog;
import com.valnefen.utils.zixing.BarcodeUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.activity.MessageListActivity;
import com.valnefen.view.page.consume.ConsumeActivity;
import com.valnefen.view.page.point.PointsActivity;
import com.valnefen.view.vo.OrgDetailInfo;
import com.valnefen.view.vo.StoreInfo;

import java.util.ArrayList;
import java.util.List;

public class MerMainActivity extends BaseActivity implements View.OnClickListener, OrgDetailListener {

    private static final String TAG = "MerMainActivity";
    private ImageView consumeImg;
    private ImageView integralImg;
    private LinearLayout mActivityLay;
    private LinearLayout mIntegralLay;
    private LinearLayout mConsumeLay;
    private LinearLayout mNearbyLay;
    private TextView mCurrIntegralView;
    private TextView mLastConsumeView;
    private TextView mActivityDesView;
    private TextView mActivityNum;
    private TextView mDistanceView;
    private TextView activity_title;
    private TextView integral_title;
    private TextView consume_title;
    private TextView nearby_title;

    private ImageView stateView;

    private LinearLayout scanCounponLay;

    private LinearLayout scanCardLay;
    private Button couponNum;

    private Button scanCardBtn;

    private Button scanCouponBtn;

    private TextView memberRule;

    /**
     * When non-empty and earlier than the current time, scanCard refuses to show the barcode; the
     * value is also forwarded to the message list page.
     */
    private String cardEndTime;

    /**
     * Store returned by the last successful request; while it is null the analytics in onStart and
     * onPause send only the orgId, without store id and distance.
     */
    private StoreInfo info;
    /**
     * Set together with startDate in onResume and passed to countPageTime in onPause, so each
     * visible period is timed from its own resume.
     */
    private long startTime;
    private String startDate;
    /**
     * Initial unread badge count, read from the "unreadCount" extra with 0 as default, which hides
     * the badge.
     */
    private int serverNum;

    private String imgUrl;

    /**
     * Set true only in onLoginSuc and handed back to the caller as the "isChange" result extra in
     * returnPrev.
     */
    boolean isChange;
    private int myCouponNum;
    /**
     * Obtained in initLogic and cancelled in returnPrev, so back navigation expects initLogic to
     * have run.
     */
    CardHomeHandler operation;
    /**
     * Card id of orgInfo; it is the key for every local database lookup and is sent with each page
     * Intent.
     */
    String orgId;
    /**
     * Starts as the Intent extra and is replaced by the saved database record in
     * queryUnReadActivity; showState and setDis read all merchant values from it, and its price
     * field holds the store distance.
     */
    CardDetail orgInfo;
    private String orgName;
    int status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initLogic, because the delayed refresh ends in showState and
        // setDis, which use the views and orgInfo that initView sets.
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_mermain);
        registerBroadCast();
        initView();
        initLogic();
    }


    /**
     * The "orgInfo" extra is required here: getCardId is called on it without a null check, so a
     * launch without it throws. The "cardInfo" extra is optional and only supplies userCardId when
     * present.
     */
    private void initView() {
        mainBean = (MemberCardInfo) getIntent().getSerializableExtra("cardInfo");
        if (mainBean != null) {
            userCardId = mainBean.getCardInfoId();
        }
        orgInfo = (CardDetail) getIntent().getSerializableExtra("orgInfo");
        orgId = orgInfo.getCardId();
        orgName = orgInfo.getCardTitle();
        serverNum = getIntent().getIntExtra("unreadCount", 0);
        activity_title = (TextView) findViewById(R.id.activity_title);
        integral_title = (TextView) findViewById(R.id.integral_title);
        consume_title = (TextView) findViewById(R.id.consume_title);
        nearby_title = (TextView) findViewById(R.id.nearby_title);

        consumeImg = (ImageView) findViewById(R.id.consume_img);
        integralImg = (ImageView) findViewById(R.id.integral_img);

        scanCounponLay = (LinearLayout) findViewById(R.id.scan_coupon);
        scanCardLay = (LinearLayout) findViewById(R.id.scan_card);
        scanCounponLay.setOnClickListener(this);
        scanCardLay.setOnClickListener(this);

        scanCardBtn = (Button) findViewById(R.id.scan_card_btn);
        scanCouponBtn = (Button) findViewById(R.id.scan_coupon_btn);
        scanCardBtn.setOnClickListener(this);
        scanCouponBtn.setOnClickListener(this);

        couponNum = (Button) findViewById(R.id.coupon_num);

        stateView = (ImageView) findViewById(R.id.card_state);

        // Each of the four section titles is its label plus " ＞"; the span starts at the last
        // space, so it covers exactly the space and arrow (the last two characters), sized 22 with
        // dip units because the second argument is true.
        String activity = getString(R.string.new_activity) + " ＞";
        SpannableString spannableString = new SpannableString(activity);
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), activity.lastIndexOf(" "), activity.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity_title.setText(spannableString);

        String integral = getString(R.string.integral) + " ＞";
        spannableString = new SpannableString(integral);
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), integral.lastIndexOf(" "), integral.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        integral_title.setText(spannableString);

        String nearby = getString(R.string.nearby) + " ＞";
        spannableString = new SpannableString(nearby);
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), nearby.lastIndexOf(" "), nearby.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nearby_title.setText(spannableString);

        String consume = getString(R.string.consume) + " ＞";
        spannableString = new SpannableString(consume);
        spannableString.setSpan(new AbsoluteSizeSpan(22, true), consume.lastIndexOf(" "), consume.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        consume_title.setText(spannableString);

        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText(orgName);
        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(this);

        mActivityNum = (TextView) findViewById(R.id.activity_num);

        mActivityLay = (LinearLayout) findViewById(R.id.activity_lay);
        mIntegralLay = (LinearLayout) findViewById(R.id.integral_lay);
        mConsumeLay = (LinearLayout) findViewById(R.id.consume_lay);
        mNearbyLay = (LinearLayout) findViewById(R.id.nearby_lay);
        mNearbyLay.setOnClickListener(this);
        mActivityLay.setOnClickListener(this);
        mIntegralLay.setOnClickListener(this);
        mConsumeLay.setOnClickListener(this);

        mActivityDesView = (TextView) findViewById(R.id.activity_des);
        mCurrIntegralView = (TextView) findViewById(R.id.curr_integral);
        mLastConsumeView = (TextView) findViewById(R.id.last_consume);
        mDistanceView = (TextView) findViewById(R.id.distance);

        // Renders the badge and card state from Intent data alone, so the screen is complete
        // before the network refresh arrives and still usable if it fails.
        setUnReadNum(serverNum);
        showState();

        // orgInfo's price carries a distance that setDis divides by 1000 for display in km.
        setDis(orgInfo.getPrice());

    }

    private void initLogic() {
        operation = ServiceProvider.getInstance(getApplicationContext()).getOperation();

        // Image options shared with the image loader: the default card image stands in for an
        // empty address, a failed load and the loading period, and RGB_565 uses 2 bytes per pixel
        // instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.card_def_img) //背景图片在url为empty时
                .showImageOnFail(R.drawable.card_def_img) //背景图片在url加载错误
                .showImageOnLoading(R.drawable.card_def_img)//默认背景图片
                .resetViewBeforeLoading(true)//在加载前重置
                .cacheOnDisk(true).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Delays the first network refresh by 500 ms on the broadcast handler, after the initial
        // render from Intent data.
        mBroadcastHandler.postDelayed(new NetworkRefreshTask(this), 500);

    }

    @Override
    public void onClick(View v) {
        // A rejected fast click returns before the switch and before super.onClick, so the base
        // class does not see it either.
        if (FastClickChecker.isFastClick()) {//过滤快速点击
            return;
        }
        Intent intent = null;
        switch (v.getId()) {
            case R.id.back:
                returnPrev();
                break;
            case R.id.scan_coupon:
            case R.id.scan_coupon_btn:

                // Request code 37 lets onActivityResult refresh the unread badge when the coupon
                // list returns RESULT_OK; userCardId is only added when a card is bound.
                intent = new Intent(MerMainActivity.this, OrgCouponListActivity.class);
                if (mainBean != null) {
                    intent.putExtra("userCardId", mainBean.getCardInfoId());
                }
                intent.putExtra("orgId", orgId);
                startActivityForResult(intent, 37);
                break;
            case R.id.scan_card:
            case R.id.scan_card_btn://点击刷卡
                // With a restored account the action goes straight to addCard; otherwise login
                // receives the matching CardMenuItem so the login callback knows which action was
                // requested.
                if (AuthService.restoreAccountUuid(getApplicationContext())) {
                    addCard(MainMenuItem.SACNCARD);
                } else {
                    login(CardMenuItem.SACNCARD);
                }
                break;

            case R.id.activity_lay://点击活动进入活动界面
                // Request code 33 makes onActivityResult reload the unread count from the database
                // when the message list returns RESULT_OK.
                intent = new Intent(MerMainActivity.this, MessageListActivity.class);
                intent.putExtra("orgName", orgName);
                intent.putExtra("userCardId", userCardId);
                intent.putExtra("orgId", orgId);
                intent.putExtra("cardEndTime", cardEndTime);
                startActivityForResult(intent, 33);
                break;
            case R.id.integral_lay://点击积分进入积分消费记录
                if (AuthService.restoreAccountUuid(getApplicationContext())) {
                    addCard(MainMenuItem.POINT);
                } else {
                    login(CardMenuItem.POINT);
                }

                break;
            case R.id.consume_lay://点击消费进入积分消费记录
                if (AuthService.restoreAccountUuid(getApplicationContext())) {
                    addCard(MainMenuItem.CONSUME);
                } else {
                    login(CardMenuItem.CONSUME);
                }
                break;
            case R.id.nearby_lay://点击附近跳转到附近门店
                // Both configured URLs must be non-empty; otherwise a toast is shown and the
                // method returns early, skipping super.onClick for this tap.
                if (StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) || StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                    showToast(getString(R.string.no_loc_info), 0);
                    return;
                }
                intent = new Intent(MerMainActivity.this, NearbyStoreActivity.class);
                intent.putExtra("orgName", orgName);
                intent.putExtra("userCardId", userCardId);
                intent.putExtra("orgId", orgId);
                startActivity(intent);

                break;
        }
        // Runs for every handled id, including back, where returnPrev has already called finish.
        super.onClick(v);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back finishes with a result through returnPrev and is still passed on to the
                // base class.
                returnPrev();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLogin() {
        super.onLogin();
        onLoginSuc();
    }

    /**
     * Wraps the requested menu item in a LoginActionCallback so the action can be tied to this
     * login.
     */
    private void login(CardMenuItem item) {
        // 登录
        AuthService.navigateToLogin(this, new LoginActionCallback(this, item));
    }

    @Override
    protected void onLoginSuc() {
        // Marks the screen as changed so the caller can refresh after the user has logged in here.
        isChange = true;
        // Reloads the bound card for the newly logged-in account and this merchant from the local
        // database; a null result leaves userCardId as it was.
        mainBean = DaoManager2.getInstance(getApplicationContext()).getUserTable().findCard(AuthConfig.getAccountId(this), orgId);
        if (mainBean != null) {
            userCardId = mainBean.getCardInfoId();
        }
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            // The card home request is only sent with a network connection; the unread badge below
            // is refreshed from the database either way.
            ServiceProvider.getInstance(getApplicationContext()).getOperation().requestCardHome(orgId, userCardId);
        }
        queryUnReadActivity();

    }

    /**
     * Replaces orgInfo with the saved merchant record and shows its used count as the unread
     * badge; a saved record for orgId must exist, since findOrg's result is used without a null
     * check.
     */
    private void queryUnReadActivity() {
        orgInfo = DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().findOrg(orgId);
        setUnReadNum(orgInfo.getUsedCount());
    }


    private void returnPrev() {
        // Cancels pending requests before finishing so their callbacks do not run against a
        // finishing activity.
        operation.cancel();
        Intent intent = new Intent();
        intent.putExtra("isChange", isChange);
        setResult(RESULT_OK, intent);
        finish();
    }

    Dialog cardDialog;

    /**
     * A negative compareTime result between cardEndTime and now counts as expired and only shows a
     * toast; otherwise a bound card with a non-empty card number opens the barcode dialog.
     */
    final void scanCard() {

        String now = DateUtils.currentDateTime();
        if (!StringUtils.isEmpty(cardEndTime)
                && DateUtils.compareTime(cardEndTime, now) < 0) {
            showToast(getString(R.string.card_is_expire), 0);
        } else {
            if (mainBean != null && !StringUtils.isEmpty(mainBean.getCardNum())) {
                createCardDialog(this, mainBean.getCardNum(), false);
            } else {
                showToast("会员卡不可用", 0);
            }
        }
    }

    /**
     * Forwards the card's last visit time and total consumption from mainBean; without a bound
     * card only a toast is shown.
     */
    final void enterConsume() {
        if (mainBean != null) {
            Intent intent = new Intent(MerMainActivity.this, ConsumeActivity.class);
            intent.putExtra("orgName", orgName);
            intent.putExtra("userCardId", userCardId);
            intent.putExtra("orgId", orgId);
            intent.putExtra("time", mainBean.getLastVisitTime());
            intent.putExtra("consume", mainBean.getLastConsume());
            startActivity(intent);
        } else {
            showToast("会员卡不可用", 0);
        }
    }

    /**
     * The "point" extra is getLastOrderId, which onRequestSucess fills with the current points
     * from the server.
     */
    final void enterPoint() {
        if (mainBean != null) {
            Intent intent = new Intent(MerMainActivity.this, PointsActivity.class);
            intent.putExtra("orgName", orgName);
            intent.putExtra("userCardId", userCardId);
            intent.putExtra("orgId", orgId);
            intent.putExtra("phone", orgInfo.getImageUrl());
            intent.putExtra("cardId", mainBean.getCardCategoryId());
            intent.putExtra("time", mainBean.getLastVisitTime());
            intent.putExtra("point", mainBean.getLastOrderId());
            startActivity(intent);
        } else {
            showToast("会员卡不可用", 0);
        }
    }

    /**
     * Logs the card-use operation and an analytics event, then builds a dialog that closes on an
     * outside touch or on a tap anywhere on its layout.
     */
    public Dialog createCardDialog(Context context, String barcodesrc, boolean isCancelable) {
        List<String> param = new ArrayList<String>();
        param.add(orgId);
        param.add(userCardId);
        OperateLog.recordOperate(AuthConfig.getAccountId(getApplicationContext()), PriceFormatter.getDeviceId(getApplicationContext()), getString(R.string.opt_user_card), DateUtils.currentDateTime(), "C-01", "orgId=" + orgId + "&userCardId=" + userCardId);
        AnalyticsUtils.sendEvent(getApplicationContext(), "C-01_商户详情", "OP-01", "刷卡");
        View layout = LayoutInflater.from(context).inflate(R.layout.img_dialog, null);
        cardDialog = new Dialog(this, R.style.my_dialog);
        cardDialog.setCanceledOnTouchOutside(true);

        ImageView barcodeBar = (ImageView) layout.findViewById(R.id.card_barcode_img);// 条形码
        // The barcode image is only generated for a non-empty number, so an empty number leaves
        // the layout's default image.
        if (!StringUtils.isEmpty(barcodesrc)) {
            barcodeBar.setImageBitmap(BarcodeUtils.createWideBarcodeBitmap(barcodesrc));
        }

        TextView barcodeNum = (TextView) layout.findViewById(R.id.card_barcode);
        memberRule = (TextView) layout.findViewById(R.id.member_rule);
        memberRule.setOnClickListener(new ProtocolClickListener(MerMainActivity.this));
        if (!StringUtils.isEmpty(barcodesrc)) {
            // Text size depends on card-number length divided by 4: up to 24 characters gives
            // 14dp, 25 to 28 gives 12dp and 29 to 32 gives 10dp, and longer numbers keep the
            // layout's size. For example 19 characters gives 4.75, so 14dp, and 26 characters
            // gives 6.5, so 12dp.
            if (barcodesrc.length() / 4f <= 6) {// 按卡号长度调整字号
                barcodeNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else if (barcodesrc.length() / 4f > 6 && barcodesrc.length() / 4f <= 7) {
                barcodeNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            } else if (barcodesrc.length() / 4f > 7 && barcodesrc.length() / 4f <= 8) {
                barcodeNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            }

            barcodeNum.setText(PriceFormatter.formatCardNo(barcodesrc));
        } else {
            barcodeNum.setText("");
        }
        ImageView imageView = (ImageView) layout.findViewById(R.id.org_img);

        imageLoader.displayImage("http://rms.example/RMS/" + orgInfo.getEndTime(), imageView);

        if (isCancelable) {
            cardDialog.setCancelable(isCancelable);// 返回键可用
        }

        cardDialog.setContentView(layout);
        layout.setOnClickListener(new DialogDismissListener(MerMainActivity.this));
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the dialog is only shown while the activity is alive.
        if (!isFinishing()) {
            cardDialog.show();
        }

        return cardDialog;
    }

    /**
     * Null or non-positive values leave the current distance text untouched. Otherwise the value
     * is divided by 1000, so 1500 becomes 1.5 before formatting, followed by the km string, and
     * the orange span runs from the first space to the end.
     */
    private void setDis(Double price) {
        if (price != null && price > 0) {
            Double dis = price / 1000;
            String distance = getString(R.string.distance) + "  " + PriceFormatter.format(String.valueOf(dis)) + getString(R.string.km);
            SpannableString spannableString = new SpannableString(distance);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), distance.indexOf(" "), distance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDistanceView.setText(spannableString);
        }

    }

    /**
     * A count of 0 hides the badge but keeps its space (INVISIBLE); 1 to 9 shows at size 14, 10 to
     * 99 at 11 and above 99 as "99+" at 8. Negative counts fall into the last branch and are shown
     * as numbers at 11.
     */
    private void setCouponNum(int cardRemainCount) {
        if (cardRemainCount == 0) {
            couponNum.setVisibility(View.INVISIBLE);
        } else {
            couponNum.setVisibility(View.VISIBLE);
            if (cardRemainCount > 0 && cardRemainCount < 10) {
                couponNum.setTextSize(14);
                couponNum.setText(cardRemainCount + "");
            } else if (cardRemainCount > 99) {
                couponNum.setTextSize(8);
                couponNum.setText("99+");
            } else {
                couponNum.setTextSize(11);
                couponNum.setText(cardRemainCount + "");
            }
        }
    }


    /**
     * Switches the point and consumption sections together: true enables both layouts with black
     * text and normal icons, and false disables them so they ignore taps, with gray text and gray
     * icons.
     */
    private void setInteAndConsume(boolean bool) {
        if (bool) {
            mIntegralLay.setEnabled(true);
            mConsumeLay.setEnabled(true);
            integral_title.setTextColor(Color.parseColor("#000000"));
            consume_title.setTextColor(Color.parseColor("#000000"));
            mCurrIntegralView.setTextColor(Color.parseColor("#000000"));
            mLastConsumeView.setTextColor(Color.parseColor("#000000"));
            integralImg.setImageResource(R.drawable.integral);
            consumeImg.setImageResource(R.drawable.consume);
        } else {
            mIntegralLay.setEnabled(false);
            mConsumeLay.setEnabled(false);
            integral_title.setTextColor(Color.parseColor("#BDBDBD"));
            consume_title.setTextColor(Color.parseColor("#BDBDBD"));
            mCurrIntegralView.setTextColor(Color.parseColor("#BDBDBD"));
            mLastConsumeView.setTextColor(Color.parseColor("#BDBDBD"));
            integralImg.setImageResource(R.drawable.integral_gray);
            consumeImg.setImageResource(R.drawable.consume_gray);
        }
    }

    final void setUnReadNum(int unReadNum) {
        // For the account equal to this literal string the badge is always hidden, whatever the
        // count.
        if ("123456789".equals(AuthConfig.getCurrentAccount(getApplicationContext()))) {
            mActivityNum.setVisibility(View.INVISIBLE);
        } else {
            // Uses the same size buckets as setCouponNum: 1 to 9 at 14, 10 to 99 at 11 and "99+"
            // at 8.
            if (unReadNum == 0) {
                mActivityNum.setVisibility(View.INVISIBLE);
            } else {
                mActivityNum.setVisibility(View.VISIBLE);
                if (unReadNum > 0 && unReadNum < 10) {
                    mActivityNum.setTextSize(14);
                    mActivityNum.setText(unReadNum + "");
                } else if (unReadNum > 99) {
                    mActivityNum.setTextSize(8);
                    mActivityNum.setText("99+");
                } else {
                    mActivityNum.setTextSize(11);
                    mActivityNum.setText(unReadNum + "");
                }
            }
        }

    }

    /**
     * Rebuilds the card section from orgInfo and mainBean and can be called repeatedly. Card
     * scanning is re-enabled first so each call starts from the same base before later branches
     * disable it. The outer split is login state, then orgInfo level 1 and max usage 1. Level
     * values other than 1 always show the no-card icon and disable scanning and both sections.
     */
    final void showState() {

        if (StringUtils.isEmpty(orgInfo.getRemark())) {
            mActivityDesView.setText("下期优惠，敬请期待！");
        } else {
            mActivityDesView.setText(orgInfo.getRemark());
        }
        scanCardLay.setEnabled(true);
        scanCardBtn.setEnabled(true);
        if (AuthService.restoreAccountUuid(getApplicationContext())) {//已登录
            setCouponNum(orgInfo.getRemainCount());
            // Only with level 1 and max usage 1 do the point and consumption texts depend on the
            // bound card; level 1 with another max usage shows fixed "not viewable" texts and
            // disables the sections.
            if (orgInfo.getLevel() == 1) {
                if (orgInfo.getMaxUsage() == 1) {
                    if (mainBean != null) {
                        // The state icon is hidden first, so a valid card with any other status
                        // ends with no icon.
                        stateView.setVisibility(View.INVISIBLE);
                        String now = DateUtils.currentDateTime();
                        // An expired card gets the failed icon and expired texts, but scanning and
                        // both sections stay enabled.
                        if (!StringUtils.isEmpty(mainBean.getEndTime())
                                && DateUtils.compareTime(mainBean.getEndTime(), now) < 0) {
                            stateView.setImageResource(R.drawable.cardinfo_unthrough);
                            stateView.setVisibility(View.VISIBLE);
                            mCurrIntegralView.setText("会员卡已过期");
                            mLastConsumeView.setText("会员卡已过期");
                            setInteAndConsume(true);
                        } else if (mainBean.getStatus() == 2) {//审核中
                            stateView.setImageResource(R.drawable.card_audit);
                            stateView.setVisibility(View.VISIBLE);
                            scanCardLay.setEnabled(false);
                            scanCardBtn.setEnabled(false);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 25), DensityUtil.dip2px(getApplicationContext(), 18));
                            lp.rightMargin = DensityUtil.dip2px(getApplicationContext(), 10);
                            lp.bottomMargin = DensityUtil.dip2px(getApplicationContext(), 1);
                            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                            stateView.setLayoutParams(lp);
                            mCurrIntegralView.setText("会员卡绑定审核中");
                            mLastConsumeView.setText("会员卡绑定审核中");
                            setInteAndConsume(false);
                        } else if (mainBean.getStatus() == 4) {
                            stateView.setImageResource(R.drawable.card_audit);
                            stateView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 25), DensityUtil.dip2px(getApplicationContext(), 18));
                            lp.rightMargin = DensityUtil.dip2px(getApplicationContext(), 10);
                            lp.bottomMargin = DensityUtil.dip2px(getApplicationContext(), 1);
                            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                            stateView.setLayoutParams(lp);
                            mCurrIntegralView.setText("会员卡绑定审核中");
                            mLastConsumeView.setText("会员卡绑定审核中");
                            setInteAndConsume(false);
                        } else if (mainBean.getStatus() == -1) {//审核失败
                            stateView.setImageResource(R.drawable.cardinfo_unthrough);
                            stateView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 20), DensityUtil.dip2px(getApplicationContext(), 20));
                            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                            stateView.setLayoutParams(lp);
                            mCurrIntegralView.setText("会员卡审核失败");
                            mLastConsumeView.setText("会员卡审核失败");
                            setInteAndConsume(true);
                        } else {
                            setInteAndConsume(true);
                            // Assumes getLastOrderId is non-null, since contains is called on it
                            // directly.
                            String point = mainBean.getLastOrderId();
                            String currIntegral = "";
                            // Drops a trailing single ".0": for "120.0" the text after the dot is
                            // "0", length 1, so "120" is shown; "120.05" and "120.00" have two
                            // characters after the dot and are kept as they are.
                            if (point.contains(".0") && point.substring(point.indexOf(".0") + 1, point.length()).length() == 1) {
                                currIntegral = point.substring(0, point.indexOf(".0"));
                            } else {
                                currIntegral = point;
                            }
                            currIntegral = "总积分" + "  " + currIntegral;
                            SpannableString spannableString = new SpannableString(currIntegral);
                            // The orange span starts at the first space, so only the value after
                            // the label is colored.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), currIntegral.indexOf(" "), currIntegral.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mCurrIntegralView.setText(spannableString);

                            String lastConsume = "";
                            if (StringUtils.isEmpty(mainBean.getLastConsume())) {
                                // An empty consumption value is shown as ￥0 instead of going
                                // through the formatter.
                                lastConsume = "总消费" + "  " + "￥" + "0";
                            } else {
                                lastConsume = "总消费" + "  " + "￥" + PriceFormatter.format(mainBean.getLastConsume());
                            }

                            SpannableString spannableString2 = new SpannableString(lastConsume);
                            spannableString2.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6600")), lastConsume.indexOf("￥"), lastConsume.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mLastConsumeView.setText(spannableString2);
                        }
                    } else {
                        // Logged in without a bound card: the failed icon is shown, both sections
                        // stay enabled and the texts ask the user to bind a card.
                        stateView.setImageResource(R.drawable.cardinfo_unthrough);
                        stateView.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 20), DensityUtil.dip2px(getApplicationContext(), 20));
                        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        stateView.setLayoutParams(lp);
                        mCurrIntegralView.setText("绑定即可查看积分");
                        mLastConsumeView.setText("绑定即可查看消费");
                        setInteAndConsume(true);

                    }
                } else {
                    mCurrIntegralView.setText("暂时不可查看积分");
                    mLastConsumeView.setText("暂时不可查看消费");
                    setInteAndConsume(false);
                    // The state icon is still chosen from the card's expiry and status, but here
                    // the point and consumption texts stay fixed and only status 2 disables
                    // scanning.
                    if (mainBean != null) {
                        stateView.setVisibility(View.INVISIBLE);
                        String now = DateUtils.currentDateTime();
                        if (!StringUtils.isEmpty(mainBean.getEndTime())
                                && DateUtils.compareTime(mainBean.getEndTime(), now) < 0) {
                            stateView.setImageResource(R.drawable.cardinfo_unthrough);
                            stateView.setVisibility(View.VISIBLE);
                        } else if (mainBean.getStatus() == 2) {//审核中
                            scanCardLay.setEnabled(false);
                            scanCardBtn.setEnabled(false);
                            stateView.setImageResource(R.drawable.card_audit);
                            stateView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 25), DensityUtil.dip2px(getApplicationContext(), 18));
                            lp.rightMargin = DensityUtil.dip2px(getApplicationContext(), 10);
                            lp.bottomMargin = DensityUtil.dip2px(getApplicationContext(), 1);
                            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                            stateView.setLayoutParams(lp);
                        } else if (mainBean.getStatus() == 4) {
                            stateView.setImageResource(R.drawable.card_audit);
                            stateView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 25), DensityUtil.dip2px(getApplicationContext(), 18));
                            lp.rightMargin = DensityUtil.dip2px(getApplicationContext(), 10);
                            lp.bottomMargin = DensityUtil.dip2px(getApplicationContext(), 1);
                            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                            stateView.setLayoutParams(lp);
                        } else if (mainBean.getStatus() == -1) {//审核失败
                            stateView.setImageResource(R.drawable.cardinfo_unthrough);
                            stateView.setVisibility(View.VISIBLE);
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 20), DensityUtil.dip2px(getApplicationContext(), 20));
                            lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                            stateView.setLayoutParams(lp);
                        }
                    } else {
                        stateView.setImageResource(R.drawable.cardinfo_unthrough);
                        stateView.setVisibility(View.VISIBLE);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 20), DensityUtil.dip2px(getApplicationContext(), 20));
                        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        stateView.setLayoutParams(lp);
                    }
                }
            } else {
                stateView.setImageResource(R.drawable.no_card_img);
                stateView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 20), DensityUtil.dip2px(getApplicationContext(), 20));
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                stateView.setLayoutParams(lp);
                scanCardLay.setEnabled(false);
                scanCardBtn.setEnabled(false);
                mCurrIntegralView.setText("该商户无会员卡体系");
                mLastConsumeView.setText("该商户无会员卡体系");
                setInteAndConsume(false);
            }
        } else {
            // When not logged in, the level 1 branches set only texts and section state, so
            // stateView keeps whatever icon and visibility it already had.
            setCouponNum(orgInfo.getRemainCount());

            if (orgInfo.getLevel() == 1) {
                if (orgInfo.getMaxUsage() == 1) {
                    mCurrIntegralView.setText("登录加卡可查积分");
                    mLastConsumeView.setText("登录加卡可查消费");
                    setInteAndConsume(true);
                } else {
                    mCurrIntegralView.setText("暂时不可查看积分");
                    mLastConsumeView.setText("暂时不可查看消费");
                    setInteAndConsume(false);
                }
            } else {
                stateView.setImageResource(R.drawable.no_card_img);
                stateView.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(), 20), DensityUtil.dip2px(getApplicationContext(), 20));
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                stateView.setLayoutParams(lp);
                scanCardLay.setEnabled(false);
                scanCardBtn.setEnabled(false);
                mCurrIntegralView.setText("该商户无会员卡体系");
                mLastConsumeView.setText("该商户无会员卡体系");
                setInteAndConsume(false);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 33 and 37 both reload the unread badge from the database, and only on
        // RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 33://点击详情进入消息
                    //查询未读消息
                    queryUnReadActivity();
                    break;
                case 37:
                    queryUnReadActivity();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (info != null) {
            // Records the time since the last onResume; store id and distance are included once a
            // request has supplied a store.
            countPageTime(startTime, "MerMainActivity", startDate, "orgId=" + orgId + "&storeId=" + info.getStoreId() + "&distance=" + info.getDistance());
        } else {
            countPageTime(startTime, "MerMainActivity", startDate, "orgId=" + orgId);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-reads userCardId from the local database on every resume, overwriting any value set
        // from the Intent, the login or the request callback.
        userCardId = DaoManager2.getInstance(getApplicationContext()).getUserTable().findUserCardId(orgId);
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (info != null) {
            AnalyticsUtils.sendEvent(getApplicationContext(), "C-01_商户首页", "openScreen", "oid=" + orgId + "&sid=" + info.getStoreId() + "&distance=" + info.getDistance());
        } else {
            AnalyticsUtils.sendEvent(getApplicationContext(), "C-01_商户首页", "openScreen", "oid=" + orgId);
        }

    }

    @Override
    protected void onDestroy() {
        // The barcode dialog is cancelled before the activity's window is destroyed so it does not
        // outlive it.
        if (cardDialog != null && cardDialog.isShowing()) {
            cardDialog.cancel();
        }
        super.onDestroy();
        // The receiver registered in onCreate is unregistered here, after super.onDestroy.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onRequestSucess(OrgDetailInfo bean) {
        // A null response skips all merging, but the distance and state are still re-rendered from
        // the current data below.
        if (bean != null) {
            mainBean = DaoManager2.getInstance(getApplicationContext()).getUserTable().findCard(
                    AuthConfig.getAccountId(getApplicationContext()), orgId);
            if (mainBean != null) {
                userCardId = mainBean.getCardInfoId();
            }
            // The server remark and coupon count only overwrite the stored values when non-empty
            // or positive, so a response with 0 coupons keeps the previous count.
            String remark = bean.getNewActivity();
            if (!StringUtils.isEmpty(remark)) {
                orgInfo.setRemark(remark);
            }
            int remainCount = bean.getCouponsCount();
            if (remainCount > 0) {
                orgInfo.setRemainCount(remainCount);
            }

            info = bean.getStore();
            if (info != null && !StringUtils.isEmpty(info.getDistance())) {
                // An empty store distance is skipped; otherwise it must be numeric text, because
                // parseDouble throws on anything else.
                Double price = Double.parseDouble(info.getDistance());
                if (price > 0) {
                    orgInfo.setPrice(price);
                }
            }

            // Persists the merged orgInfo so that later queryUnReadActivity calls, which reload
            // orgInfo from the database, see these values.
            DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().saveOrg(orgInfo);

            if (mainBean != null) {
                // Current points are copied unconditionally, while consumption and last visit time
                // are only copied when non-empty; these card changes are held in mainBean only.
                mainBean.setLastOrderId(bean.getCurrentPoints());
                String lastConsume = bean.getConsumePrice();
                if (!StringUtils.isEmpty(lastConsume)) {
                    mainBean.setLastConsume(lastConsume);
                }
                String lastVisitTime = bean.getLastCountTime();
                if (!StringUtils.isEmpty(lastVisitTime)) {
                    mainBean.setLastVisitTime(lastVisitTime);
                }
            }
        }

        // Runs after every response, including a null one, so the view always reflects the latest
        // orgInfo and mainBean.
        setDis(orgInfo.getPrice());
        showState();

    }

    @Override
    public void onRequestFailed(String message) {
        // The server message is not shown; every failure gets the same generic toast and the
        // current view stays as it is.
        showToast(getString(R.string.load_data_failed), 0);
    }

    /**
     * Starts empty and is overwritten from the Intent card, after login, by the request callback
     * and on each onResume; it is sent as the "userCardId" extra.
     */
    String userCardId = "";

    /**
     * Null means no card is bound for this merchant; showState and the page-opening methods branch
     * on it.
     */
    MemberCardInfo mainBean;

    @Override
    public void refurbishActivity(String orgId, MemberCardInfo info, String activity) {
        queryUnReadActivity();
        if (orgId.equals(this.orgId) && mActivityDesView != null && !StringUtils.isEmpty(activity)) {
            mActivityDesView.setText(activity);
        }
    }

    /**
     * Passes the requested menu item to both the card page helper and its CardQueryCallback.
     */
    final void addCard(MainMenuItem item) {
        CardServiceHelper.openCardPage(this, orgId, item, new CardQueryCallback(this, item));
    }
}
