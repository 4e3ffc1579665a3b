/*
 * Bridges H5 pages in a WebView to native Android code. JavaScript calls the public H2N_ methods,
 * either directly or through H2N_dispatcher, which finds a method by name with reflection and
 * drops a quick repeat of the same call. Handlers parse their JSON params and then start screens
 * with Intents, change the shared PassCardApplication.cookies map, preferences or DAO tables, or
 * post Bundles to mHandler. Replies become the script
 * javascript:N2H_getAndriodResponseCallback('id')('json'), which setCallSuccess or setFailedCode
 * posts as message 239. resultCode is 0 for success, 1000 for exceptions, 1002 for unhandled type
 * values and 1006 for bad parameters.
 */
package com.valnefen.view.page.common.web.jsexpand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.AddressInfo;
import com.valnefen.model.AdInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.NoticeInfo;
import com.valnefen.model.UserInfo;
import com.valnefen.data.DaoManager2;
import com.valnefen.base.ServiceProvider;
import com.valnefen.base.pay.PayRequest;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.utils.ChannelUtils;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.activity.CouponListActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.GoodsGridActivity;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.common.SearchActivity;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;
import com.valnefen.view.page.user.AddressListActivity;
import com.valnefen.view.util.PageJsonSpell;
import com.valnefen.view.vo.CouponBean;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:H5框架和Android原生的通信功能的基类
 */
public class BaseJSExpand {

    private static final String TAG = "BaseJSExpand";

    /**
     * Receives every reply script (what 239) and the UI requests (240 page title, 241 error page,
     * 242 loading view). May be null; handlers then skip their replies and UI messages.
     */
    protected Handler mHandler;
    protected Context context;
    BaseJSExpand expand;
    /**
     * May be null; H2N_goToBack and H2N_reload check it and do nothing when it is absent. It is
     * also handed to PayRequest.
     */
    protected WebView webPageView;
    /**
     * May be null; H2N_closeWebpage and H2N_createNewWebpage check it before calling finish().
     */
    protected Activity mActivity;
    UserInfo info;
    String jsonString = "";
    /**
     * Kept between calls. H2N_loadChooseAddressView overwrites it only when params contain
     * addressId, so a later call without the key reuses the previous id. For example, a call with
     * "2" followed by a call with {} still sends aid "2".
     */
    String addressId = "";
    /**
     * Name of the last method routed by H2N_dispatcher, compared with the next name to suppress
     * quick duplicates. It is updated for every dispatched name, including the two names exempt
     * from the check.
     */
    private String oldMethodName = "";

    /**
     * Only stores the references. mActivity, mHandler and webPageView are null-checked where they
     * are used; context is not.
     */
    public BaseJSExpand(Activity mActivity, Context context,
                        Handler mHandler, WebView webPageView) {
        this.webPageView = webPageView;
        this.context = context;
        this.mHandler = mHandler;
        this.mActivity = mActivity;
    }

    /**
     * 功能：清空地址缓存
     */
    private void cleanAddress(Context context) {
        // Writes empty strings rather than removing keys. Afterwards H2N_getAddressInfo finds an
        // empty addressId and builds its reply from the other blanked keys, so the address fields
        // come back empty and stores is left out. add_last_lat and add_last_lon are cleared too,
        // though no method in this class reads them.
        PrefsUtil.getInstance(context).putString("add_last_lat", "");
        PrefsUtil.getInstance(context).putString("add_last_lon", "");
        PrefsUtil.getInstance(context).putString("addressId", "");
        PrefsUtil.getInstance(context).putString("addLon", "");
        PrefsUtil.getInstance(context).putString("addLatitude", "");
        PrefsUtil.getInstance(context).putString("address", "");
        PrefsUtil.getInstance(context).putString("addressLabel", "");
        PrefsUtil.getInstance(context).putString("stores", "");
    }

    /**
     * 功能：回到主界面，关闭主界面以外的原生页面
     */
    @JavascriptInterface
    public void H2N_backToFirstHistoryView(String callbackId) {
        // When MainActivity is already in the ActivityTack stack, every other tracked activity is
        // popped. Otherwise a new MainActivity is started first and then the rest are popped.
        // callbackId is ignored and no reply is sent.
        ActivityTack tack = ActivityTack.getInstanse();
        if (tack.getActivityByClass(MainActivity.class) != null) {
            tack.popAllActivityExceptOne(MainActivity.class);
        } else {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
            tack.popAllActivityExceptOne(MainActivity.class);
        }
    }

    /**
     * 功能：变成首页（清空其他原生页面栈，跳转首页）
     */
    @JavascriptInterface
    public void H2N_backToHome(String callbackId) {
        // Unlike H2N_backToFirstHistoryView, this always starts MainActivity, with isNotifit and
        // exit set to true and index 0, then pops every other tracked activity. The Intent matches
        // H2N_loadTabView with index 0.
        ActivityTack tack = ActivityTack.getInstanse();

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isNotifit", true);
        intent.putExtra("exit", true);
        intent.putExtra("index", 0);
        context.startActivity(intent);
        tack.popAllActivityExceptOne(MainActivity.class);
    }

