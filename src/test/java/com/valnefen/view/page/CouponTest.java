package com.valnefen.view.page;

import static com.valnefen.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.view.page.LoginActivity;
import com.valnefen.b.c.operation.ActivityInfoOperation;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.CouponManageListener;
import com.valnefen.card.view.page.AddCardIndexActivity;
import com.valnefen.data.DaoManager2;
import com.valnefen.data.DatabaseManager;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.utils.service.LocationReceiver;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.activity.CouponListActivity;
import com.valnefen.view.page.mycoupon.MyCouponDetailActivity;
import com.valnefen.view.page.mycoupon.MyCouponListActivity;
import com.valnefen.view.page.org.OrgCouponListActivity;
import com.valnefen.view.vo.CouponBean;

/** Area 5: coupons (J29-J36), run as a user would against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private Application app;
    /**
     * One-slot holder that the coupon listener fills from its callback, with a CouponInfo on
     * success or the failure message; the test reads it back through TestSupport.take.
     */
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
    }

    /** The coupon activity "3003" of merchant 1001 as an ad or the message list passes it. */
    private Intent activityIntent() {
        ActivityInfo info = new ActivityInfo();
        info.setActivityId("3003");
        // The merchant id 1001, the merchant this activity belongs to, is passed through
        // setImgLink.
        info.setImgLink("1001");
        info.setCardId("");
        info.setMainHeading("10 off 100");
        info.setEndTime("2030-12-31 23:59:59");
        return new Intent(app, CouponListActivity.class).putExtra("activity", info);
    }

    private static CouponBean bean(String activityId, String couponId, String orgId) {
        CouponBean bean = new CouponBean();
        bean.setActivityId(activityId);
        bean.setCouponId(couponId);
        bean.setOrgId(orgId);
        // An empty card id, so the bean names no card.
        bean.setCardId("");
        return bean;
    }

    private static ListView list(Activity a, int id) throws Exception {
        ListView l = (ListView) a.findViewById(id);
        // Fails the test if no row arrives in time, so callers can read row 0 without a null or
        // empty check.
        assertTrue(TestSupport.waitFor(() -> l.getAdapter().getCount() > 0));
        return l;
    }

    /** The first row as laid out on screen. */
    private static View row(ListView l) {
        // A ListView creates child views only on layout, so without measure and layout
        // getChildAt(0) returns null; the exact 1080 by 1920 size gives the first row room to be
        // laid out.
        l.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 1080, 1920);
        return l.getChildAt(0);
    }

    private static String rowText(ListView l, int row, int id) {
        // Renders a new row from the adapter (null convertView) rather than reading an on-screen
        // child, so it sees the adapter's current data without any layout pass; taps, by contrast,
        // need the laid-out row from row().
        return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
    }

    private static boolean toasted(int resId) {
        // Only the latest toast is compared, so an earlier matching toast that a later one
        // replaced does not count.
        return RuntimeEnvironment.getApplication().getString(resId).equals(ShadowToast.getTextOfLatestToast());
    }

    /** J29: an activity's coupons come from the backend into the list. */
    @Test
    public void activityCouponList() throws Exception {
        CouponListActivity a = Robolectric.buildActivity(CouponListActivity.class, activityIntent()).setup().get();
        ListView l = list(a, R.id.coupon_listView);
        assertEquals("10 off 100", rowText(l, 0, R.id.coupon_title));
    }

    /** J30: the coupon detail shows the coupon, its validity and the goods it applies to. */
    @Test
    public void couponDetailWithGoods() throws Exception {
        Intent i = new Intent(app, CouponDetailActivity.class).putExtra("baseInfo", bean("3003", "4001", "1001"));
        CouponDetailActivity a = Robolectric.buildActivity(CouponDetailActivity.class, i).setup().get();
        TextView name = (TextView) a.findViewById(R.id.coupon_title);
        // Waiting for the one goods cell first means the backend's answer has arrived before the
        // title and dates are read.
        assertTrue(TestSupport.waitFor(() -> ((GridView) a.findViewById(R.id.grid_view)).getAdapter().getCount() == 1));
        assertEquals("10 off 100", name.getText().toString());
        // The validity is shown as start and end dates joined by a dash, each as yyyy/MM/dd.
        assertEquals("2024/01/01-2030/12/31", ((TextView) a.findViewById(R.id.user_time)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.guess_line).getVisibility());
    }

    /** J31: a merchant's coupons; a merchant with none (1004) shows none, and no other merchant's come with the answer. */
    @Test
    public void merchantCoupons() throws Exception {
        Intent i = new Intent(app, OrgCouponListActivity.class).putExtra("orgId", "1001");
        OrgCouponListActivity a = Robolectric.buildActivity(OrgCouponListActivity.class, i).setup().get();
        assertEquals("10 off 100", rowText(list(a, R.id.coupon_listView), 0, R.id.coupon_title));

        // putExtra on the same intent replaces orgId, so this second page asks for merchant 1004.
        OrgCouponListActivity none = Robolectric.buildActivity(OrgCouponListActivity.class, i.putExtra("orgId", "1004")).setup().get();
        assertTrue(TestSupport.waitFor(() -> none.findViewById(R.id.load_nodata).getVisibility() == View.VISIBLE));
        // No product rows are stored for merchant 1002 (second argument empty), showing that no
        // other merchant's data came with either answer.
        assertEquals(0, DaoManager2.getInstance(app).getProductTable().queryByOrgId("1002", "").size());
    }

    /** J32: logged out, receiving asks to log in; a member coupon without a card asks for a card. */
    @Test
    public void receiveNeedsLoginThenCard() throws Exception {
        CouponBean members = bean("3004", "4002", "1002");
        members.setMemberCoupon(1);
        Intent i = new Intent(app, CouponDetailActivity.class).putExtra("baseInfo", members);
        CouponDetailActivity a = Robolectric.buildActivity(CouponDetailActivity.class, i).setup().get();
        // Logged out, so the tap starts LoginActivity instead of receiving.
        tap(a.findViewById(R.id.receive));
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login();
        // A new page is built after login so it starts from the logged-in state; the first page's
        // state is not reused.
        a = Robolectric.buildActivity(CouponDetailActivity.class, i).setup().get();
        tap(a.findViewById(R.id.receive));
        assertEquals(AddCardIndexActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * J32, J33: a coupon is received from the list (a code for the user); a second receive from a
     * page opened before is refused with its message; using it shows its code with a barcode.
     * J29, J30: another user sees it counted among those received (已领), in the list and the detail.
     */
    @Test
    public void receiveTwiceThenUse() throws Exception {
        TestSupport.login();
        Intent i = new Intent(app, CouponDetailActivity.class).putExtra("baseInfo", bean("3003", "4001", "1001"));
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class, i).setup().get();
        CouponListActivity list = Robolectric.buildActivity(CouponListActivity.class, activityIntent()).setup().get();
        // The detail page must finish loading before the list receives, so that its state predates
        // the receipt and its later tap is refused.
        TestSupport.settle(); // both pages have loaded before a user taps
        View row = row(list(list, R.id.coupon_listView));
        // Expected count after one more receipt: substring(2) drops the two characters 已领, so
        // "已领5" gives 5 and the expected text becomes "已领6".
        String received = "已领" + (Integer.parseInt(((TextView) row.findViewById(R.id.receive_num)).getText().toString().substring(2)) + 1);

        tap(row.findViewById(R.id.receive));
        assertTrue(TestSupport.waitFor(() -> toasted(R.string.use_coupon)));
        assertEquals(list.getString(R.string.received), ((TextView) row.findViewById(R.id.receive)).getText().toString());

        // The detail page still shows the coupon as not received, but the backend refuses the
        // second receive and the page shows coupon_isget.
        tap(detail.findViewById(R.id.receive));
        assertTrue(TestSupport.waitFor(() -> toasted(R.string.coupon_isget)));

        // Once received, the same button opens the code dialog; the code, with its spaces removed,
        // must be exactly 12 digits, such as "1234 5678 9012" becoming "123456789012".
        tap(row.findViewById(R.id.receive));
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing());
        assertTrue(((TextView) code.findViewById(R.id.coupon_code)).getText().toString().replace(" ", "").matches("\\d{12}"));
        assertNotNull(((ImageView) code.findViewById(R.id.coupon_code_img)).getDrawable());

        // The second login stands for the other user named above, whose pages must show the count
        // that includes the first user's receipt.
        TestSupport.login();
        CouponListActivity other = Robolectric.buildActivity(CouponListActivity.class, activityIntent()).setup().get();
        ListView rows = list(other, R.id.coupon_listView);
        assertTrue(TestSupport.waitFor(() -> received.equals(rowText(rows, 0, R.id.receive_num))));
        CouponDetailActivity seen = Robolectric.buildActivity(CouponDetailActivity.class, i).setup().get();
        assertTrue(TestSupport.waitFor(() -> received.equals(((TextView) seen.findViewById(R.id.receive_num)).getText().toString())));
    }

    /** J34, J35: my coupons, filtered by state and sorted, one opened, then deleted. */
    @Test
    public void myCouponsFilterSortOpenDelete() throws Exception {
        TestSupport.login();
        Intent i = new Intent(app, OrgCouponListActivity.class).putExtra("orgId", "1001");
        OrgCouponListActivity org = Robolectric.buildActivity(OrgCouponListActivity.class, i).setup().get();
        // Receiving from the merchant's list first gives My Coupons exactly one coupon to filter,
        // open and delete.
        tap(row(list(org, R.id.coupon_listView)).findViewById(R.id.receive));
        assertTrue(TestSupport.waitFor(() -> toasted(R.string.use_coupon)));

        MyCouponListActivity a = Robolectric.buildActivity(MyCouponListActivity.class).setup().get();
        ListView l = list(a, R.id.listView);
        assertEquals(1, l.getAdapter().getCount());
        ListView filter = (ListView) a.findViewById(R.id.filter_listView);
        // Both spinners share one filter list, so each pick is preceded by a tap on the spinner it
        // applies to.
        tap(a.findViewById(R.id.state_spinner));
        filter.performItemClick(null, 1, 0); // 已使用
        assertEquals(0, l.getAdapter().getCount());
        tap(a.findViewById(R.id.order_spinner));
        filter.performItemClick(null, 2, 0); // 金额最高
        tap(a.findViewById(R.id.state_spinner));
        filter.performItemClick(null, 2, 0); // 未使用
        assertEquals(1, l.getAdapter().getCount());

        // The laid-out row is passed so the click reaches the list's item listener, which starts
        // the detail; that started intent then builds the detail page.
        l.performItemClick(row(l), 0, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        MyCouponDetailActivity detail = Robolectric.buildActivity(MyCouponDetailActivity.class, open).setup().get();
        assertTrue(TestSupport.waitFor(() -> "10 off 100".equals(((TextView) detail.findViewById(R.id.coupon_title)).getText().toString())));
        assertEquals("2024/01/01-2030/12/31", ((TextView) detail.findViewById(R.id.user_time)).getText().toString());

        // The long-click listener is called directly, and the delete entry of the popup it shows
        // is clicked; the wait passes only once the list has emptied.
        l.getOnItemLongClickListener().onItemLongClick(l, row(l), 0, 0);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.linear_deleate).performClick();
        assertTrue(TestSupport.waitFor(() -> l.getAdapter().getCount() == 0));
    }

    /**
     * J36: a member near a store of the merchant, who holds its coupon, stays there; the app asks
     * the backend which coupons can be used there and marks the merchant with the answer.
     */
    @Test
    public void storeNearbyCouponNotice() throws Exception {
        TestSupport.login();
        TestSupport.apply("1001", "2001");
        // The coupon is received through the operation rather than a screen, so the member holds
        // it before the location fixes arrive.
        ActivityInfoOperation op = ServiceProvider.getInstance(app).getActivityInfoOperation();
        op.setCouponListener(new CouponManageListener() {
            public void onManageCouponSucess(CouponInfo result) { answer[0] = result; }
            public void onManageCouponFailed(String msg) { answer[0] = msg; }
        });
        op.requestCouponManage("3003", "4001", "1001", 1, "");
        // A failure would put the message String in the slot, so instanceof CouponInfo separates
        // success from a refusal.
        assertTrue(TestSupport.take(answer) instanceof CouponInfo);

        Robolectric.buildActivity(StartActivity.class).setup(); // seeds the merchants, fetches the member's stores
        // Two member stores must be stored before any fix, since the receiver checks fixes against
        // these local stores.
        assertTrue(TestSupport.waitFor(() -> DatabaseManager.getInstance3(app).getMemberTable().queryAll().size() == 2));
        Intent fix = new Intent("com.valnefen.location").putExtra("lat", 39.9151).putExtra("lon", 116.4041);
        // The same fix is delivered twice, standing for a member who stays next to the store
        // rather than passing by.
        new LocationReceiver().onReceive(app, fix);
        new LocationReceiver().onReceive(app, fix);
        // The merchant is marked once its valid days become 1, the answer to the backend request
        // for usable coupons.
        assertTrue(TestSupport.waitFor(() -> DatabaseManager.getInstance3(app).getOrgExtraTable().queryByOrgId("1001").getValidDays() == 1));
    }
}
