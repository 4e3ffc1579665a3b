/*
 * Robolectric tests that drive the member-card list and the pages it opens. Each test first
 * registers cards through TestSupport.apply and opens the list with openList. It then taps views
 * and builds the next activity from the intent the previous one started, so navigation is followed
 * without real launches. Lists and coupons fill from network replies, so results are polled with
 * TestSupport.waitFor rather than asserted at once.
 */
package com.valnefen.view.page.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.AuthConfig;
import com.valnefen.card.service.request.BindingActivityCardRequest;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.ActivityTack;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Area 3: my card list, a card's barcode and coupons, deleting a card, the audit push. */
@RunWith(RobolectricTestRunner.class)
public class CardListTest {

    /**
     * Set afresh in setUp; it is the context for requests, strings and the push broadcast.
     */
    private Application app;

    /** The next test starts only once this one's requests have answered. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ActivityTack.activityList is static, so entries left by an earlier test would otherwise
        // still be there when this one starts.
        ActivityTack.activityList.clear();
        TestSupport.login();
    }

    /**
     * Builds one touch at x 100 and the given y with zero timestamps, then recycles it back to the
     * MotionEvent pool once dispatch returns.
     */
    private static void touch(View v, int action, float y) {
        MotionEvent e = MotionEvent.obtain(0, 0, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Builds the list through create, start and resume, then waits until the adapter holds exactly
     * the given count; asserting here makes a timeout fail at the wait, not at a later step.
     */
    private PasscardListActivity openList(int cards) throws Exception {
        final PasscardListActivity list = Robolectric.buildActivity(PasscardListActivity.class).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.list_main);
        assertTrue(TestSupport.waitFor(() -> rows.getAdapter().getCount() == cards));
        return list;
    }

    private View row(PasscardListActivity list, int position) {
        ListView rows = (ListView) list.findViewById(R.id.list_main);
        // A fresh row is built with no recycled view, so it reflects the adapter's current data
        // even though the ListView is never laid out.
        return rows.getAdapter().getView(position, null, rows);
    }

    /** J14: the list shows my cards; pulling it down fetches a card added on another phone. */
    @Test
    public void myCardsAndPullToRefresh() throws Exception {
        TestSupport.apply("1001", "2001");
        PasscardListActivity list = openList(1);
        // The title carries the card count, so one applied card gives (1).
        assertEquals("我的会员卡(1)", ((TextView) list.findViewById(R.id.title)).getText().toString());

        // the same account applies for a second card elsewhere
        final boolean[] done = new boolean[1];
        HttpTaskManager.getInstance().submit(new BindingActivityCardRequest(app, new Handler(Looper.getMainLooper()) {
            // done turns true only when a reply's what is 154; any other reply leaves it false,
            // and the wait below fails.
            public void handleMessage(android.os.Message msg) { done[0] = msg.what == 154; }
        }, new JSONObject().put("orgId", "1002").put("cardId", "2002").put("uuid", AuthConfig.getCurrentUuid(app))
                .put("userTel", AuthConfig.getCurrentAccount(app)).put("needCheck", "0").put("address", new JSONObject())));
        assertTrue(TestSupport.waitFor(() -> done[0]));

        View pull = list.findViewById(R.id.main_pull_refresh_view);
        // Down at y 100, moves to 200 and 500, then up: a 400-pixel downward drag on the pull
        // view.
        touch(pull, MotionEvent.ACTION_DOWN, 100);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_MOVE, 500);
        touch(pull, MotionEvent.ACTION_UP, 500);
        // Idling the main looper for a second runs delayed work posted by the gesture before the
        // data is polled.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // listdata reaches 2 only if the refresh fetched the card bound above.
        assertTrue(TestSupport.waitFor(() -> list.listdata.size() == 2));
        assertEquals("我的会员卡(2)", ((TextView) list.findViewById(R.id.title)).getText().toString());
    }