    /**
     * 功能：关闭当前的H5容器
     *
     * @throws org.json.JSONException
     */
    @JavascriptInterface
    public void H2N_closeWebpage(String callbackId) throws JSONException {
        // Finishes the hosting activity only. No reply goes to the page, and with no activity the
        // call does nothing.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * 功能:
     * params=
     * {
     * "url":"",                             // 新打开H5引擎的URL地址
     * "title":"",                           // 新打开H5引擎的标题
     * "isCloseCurH5Engine”:0                // 是否关闭当前的引擎：0 否 1是 （默认为0）
     * }
     *
     * @param params
     * @param callbackId
     */
    //打开新窗口
    @JavascriptInterface
    public void H2N_createNewWebpage(String params, String callbackId) throws JSONException {
        // Throws JSONException when params is not a JSON object. Called through H2N_dispatcher,
        // that exception becomes a 1000 reply.
        JSONObject paramsJson = new JSONObject(params);
        String url = "";
        int isCloseCurH5Engine = 0;
        String title = "";
        if (paramsJson.has("url")) {
            url = paramsJson.optString("url");
        }
        if (paramsJson.has("isCloseCurH5Engine")) {
            isCloseCurH5Engine = paramsJson.optInt("isCloseCurH5Engine");
        }
        if (paramsJson.has("title")) {
            title = paramsJson.optString("title");
        } else {
            // Without a title key this falls back to the static MainActivity.title. A title key
            // holding an empty string is used as it is.
            title = MainActivity.title;
        }

        Intent intent = new Intent(context, WebEngineActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
        // Only the value 1 closes the current page; 2 or a missing key keeps it open. The new
        // WebEngineActivity is started before finish() is called.
        if (isCloseCurH5Engine == 1) {
            if (mActivity != null) {
                mActivity.finish();
            }
        }
    }

    /**
     * 功能：反射
     *
     * @param methodName
     * @param param
     * @throws JSONException
     */
    @JavascriptInterface
    public void H2N_dispatcher(String methodName, String param, String callbackId) throws JSONException {
        // methodName must name a public method of the runtime class (getClass(), so subclass
        // methods qualify). That method must take either (callbackId) or (params, callbackId).
        LogUtil.debug(TAG, "-------------methodName----------------" + methodName + ";param===" + param);

        // H2N_setLoadingView and H2N_refreshShoppingCartByGoods skip the repeat check and may run
        // back to back. Any other name is dropped when FastClickChecker.isFastClick() returns true
        // and the name equals oldMethodName. A dropped call sends no reply, while a different
        // method arriving just as fast still runs.
        if (!"H2N_setLoadingView".equals(methodName) && !"H2N_refreshShoppingCartByGoods".equals(methodName)) {//如果不是 添加购物车 调用设置加载进度
            boolean fast = FastClickChecker.isFastClick();
            if (fast && oldMethodName.equals(methodName)) {
                LogUtil.debug(TAG, "短时间触发2次相同操作");
                return;
            }
        }
        // Recorded even for the exempt names. Example: H2N_reload, then H2N_setLoadingView, then a
        // quick second H2N_reload. The second reload is compared with H2N_setLoadingView and is
        // not dropped.
        oldMethodName = methodName;

        try {
            // The arity depends only on whether param is empty. An empty param looks up the
            // one-String form and passes callbackId; otherwise the two-String form is used. So
            // H2N_loadSearchView and H2N_notifyViewReload are reached only with an empty param,
            // and a two-argument handler called with an empty param fails the lookup.
            if (StringUtils.isEmpty(param)) {
                getClass().getMethod(methodName, String.class).invoke(this, callbackId);
            } else {
                getClass().getMethod(methodName, String.class, String.class).invoke(this, param, callbackId);
            }
        } catch (Exception e) {
            setFailedCode("1000", "H2N_dispatcher Exception:" + e.toString(), callbackId);
        }
    }

    /**
     * 功能：原生客户端给H5客户端提供其所在用户地址
     * response =
     * {
     * "resultCode":0,
     * "message":"失败详细描述",
     * "callbackId":"+callbackId+",
     * "responseBody":{
     * "addressInfo":{
     * "uuid":"XXXX",
     * "accountId":"XXXX",
     * "addressId":"XXXX",
     * "modifyTime":"XXXXX",
     * "createTime":"XXXX",
     * "isDefault":"XXX",
     * "province":"XXXX",
     * "city":"XXXX",
     * "area":"XXXX",
     * "mobilephone":"XXXX",
     * "recipient":"XXXX",
     * "postcode":"XXXX",
     * "streetAddress":"XXXX",
     * "latitude":"XXXX",...........................纬度
     * "longitude":"XXXX",..........................经度
     * "addressLabel":"XXXX",
     * "stores":[]                 ......................附近的门店信息
     * }
     * }
     * }
     *
     * @param callbackId
     * @throws JSONException
     */
    @JavascriptInterface
    public String H2N_getAddressInfo(String callbackId) throws JSONException {
        // Builds the reply once and delivers it two ways: as the callback script when mHandler
        // exists, and as the return value to a direct JavaScript caller. A failure returns an
        // empty string after a 1000 reply.
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "0");
            response.put("message", "success");
            response.put("callbackId", callbackId);
            JSONObject responseBody = new JSONObject();
            JSONObject addressInfo = new JSONObject();
            String aid = PrefsUtil.getInstance(context).getString("addressId", "");
            AddressInfo address = null;
            // A stored addressId selects a saved row from the consume table. Without one, the
            // address is rebuilt from preferences, with addLon in the remark field and addLatitude
            // in the tag field.
            if (!StringUtils.isEmpty(aid)) {
                address = DaoManager2.getInstance(context).getConsumeTable2().findAddress(aid);
            } else {
                address = new AddressInfo();
                address.setRemark(PrefsUtil.getInstance(context).getString("addLon", ""));
                address.setTag(PrefsUtil.getInstance(context).getString("addLatitude", ""));
                address.setAddress(PrefsUtil.getInstance(context).getString("address", ""));
                address.setAddressLabel(PrefsUtil.getInstance(context).getString("addressLabel", ""));
                address.setExtra(PrefsUtil.getInstance(context).getString("stores", ""));
            }
            // If the lookup yields null, the reply still reports success, with an empty
            // addressInfo object.
            if (address != null) {
                String uuid = AuthConfig.getCurrentUuid(PassCardApplication.getAppContext());
                addressInfo.put("uuid", uuid);
                // JSONObject.put with a null value removes the key instead of writing null. Any
                // field whose getter returns null is therefore left out of addressInfo.
                addressInfo.put("accountId", address.getAccount());
                addressInfo.put("province", address.getProvince());
                addressInfo.put("city", address.getCity());
                addressInfo.put("area", address.getArea());
                addressInfo.put("mobilephone", address.getPhone());
                addressInfo.put("createTime", address.getUpdateTime());
                addressInfo.put("isDefault", address.getIsDef());
                addressInfo.put("modifyTime", address.getUpdateTime());
                addressInfo.put("recipient", address.getName());
                addressInfo.put("postcode", address.getPostcode());
                addressInfo.put("addressId", address.getAddressId());
                addressInfo.put("addressLabel", address.getAddressLabel());
                addressInfo.put("streetAddress", address.getAddress());
                // longitude is read back from the remark field, which the preferences branch fills
                // from addLon.
                addressInfo.put("longitude", address.getRemark());
                addressInfo.put("latitude", address.getLatitude());
                // extra holds the stores list as JSON array text, and empty text leaves out the
                // stores key. Text that is not a JSON array throws, which turns the whole call
                // into a 1000 failure returning an empty string.
                if (!StringUtils.isEmpty(address.getExtra())) {
                    JSONArray array = new JSONArray(address.getExtra());
                    addressInfo.put("stores", array);
                }
            }
            responseBody.put("addressInfo", addressInfo);
            response.put("responseBody", responseBody);
        } catch (JSONException e) {
            setFailedCode("1000", "H2N_getAddressInfo JSONException:" + e.toString(), callbackId);
            return "";
        }

        if (mHandler != null) {
            // callbackId and the JSON text are each passed through StringUtils.encodeForJs before
            // being placed inside the single quotes of the script.
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }
        return response.toString();
    }

