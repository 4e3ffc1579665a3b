package com.valnefen.view.page.hotsale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.model.GoodsInfo;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.StartActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;

/** Area 6: mall home (J37), store page (J38), categories (J39), category goods (J40), hot-sale tab (J42). */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.online();
    }

    /** Runs the main looper, its clock moving on, while the backend answers; at most 10 s. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** A tap a moment after the last one (taps within 800 ms of each other are dropped). */
    static void tap(View v) {
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastClickTime", 0L);
        v.performClick();
    }

    /** The app starts (merchants, stores and categories seeded, location asked for, tabs configured); then the "Mall" tab is chosen. */
    private IndexFragment home() throws Exception {
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(waitFor(() -> shadowOf(app).getNextStartedActivity() != null));
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("Mall".equals(((RadioButton) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        assertTrue(waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("C-18") != null));
        return (IndexFragment) main.getSupportFragmentManager().findFragmentByTag("C-18");
    }

    /** J37: the home shows the delivery address and a tab per nearby merchant, nearest first. */
    @Test
    public void homeShowsAddressAndStoreTabs() throws Exception {
        final IndexFragment index = home();
        TextView address = (TextView) index.getView().findViewById(R.id.address_txt);
        assertTrue(waitFor(() -> address.getText().toString().startsWith("送至：")));
        ViewPager stores = (ViewPager) index.getView().findViewById(R.id.id_stickynavlayout_viewpager);
        assertTrue(stores.getAdapter().getCount() >= 2);
        assertEquals("Green Leaf", stores.getAdapter().getPageTitle(0).toString());
    }

    /** J38: the nearest store's page shows its theme and activity areas and its featured goods; a goods opens its detail. */
    @Test
    public void storePageShowsThemesAndGoods() throws Exception {
        final IndexFragment index = home();
        assertTrue(waitFor(() -> index.currFragment != null && index.currFragment.goodsInfos != null
                && index.currFragment.goodsInfos.size() > 0));
        final ChildFragment store = index.currFragment;
        assertTrue(waitFor(() -> store.getView().findViewById(R.id.theme_lay).getVisibility() == View.VISIBLE));
        assertEquals("1101", store.goodsInfos.get(0).getRemark());
        store.gridView.performItemClick(cell(store.gridView, 0), 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(store.goodsInfos.get(0).getGoodsId(), ((GoodsInfo) next.getSerializableExtra("goodsInfo")).getGoodsId());
    }

    /** Cell i of a list as laid out on screen. */
    static View cell(AbsListView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(i);
    }
}
