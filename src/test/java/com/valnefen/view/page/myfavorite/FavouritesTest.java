/*
 * Exercises favourites against the test backend. setUp restores the account uuid and runs a first
 * start, and favour() sets a goods or activity favourite through the favor presenter. The tests
 * then open MyFavActivity and read its tab lists, the local goods table and the server's answers.
 * Callbacks and a capturing handler write into the shared one-slot answer array, which each wait
 * reads through TestSupport.take, so each wait covers one request.
 */
package com.valnefen.view.page.myfavorite;

import static com.valnefen.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.FavRequestListener;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.view.page.StartActivity;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.common.web.WebEngineActivity;
import com.valnefen.view.page.fragment.FragmentTabFragment;

/** Area 7: favourites (J49-J53) and, from the favourite goods screen, the cart (J59, J60). */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private Application app;
    private final Object[] answer = new Object[1];

    /** The next test starts only once this one's requests have answered. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.online();
        AuthService.restoreAccountUuid(app);
        Robolectric.buildActivity(StartActivity.class).setup(); // the first start fills the merchant list
    }

    /** The heart of an activity (favorType 1) or of goods 5001 (favorType 2), as the detail screens press it. */
    private void favour(int operateType, int favorType) throws Exception {
        // Favour type 1 uses activity 3001 with no goods id, and type 2 uses activity 3002 with
        // goods 5001, both under org 1001. On failure the slot holds "failed" plus the message,
        // which the assertion then shows as the mismatch.
        ServiceProvider.getInstance(app).getFavorPresenter().manageFavor(favorType == 1 ? "3001" : "3002", operateType, favorType,
                "1001", favorType == 1 ? "" : "5001", "", new FavRequestListener() {
                    public void onFavRequestSucess() { answer[0] = "ok"; }
                    public void onFavRequestFailed(String msg) { answer[0] = "failed " + msg; }
                });
        assertEquals("ok", TestSupport.take(answer));
    }

    private static FragmentTabFragment tabs(MyFavActivity fav) {
        return (FragmentTabFragment) fav.getSupportFragmentManager().findFragmentByTag("fav");
    }

    private static ListView list(FragmentTabFragment tabs, String tag) throws Exception {
        ListView l = (ListView) tabs.getChildFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
        // Waits until the adapter has rows, so callers may read row 0 right after.
        assertTrue(TestSupport.waitFor(() -> l.getAdapter().getCount() > 0));
        return l;
    }

    private static String rowText(ListView l, int id) {
        // Builds row 0 afresh with no recycled view and reads the text of the given child id.
        return ((TextView) l.getAdapter().getView(0, null, l).findViewById(id)).getText().toString();
    }

    /** J49, J50: "我的收藏" opens on the goods tab, which lists the goods favoured on the server. */
    @Test
    public void favouriteGoodsListed() throws Exception {
        TestSupport.login();
        favour(1, 2);
        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        FragmentTabFragment tabs = tabs(fav);
        assertEquals("good", ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).getCurrentTabTag());
        assertEquals("Fuji apples 1 kg", rowText(list(tabs, "good"), R.id.goods_title));
    }

    /** J51: the activities tab lists the activities favoured on the server. */
    @Test
    public void favouriteActivitiesListed() throws Exception {
        TestSupport.login();
        favour(1, 1);
        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        FragmentTabFragment tabs = tabs(fav);
        ((TabHost) tabs.getView().findViewById(android.R.id.tabhost)).setCurrentTabByTag("message");
        // Runs the work the tab switch posted to the main looper before the list's fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list(tabs, "message").getAdapter().getCount());
    }

    /** J52: goods, and news (3006, opened by a link, with no card) favoured before login, are sent with the login and come back as the account's favourites. */
    @Test
    public void localFavouritesSentAtLogin() throws Exception {
        GoodsInfo goods = new GoodsInfo();
        goods.setGoodsId("5002");
        goods.setActivityId("3002");
        goods.setTagLine("1001");
        goods.setCardId("");
        // Stored locally before any login in this test, as a favourite made while signed out.
        DaoManager2.getInstance(app).getOrgTable().insert(goods);
        Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("valnefen://app/Home?type=1&activityid=3006"))).setup();
        Intent[] link = new Intent[1];
        // Skips any other started activities until the NewsInfoActivity for the link appears, and
        // keeps that intent for building the screen.
        assertTrue(TestSupport.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && NewsInfoActivity.class.getName().equals(next.getComponent().getClassName())) link[0] = next;
            return link[0] != null;
        }));
        NewsInfoActivity news = Robolectric.buildActivity(NewsInfoActivity.class, link[0]).setup().get();
        // The heart is tapped only after the page content has been loaded into the WebView.
        assertTrue(TestSupport.until(() -> shadowOf((WebView) news.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null));
        tap(news.findViewById(R.id.fav_img));
        assertTrue(TestSupport.waitFor(() -> app.getString(R.string.fav_success).equals(ShadowToast.getTextOfLatestToast())));

        // The login result carries the account's favourites as the server returns them: goods in
        // the notice list and activities in the account list.
        AuthResult result = TestSupport.login();
        boolean sent = false;
        // ORs across every returned goods, so the order of the list does not matter.
        for (GoodsInfo g : result.getNoticeList()) sent |= "5002".equals(g.getGoodsId());
        assertTrue(sent);
        sent = false;
        for (ActivityInfo a : result.getAccountList()) sent |= "3006".equals(a.getActivityId());
        assertTrue(sent);
    }

    /** J53: a favourite is removed from the goods tab (long press, delete): gone here and on the server. */
    @Test
    public void toggleFavourite() throws Exception {
        TestSupport.login();
        favour(1, 2);
        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        FavGoodsFragment goods = (FavGoodsFragment) tabs(fav).getChildFragmentManager().findFragmentByTag("good");
        ListView l = list(tabs(fav), "good");
        View row = l.getAdapter().getView(0, null, l);
        // Calls the fragment's long-click handler directly; the delete entry is then taken from
        // the latest popup window.
        goods.onItemLongClick(l, row, 0, 0);
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.linear_deleate));
        assertTrue(TestSupport.waitFor(() -> app.getString(R.string.del_fav_success).equals(ShadowToast.getTextOfLatestToast())));
        // Removal is checked in the local table first, then by the list hiding itself once empty,
        // then on the server.
        assertFalse(DaoManager2.getInstance(app).getOrgTable().isFavorite("5001", "3002", ""));
        assertTrue(TestSupport.waitFor(() -> l.getVisibility() == View.GONE));
        // Replaces the presenter's handler so that refreshList's message object lands in the slot;
        // the handler is bound to the main looper.
        ServiceProvider.getInstance(app).getFavorPresenter().setHandler(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { answer[0] = msg.obj; }
        });
        ServiceProvider.getInstance(app).getFavorPresenter().refreshList(2);
        // An empty list from the server means the favourite for goods 5001 is gone there too.
        assertTrue(((java.util.List<?>) TestSupport.take(answer)).isEmpty());
    }

    /** J59, J60: a favourite goods row adds one to the cart; the cart icon opens the cart page. */
    @Test
    public void addToCartAndOpenCart() throws Exception {
        TestSupport.login();
        favour(1, 2);
        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        ListView l = list(tabs(fav), "good");
        tap(l.getAdapter().getView(0, null, l).findViewById(R.id.shopcart_lay));
        assertTrue(TestSupport.waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast())));
        // Exactly one item in the cart shows the tap added a single unit.
        assertEquals(1, DaoManager2.getInstance(app).getGoodsTable().getCartCount());

        tap(tabs(fav).getChildFragmentManager().findFragmentByTag("good").getView().findViewById(R.id.cart_lay));
        Intent cart = shadowOf(app).getNextStartedActivity();
        assertEquals(WebEngineActivity.class.getName(), cart.getComponent().getClassName());
        // The check stops at "ver=V", leaving the rest of the query open.
        assertTrue(cart.getStringExtra("url").contains("/h5/html/shoppingcart.html?ver=V"));
    }
}