    /**
     * 功能：原生客户端给H5客户端提供本地配置信息
     * 返回：
     * {
     * "resultCode":0,
     * "message":"失败详细描述",
     * "callbackId":"+callbackId+",
     * "responseBody":{
     * "sysInfo":{
     * "bssUrl":"XXXXXX",//BSS接口路径
     * "rmsUrl":"XXXXXX",//RMS接口路径
     * "uapUrl":"XXXXXX",//UAP接口路径
     * "channel":"XXXXXXX",//渠道
     * "channelDesc":"XXXXX",//与channel相同
     * "appVersion":"XX.XX.XX",//客户端版本号
     * "webViewCurUrl":""//当前webview的url
     * }
     * }
     * }
     *
     * @param callbackId
     * @throws org.json.JSONException
     */
    //返回应用配置信息
    @JavascriptInterface
    public String H2N_getAppConfigInfo(String callbackId) throws JSONException {
        // Catches any Exception, not only JSONException. A failure in getAppVersion or getChannel
        // therefore also becomes a 1000 reply with an empty return value.
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "0");
            response.put("message", "success");
            response.put("callbackId", callbackId);
            JSONObject responseBody = new JSONObject();
            JSONObject sysInfo = new JSONObject();

            sysInfo.put("appVersion", PriceFormatter.getAppVersion(context));
            // webViewCurUrl is always empty. bssUrl, rmsUrl and uapUrl are fixed literal strings,
            // not values read from configuration.
            sysInfo.put("webViewCurUrl", "");
            sysInfo.put("bssUrl", "http://bss.shop-portal.example/BSS/");
            sysInfo.put("rmsUrl", "http://rms.shop-portal.example/RMS/");
            sysInfo.put("uapUrl", "http://uap.shop-portal.example/UAP/");
            // channel and channelDesc carry the same value, taken from ChannelUtils.getChannel
            // with "portal" as its second argument.
            String channel = ChannelUtils.getChannel(context, "portal");
            sysInfo.put("channel", channel);
            sysInfo.put("channelDesc", channel);

