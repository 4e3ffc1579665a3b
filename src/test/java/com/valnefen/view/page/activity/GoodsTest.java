package com.valnefen.view.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.webkit.WebView;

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
import com.valnefen.data.DaoManager2;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.view.page.ClientJSexpand;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.StartActivity;
import com.valnefen.view.page.user.BigImageViewActivity;
import com.valnefen.view.page.user.GoodsScanGridActivity;

/** Area 6: goods detail (J41), bulk goods grid (J43), news detail (J44), recently viewed (J45), image zoom (J46). */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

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
        // a fresh process: no activities on the stack, first start not yet done
        ActivityTack.activityList.clear();
        BaseActivity.fristRunning = true;
        AuthService.restoreAccountUuid(app);
    }

    /** Cell i of a list as laid out on screen. */
    static View cell(AbsListView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(i);
    }

    /** A new user registers and logs in; then the app starts and fills the merchant list. */
    private void loginAndStart() throws Exception {
        TestSupport.login();
        Robolectric.buildActivity(StartActivity.class).setup();
    }

    /** Goods 5004 of the online shop Blue Sky (1002), as a goods list passes it. */
    private Intent detailIntent() {
        GoodsInfo goods = new GoodsInfo();
        goods.setGoodsId("5004");
        goods.setActivityId("3005");
        goods.setTagLine("1002");
        goods.setCardId("");
        return new Intent(app, GoodsDetailActivity.class).putExtra("goodsInfo", goods).putExtra("orgId", "1002");
    }

    /** J41: the detail shows the goods and its coupon; quantity and add to cart fill the cart; favourite keeps it. */
    @Test
    public void goodsDetail() throws Exception {
        loginAndStart();
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, detailIntent()).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.good_name);
        assertTrue(TestSupport.until(() -> "Medium roast".equals(name.getText().toString())));
        assertTrue(TestSupport.until(() -> detail.labelAdapter.getCount() > 0));

        EditText num = (EditText) detail.findViewById(R.id.num_txt);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.operate_lay).getVisibility());
        TestSupport.tap(detail.findViewById(R.id.add_num));
        assertEquals("2", num.getText().toString());
        TestSupport.tap(detail.findViewById(R.id.add));
        assertTrue(TestSupport.until(() -> DaoManager2.getInstance(app).getGoodsTable().getCount() == 2));

        TestSupport.tap(detail.findViewById(R.id.fav_icon));
        assertTrue(TestSupport.until(() -> DaoManager2.getInstance(app).getOrgTable().isFavorite("5004", "3005", "")));
        assertEquals(app.getString(R.string.faved), ((TextView) detail.findViewById(R.id.fav_txt)).getText().toString());
    }

    /** J43: a bulk-buy activity lists its goods; a tap on one opens its detail. */
    @Test
    public void bulkGoodsGrid() throws Exception {
        ActivityInfo act = new ActivityInfo();
        act.setActivityId("3002");
        act.setType(3);
        act.setCardId("");
        act.setMainHeading("Fruit week");
        act.setEndTime("2030-12-31 23:59:59");
        final GoodsGridActivity grid = Robolectric.buildActivity(GoodsGridActivity.class,
                new Intent(app, GoodsGridActivity.class).putExtra("activity", act).putExtra("orgId", "1001")).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.grid_view);
        assertTrue(TestSupport.until(() -> cells.getAdapter().getCount() == 3));
        cells.performItemClick(cell(cells, 1), 1, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5002", ((GoodsInfo) next.getSerializableExtra("goodsInfo")).getGoodsId());
    }

    /** J45: a goods whose detail was opened shows among the recently viewed. */
    @Test
    public void recentlyViewed() throws Exception {
        loginAndStart();
        final GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, detailIntent()).setup().get();
        TextView name = (TextView) detail.findViewById(R.id.good_name);
        assertTrue(TestSupport.until(() -> "Medium roast".equals(name.getText().toString())));
        GoodsScanGridActivity scans = Robolectric.buildActivity(GoodsScanGridActivity.class).setup().get();
        GridView cells = (GridView) scans.findViewById(R.id.grid_view);
        assertTrue(TestSupport.until(() -> cells.getAdapter().getCount() == 1));
        assertEquals("5004", ((GoodsInfo) cells.getAdapter().getItem(0)).getGoodsId());
    }

    /** J44: a news activity shows its content; an image tapped in the page opens the zoom page (J46 below). */
    @Test
    public void newsDetail() throws Exception {
        ActivityInfo act = new ActivityInfo();
        act.setActivityId("3001");
        act.setType(1);
        act.setCardId("");
        act.setEndTime("2030-12-31 23:59:59");
        final NewsInfoActivity news = Robolectric.buildActivity(NewsInfoActivity.class,
                new Intent(app, NewsInfoActivity.class).putExtra("activity", act).putExtra("orgId", "1001")).setup().get();
        WebView page = (WebView) news.findViewById(R.id.webview);
        assertTrue(TestSupport.until(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Green Leaf"));

        ((ClientJSexpand) shadowOf(page).getJavascriptInterface("passcard")).clickOnAndroid("http://img.example/RMS/act/3001.png");
        Intent zoom = shadowOf(app).getNextStartedActivity();
        assertEquals(BigImageViewActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://img.example/RMS/act/3001.png", zoom.getStringExtra("imgurl"));
    }

    /** J46: the zoom page loads the image; a double tap enlarges it; a tap closes the page. */
    @Test
    public void zoomImage() throws Exception {
        final BigImageViewActivity big = Robolectric.buildActivity(BigImageViewActivity.class,
                new Intent(app, BigImageViewActivity.class).putExtra("imgurl", "act/3001.png")).setup().get();
        final ImageView image = (ImageView) big.findViewById(R.id.img_mainimage);
        assertTrue(TestSupport.until(() -> image.getDrawable() instanceof BitmapDrawable));
        float fit = scale(image);
        long t = SystemClock.uptimeMillis();
        for (long at : new long[] {t, t + 100}) {
            image.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
            image.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        assertTrue(TestSupport.until(() -> scale(image) > fit * 1.5f));
        TestSupport.tap(image);
        assertTrue(big.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(big).getResultCode());
    }

    private static float scale(ImageView image) {
        float[] v = new float[9];
        image.getImageMatrix().getValues(v);
        return v[Matrix.MSCALE_X];
    }
}
