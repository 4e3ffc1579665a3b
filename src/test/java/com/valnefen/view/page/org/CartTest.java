package com.valnefen.view.page.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.data.DaoManager2;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.common.web.jsexpand.CommonJSExpand;
import com.valnefen.view.page.user.MyWalletActivity;

import cn.jpush.android.api.JPushInterface;

/** Area 8: the cart tab (J54), a link of its page (J56), cart sync and badge (J58), order and pay pushes (J64, J65). */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    private Application app;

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
        TestSupport.login();
    }

    /** The main screen with its third tab, the cart, chosen. */
    private ShopCartFragment cartTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.rg_tab)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ShopCartFragment) main.getSupportFragmentManager().findFragmentByTag("C-17");
    }

    private static WebView web(ShopCartFragment cart) {
        return cart.webPageView.getRefreshableView();
    }

    /** A push message of the given type as JPush delivers it. */
    private void push(String text, String extra) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, text).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J54, J90: the cart tab loads the cart page with the app version; the address the page asks for reaches its callback. */
    @Test
    public void cartTabLoadsPage() throws Exception {
        TestSupport.addAddress(0, "东长安街1号");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopCartFragment cart = cartTab(main);
        assertEquals("购物车", ((TextView) cart.getView().findViewById(R.id.title)).getText().toString());
        String url = shadowOf(web(cart)).getLastLoadedUrl();
        assertTrue(url, url.matches("http://mobileweb\\.[a-z]+\\.example/h5/html/shoppingcart\\.html\\?ver=V.+"));

        ((CommonJSExpand) shadowOf(web(cart)).getJavascriptInterface("common")).H2N_loadChooseAddressView("{}", "addr1");
        TestSupport.chooseAddress(shadowOf(main).getNextStartedActivity());
        String call = shadowOf(web(cart)).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:N2H_getAndriodResponseCallback('addr1')") && call.contains("东长安街1号"));
    }

    /** J56: a link on the cart page opens in the web container, which loads it. */
    @Test
    public void linkOpensWebPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = web(cartTab(main));
        String link = "http://mobileweb.shop.example/h5/html/orderDetail.html?orderId=9001";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = shadowOf(main).getNextStartedActivity();
        WebEngineActivity page = Robolectric.buildActivity(WebEngineActivity.class, next).setup().get();
        assertEquals(link, shadowOf(page.webPageView.getRefreshableView()).getLastLoadedUrl());
    }

    /** J58: the cart on the server is synced into the app and the cart tab's badge shows the count. */
    @Test
    public void cartSyncSetsBadge() throws Exception {
        TestSupport.addToCart("5001", 2);
        DaoManager2.getInstance(app).getGoodsTable().clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.btn_num.getVisibility());
        ServiceProvider.getInstance(app).getCartOperation().syncCart(null, 1);
        assertTrue(TestSupport.waitFor(() -> DaoManager2.getInstance(app).getGoodsTable().getCount() == 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // MainActivity redraws the badge 200 ms after the broadcast
        assertEquals(View.VISIBLE, main.btn_num.getVisibility());
        assertEquals("2", main.btn_num.getText().toString());
    }

    /** J64: an order push is kept and shown on the cart tab's message bar; tapping it opens the order. */
    @Test
    public void orderPushShowsMessageBar() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopCartFragment cart = cartTab(main);
        push("您的订单已发货", "{\"type\":201,\"orderId\":\"9001\"}");
        assertEquals(View.VISIBLE, cart.msgLayout.getVisibility());
        assertEquals("您的订单已发货(点击查看详情)", ((TextView) cart.getView().findViewById(R.id.notice_txt)).getText().toString());
        cart.msgLayout.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebEngineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith("orderDetail.html?orderId=9001"));
        assertEquals(View.GONE, cart.msgLayout.getVisibility());
    }

    /** J65: the order push shows on the home's message bar too; tapping it opens that order. */
    @Test
    public void orderPushOnHomeOpensOrder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View bar = main.getSupportFragmentManager().findFragmentByTag("C-18").getView().findViewById(R.id.notice_lay);
        push("您的订单已发货", "{\"type\":201,\"orderId\":\"9002\",\"orgId\":\"1001\"}");
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("url").endsWith("orderDetail.html?orderId=9002"));
        assertTrue(DaoManager2.getInstance(app).getConsumeTable().getLatestOrderMsg() == null);
    }

    /** J65: a pay push (204) on the message bar opens the wallet. */
    @Test
    public void payPushOpensWallet() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShopCartFragment cart = cartTab(main);
        push("零钱到账50元", "{\"type\":204}");
        assertEquals(View.VISIBLE, cart.msgLayout.getVisibility());
        cart.msgLayout.performClick();
        assertEquals(MyWalletActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
