/*
 * Robolectric tests of the wallet list, the withdrawal screen and a record's detail screen. setUp
 * logs in and creates a partly refunded purchase, and each test opens MyWalletActivity and waits
 * until it shows that refund as its balance and only record. Screens the wallet starts are built
 * from the intents its shadow records, so each getNextStartedActivity call must come right after
 * the tap or click that starts that screen.
 */
package com.valnefen.view.page.user;

import static com.valnefen.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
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

/** Area 8: wallet (J61), withdraw (J62), a wallet record's detail (J63); 50.00 of a till purchase of 80.00 is refunded to the wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Application app;
    private String order;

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
        // Every test first waits for a balance of 50.00 and one record, the state this refund is
        // meant to leave; the returned order number is checked later on the refund's row and
        // detail screen.
        order = TestSupport.refunded(TestSupport.login().getUserPhone(), "80.00", "50.00");
    }

    /**
     * The condition re-reads the balance text and the row count on each check, so it sees the same
     * wallet update after a reload; both must match at once, e.g. "30.00" with 2 rows after
     * withdrawing 20 from 50.00.
     */
    private static boolean shows(MyWalletActivity wallet, String balance, int rows) throws Exception {
        TextView value = (TextView) wallet.findViewById(R.id.value);
        ListView list = (ListView) wallet.findViewById(R.id.listView);
        return TestSupport.waitFor(() -> balance.equals(value.getText().toString()) && list.getAdapter().getCount() == rows);
    }

    /** The withdrawal screen as "提现" on the wallet opens it, with the amount typed and submitted. */
    private DistillWalletActivity withdraw(MyWalletActivity wallet, String amount) {
        tap(wallet.findViewById(R.id.right_txt));
        // Consuming the intent here keeps it from being returned by the later
        // getNextStartedActivity calls on the wallet.
        Intent next = shadowOf(wallet).getNextStartedActivity();
        DistillWalletActivity distill = Robolectric.buildActivity(DistillWalletActivity.class, next).setup().get();
        ((EditText) distill.findViewById(R.id.amount)).setText(amount);
        // Returns right after the tap; callers wait for the toast, the screen finishing or the new
        // balance themselves.
        tap(distill.findViewById(R.id.submit));
        return distill;
    }

    /** J61: the wallet shows the balance and its records from the backend. */
    @Test
    public void walletWithRecords() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertTrue(shows(wallet, "50.00", 1));
        ListView list = (ListView) wallet.findViewById(R.id.listView);
        assertEquals("+50.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.price)).getText().toString());
    }

    /** J62: more than the balance is refused ("金额超限"); a smaller amount is withdrawn and the wallet reloads. */
    @Test
    public void withdraw() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertTrue(shows(wallet, "50.00", 1));
        // 60 exceeds the 50.00 balance; the screen opened here is not used again, as the next call
        // opens a fresh one from the wallet.
        withdraw(wallet, "60");
        assertEquals("金额超限", ShadowToast.getTextOfLatestToast());

        DistillWalletActivity distill = withdraw(wallet, "20");
        assertTrue(TestSupport.waitFor(distill::isFinishing));
        // Read only after the screen finishes, so the latest toast is the acceptance and no longer
        // the earlier refusal.
        assertEquals("您的请求已经受理，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(wallet, "30.00", 2));
        // the refund drawn into the row the withdrawal used shows its order number again
        ListView list = (ListView) wallet.findViewById(R.id.listView);
        // Passing row 0's view as the view to reuse is how ListView recycles rows, so an adapter
        // that sets the order line for only some records and leaves the rest as the previous
        // record set them fails here.
        View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.order).getVisibility());
        assertEquals("订单号" + order, ((TextView) row.findViewById(R.id.order)).getText().toString());
    }

    /** J63: tapping a record opens its detail: the withdrawal, and the refund below it, whose 详情 opens its order. */
    @Test
    public void walletRecordDetail() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertTrue(shows(wallet, "50.00", 1));
        // No wait for the withdrawal screen to finish here: the wallet's new balance and second
        // row are enough before clicking.
        withdraw(wallet, "20");
        assertTrue(shows(wallet, "30.00", 2));
        ListView list = (ListView) wallet.findViewById(R.id.listView);
        // The new withdrawal is row 0, above the refund; the detail screen is built from the
        // intent this click starts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("提现详情", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("提现中", ((TextView) detail.findViewById(R.id.bill_name)).getText().toString());
        assertEquals("20.00", ((TextView) detail.findViewById(R.id.bill_money)).getText().toString());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        WalletDetailActivity credit = Robolectric.buildActivity(WalletDetailActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("差额退款", ((TextView) credit.findViewById(R.id.bill_name)).getText().toString());
        assertEquals("50.00", ((TextView) credit.findViewById(R.id.bill_money)).getText().toString());
        assertEquals("Green Leaf Market Ltd.-Green Leaf Chaoyang", ((TextView) credit.findViewById(R.id.orgname)).getText().toString());
        assertEquals(order, ((TextView) credit.findViewById(R.id.orderNo)).getText().toString());
        // The purchase total, unlike bill_money, which is the 50.00 returned to the wallet.
        assertEquals("80.00", ((TextView) credit.findViewById(R.id.ordermoney)).getText().toString());
        assertEquals("X1", ((TextView) credit.findViewById(R.id.num)).getText().toString());
        assertEquals(View.VISIBLE, credit.findViewById(R.id.detail_lay).getVisibility());
        // Only the yyyy-MM-dd HH:mm:ss format is checked, as the refund's time differs between
        // runs.
        assertTrue(((TextView) credit.findViewById(R.id.time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        tap(credit.findViewById(R.id.load_detail));
        String url = shadowOf(credit).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.endsWith("/orderDetail.html?orderId=" + order));
        String html = TestSupport.get(url);
        assertTrue(html, html.contains("Green Leaf Chaoyang") && html.contains("Paid: 80.00 yuan") && html.contains("Refunded: 50.00 yuan"));
    }
}