            responseBody.put("sysInfo", sysInfo);
            response.put("responseBody", responseBody);
        } catch (Exception e) {
            setFailedCode("1000", "H2N_getSysInfo JSONException:" + e.toString(), callbackId);
            return "";
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }

        return response.toString();
    }

    /**
     * 功能：原生客户端给H5客户端提供本地设备信息
     * response =
     * {
     * "resultCode":0,
     * "message":"失败详细描述",
     * "callbackId":"+callbackId+",
     * "responseBody":{
     * "deviceInfo":{
     * "model":"XXXXXX",
     * "systemVersion":"XXXXXXX",
     * "systemType":"XXXXXXXX",
     * "macAddress":"XXXXX",
     * "ipAddress":"XXXXXX",
     * "resolution":"XXXXX",
     * "network":"XXXXXX",
     * "carrier":"XXXXXX",
     * "deviceId":"XXXXXXX",
     * "latitude":"999.99",...........................纬度
     * "longitude":"999.99",..........................经度
     * "appVersion":"XXXXXX",
     * }
     * }
     * }
     *
     * @throws org.json.JSONException
     */
    //返回手机设备信息
    @JavascriptInterface
    public String H2N_getDeviceInfo(String callbackId) throws JSONException {
        // Uses the same reply-and-return pattern as H2N_getAddressInfo, and only JSONException is
        // caught here.
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "0");
            response.put("message", "success");
            response.put("callbackId", callbackId);
            JSONObject responseBody = new JSONObject();
            JSONObject deviceInfo = new JSONObject();
            // The longitude and latitude keys are filled from AppUrlConfig.shopCartUrl and
            // onlineGoodsUrl, and only when both are non-empty. If either is empty, both keys are
            // left out.
            if (!StringUtils.isEmpty(AppUrlConfig.onlineGoodsUrl) && !StringUtils.isEmpty(AppUrlConfig.shopCartUrl)) {
                deviceInfo.put("longitude", AppUrlConfig.shopCartUrl);
                deviceInfo.put("latitude", AppUrlConfig.onlineGoodsUrl);
            }
            // Fields are read by exact key: MODEL and OS in upper case; mac, ip, resolution,
            // network and carrier in lower case. A key missing from the map gives null, and put
            // then leaves that field out.
            Map<String, String> devInfo = PriceFormatter.getDeviceInfo(context);

            deviceInfo.put("model", devInfo.get("MODEL"));        //机型
            deviceInfo.put("systemType", "Android");                    //操作系统：Android
            deviceInfo.put("systemVersion", devInfo.get("OS"));    //操作系统版本
            deviceInfo.put("macAddress", devInfo.get("mac"));        //mac地址
            deviceInfo.put("ipAddress", devInfo.get("ip"));//IP地址
            deviceInfo.put("resolution", devInfo.get("resolution"));//分辨率
            deviceInfo.put("network", devInfo.get("network"));//连接方式
            deviceInfo.put("carrier", devInfo.get("carrier"));//设备的营运商
            deviceInfo.put("deviceId", PriceFormatter.getDeviceId(context));//机器码
            deviceInfo.put("appVersion", PriceFormatter.getAppVersion(context));//app版本号
            responseBody.put("deviceInfo", deviceInfo);
            response.put("responseBody", responseBody);
        } catch (JSONException e) {
            setFailedCode("1000", "H2N_getDeviceInfo JSONException:" + e.toString(), callbackId);
            return "";
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }

        return response.toString();
    }

    /**
     * 功能：原生客户端给H5客户端提供登录用户信息
     * response =
     * {
     * "resultCode":0,
     * "message":"失败详细描述",
     * "callbackId":"+callbackId+",
     * "responseBody":{
     * "userInfo":{
     * "uuid":"XXXX",
     * "account":"XXXX",
     * "accountId":"XXXX",
     * "userNo":"XXXX",
     * "registerTel":"XXXX",
     * "lastName":"XXXX",
     * "promotionCode":"XXXX",
     * "birthday":"XXXX",
     * "gender":"XXXX",
     * "province":"XXXX",
     * "city":"XXXX",
     * "area":"XXXX",
     * "streetAddress":"XXXX",
     * "iconUrl":"XXXX",
     * "isNewAccount":"XXXX"//新用户标志位
     * }
     * }
     * }
     *
     * @throws org.json.JSONException
     */
    @JavascriptInterface
    public String H2N_getLoginInfo(String callbackId) throws JSONException {
        // uuid is always included. The other fields come from the user row matching the current
        // account and are all omitted when no row matches.
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "0");
            response.put("message", "success");
            response.put("callbackId", callbackId);
            JSONObject responseBody = new JSONObject();
            JSONObject userInfo = new JSONObject();
            String uuid = AuthConfig.getCurrentUuid(context);
            userInfo.put("uuid", uuid);

            String account = AuthConfig.getCurrentAccount(context);
            UserInfo user = DaoManager2.getInstance(context).getAdTable().findUser(account);
            if (user != null) {
                userInfo.put("accountId", user.getUserId());
                userInfo.put("account", user.getAccount());
                userInfo.put("lastName", user.getName());
                userInfo.put("birthday", user.getBirthday());
                userInfo.put("iconUrl", user.getFaceIcon());
                userInfo.put("userNo", user.getUserNo());
                userInfo.put("registerTel", user.getPhoneNumber());
                userInfo.put("promotionCode", user.getToken());
                userInfo.put("gender", user.getGender());

                userInfo.put("province", user.getProvince());
                userInfo.put("city", user.getCity());
                userInfo.put("area", user.getArea());
                userInfo.put("streetAddress", user.getAddress());

                userInfo.put("isNewAccount", user.getIsNewAccount());
            }
            responseBody.put("userInfo", userInfo);
            response.put("responseBody", responseBody);
        } catch (JSONException e) {
            setFailedCode("1000", "H2N_getLoginInfo JSONException:" + e.toString(), callbackId);
            return "";
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }

        return response.toString();
    }

    /**
     * 功能：原生客户端给H5客户端提供缓存的Cookie
     * response =
     * {
     * "resultCode":0,
     * "message":"失败详细描述",
     * "callbackId":"+callbackId+",
     * "responseBody":{
     * "value":""
     * }
     * }
     *
     * @throws org.json.JSONException
     */
    @JavascriptInterface
    public String H2N_getNCookie(String params, String callbackId) throws JSONException {
        // Unlike the other getters, this returns the bare cookie value rather than the JSON reply.
        // params is parsed before the try block, so malformed JSON throws instead of producing a
        // reply here.
        String value = "";
        JSONObject paramsjson = new JSONObject(params);
        String key = "";
        if (paramsjson.has("key")) {
            key = paramsjson.optString("key");
        }
        // An absent or empty key replies 1006 and returns an empty string.
        if (StringUtils.isEmpty(key)) {
            setFailedCode("1006", "H2N_getNCookie key isEmpty", callbackId);
            return "";
        }
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "0");
            response.put("message", "success");
            response.put("callbackId", callbackId);
            JSONObject responseBody = new JSONObject();
            // For a key not in the map, value is null and put drops it, so responseBody is {} and
            // the method returns null.
            value = PassCardApplication.cookies.get(key);
            responseBody.put("value", value);
            response.put("responseBody", responseBody);
        } catch (JSONException e) {
            setFailedCode("1000", "H2N_getNCookie JSONException:" + e.toString(), callbackId);
            return "";
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }

        value = PassCardApplication.cookies.get(key);
        return value;
    }

    /**
     * 功能：H5获取native客户端所有cookies。
     * response =
     * {
     * "resultCode":0,
     * "message":"失败详细描述",
     * "callbackId":"+callbackId+",
     * "responseBody":{
     * "key1":"value1",
     * "key2":"value2"
     * }
     * }
     *
     * @param callbackId
     * @throws org.json.JSONException
     */
    @JavascriptInterface
    public void H2N_getNCookieAll(String callbackId) throws JSONException {
        // Has no try block, so a JSONException thrown while building the reply leaves this method.
        // Only H2N_dispatcher turns it into a 1000 reply. Nothing is returned.
        JSONObject response = new JSONObject();
        JSONObject responseBody = new JSONObject();
        response.put("resultCode", "0");
        response.put("message", "success");
        response.put("callbackId", callbackId);
        // Each cookie becomes a top-level field of responseBody, e.g. a stored a=1 gives
        // {"a":"1"}. A null or empty map still answers success with an empty body. Null keys are
        // skipped, and null values drop out through put.
        if (PassCardApplication.cookies != null && PassCardApplication.cookies.size() > 0) {
            Iterator i = PassCardApplication.cookies.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry<String, String> m = (Map.Entry<String, String>) i.next();
                if (m.getKey() != null) {
                    responseBody.put(m.getKey(), m.getValue());
                }
            }
        }
        response.put("responseBody", responseBody);
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }

    }

    /**
     * 功能：H5获取uuid,如果已登录，则返回登录的uuid
     * response =
     * {
     * "resultCode":0,
     * "message":"失败详细描述",
     * "callbackId":"+callbackId+",
     * "responseBody":{
     * "uuid":"aabbce3456",
     * "isLogIn":0，//是否登录，0为未登录，1为已登录
     * }
     * }
     *
     * @param callbackId
     * @throws org.json.JSONException
     */
    @JavascriptInterface
    public void H2N_getUUID(String callbackId) throws JSONException {

        // isLogIn is 1 when AuthService.restoreAccountUuid returns true and 0 otherwise. uuid is
        // read from AuthConfig in both cases, after that call has run. Nothing is returned, unlike
        // most getters.
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "0");
            response.put("message", "success");
            response.put("callbackId", callbackId);
            JSONObject responseBody = new JSONObject();
            if (AuthService.restoreAccountUuid(context)) {
                responseBody.put("isLogIn", 1);
            } else {
                responseBody.put("isLogIn", 0);
            }
            String uuid = AuthConfig.getCurrentUuid(context);
            responseBody.put("uuid", uuid);
            response.put("responseBody", responseBody);
        } catch (JSONException e) {
            setFailedCode("1000", "H2N_getUUID JSONException:" + e.toString(), callbackId);
            return;
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }


    }

    /**
     * Steps back in the WebView history only when there is a previous entry. Otherwise, or when
     * there is no view, nothing happens and no reply is sent.
     */
    @JavascriptInterface
    public void H2N_goToBack(String callbackId) {
        if (webPageView != null) {
            if (webPageView.canGoBack()) {
                webPageView.goBack();
            }
        }
    }

    /**
     * 功能：根据广告类型、内容类型和活动类型判断，跳转到活动详情，商品详情，网页，我的优惠券，优惠券详情。
     *
     * @param params
     * @param callbackId
     */
    //该方法的功能是打开一个指定的页面
    @JavascriptInterface
    public void H2N_loadAdvertDetailView(String params, String callbackId) throws JSONException {
        LogUtil.debug(TAG, "-------------------------" + params);

        // adType selects the route: 1 content, 2 goods, 3 web link, 4 coupon list. Params that
        // parse to null reply 1006, and an unhandled adType replies 1002.
        AdInfo adInfo = PageJsonSpell.parseADInfoJson(params);
        if (adInfo != null) {
            switch (adInfo.getAdType()) {
                case 1://内容
                    int contentType = adInfo.getContentType();
                    // For activity content, priority picks the screen: 3 GoodsGridActivity, 1 or 8
                    // NewsInfoActivity, 7 CouponListActivity. Any other value replies 1002 and
                    // returns before anything starts. E.g. priority 8 opens NewsInfoActivity with
                    // an ActivityInfo whose type is 8.
                    if (contentType == 1) {//活动
                        Intent intent;
                        switch (adInfo.getPriority()) {
                            case 3:
                                intent = new Intent(context, GoodsGridActivity.class);
                                break;
                            case 1:
                            case 8:
                                intent = new Intent(context, NewsInfoActivity.class);
                                break;
                            case 7:
                                intent = new Intent(context, CouponListActivity.class);
                                break;
                            default:
                                setFailedCode("1002", "H2N_loadAdvertDetailView activityType error", callbackId);
                                return;
                        }
                        ActivityInfo activity = new ActivityInfo();
                        activity.setActivityId(adInfo.getActivityId());
                        activity.setType(adInfo.getPriority());
                        activity.setCardId(adInfo.getCardId());
                        // The ActivityInfo title is set from orgId, and isShowMenu false travels
                        // with it.
                        activity.setTitle(adInfo.getOrgId());
                        intent.putExtra("orgId", adInfo.getOrgId());
                        intent.putExtra("activity", activity);
                        intent.putExtra("isShowMenu", false);
                        context.startActivity(intent);
                    } else if (contentType == 2) {//商品
                        // Goods content builds the same GoodsInfo as adType 2 below, with orgId in
                        // tagLine and extra in remark.
                        GoodsInfo goods = new GoodsInfo();
                        goods.setActivityId(adInfo.getActivityId());
                        goods.setTagLine(adInfo.getOrgId());
                        goods.setGoodsId(adInfo.getProductId());
                        goods.setCardId(adInfo.getCardId());
                        goods.setRemark(adInfo.getExtra());
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("goodsInfo", goods);
                        intent.putExtra("orgId", adInfo.getOrgId());
                        context.startActivity(intent);
                    } else if (contentType == 3) {//优惠券
                        CouponBean coupon = new CouponBean();
                        coupon.setActivityId(adInfo.getActivityId());
                        coupon.setOrgId(adInfo.getOrgId());
                        coupon.setCouponId(adInfo.getCouponId());
                        coupon.setCardId(adInfo.getCardId());
                        Intent intent = new Intent(context, CouponDetailActivity.class);
                        intent.putExtra("baseInfo", coupon);
                        intent.putExtra("type", 0);
                        context.startActivity(intent);
                    } else {
                        // Content types other than 1, 2 and 3 reply 1002 and start nothing.
                        setFailedCode("1002", "H2N_loadAdvertDetailView content_type error", callbackId);
                    }
                    break;

                case 2://商品
                    GoodsInfo goods = new GoodsInfo();
                    goods.setActivityId(adInfo.getActivityId());
                    goods.setTagLine(adInfo.getOrgId());
                    goods.setGoodsId(adInfo.getProductId());
                    goods.setCardId(adInfo.getCardId());
                    goods.setRemark(adInfo.getExtra());
                    Intent intent = new Intent(context, GoodsDetailActivity.class);
                    intent.putExtra("goodsInfo", goods);
                    intent.putExtra("orgId", adInfo.getOrgId());
                    context.startActivity(intent);
                    break;
                case 3://链接地址
                    // Cases 3 and 4 assign the intent variable declared in case 2. Switch cases
                    // share one block scope, so the name is visible here but must be assigned
                    // before each use.
                    intent = new Intent(context, WebEngineActivity.class);
                    intent.putExtra("url", adInfo.getLinkUrl());
                    intent.putExtra("title", adInfo.getAdTitle());
                    context.startActivity(intent);
                    break;

                case 4://优惠券
                    // Only the link value B-10 is handled. A logged-in user goes to
                    // MyCouponListActivity; otherwise login starts with a CouponLoginListener
                    // holding this object and the ad. Any other link shows a toast and sends no
                    // reply.
                    if ("B-10".equals(adInfo.getLinkUrl())) {
                        if (AuthService.restoreAccountUuid(PassCardApplication.getAppContext())) {
                            intent = new Intent(context, MyCouponListActivity.class);
                            intent.putExtra("orgId", adInfo.getOrgId());
                            context.startActivity(intent);
                        } else {
                            CouponLoginListener l = new CouponLoginListener(this, adInfo);
                            AuthService.navigateToLogin(context, l);
                        }
                    } else {
                        showToast("找不到对应页面！", Toast.LENGTH_SHORT);
                    }
                    break;
                default:
                    setFailedCode("1002", "H2N_loadAdvertDetailView advert type error", callbackId);
                    break;
            }
        } else {
            setFailedCode("1006", "H2N_loadAdvertDetailView param error", callbackId);
        }
    }

    /**
     * params =
     * {
     * "addressId":"2",								            //如果有地址Id，那么进入地址列表时，选中该地址
     * "uuid":"",                                                  //预留字段
     * }
     * 功能：H5容器跳转显示地址列表
     */
    @JavascriptInterface
    public void H2N_loadChooseAddressView(String params, String callbackId) throws JSONException {
        // params is parsed before any check, so malformed JSON throws. The uuid value is read and
        // discarded.
        JSONObject paramsJson = new JSONObject(params);
        if (paramsJson.has("addressId")) {
            addressId = paramsJson.optString("addressId");
        }
        if (paramsJson.has("uuid")) {
            paramsJson.optString("uuid");
        }
        // A logged-in user sees AddressListActivity, with the remembered addressId as aid and
        // callbackId as callback. Otherwise login starts with an AddressLoginListener holding this
        // object and callbackId. No reply is sent from here.
        if (AuthService.restoreAccountUuid(context)) {
            Intent intent = new Intent(context, AddressListActivity.class);
            intent.putExtra("aid", addressId);
            intent.putExtra("callback", callbackId);
            context.startActivity(intent);
        } else {
            AddressLoginListener l = new AddressLoginListener(this, callbackId);
            AuthService.navigateToLogin(context, l);
        }

    }

    /**
     * 功能：显示优惠券详情
     */
    @JavascriptInterface
    //公用的方法，打开coupon的详细信息
    public void H2N_loadCouponDetailView(String params, String callbackId) throws JSONException {
        // params is parsed with PageJsonSpell, then the coupon is looked up through the coupon
        // service. Only a found coupon opens CouponDetailActivity with type 0; otherwise a toast
        // shows and a 1006 reply is sent.
        CouponBean baseInfo = ServiceProvider.getInstance(context).getCouponService()
                .findCoupon(PageJsonSpell.parseCouponJson(params));
        if (baseInfo != null) {
            Intent intent = new Intent(context, CouponDetailActivity.class);
            intent.putExtra("baseInfo", baseInfo);
            intent.putExtra("type", 0);
            context.startActivity(intent);
        } else {
            showToast("优惠券参数错误", Toast.LENGTH_SHORT);
            setFailedCode("1006", "H2N_showCouponDetailView param error", callbackId);
        }
    }

    /**
     * params =
     * {
     * "type":"2",				//要显示的错误码类型
     * }
     * 功能：显示错误界面
     */
    @JavascriptInterface
    public void H2N_loadErrorPage(String params, String callbackId) throws JSONException {
        // type defaults to 0 when the key is missing. optInt turns a numeric string such as "2"
        // into 2 and gives 0 for a non-numeric value. The value goes to mHandler as message 241,
        // with no callback reply.
        int type = 0;//要显示的错误码类型
        JSONObject paramsJson = new JSONObject(params);
        if (paramsJson.has("type")) {
            type = paramsJson.optInt("type");
        }
        if (mHandler != null) {
            Message message = new Message();
            message.what = 241;
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 功能：显示商品详情
     */
    @JavascriptInterface
    public void H2N_loadGoodsDetailView(String params, String callbackId) throws JSONException {
        // The screen's orgId is taken from the parsed goods' tagLine. A null parse result shows a
        // toast and replies 1006.
        GoodsInfo goods = PageJsonSpell.parseGoodsJson(params);
        if (goods != null) {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("goodsInfo", goods);
            intent.putExtra("orgId", goods.getTagLine());
            context.startActivity(intent);
        } else {
            showToast("商品参数错误", Toast.LENGTH_SHORT);
            setFailedCode("1006", "H2N_showGoodsDetailView param error", callbackId);
        }
    }

    /**
     * 功能：进入登录页
     */
    @JavascriptInterface
    public void H2N_loadLoginView(String callbackId) throws JSONException {
        // Clears address state before login, in this order. First the GLOBAL_VAR_ADDRESS cookie is
        // set to an empty string, not removed, so H2N_getNCookie then returns "". Then the cached
        // address preferences are blanked and a com.valnefen.shoppingcart broadcast goes out. Only
        // then does the login screen open, with a UserInfoLoginListener holding callbackId.
        PassCardApplication.cookies.put("GLOBAL_VAR_ADDRESS", "");
        cleanAddress(context);
        Intent brintent = new Intent("com.valnefen.shoppingcart");
        context.sendBroadcast(brintent);
        UserInfoLoginListener l = new UserInfoLoginListener(this, callbackId);
        AuthService.navigateToLogin(context, l);
    }

    /**
     * 功能：显示搜索页面
     */
    @JavascriptInterface
    public void H2N_loadSearchView(String params) throws JSONException {
        // The single argument is ignored. Through H2N_dispatcher this method is reachable only
        // with an empty param, and then callbackId arrives as params.
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * params =
     * {
     * "index":"2",				//显示的tab的位置
     * }
     * 功能：显示指定的tab界面
     */
    @JavascriptInterface
    public void H2N_loadTabView(String params, String callbackId) throws JSONException {
        // Accepts index 0 to 3 inclusive and defaults to 0 when the key is missing; e.g. 4 or -1
        // replies 1006 and starts nothing. A valid index starts MainActivity with that index and
        // the same isNotifit and exit extras as H2N_backToHome, then pops every other tracked
        // activity.
        int index = 0;//要显示的tab位置
        JSONObject paramsJson = new JSONObject(params);
        if (paramsJson.has("index")) {
            index = paramsJson.optInt("index");
        }
        if (index < 0 || index > 3) {
            setFailedCode("1006", "H2N_loadTabView index ArrayIndexOutOfBoundsException", callbackId);
        } else {
            ActivityTack tack = ActivityTack.getInstanse();
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("isNotifit", true);
            intent.putExtra("exit", true);
            intent.putExtra("index", index);
            context.startActivity(intent);
            tack.popAllActivityExceptOne(MainActivity.class);
        }
    }

    /**
     * Sends a com.valnefen.webview broadcast with type 1; params is ignored and no reply is sent.
     * Like H2N_loadSearchView it takes one argument, so the dispatcher passes callbackId as
     * params.
     */
    @JavascriptInterface
    public void H2N_notifyViewReload(String params) throws JSONException {
        Intent intent = new Intent();
        intent.setAction("com.valnefen.webview");
        intent.putExtra("type", 1);
        context.sendBroadcast(intent);
    }

    /**
     * params =
     * {
     * "subject": "XXXX",
     * "body": "XXXX",
     * "total_fee": "XXXX",
     * "notify_url": "XXXX",
     * "out_trade_no":"XXXX",
     * "it_b_pay":"XXXX"
     * }
     * <p/>
     * 功能：启动支付
     */
    //支付的入口
    @JavascriptInterface
    public void H2N_pay(String params, String callbackId) throws JSONException {
        // out_trade_no, subject, body and total_fee are required and checked in that order, so
        // only the first missing one is reported. E.g. missing both subject and body replies 1006
        // with "subject isEmpty". it_b_pay and notify_url may be absent and are then passed on as
        // empty strings.
        JSONObject paramsJson = new JSONObject(params);
        String out_trade_no = "";
        String subject = "";
        String body = "";
        String total_fee = "";
        String it_b_pay = "";
        String notify_url = "";

        if (paramsJson.has("out_trade_no")) {
            out_trade_no = paramsJson.optString("out_trade_no");
        }
        if (paramsJson.has("subject")) {
            subject = paramsJson.optString("subject");
        }
        if (paramsJson.has("body")) {
            body = paramsJson.optString("body");
        }
        if (paramsJson.has("total_fee")) {
            total_fee = paramsJson.optString("total_fee");
        }
        if (paramsJson.has("it_b_pay")) {
            it_b_pay = paramsJson.optString("it_b_pay");
        }
        if (paramsJson.has("notify_url")) {
            notify_url = paramsJson.optString("notify_url");
        }

        if (StringUtils.isEmpty(out_trade_no)) {
            setFailedCode("1006", "H2N_pay out_trade_no isEmpty", callbackId);
            return;
        }
        if (StringUtils.isEmpty(subject)) {
            setFailedCode("1006", "H2N_pay subject isEmpty", callbackId);
            return;
        }
        if (StringUtils.isEmpty(body)) {
            setFailedCode("1006", "H2N_pay body isEmpty", callbackId);
            return;
        }
        if (StringUtils.isEmpty(total_fee)) {
            setFailedCode("1006", "H2N_pay total_fee isEmpty", callbackId);
            return;
        }

        // PayRequest receives callbackId together with the activity and the view. No reply is sent
        // from this method once pay has started.
        PayRequest payRequest = new PayRequest(context, mActivity, webPageView, callbackId);
        payRequest.pay(subject, body, total_fee, out_trade_no, it_b_pay, notify_url);
    }

    /**
     * params =
     * {
     * "key":"name",					   // 要存入的cookie的key
     * "value":"value",				   //要存入的cookie的value
     * }
     * 功能：H5传送Cookie值给Android端
     */
    @JavascriptInterface
    //该方法功能在js里存储cookie
    public void H2N_putNCookie(String params, String callbackId) throws JSONException {
        // Both key and value must be non-empty, so an empty value cannot be stored here;
        // H2N_removeNCookie is the way to drop a key.
        String key = "";
        String value = "";
        JSONObject paramsjson = new JSONObject(params);

        if (paramsjson.has("key")) {
            key = paramsjson.optString("key");
        }
        if (paramsjson.has("value")) {
            value = paramsjson.optString("value");
        }

        if (StringUtils.isEmpty(key)) {
            setFailedCode("1006", "H2N_putNCookie key isEmpty", callbackId);
            return;
        }
        if (StringUtils.isEmpty(value)) {
            setFailedCode("1006", "H2N_putNCookie value isEmpty", callbackId);
            return;
        }

        PassCardApplication.cookies.put(key, value);

        // Storing GLOBAL_VAR_ADDRESS also starts a cart refresh with (null, 1), whereas
        // H2N_refreshShoppingCart uses (null, 0).
        if ("GLOBAL_VAR_ADDRESS".equals(key)) {
            ServiceProvider.getInstance(context).getCartService().refresh(null, 1);
        }

        // the response reuses the parameter object
        try {
            // key and value are echoed back alongside resultCode, message and callbackId. A params
            // field with any of those three names is overwritten.
            paramsjson.put("resultCode", "0");
            paramsjson.put("message", "success");
            paramsjson.put("callbackId", callbackId);
        } catch (Exception e) {
            setFailedCode("1000", "H2N_putNCookie JSONException:" + e.toString(), callbackId);
            return;
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(paramsjson.toString()) + "')";
            setCallSuccess(callString);
        }
    }

    /**
     * 功能：更新购物车数量
     */
    @JavascriptInterface
    public void H2N_refreshShoppingCart(String callbackId) throws JSONException {
        // The cart refresh starts before the reply is built, and the reply carries no
        // responseBody.
        ServiceProvider.getInstance(context).getCartService().refresh(null, 0);
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "0");
            response.put("message", "success");
            response.put("callbackId", callbackId);
        } catch (Exception e) {
            setFailedCode("1000", "H2N_refreshShoppingCart JSONException:" + e.toString(), callbackId);
            return;
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }
    }

    /**
     * 功能：根据商品更新购物车数量
     * params:{
     * "orgId":"1234",//主体
     * "goodsId":"1234",//商品的id
     * storeId":"1234",////门店码
     * operateType:"0",//1:进购物车    2：从购物车移除该商品
     * quantity"0"    //进购物车产品需要购买的数量，默认为1
     * }
     */
    @JavascriptInterface
    public void H2N_refreshShoppingCartByGoods(String params, String callbackId) throws JSONException {
        // quantity defaults to 1, but a quantity key with a non-numeric value gives 0 through
        // optInt. operateType must be 1 (add) or 2 (remove). A missing key leaves 0, which replies
        // 1002 once goodsId has passed its check.
        String goodsId = "";
        String storeId = "";
        String orgId = "";
        int operateType = 0;
        int quantity = 1;
        JSONObject paramsJson = new JSONObject(params);
        if (paramsJson.has("orgId")) {
            orgId = paramsJson.optString("orgId");
        }
        if (paramsJson.has("goodsId")) {
            goodsId = paramsJson.optString("goodsId");
        }
        if (paramsJson.has("storeId")) {
            storeId = paramsJson.optString("storeId");
        }
        if (paramsJson.has("operateType")) {
            operateType = paramsJson.optInt("operateType");
        }
        if (paramsJson.has("quantity")) {
            quantity = paramsJson.optInt("quantity");
        }

        if (StringUtils.isEmpty(goodsId)) {
            setFailedCode("1006", "H2N_refreshShoppingCartByGoods goodsId isEmpty", callbackId);
            return;
        }
        if (operateType == 1) {
            // Added items are stored as NoticeInfo rows: content holds goodsId, title storeId,
            // count quantity, author orgId, and date the current time.
            NoticeInfo item = new NoticeInfo();
            item.setContent(goodsId);
            item.setTitle(storeId);
            item.setCount(quantity);
            item.setAuthor(orgId);
            item.setDate(DateUtils.currentDateTime());
            DaoManager2.getInstance(context).getGoodsTable().addItem(item);
        } else if (operateType == 2) {
            // Removal matches goodsId only; storeId, orgId and quantity play no part.
            DaoManager2.getInstance(context).getGoodsTable().removeItem(goodsId);
        } else {
            setFailedCode("1002", "H2N_refreshShoppingCartByGoods operateType error", callbackId);
            return;
        }
        // the response reuses the parameter object
        try {
            // As in H2N_putNCookie, the request fields, e.g. goodsId and operateType, are echoed
            // back in the reply.
            paramsJson.put("resultCode", "0");
            paramsJson.put("message", "success");
            paramsJson.put("callbackId", callbackId);
        } catch (Exception e) {
            setFailedCode("1000", "H2N_refreshShoppingCartByGoods JSONException:" + e.toString(), callbackId);
            return;
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(paramsJson.toString()) + "')";
            setCallSuccess(callString);
        }
    }

    /**
     * 功能：刷新web页面
     */
    @JavascriptInterface
    public void H2N_reload(String callbackId) {
        // Reloads the current page when the view exists; no reply is sent.
        if (webPageView != null) {
            webPageView.reload();
        }
    }

    /**
     * params =
     * {
     * "key":"name",					   // 要删除的cookie的key
     * }
     * 功能：删除Android端保存的指定Cookie
     */
    @JavascriptInterface
    public void H2N_removeNCookie(String params, String callbackId) throws JSONException {
        // Removing a key that is not stored still replies success; only an empty key gives 1006.
        String key = "";
        JSONObject paramsjson = new JSONObject(params);
        if (paramsjson.has("key")) {
            key = paramsjson.optString("key");
        }
        if (StringUtils.isEmpty(key)) {
            setFailedCode("1006", "H2N_removeNCookie key isEmpty", callbackId);
            return;
        }
        PassCardApplication.cookies.remove(key);

        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "0");
            response.put("message", "success");
            response.put("callbackId", callbackId);
        } catch (Exception e) {
            setFailedCode("1000", "H2N_removeNCookie JSONException:" + e.toString(), callbackId);
            return;
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }
    }

    /**
     * params =NULL；
     * 功能删除全部cookie
     */
    @JavascriptInterface
    public void H2N_removeNCookieAll(String callbackId) throws JSONException {
        // The size check only skips clear() for an empty or null map. The reply is success either
        // way.
        if (PassCardApplication.cookies != null && PassCardApplication.cookies.size() > 0) {
            PassCardApplication.cookies.clear();
        }
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", "0");
            response.put("message", "success");
            response.put("callbackId", callbackId);
        } catch (Exception e) {
            setFailedCode("1000", "H2N_removeNCookieAll JSONException:" + e.toString(), callbackId);
            return;
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            setCallSuccess(callString);
        }
    }

    /**
     * params =
     * {
     * "type":"2",				//要显示的加载图的类型
     * }
     * 功能：显示加载动画
     */
    @JavascriptInterface
    public void H2N_setLoadingView(String params, String callbackId) throws JSONException {
        // type defaults to 0 and goes to mHandler as message 242, with no callback reply. Exempt
        // from the dispatcher's repeat check, so repeated calls all get through.
        JSONObject paramsJson = new JSONObject(params);
        int type = 0;//要显示的加载图的类型
        if (paramsJson.has("type")) {
            type = paramsJson.optInt("type");
        }
        if (mHandler != null) {
            Message message = new Message();
            message.what = 242;
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
    }

    /**
     * params =
     * {
     * "title":"标题",
     * }
     * 功能：设置页面标题
     */
    @JavascriptInterface
    public void H2N_setPageTitle(String params, String callbackId) throws JSONException {
        // A missing title sends an empty string. The title goes out as message 240, with no
        // callback reply.
        JSONObject paramsJson = new JSONObject(params);
        String title = "";
        if (paramsJson.has("title")) {
            title = paramsJson.optString("title");
        }
        if (mHandler != null) {
            Message message = new Message();
            message.what = 240;
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            message.obj = bundle;
            mHandler.sendMessage(message);
        }
    }

    /**
     * params:{
     * "tips":"提示内容"
     * }
     * 功能：显示toast
     */
    @JavascriptInterface
    public void H2N_showToast(String params, String callbackId) throws JSONException {
        // Empty or missing tips reply 1006. Otherwise a short centred toast shows and no success
        // reply is sent.
        String tips = "";
        JSONObject paramsJson = new JSONObject(params);
        if (paramsJson.has("tips")) {
            tips = paramsJson.optString("tips");
        }
        if (StringUtils.isEmpty(tips)) {
            setFailedCode("1006", "H2N_showToast tips isEmpty", callbackId);
            return;
        }
        showToast(tips, Toast.LENGTH_SHORT);
    }

    /**
     * params:{
     * "phone":"电话号码"
     * }
     * 功能：拨打电话
     *
     * @throws org.json.JSONException
     */
    @JavascriptInterface
    public void H2N_telephone(String params, String callbackId) throws JSONException {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call. An
        // empty phone replies 1006, and no success reply is sent.
        String phone = "";
        JSONObject paramsJson = new JSONObject(params);
        if (paramsJson.has("phone")) {
            phone = paramsJson.optString("phone");
        }
        if (StringUtils.isEmpty(phone)) {
            setFailedCode("1006", "H2N_telephone phone isEmpty", callbackId);
            return;
        }
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }

    /**
     * Posts a finished script as message 239 under the Bundle key call. It does not check mHandler
     * itself; every caller here checks it first. Bridge methods are called on the WebView's
     * JavaScript bridge thread, and the message is handled on mHandler's own looper.
     */
    public void setCallSuccess(String callString) {
        LogUtil.debug(TAG, "setCallSuccess callString----->" + callString);
        Message message = new Message();
        message.what = 239;
        Bundle bundle = new Bundle();
        bundle.putString("call", callString);
        message.obj = bundle;
        mHandler.sendMessage(message);
    }

    /**
     * Builds the same callback script as the success path, from the given resultCode and message,
     * with no responseBody. If a put fails, the error is logged and the partly filled object is
     * still sent. Nothing is sent when mHandler is null.
     */
    public void setFailedCode(String resultCode, String message, String callbackId) {
        JSONObject response = new JSONObject();
        try {
            response.put("resultCode", resultCode);
            response.put("message", message);
            response.put("callbackId", callbackId);
        } catch (JSONException e) {
            LogUtil.error(TAG, "setFailedCode:" + e.toString());
        }
        if (mHandler != null) {
            String callString = "javascript:N2H_getAndriodResponseCallback('"
                    + StringUtils.encodeForJs(callbackId) + "')('" + StringUtils.encodeForJs(response.toString()) + "')";
            LogUtil.debug(TAG, "callString----->" + callString);
            Message m = new Message();
            m.what = 239;
            Bundle bundle = new Bundle();
            bundle.putString("call", callString);
            m.obj = bundle;
            mHandler.sendMessage(m);
        }
    }

    /**
     * Shows the text centred on screen with no offset. Every call site here passes
     * Toast.LENGTH_SHORT.
     */
    protected void showToast(String msg, int duration) {
        Toast toast = Toast.makeText(context, msg, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


}