    /** J20: tapping a card shows its barcode and the merchant's coupons; the barcode opens large. */
    @Test
    public void cardDetailShowsBarcodeAndCoupons() throws Exception {
        MemberCardInfo card = TestSupport.apply("1001", "2001");
        PasscardListActivity list = openList(1);
        ListView rows = (ListView) list.findViewById(R.id.list_main);
        // The list does not open the detail itself in this test; the started intent is read from
        // the list's shadow and used to build the page.
        shadowOf(rows).performItemClick(0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CardAndCouponActivity.class.getName(), detail.getComponent().getClassName());

        final CardAndCouponActivity page = Robolectric.buildActivity(CardAndCouponActivity.class, detail).setup().get();
        assertNotNull(((ImageView) page.findViewById(R.id.card_barcode_img)).getDrawable());
        // Spaces are stripped first, so the number still matches if the page shows it in groups.
        assertEquals(card.getCardNum(), ((TextView) page.findViewById(R.id.card_barcode)).getText().toString().replace(" ", ""));
        final ListView coupons = (ListView) page.findViewById(R.id.unreceived_list);
        assertTrue(TestSupport.waitFor(() -> coupons.getAdapter().getCount() > 0));

        page.findViewById(R.id.card_barcode_img).performClick();
        Intent large = shadowOf(page).getNextStartedActivity();
        assertEquals(BarCodeActivity.class.getName(), large.getComponent().getClassName());
        // The barcode tap's intent is built into the large page, which must have drawn its own
        // barcode image.
        BarCodeActivity big = Robolectric.buildActivity(BarCodeActivity.class, large).setup().get();
        assertNotNull(((ImageView) big.findViewById(R.id.coupon_code_img)).getDrawable());

        // a coupon received here shows its code; using it hands that code to the till's barcode page
        TestSupport.tap(coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.receive));
        // Each poll builds a new row, since a row built before the receive reply would keep its
        // old visibility.
        assertTrue(TestSupport.waitFor(() -> coupons.getAdapter().getView(0, null, coupons)
                .findViewById(R.id.received_lay).getVisibility() == View.VISIBLE));
        View received = coupons.getAdapter().getView(0, null, coupons);
        String code = ((TextView) received.findViewById(R.id.coupon_code)).getText().toString().replace(" ", "");
        // The code doubles as the failure message; it must be one or more word characters.
        assertTrue(code, code.matches("\\w+"));
        TestSupport.tap(received.findViewById(R.id.coupon_code_img));
        // The started intent's code extra must equal the code the row displayed.
        assertEquals(code, shadowOf(page).getNextStartedActivity().getStringExtra("code"));
    }

    /** J21: delete from the card's menu; after confirming, the card leaves the list. */
    @Test
    public void deleteCard() throws Exception {
        TestSupport.apply("1001", "2001");
        final PasscardListActivity list = openList(1);
        shadowOf((ListView) list.findViewById(R.id.list_main)).performItemClick(0);
        CardAndCouponActivity page = Robolectric.buildActivity(CardAndCouponActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();

        // The right button opens popupWindow; its delete row starts DelCardActivity.
        page.findViewById(R.id.right_btn).performClick();
        page.popupWindow.getContentView().findViewById(R.id.delete_lay).performClick();
        DelCardActivity del = Robolectric.buildActivity(DelCardActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        del.findViewById(R.id.delete).performClick();
        // Delete asks for confirmation first; only the dialog's sure button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();

        // After the reply, the delete page finishes, a toast confirms, the card page is finishing
        // too, and the list empties.
        assertTrue(TestSupport.waitFor(() -> del.isFinishing()));
        assertEquals("该会员卡已从会员卡列表删除", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertTrue(TestSupport.waitFor(() -> list.listdata.isEmpty()));
    }

    /** J22: the merchant's audit result arrives by push and the card stops showing "审核中". */
    @Test
    public void auditResultPushChangesCardState() throws Exception {
        MemberCardInfo card = TestSupport.apply("1002", "2002");
        // A status of 2 marks this card as pending, which is when the row shows btn_Remind.
        assertEquals(2, card.getStatus());
        PasscardListActivity list = openList(1);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_Remind).getVisibility());

        // the back office passes the card, then pushes the result
        TestSupport.standin("audit?status=1&userCardId=" + card.getCardInfoId());
        // Payload type 2 addresses this account and card with status 1, matching the audit set
        // just above.
        JSONObject push = new JSONObject().put("type", 2).put("accountId", AuthConfig.getAccountId(app))
                .put("userCardId", card.getCardInfoId()).put("status", 1).put("msg", "您的会员卡已通过审核");
        // The intent is limited to the app's package, so only the app's own receiver handles the
        // fake notification.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.NOTIFICATION").setPackage(app.getPackageName())
                .putExtra("title", "会员通").putExtra("content", "您的会员卡已通过审核")
                .putExtra("custom_content", push.toString()));
        // The row is rebuilt each poll, and btn_Remind going GONE shows the card left the pending
        // state.
        assertTrue(TestSupport.waitFor(() -> row(list, 0).findViewById(R.id.btn_Remind).getVisibility() == View.GONE));
        assertEquals("您的会员卡已通过审核", ShadowToast.getTextOfLatestToast());
    }
}
