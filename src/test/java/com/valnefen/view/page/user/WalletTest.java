package com.valnefen.view.page.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.service.callback.ResultCallback;
import com.valnefen.auth.service.login.GetVerificationRequest;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.Result;

/** Area 8: wallet (J61), withdraw (J62), a wallet record's detail (J63); the account starts with 50.00. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private Application app;
    private final Object[] answer = new Object[1];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.online();
        AuthService.restoreAccountUuid(app);
        login();
    }

    private Object await() throws Exception {
        TestSupport.waitFor(() -> answer[0] != null);
        Object a = answer[0];
        answer[0] = null;
        return a;
    }

    /** A new user registers and logs in through the app's own AuthService. */
    private void login() throws Exception {
        String tel = "139" + (10000000 + (long) (Math.random() * 89999999));
        HttpTaskManager.getInstance().submit(new GetVerificationRequest(app, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { answer[0] = msg.getData().getString("verification"); }
        }, tel, "2", 1));
        AuthService.registerAccount(app, tel, (String) await(), "abc123", new ResultCallback() {
            public void onResult(Result result) { answer[0] = "failed"; }
            public void onComplete() { answer[0] = "0000"; }
        });
        assertEquals("0000", await());
        AuthService.loginNormal(app, tel, "abc123", new AuthCallback() {
            public void onSuccess(AuthResult result) { answer[0] = result; }
            public void onError(int errorCode, String errorMsg) { answer[0] = errorMsg; }
        });
        assertTrue(await() instanceof AuthResult);
    }

    private static void tap(android.view.View v) {
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastClickTime", 0L);
        v.performClick();
    }

    private static boolean shows(MyWalletActivity wallet, String balance, int rows) throws Exception {
        TextView value = (TextView) wallet.findViewById(R.id.value);
        ListView list = (ListView) wallet.findViewById(R.id.listView);
        return TestSupport.waitFor(() -> balance.equals(value.getText().toString()) && list.getAdapter().getCount() == rows);
    }

    /** The withdrawal screen as "提现" on the wallet opens it, with the amount typed and submitted. */
    private DistillWalletActivity withdraw(MyWalletActivity wallet, String amount) {
        tap(wallet.findViewById(R.id.right_txt));
        Intent next = shadowOf(wallet).getNextStartedActivity();
        DistillWalletActivity distill = Robolectric.buildActivity(DistillWalletActivity.class, next).setup().get();
        ((EditText) distill.findViewById(R.id.amount)).setText(amount);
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
        withdraw(wallet, "60");
        assertEquals("金额超限", ShadowToast.getTextOfLatestToast());

        DistillWalletActivity distill = withdraw(wallet, "20");
        assertTrue(TestSupport.waitFor(distill::isFinishing));
        assertEquals("您的请求已经受理，请耐心等待", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(wallet, "30.00", 2));
    }

    /** J63: tapping the withdrawal record opens its detail. */
    @Test
    public void walletRecordDetail() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        assertTrue(shows(wallet, "50.00", 1));
        withdraw(wallet, "20");
        assertTrue(shows(wallet, "30.00", 2));
        ListView list = (ListView) wallet.findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        WalletDetailActivity detail = Robolectric.buildActivity(WalletDetailActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        assertEquals("提现详情", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("提现中", ((TextView) detail.findViewById(R.id.bill_name)).getText().toString());
        assertEquals("20.00", ((TextView) detail.findViewById(R.id.bill_money)).getText().toString());
    }
}
