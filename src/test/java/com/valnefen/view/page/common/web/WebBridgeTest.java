package com.valnefen.view.page.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.data.DaoManager2;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.ClientJSexpand;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.common.web.jsexpand.CommonJSExpand;
import com.valnefen.view.page.user.BigImageViewActivity;
import com.valnefen.view.page.user.MyOrderActivity;

/**
 * Area 8 web pages: my orders (J55), pay (J57) and the JS bridge (J90-J92). WebView runs no JavaScript
 * here, so the bridge is called as the page calls it and the page's callbacks are read from loadUrl.
 */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    private static final String CART = "http://mobileweb.memberapp.example/h5/html/shoppingcart.html";

    private Application app;
    private String tel;

    /** The next test starts only once this one's requests have answered. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.online();
        AuthService.restoreAccountUuid(app);
        tel = TestSupport.login().getUserPhone();
    }

    /** The web container showing the cart page, as a cart icon opens it. */
    private WebEngineActivity page() {
        Intent intent = new Intent(app, WebEngineActivity.class).putExtra("url", CART).putExtra("title", "购物车");
        return Robolectric.buildActivity(WebEngineActivity.class, intent).setup().get();
    }

    private static WebView web(WebEngineActivity page) {
        return page.webPageView.getRefreshableView();
    }

    private static CommonJSExpand common(WebEngineActivity page) {
        return (CommonJSExpand) shadowOf(web(page)).getJavascriptInterface("common");
    }

    /** What the page's callback receives, once it has been called with callbackId. */
    private static String reply(WebEngineActivity page, String callbackId) throws Exception {
        String prefix = "javascript:N2H_getAndriodResponseCallback('" + callbackId + "')";
        assertTrue(TestSupport.waitFor(() -> String.valueOf(shadowOf(web(page)).getLastLoadedUrl()).startsWith(prefix)));
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /** J55: my orders loads the orders page with the "common" bridge. */
    @Test
    public void myOrders() throws Exception {
        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        WebView web = orders.webPageView.getRefreshableView();
        assertEquals("http://mobileweb.memberapp.example/h5/html/myorder.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("common") instanceof CommonJSExpand);
        assertEquals("我的订单", ((TextView) orders.findViewById(R.id.title)).getText().toString());
    }

    /** J57: an order placed on the cart page goes to the payment service by H2N_pay, which leaves it unpaid; the page is told so, and the order still awaits payment. */
    @Test
    public void payAnswersUnpaid() throws Exception {
        String uuid = AuthConfig.getCurrentUuid(app);
        TestSupport.addToCart("5001", 1);
        TestSupport.get(CART + "?action=checkout&uuid=" + uuid);
        Matcher order = Pattern.compile("orderId=(\\d+)").matcher(TestSupport.get("http://mobileweb.memberapp.example/h5/html/myorder.html?uuid=" + uuid));
        assertTrue(order.find());
        WebEngineActivity page = page();
        common(page).H2N_pay("{\"out_trade_no\":\"" + order.group(1) + "\",\"subject\":\"Order\",\"body\":\"Fuji apples\",\"total_fee\":\"9.90\","
                + "\"notify_url\":\"http://bss.shop-portal.example/BSS/pay/notify.do\",\"it_b_pay\":\"30m\"}", "pay1");
        String reply = reply(page, "pay1");
        assertTrue(reply, reply.contains("1000") && reply.contains("WAIT_BUYER_PAY") && reply.contains(order.group(1)));
        assertTrue(TestSupport.get("http://mobileweb.memberapp.example/h5/html/orderDetail.html?orderId=" + order.group(1)).contains("Awaiting payment: 9.90 yuan"));
    }

    /** J90: the page gets the address it asks for, opens a new page (closing itself), a main tab, and an image ("passcard"). */
    @Test
    public void bridgeNavigation() throws Exception {
        TestSupport.addAddress(0, "东长安街1号");
        WebEngineActivity page = page();
        common(page).H2N_loadChooseAddressView("{}", "nav0");
        TestSupport.chooseAddress(shadowOf(page).getNextStartedActivity());
        assertTrue(reply(page, "nav0").contains("东长安街1号"));

        common(page).H2N_createNewWebpage("{\"url\":\"" + CART + "?step=2\",\"title\":\"结算\",\"isCloseCurH5Engine\":1}", "nav1");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(WebEngineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CART + "?step=2", next.getStringExtra("url"));
        assertTrue(page.isFinishing());

        common(page).H2N_loadTabView("{\"index\":2}", "nav2");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("index", 0));

        ((ClientJSexpand) shadowOf(web(page)).getJavascriptInterface("passcard")).clickOnAndroid("http://media.example/RMS/goods/5001.png");
        next = shadowOf(page).getNextStartedActivity();
        assertEquals(BigImageViewActivity.class.getName(), next.getComponent().getClassName());
    }

    /** J91: the page reads the login, keeps a cookie and reads it back, and reads the address (with none saved, the last fix's). */
    @Test
    public void bridgeDataAndCookies() throws Exception {
        WebEngineActivity page = page();
        common(page).H2N_getLoginInfo("data1");
        assertTrue(reply(page, "data1").contains(tel));
        common(page).H2N_putNCookie("{\"key\":\"GLOBAL_VAR_ADDRESS\",\"value\":\"{\\\"addressId\\\":\\\"\\\",\\\"stores\\\":[]}\"}", "data2");
        reply(page, "data2");
        common(page).H2N_getNCookie("{\"key\":\"GLOBAL_VAR_ADDRESS\"}", "data3");
        assertTrue(reply(page, "data3").contains("addressId"));

        PrefsUtil.getInstance(app).putString("addressId", "");
        PrefsUtil.getInstance(app).putString("addLon", "116.404");
        PrefsUtil.getInstance(app).putString("addLatitude", "39.915");
        JSONObject address = new JSONObject(common(page).H2N_getAddressInfo("data4"))
                .getJSONObject("responseBody").getJSONObject("addressInfo");
        assertEquals("116.404", address.getString("longitude"));
        assertEquals("39.915", address.getString("latitude"));
    }

    /** J92: the page sets its title, puts goods in the cart, fetches through the app (proxy), and has My orders below it reloaded, as an add to the cart does too. */
    @Test
    public void bridgePageCartProxy() throws Exception {
        ActivityController<MyOrderActivity> orders = Robolectric.buildActivity(MyOrderActivity.class).setup().pause();
        WebEngineActivity page = page();
        common(page).H2N_dispatcher("H2N_setPageTitle", "{\"title\":\"确认订单\"}", "page1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确认订单", ((TextView) page.findViewById(R.id.title)).getText().toString());

        int before = DaoManager2.getInstance(app).getGoodsTable().getCount();
        common(page).H2N_refreshShoppingCartByGoods("{\"goodsId\":\"5003\",\"storeId\":\"1101\",\"orgId\":\"1001\",\"operateType\":1,\"quantity\":3}", "cart1");
        reply(page, "cart1");
        assertEquals(before + 3, DaoManager2.getInstance(app).getGoodsTable().getCount());

        common(page).H2N_requestProxy("{\"url\":\"" + CART + "\",\"method\":\"get\"}", "proxy1");
        String reply = reply(page, "proxy1");
        assertTrue(reply, reply.contains("httpInfo") && reply.contains("200"));

        common(page).H2N_notifyViewReload("{}");
        shadowOf(Looper.getMainLooper()).idle();
        WebView ordersWeb = orders.resume().get().webPageView.getRefreshableView();
        assertEquals(1, shadowOf(ordersWeb).getReloadInvocations());
        orders.pause();
        TestSupport.addToCart("5003", 1);
        shadowOf(Looper.getMainLooper()).idle();
        orders.resume();
        assertEquals(2, shadowOf(ordersWeb).getReloadInvocations());
    }
}
