package com.valnefen.view.page.hotsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.data.DaoManager;
import com.valnefen.model.AddressInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.model.TradeRecord;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.StartActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.user.AddressListActivity;
import com.valnefen.view.vo.Category;

/** Area 6: mall home (J37), store page (J38), categories (J39), category goods (J40), hot-sale tab (J42). */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.online();
        // a fresh process: no activities on the stack, first start not yet done
        ActivityTack.activityList.clear();
        BaseActivity.fristRunning = true;
        IndexFragment.isSelAllOrg = false;
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.settle();
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
    }

    /** The app starts (merchants, stores and categories seeded, location asked for, tabs configured); then the tab with this title is chosen. */
    private Object tab(String title, String tabId) throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(TestSupport.until(() -> shadowOf(app).getNextStartedActivity() != null));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.equals(((RadioButton) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        assertTrue(TestSupport.until(() -> main.getSupportFragmentManager().findFragmentByTag(tabId) != null));
        return main.getSupportFragmentManager().findFragmentByTag(tabId);
    }

    private IndexFragment home() throws Exception {
        return (IndexFragment) tab("Mall", "C-18");
    }

    /** The back office puts this tab in the merchants' place of the tab config. */
    private static void merchantsTab(String tabId) throws Exception {
        TestSupport.standin("tab?tabId=" + tabId);
    }

    /** J37, J2: the home shows the delivery address and a tab per merchant, the one with the nearest online store first; the stores synced at start replace the seeded ones. */
    @Test
    public void homeShowsAddressAndStoreTabs() throws Exception {
        final IndexFragment index = home();
        TextView address = (TextView) index.getView().findViewById(R.id.address_txt);
        assertTrue(TestSupport.until(() -> address.getText().toString().startsWith("送至：")));
        ViewPager stores = (ViewPager) index.getView().findViewById(R.id.id_stickynavlayout_viewpager);
        assertTrue(stores.getAdapter().getCount() >= 2);
        assertEquals("Blue Sky", stores.getAdapter().getPageTitle(0).toString());

        assertTrue(TestSupport.until(() -> !"2015-11-04 18:00:00".equals(PrefsUtil.getInstance(app).getString("orglist_update_time", ""))));
        List<TradeRecord> rows = DaoManager.getInstance2(app).getCardTable().getAll();
        assertEquals(rows.size(), rows.stream().map(TradeRecord::getPayerName).distinct().count());
    }

    /** J37, J38, J71 signed in: the store pages show goods; the address chosen from the "送至" bar becomes the home's address. */
    @Test
    public void signedInUserChoosesDeliveryAddress() throws Exception {
        TestSupport.login();
        TestSupport.addAddress(0, "东长安街1号");
        TestSupport.addAddress(2, "天河路1号");
        ActivityTack.activityList.clear(); // the address form has closed
        final IndexFragment index = home();
        assertTrue(TestSupport.until(() -> index.currFragment != null && index.currFragment.goodsInfos != null
                && index.currFragment.goodsInfos.size() > 0));

        TestSupport.tap(index.getView().findViewById(R.id.address_lay));
        Intent pick = shadowOf(index.getActivity()).getNextStartedActivityForResult().intent;
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.address_listView);
        assertTrue(TestSupport.waitFor(() -> rows.getAdapter().getCount() == 2));
        // the address the home doesn't show yet
        TextView address = (TextView) index.getView().findViewById(R.id.address_txt);
        int row = ("送至：" + ((AddressInfo) rows.getAdapter().getItem(0)).getAddressLabel())
                .equals(address.getText().toString()) ? 1 : 0;
        AddressInfo other = (AddressInfo) rows.getAdapter().getItem(row);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, 0);
        TestSupport.tap(list.findViewById(R.id.sure));
        shadowOf(index.getActivity()).receiveResult(pick, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("送至：" + other.getAddressLabel(), address.getText().toString());
        assertTrue(shadowOf(list).getResultIntent().getBooleanExtra("isChange", false));

        // the same address chosen again is no change (the cart is not synced again)
        AddressListActivity again = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        ListView rows2 = (ListView) again.findViewById(R.id.address_listView);
        assertTrue(TestSupport.waitFor(() -> rows2.getAdapter().getCount() == 2));
        rows2.performItemClick(rows2.getAdapter().getView(row, null, rows2), row, 0);
        TestSupport.tap(again.findViewById(R.id.sure));
        assertFalse(shadowOf(again).getResultIntent().getBooleanExtra("isChange", true));
    }

    /** J38: for a user near Sanlitun, the nearest online store's page shows its theme area and featured goods; a goods opens its detail. */
    @Test
    public void storePageShowsThemesAndGoods() throws Exception {
        System.setProperty("location.latitude", "39.934");
        System.setProperty("location.longitude", "116.455");
        final IndexFragment index = home();
        assertTrue(TestSupport.until(() -> index.currFragment != null && index.currFragment.goodsInfos != null
                && index.currFragment.goodsInfos.size() > 0));
        final ChildFragment store = index.currFragment;
        assertTrue(TestSupport.until(() -> store.getView().findViewById(R.id.theme_lay).getVisibility() == View.VISIBLE));
        assertEquals("5004", store.goodsInfos.get(0).getGoodsId());
        store.gridView.performItemClick(cell(store.gridView, 0), 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(store.goodsInfos.get(0).getGoodsId(), ((GoodsInfo) next.getSerializableExtra("goodsInfo")).getGoodsId());
    }

    /** J39: the category button opens the categories; choosing a top category lists its subcategories; one opens its goods. */
    @Test
    public void browseCategories() throws Exception {
        IndexFragment index = home();
        assertTrue(TestSupport.until(() -> index.currOrgInfo != null));
        TestSupport.tap(index.getView().findViewById(R.id.category_lay));
        Intent open = shadowOf(app).getNextStartedActivity();
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, open).setup().get();
        ListView top = (ListView) categories.getSupportFragmentManager().findFragmentByTag("category_one").getView().findViewById(R.id.lsitView);
        ListView sub = (ListView) categories.getSupportFragmentManager().findFragmentById(R.id.fragment_list_two).getView().findViewById(R.id.lsitView);
        int drinks = 0;
        while (!"Drinks".equals(((Category) top.getAdapter().getItem(drinks)).getCategoryName())) {
            drinks++;
        }
        top.performItemClick(cell(top, drinks), drinks, drinks);
        View coffee = cell(sub, 0);
        assertEquals("Coffee", ((TextView) coffee.findViewById(R.id.category_name)).getText().toString());
        TestSupport.tap(coffee.findViewById(R.id.top_lay));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("21", detail.getStringExtra("categoryId"));
        assertEquals("1002", detail.getStringExtra("orgId"));
    }

    /** J40: a category's goods of the chosen merchant; "all merchants" widens the list; the end of the list shows "no more". */
    @Test
    public void categoryGoodsWithMerchantFilter() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent open = new Intent(app, CategoryDetailActivity.class).putExtra("orgId", "1002").putExtra("orgName", "Blue Sky")
                .putExtra("storeId", "1202").putExtra("parentCategoryId", "20").putExtra("categoryId", "21").putExtra("twoCategoryId", "21");
        final CategoryDetailActivity goods = Robolectric.buildActivity(CategoryDetailActivity.class, open).setup().get();
        assertTrue(TestSupport.until(() -> goods.goodsInfos != null && goods.goodsInfos.size() == 1));
        assertEquals("5005", goods.goodsInfos.get(0).getGoodsId());

        TestSupport.tap(goods.findViewById(R.id.all_org));
        assertTrue(TestSupport.until(() -> goods.goodsInfos != null && goods.goodsInfos.size() == 2));
        goods.onBottom();
        assertTrue(TestSupport.until(() -> goods.findViewById(R.id.no_more).getVisibility() == View.VISIBLE));
        assertEquals(2, goods.gridView.getAdapter().getCount());
    }

    /**
     * J42: the hot-sale tab (C-15, once the back office's tab config sends it) lists discount goods; the merchant filter narrows
     * them to one merchant; the sorts order them: 离我最近 (Xidan before Sanlitun), 优惠金额, 发布时间, 折扣比例.
     */
    @Test
    public void hotSaleTabFiltersByMerchant() throws Exception {
        merchantsTab("C-15");
        final HotSaleListFragment sale;
        try {
            sale = (HotSaleListFragment) tab("Hot sale", "C-15");
        } finally {
            merchantsTab("C-12");
        }
        assertTrue(TestSupport.until(() -> sale.goodsInfos != null && sale.goodsInfos.size() > 2));

        ListView merchants = (ListView) sale.viewMiddle.findViewById(R.id.listView);
        assertTrue(TestSupport.until(() -> merchants.getAdapter().getCount() > 1));
        int blueSky = 0;
        while (!"Blue Sky".equals(((TextView) cell(merchants, blueSky).findViewById(R.id.item_txt)).getText().toString())) {
            blueSky++;
        }
        cell(merchants, blueSky).performClick();
        assertTrue(TestSupport.until(() -> sale.goodsInfos != null && sale.goodsInfos.size() == 2));
        for (GoodsInfo goods : sale.goodsInfos) {
            assertEquals("1002", goods.getTagLine());
        }
        ListView sorts = (ListView) sale.viewRight.findViewById(R.id.listView);
        for (String[] sort : new String[][] {{"3", "5005"}, {"2", "5004"}, {"5", "5005"}, {"4", "5004"}}) {
            cell(sorts, Integer.parseInt(sort[0]) - 1).performClick();
            assertTrue(sort[0], TestSupport.until(() -> sale.goodsInfos != null && sale.goodsInfos.size() == 2
                    && sort[1].equals(sale.goodsInfos.get(0).getGoodsId())));
        }
    }

    /** Cell i of a list as laid out on screen. */
    static View cell(AbsListView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(i);
    }
}
