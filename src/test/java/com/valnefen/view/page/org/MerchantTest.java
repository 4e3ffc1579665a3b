package com.valnefen.view.page.org;

import static com.valnefen.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import com.baidu.mapapi.map.MapView;
import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.view.page.LoginActivity;
import com.valnefen.data.DaoManager2;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.service.LocationReceiver;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.activity.GoodsGridActivity;
import com.valnefen.view.page.activity.MessageListActivity;
import com.valnefen.view.page.consume.ConsumeActivity;
import com.valnefen.view.page.point.PointsActivity;
import com.valnefen.view.page.user.ProtocolActivity;

/** Area 4: merchant tab (J23), merchant home (J24), activities (J25), nearby stores (J26), points (J27), consumption (J28). */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    private Application app;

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
        // the device stands about 650 m from store 1101 of merchant 1001, its nearest store
        System.setProperty("location.latitude", "39.91");
        System.setProperty("location.longitude", "116.40");
        new LocationReceiver().onReceive(app, new Intent("com.valnefen.location").putExtra("lat", 39.91).putExtra("lon", 116.40));
    }

    /** The member orders two bags of apples (9.90 each, 12.80 list price) at store 1101 through the cart page; the order awaits payment. */
    private void buyApples() throws Exception {
        TestSupport.addToCart("5001", 2);
        TestSupport.get("http://mobileweb.memberapp.example/h5/html/shoppingcart.html?action=checkout&uuid=" + AuthConfig.getCurrentUuid(app));
    }

    /** The back office records the user's purchase of 23.50 at the till of store 1101. */
    private void tillPurchase() throws Exception {
        TestSupport.standin("purchase?storeId=1101&amount=23.50&tel=" + AuthConfig.getCurrentAccount(app));
    }

    /** The merchant tab of the main screen, with the merchant list loaded. */
    private OrgListFragment merchantTab(MainActivity main) throws Exception {
        ((RadioGroup) main.findViewById(R.id.rg_tab)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OrgListFragment orgs = (OrgListFragment) main.getSupportFragmentManager().findFragmentByTag("C-12");
        assertTrue(TestSupport.waitFor(() -> orgs.adapter.getCount() == 3));
        return orgs;
    }

    /** Taps merchant 1001 on the merchant tab and opens its home as the tab asks. */
    private MerMainActivity openHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrgListFragment orgs = merchantTab(main);
        int row = 0;
        while (!"1001".equals(orgs.orgInfos.get(row).getCardId())) row++;
        ListView list = (ListView) orgs.getView().findViewById(R.id.list_main);
        list.performItemClick(null, row + 1, 0); // the ad carousel is the list's header
        Intent next = started(main, MerMainActivity.class);
        MerMainActivity home = Robolectric.buildActivity(MerMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the home asks the backend 500 ms after it opens
        TestSupport.settle(); // and a user taps once its answer is in
        return home;
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError("not started: " + screen.getSimpleName());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String rowText(ListView l, int row, int id) {
        return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
    }

    private static View row(ListView l, int i) {
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 1920);
        return l.getChildAt(i);
    }

    /** J23: the merchant tab lists the merchants under the ad carousel; an ad or a merchant opens on a tap; adding a card asks a guest to log in. */
    @Test
    public void merchantTab() throws Exception {
        AuthService.logout(app); // a guest (the tests of this class share one JVM)
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrgListFragment orgs = merchantTab(main);
        assertEquals("1001", orgs.orgInfos.get(0).getCardId()); // the nearest first
        assertTrue(TestSupport.waitFor(() -> orgs.adLay.getVisibility() == View.VISIBLE));
        assertEquals(1, orgs.viewPager.getAdapter().getCount());
        // the ad of fruit week opens its goods once the app has fetched the activity
        assertTrue(TestSupport.waitFor(() -> DaoManager2.getInstance(app).getBaseCouponTable().queryById("3002") != null));
        orgs.viewPager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY));
        orgs.viewPager.layout(0, 0, 1080, 420);
        tap(orgs.viewPager.findViewById(R.id.image));
        started(main, GoodsGridActivity.class);

        ListView list = (ListView) orgs.getView().findViewById(R.id.list_main);
        list.performItemClick(null, 1, 0);
        Intent home = started(main, MerMainActivity.class);
        assertEquals("1001", ((com.valnefen.model.CardDetail) home.getSerializableExtra("orgInfo")).getCardId());

        tap(orgs.getView().findViewById(R.id.button_showhome));
        started(main, LoginActivity.class);
    }

    /** J24: the merchant home comes for a visitor without a card; for a member it shows distance and points; swiping the card shows its barcode, whose rules link opens the card rules; it follows a new sign-in. */
    @Test
    public void merchantHome() throws Exception {
        TestSupport.login();
        MerMainActivity visit = openHome();
        assertTrue(TestSupport.waitFor(() -> ReflectionHelpers.getField(visit, "info") != null)); // the backend's answer, its nearest store
        assertEquals("绑定即可查看积分", text(visit, R.id.curr_integral));
        TestSupport.apply("1001", "2001");
        MerMainActivity home = openHome();
        assertTrue(TestSupport.waitFor(() -> text(home, R.id.curr_integral).equals("总积分  0")));
        assertEquals("距离  0.65km", text(home, R.id.distance));

        tap(home.findViewById(R.id.scan_card_btn));
        Dialog barcode = ShadowDialog.getLatestDialog();
        assertTrue(barcode.isShowing());
        assertEquals(PriceFormatter.formatCardNo(home.mainBean.getCardNum()), ((TextView) barcode.findViewById(R.id.card_barcode)).getText().toString());
        tap(barcode.findViewById(R.id.member_rule));
        assertEquals(4, started(home, ProtocolActivity.class).getIntExtra("type", 0));

        // another account signs in while the home is open: it reloads for that account, without a card,
        // and the merchant keeps its card system
        TestSupport.login();
        assertTrue(TestSupport.waitFor(() -> home.mainBean == null && home.orgInfo != null));
        assertEquals("绑定即可查看积分", text(home, R.id.curr_integral));
    }

    /** J25: the merchant's activities come into the list; a long press deletes one after a confirmation. */
    @Test
    public void activitiesWithDelete() throws Exception {
        TestSupport.login();
        TestSupport.apply("1001", "2001");
        MerMainActivity home = openHome();
        tap(home.findViewById(R.id.activity_lay));
        MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, started(home, MessageListActivity.class)).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.listView);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 3));

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.linear_deleate).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定删除这条消息吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2));
    }

    /** J26: the merchant's stores, nearest first, with the nearest on the map; a tap on it shows the store; a route is drawn to it. */
    @Test
    public void nearbyStoresOnMap() throws Exception {
        TestSupport.login();
        TestSupport.apply("1001", "2001");
        MerMainActivity home = openHome();
        tap(home.findViewById(R.id.nearby_lay));
        NearbyStoreActivity nearby = Robolectric.buildActivity(NearbyStoreActivity.class, started(home, NearbyStoreActivity.class)).setup().get();
        ListView list = (ListView) nearby.findViewById(R.id.store_lsit);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("1101", nearby.mStoreInfos.get(0).getStoreId());
        assertEquals("1102", nearby.mStoreInfos.get(1).getStoreId());
        assertEquals("0.65km", rowText(list, 0, R.id.store_dis));

        MapView map = nearby.mMapView;
        assertEquals(2, map.getChildCount()); // zoom control and the marker of store 1101
        map.getChildAt(1).performClick();
        assertEquals(3, map.getChildCount());
        assertEquals("Green Leaf Chaoyang", ((TextView) map.getChildAt(2).findViewById(R.id.store_name)).getText().toString());

        tap(nearby.findViewById(R.id.bth_line));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, map.getChildCount()); // zoom control, start and end of the route, the store's window
    }

    /** J27: the member's points history: an unpaid order earns nothing, a purchase at the till earns a point per yuan. */
    @Test
    public void pointsHistory() throws Exception {
        TestSupport.login();
        TestSupport.apply("1001", "2001");
        buyApples();
        tillPurchase();
        MerMainActivity home = openHome();
        tap(home.findViewById(R.id.integral_lay));
        PointsActivity points = Robolectric.buildActivity(PointsActivity.class, started(home, PointsActivity.class)).setup().get();
        ListView list = (ListView) points.findViewById(R.id.listView);
        // The list and the total come from separate answers.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && "23".equals(text(points, R.id.total_point))));
        assertEquals("+23", rowText(list, 0, R.id.point_num));

        tap(points.findViewById(R.id.call_lay)); // 积分报错: call the merchant
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent dial = shadowOf(points).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-65000001", dial.getDataString());
    }

    /** J28: the member's consumption history: the purchase at the till, not the unpaid order. */
    @Test
    public void consumptionHistory() throws Exception {
        TestSupport.login();
        TestSupport.apply("1001", "2001");
        buyApples();
        tillPurchase();
        MerMainActivity home = openHome();
        tap(home.findViewById(R.id.consume_lay));
        ConsumeActivity consume = Robolectric.buildActivity(ConsumeActivity.class, started(home, ConsumeActivity.class)).setup().get();
        ListView list = (ListView) consume.findViewById(R.id.listView);
        assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("¥23.5", text(consume, R.id.total_consume));
        assertEquals("Green Leaf Chaoyang", rowText(list, 0, R.id.store));
    }
}
