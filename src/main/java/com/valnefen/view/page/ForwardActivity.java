/*
 * Routes an incoming link to a single app page. onCreate passes the intent's data string to
 * handlerUrl, which fills the type and id fields, then switches on the numeric type. Most types go
 * through initData, which first looks the record up in local tables keyed by mCardId. On a miss it
 * shows a loading dialog and submits a request whose outcome arrives in onActivityReuestSucess or
 * onActivityReuestFailed, and these look the record up again. Each path either starts a target
 * page and finishes, or ends in closePage.
 */
package com.valnefen.view.page;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.ActivityRequestListener;
import com.valnefen.b.c.operation.AdvertActivityHandler;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponBaseInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.activity.CouponListActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.GoodsGridActivity;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.card.CardAndCouponActivity;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.mycoupon.MyCouponDetailActivity;
import com.valnefen.view.page.org.OrgCouponListActivity;
import com.valnefen.view.vo.OneActivityParam;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 跳转页面中转
 * */
public class ForwardActivity extends BaseActivity implements
                                                 ActivityRequestListener {

    /**
     * Link parameters written by handlerUrl. Each stays null when its key is absent, and mType
     * must be a non-empty number for any routing to happen.
     */
    private String mType, orgId, userid, activityId, goodId, couponId, mUrl;
    /**
     * Passed, together with the code 2, to the coupon request that type 5 links make.
     */
    private final Handler pageHandler = new ForwardHandler(this);

    /**
     * Shared slot for the outgoing intent. Each branch replaces it before filling the extras.
     */
    private Intent intent;
    /**
     * Set in initData and used again by both request callbacks through toCouponBean, so those
     * callbacks depend on initData having run first.
     */
    private AdvertActivityHandler adinfoOperation;

    /** 关闭页面 */
    final void closePage() {
        // 如果本Activity是栈顶，则重新启动应用
        if (this.isTackTop()) {
            // With nothing below this page, finishing alone would leave no screen, so the app is
            // restarted from StartActivity instead.
            startApp();
        }
        else {
            // Other activities remain in tack, so finishing returns the user to the previous one.
            this.finish();
        }
    }

    /**
     * 详细进入页面的方法
     *
     * @param activityInfo activity
     */
    private void enterActivity(ActivityInfo activityInfo) {
        // Chooses the target by the activity record's own type, not the link type. Type 7 opens
        // the coupon list, 8 and 1 open the news page with orgId, 3 opens the goods grid, and any
        // other value closes this page. For example, a type 100 link whose record has type 3 ends
        // in GoodsGridActivity.
        switch (activityInfo.getType()) {
            case 7:
                // 优惠券列表
                intent = new Intent(this, CouponListActivity.class);
                intent.putExtra("activity", activityInfo);
                // 如果只有本Activity,则
                if (this.isTackTop()) {
                    intent.putExtra("isStartMain", 1);
                }
                else {
                    intent.putExtra("isStartMain", 0);
                }
                this.startActivity(intent);
                this.finish();
                break;
            case 8:// 活动信息
            case 1:// 资讯信息
                intent = new Intent(this, NewsInfoActivity.class);
                intent.putExtra("orgId", orgId);
                intent.putExtra("activity", activityInfo);
                // 如果只有本Activity,则
                if (this.isTackTop()) {
                    intent.putExtra("isStartMain", 1);
                }
                else {
                    intent.putExtra("isStartMain", 0);
                }
                this.startActivity(intent);
                // 关闭本页面
                this.finish();
                break;
            case 3:
                // 量贩
                intent = new Intent(this, GoodsGridActivity.class);
                intent.putExtra("orgId", orgId);
                intent.putExtra("activity", activityInfo);
                // 如果只有本Activity,则
                if (this.isTackTop()) {
                    intent.putExtra("isStartMain", 1);
                }
                else {
                    intent.putExtra("isStartMain", 0);
                }
                this.startActivity(intent);
                // 关闭本页面
                this.finish();
                break;
            default:
                closePage();
                break;
        }
    }

    /**
     * 解析链接中的参数
     *
     * @param content 数据源
     */
    private void handlerUrl(String content) {
        // Stays null unless the link contains both "/Home" and "&"; only then does the loop below
        // read every key.
        String[] params = null;
        // A null string, or one without "/Home", leaves every field unset, so onCreate then closes
        // the page.
        if (null != content && content.contains("/Home")) {
            if (content.contains("&")) {
                // Each value runs to the next "&" or to the end. For example,
                // "a/Home?type=2&productid=55" splits into "a/Home?type=2" and "productid=55",
                // giving mType "2" and goodId "55".
                params = content.split("&");
            }
            else {
                // In the single-parameter form only type is read, taking everything after "type="
                // to the end, so "a/Home?type=105" gives mType "105".
                if (content.contains("type=")) {
                    mType = content.substring(content.indexOf("type=") + 5, content.length());
                }
            }
        }
        if (null != params && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                // Keys are tested in this fixed order and only the first match in a segment is
                // used. The value is the rest of the segment after the key, with no decoding.
                if (params[i].contains("type=")) {
                    mType = params[i].substring(params[i].indexOf("type=") + 5, params[i].length());
                }
                else if (params[i].contains("orgid=")) {
                    orgId = params[i].substring(params[i].indexOf("orgid=") + 6, params[i].length());
                }
                else if (params[i].contains("activityid=")) {
                    activityId = params[i].substring(params[i].indexOf("activityid=") + 11, params[i].length());
                }
                else if (params[i].contains("productid=")) {
                    goodId = params[i].substring(params[i].indexOf("productid=") + 10, params[i].length());
                }
                else if (params[i].contains("couponid=")) {
                    couponId = params[i].substring(params[i].indexOf("couponid=") + 9, params[i].length());
                }
                else if (params[i].contains("accountid=")) {
                    userid = params[i].substring(params[i].indexOf("accountid=") + 10, params[i].length());
                }
                else if (params[i].contains("url=")) {
                    // The url value is kept encoded here and decoded only when type 200 opens the
                    // web page. An embedded link must have its own "&" encoded, or the split above
                    // cuts it at that point.
                    mUrl = params[i].substring(params[i].indexOf("url=") + 4, params[i].length());
                }
            }
        }
    }

    /**
     * Runs only from onCreate's default branch, after mCardId has been set from the member card,
     * because every table query here is keyed by that card id. Each case first tries the local
     * tables and opens the target at once on a hit. On a miss it submits one OneActivityParam and
     * waits for the callbacks with a loading dialog shown.
     */
    private void initData() {
        // 活动提交
        adinfoOperation = ServiceProvider.getInstance(getApplicationContext()).getAdvertActivityHandler();

        // Looked up once for all cases and may be null. Types 3 and 5 then leave out the status
        // extra.
        final ActivityInfo actInfo = DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable().queryActivity(activityId, mCardId);

        // 存储活动请求集合
        List<OneActivityParam> parmList = new ArrayList<OneActivityParam>();

        // mType was checked to be numeric in onCreate before this call.
        switch (Integer.parseInt(mType)) {
            // 资讯信息
            case 1:
                if (null != actInfo) {
                    intent = new Intent(this, NewsInfoActivity.class);
                    intent.putExtra("orgId", orgId);
                    intent.putExtra("activity", actInfo);
                    intent.putExtra("isShowMenu", false);
                    // 如果只有本Activity,则
                    if (this.isTackTop()) {
                        intent.putExtra("isStartMain", 1);
                    }
                    else {
                        intent.putExtra("isStartMain", 0);
                    }
                    startActivity(intent);
                    // 关闭本页面
                    finish();
                }
                else {
                    // 在没数据的情况下，就要从服务器取数据了
                    OneActivityParam param = new OneActivityParam();
                    param.setActivityId(activityId);
                    parmList.add(param);
                    createLoadingDialog(this, "", false, true, false);
                    adinfoOperation.setActivityCallback(this);
                    adinfoOperation.submitActivityParams(parmList);
                }
                break;
            // 商品详情
            case 2:
            case 101:
                // A goods link without productid cannot be looked up, so it is rejected before any
                // query or request.
                if (StringUtils.isEmpty(goodId)) {
                    showToast("商品信息为空", Toast.LENGTH_SHORT);
                    closePage();
                    return;
                }
                intent = new Intent(this, GoodsDetailActivity.class);
                // 先去数据库看
                GoodsInfo goodsInfo = DaoManager2.getInstance(getApplicationContext()).getProductTable().queryGoods(goodId, mCardId);
                if (null != goodsInfo) {
                    intent.putExtra("goodsInfo", goodsInfo);
                    // actInfo may be null here, whereas the success callback for these types
                    // requires the activity record.
                    intent.putExtra("activity", actInfo);
                    intent.putExtra("orgId", orgId);
                    intent.putExtra("isShowMenu", false);
                    // 如果只有本Activity,则
                    if (this.isTackTop()) {
                        intent.putExtra("isStartMain", 1);
                    }
                    else {
                        intent.putExtra("isStartMain", 0);
                    }
                    startActivity(intent);
                    // 关闭本页面
                    finish();
                }
                else {
                    // The request carries both the activity id and the product id, so the callback
                    // can look up both afterwards.
                    OneActivityParam param = new OneActivityParam();
                    param.setActivityId(activityId);
                    param.setProductId(goodId);
                    parmList.add(param);
                    createLoadingDialog(this, "", false, true, true);
                    adinfoOperation.setActivityCallback(this);
                    adinfoOperation.submitActivityParams(parmList);
                }
                break;
            // 优惠券详情
            case 3:
            case 102:
                if (StringUtils.isEmpty(couponId)) {
                    showToast("优惠券信息为空", Toast.LENGTH_SHORT);
                    this.closePage();
                    return;
                }
                // 先去数据库看
                CouponBaseInfo baseInfo = DaoManager2.getInstance(getApplicationContext()).getCouponTable().queryCoupon(couponId, mCardId);
                if (baseInfo != null) {
                    intent = new Intent(this, CouponDetailActivity.class);
                    // The stored coupon is converted through adinfoOperation before being passed
                    // on.
                    intent.putExtra("baseInfo", adinfoOperation.toCouponBean(baseInfo));
                    if (null != actInfo) {
                        intent.putExtra("status", actInfo.getStatus());
                    }
                    intent.putExtra("isShowMenu", false);
                    // 如果只有本Activity,则
                    if (this.isTackTop()) {
                        intent.putExtra("isStartMain", 1);
                    }
                    else {
                        intent.putExtra("isStartMain", 0);
                    }
                    startActivity(intent);
                    // 关闭本页面
                    finish();
                }
                else {
                    OneActivityParam param = new OneActivityParam();
                    param.setActivityId(activityId);
                    param.setCouponId(couponId);
                    parmList.add(param);
                    createLoadingDialog(this, "", false, true, true);
                    adinfoOperation.setActivityCallback(this);
                    adinfoOperation.submitActivityParams(parmList);

                }
                break;
            // 我的优惠券详情
            case 5:
                // Continues only when AuthService.restoreAccountUuid returns true; otherwise the
                // page closes without a message.
                if (AuthService.restoreAccountUuid(getApplicationContext())) {
                    if (StringUtils.isEmpty(couponId)) {
                        showToast("优惠券信息为空", Toast.LENGTH_SHORT);
                        this.closePage();
                        return;
                    }
                    if (StringUtils.isEmpty(userid)) {
                        showToast("用户信息为空", Toast.LENGTH_SHORT);
                        this.closePage();
                        return;
                    }
                    // The coupon is shown only when the link's accountid matches the signed-in
                    // account id; a link for another account closes silently.
                    if (userid.equals(AuthConfig.getAccountId(getApplicationContext()))) {
                        CouponInfo pointInfo = DaoManager2.getInstance(getApplicationContext()).getPointTable().queryMyCoupon(couponId, mCardId);
                        if (null != pointInfo) {
                            intent = new Intent(this, MyCouponDetailActivity.class);
                            intent.putExtra("baseInfo", pointInfo);
                            if (null != actInfo) {
                                intent.putExtra("status", actInfo.getStatus());
                            }
                            intent.putExtra("isShowMenu", false);
                            if (this.isTackTop()) {
                                intent.putExtra("isStartMain", 1);
                            }
                            else {
                                intent.putExtra("isStartMain", 0);
                            }
                            startActivity(intent);
                            // 关闭本页面
                            finish();
                        }
                        else {
                            // This branch uses the coupon service with pageHandler instead of
                            // registering the adinfoOperation callbacks.
                            createLoadingDialog(this, "", false, true, true);
                            // 请求网络对票根获取
                            ServiceProvider.getInstance(getApplicationContext()).getCouponOperation().requestCouponInfo(activityId, couponId, mCardId, pageHandler, 2);
                        }
                    }
                    else {
                        closePage();
                    }
                }
                else {
                    closePage();
                }
                break;
            // 活动详情
            case 100:
                if (null != actInfo) {
                    // The stored record's own type decides the destination.
                    enterActivity(actInfo);
                }
                else {
                    // 在没数据的情况下，就要从服务器取数据了
                    OneActivityParam param = new OneActivityParam();
                    param.setActivityId(activityId);
                    parmList.add(param);
                    createLoadingDialog(this, "", false, true, true);
                    adinfoOperation.setActivityCallback(this);
                    adinfoOperation.submitActivityParams(parmList);
                }
                break;
            /**
             *  卡页面
             */
            case 104:
                // Looks the card up by the signed-in account and the link's orgId; mCardId plays
                // no part here.
                MemberCardInfo cardInfo = DaoManager2.getInstance(getApplicationContext()).getUserTable().queryCardInfo(AuthConfig.getAccountId(getApplicationContext()), orgId);

                if (null != cardInfo) {
                    Intent card = new Intent(this, CardAndCouponActivity.class);
                    card.putExtra("cardInfo", cardInfo);
                    if (this.isTackTop()) {
                        card.putExtra("isStartMain", 1);
                    }
                    else {
                        card.putExtra("isStartMain", 0);
                    }
                    startActivity(card);
                    finish();
                }
                else {
                    showToast("没有卡信息", Toast.LENGTH_SHORT);
                    closePage();
                }
                break;
            /**
             * 店铺列表
             */
            case 105:
                // Opens MainActivity on index 0 and pops every other activity; this page does not
                // call finish itself.
                startOrgList();
                break;
            /**
             * 跳转网页
             */
            case 200:
                if (StringUtils.isEmpty(mUrl)) {
                    showToast("链接地址为空", Toast.LENGTH_SHORT);
                    this.closePage();
                    return;
                }
                Intent web = new Intent(this, WebEngineActivity.class);

                // URLDecoder.decode without a charset uses the platform default encoding, and the
                // decoded string is what WebEngineActivity receives under "url".
                web.putExtra("url", URLDecoder.decode(mUrl));
                web.putExtra("title", "网页");
                // 如果只有本Activity,则
                if (this.isTackTop()) {
                    web.putExtra("isStartMain", 1);
                }
                else {
                    web.putExtra("isStartMain", 0);
                }
                startActivity(web);
                // 关闭本页面
                finish();
                break;
            default:
                // Any numeric type not listed above closes the page.
                closePage();
                break;
        }
    }

    /**
     * 判斷TackList 里面是否只有一个Activity
     */
    private boolean isTackTop() {

        // 得到当前Actit名称
        tack.currentActivity().getLocalClassName();

        // The result depends only on tack holding exactly one activity.
        if (tack.getSize() == 1 && "view.page.ForwardActivity".equals("view.page.ForwardActivity")) {
            return true;
        }
        return false;
    }

    /**
     * 开启APP Start
     */
    final void startApp() {
        // Starts StartActivity, then removes every other activity from tack, so the app restarts
        // from its launch page.
        Intent intent = new Intent(this, StartActivity.class);
        this.startActivity(intent);
        tack.popAllActivityExceptOne(StartActivity.class);
    }

    /** 开启商户列表页面 */
    private void startOrgList() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isNotifit", true);
        intent.putExtra("exit", true);
        intent.putExtra("index", 0);
        this.startActivity(intent);
        // Everything except MainActivity is popped, leaving the new main screen on top.
        tack.popAllActivityExceptOne(MainActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityReuestFailed(String error) {
        // Closes the loading dialog opened in initData before showing any message.
        closeLoadDialog();

        // The message depends on the link type; 101 and 102 fall to default and get no message.
        // Every failure ends in closePage.
        switch (Integer.parseInt(mType)) {
            // 资讯信息
            case 1:
                showToast("没有活动信息！", Toast.LENGTH_SHORT);
                break;
            case 100:
                showToast("没有活动信息！", Toast.LENGTH_SHORT);
                break;
            // 商品详情
            case 2:
                showToast("没有商品信息！", Toast.LENGTH_SHORT);
                break;
            // 优惠券详情
            case 3:
            case 5:
                showToast("没有优惠券信息！", Toast.LENGTH_SHORT);
                break;
            default:
                break;
        }
        closePage();
    }

    @Override
    public void onActivityReuestSucess() {
        // The loading dialog from initData is closed first. The record is then read again from the
        // local tables with the same activityId and mCardId.
        closeLoadDialog();
        // Only types 1, 2, 3, 100, 101 and 102 register this callback in initData; any other type
        // is ignored here.
        switch (Integer.parseInt(mType)) {
            // 资讯信息
            case 1:
                final ActivityInfo info = DaoManager2.getInstance(this).getBaseCouponTable().queryActivity(activityId, mCardId);
                if (null != info) {
                    intent = new Intent(this, NewsInfoActivity.class);
                    intent.putExtra("orgId", orgId);
                    intent.putExtra("activity", info);
                    intent.putExtra("isShowMenu", false);
                    // 如果只有本Activity,则
                    if (this.isTackTop()) {
                        intent.putExtra("isStartMain", 1);
                    }
                    else {
                        intent.putExtra("isStartMain", 0);
                    }
                    startActivity(intent);
                    // 关闭本页面
                    finish();
                }
                else {
                    showToast("没有活动信息！", Toast.LENGTH_SHORT);
                    closePage();
                }
                break;
            case 100:
                final ActivityInfo active = DaoManager2.getInstance(this).getBaseCouponTable().queryActivity(activityId, mCardId);
                if (null != active) {
                    enterActivity(active);
                }
                else {
                    showToast("没有活动信息！", Toast.LENGTH_SHORT);
                    closePage();
                }
                break;
            // 商品详情
            case 2:
            case 101:
                // Unlike the first attempt in initData, the goods page here also needs the
                // activity record; without it the page closes.
                final ActivityInfo actInfo = DaoManager2.getInstance(this).getBaseCouponTable().queryActivity(activityId, mCardId);
                if (null == actInfo) {
                    showToast("没有活动信息！", Toast.LENGTH_SHORT);
                    closePage();
                    return;
                }
                GoodsInfo goodsInfo = DaoManager2.getInstance(getApplicationContext()).getProductTable().queryGoods(goodId, mCardId);
                if (null != goodsInfo) {
                    intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("goodsInfo", goodsInfo);
                    intent.putExtra("activity", actInfo);
                    intent.putExtra("orgId", orgId);
                    intent.putExtra("isShowMenu", false);
                    // 如果只有本Activity,则
                    if (this.isTackTop()) {
                        intent.putExtra("isStartMain", 1);
                    }
                    else {
                        intent.putExtra("isStartMain", 0);
                    }
                    startActivity(intent);
                    // 关闭本页面
                    finish();
                }
                else {
                    showToast("没有商品信息！", Toast.LENGTH_SHORT);
                    closePage();
                }
                break;
            // 优惠券详情
            case 3:
            case 102:
                // The coupon case likewise requires the activity record, and its status is always
                // passed.
                final ActivityInfo actInfo2 = DaoManager2.getInstance(getApplicationContext()).getBaseCouponTable().queryActivity(activityId, mCardId);
                if (null == actInfo2) {
                    showToast("没有活动信息！", Toast.LENGTH_SHORT);
                    closePage();
                    return;
                }
                // 先去数据库看
                CouponBaseInfo baseInfo = DaoManager2.getInstance(getApplicationContext()).getCouponTable().queryCoupon(couponId, mCardId);
                if (baseInfo != null) {
                    intent = new Intent(this, CouponDetailActivity.class);
                    intent.putExtra("baseInfo", adinfoOperation.toCouponBean(baseInfo));
                    intent.putExtra("status", actInfo2.getStatus());
                    intent.putExtra("isShowMenu", false);
                    // 如果只有本Activity,则
                    if (this.isTackTop()) {
                        intent.putExtra("isStartMain", 1);
                    }
                    else {
                        intent.putExtra("isStartMain", 0);
                    }
                    startActivity(intent);
                    // 关闭本页面
                    finish();
                }
                else {
                    showToast("没有优惠券信息！", Toast.LENGTH_SHORT);
                    closePage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the start screen layout while the page decides where to go.
        setContentView(R.layout.activity_start);
        // getDataString returns null for an intent without data, which handlerUrl treats as having
        // no parameters.
        handlerUrl(getIntent().getDataString());

        // Without a numeric type no routing is possible, so the else branch closes the page.
        if (!StringUtils.isEmpty(mType) && PriceFormatter.isNumeric(mType)) {
            switch (Integer.parseInt(mType)) {
                // 我的
                case 4:
                    // For the "my" type, an already restored account has nothing to open, so the
                    // page just closes. Otherwise the login page opens with a ForwardAuthCallback
                    // for this page.
                    if (AuthService.restoreAccountUuid(getApplicationContext())) {
                        closePage();
                    }
                    else {
                        AuthService.openLoginPage(ForwardActivity.this, AppUrlConfig.MainMenuItem.INDEX,
                                                  new ForwardAuthCallback(this));
                    }
                    break;

                // 优惠券列表
                case 103:
                    // Needs no lookup, so it opens straight away with orgId.
                    Intent cList = new Intent(this, OrgCouponListActivity.class);
                    cList.putExtra("orgId", orgId);
                    // 如果只有本Activity,则
                    if (this.isTackTop()) {
                        cList.putExtra("isStartMain", 1);
                    }
                    else {
                        cList.putExtra("isStartMain", 0);
                    }
                    startActivity(cList);
                    finish();
                    break;
                default:
                    // The card id must be known before initData, since its lookups are keyed by
                    // mCardId. With no card, mCardId keeps its previous value.
                    MemberCardInfo cardInfo = DaoManager2.getInstance(getApplicationContext()).getUserTable().queryCardInfo(AuthConfig.getAccountId(getApplicationContext()), orgId);
                    if (cardInfo != null) {
                        mCardId = cardInfo.getCardInfoId();
                    }
                    initData();
                    break;
            }
        }
        else {
            // 关闭
            closePage();
        }
    }

    /**
     * Expects the coupon under the key "couponInfo". A null or empty map, a missing key or a null
     * value all end in a toast and closePage; otherwise the my-coupon detail page opens and this
     * page finishes.
     */
    public void onRequestSucess(Map<String, Object> datas) {
        CouponInfo couponInfo = null;
        if (null != datas && datas.size() > 0) {

            if (datas.containsKey("couponInfo")) {
                couponInfo = (CouponInfo) datas.get("couponInfo");
            }
        }

        if (null != couponInfo) {
            intent = new Intent(this, MyCouponDetailActivity.class);
            if (this.isTackTop()) {
                intent.putExtra("isStartMain", 1);
            }
            else {
                intent.putExtra("isStartMain", 0);
            }
            intent.putExtra("baseInfo", couponInfo);
            startActivity(intent);
            finish();
        }
        else {
            showToast("没有优惠券信息！", Toast.LENGTH_SHORT);
            closePage();
        }

    }

}
