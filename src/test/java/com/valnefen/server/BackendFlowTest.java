/*
 * Runs the login, coupon, address, favourite and wallet flows against a test server through the
 * app's own request classes. Each request class posts its parsed reply as a Message to a Reply
 * handler on the main looper, and the test reads the message's what code, object or data bundle.
 * Auth calls that use callbacks write the result into the same Reply instead. Every test first
 * registers and logs in a freshly drawn phone number, so each account starts with no coupons,
 * addresses, favourites or session. After each test, the static session fields and the PrefsUtil
 * singleton are cleared.
 */
package com.valnefen.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valnefen.TestSupport;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.service.callback.ResultCallback;
import com.valnefen.auth.service.login.GetVerificationRequest;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.model.AddressInfo;
import com.valnefen.model.CouponInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.request.CouponListRequest;
import com.valnefen.request.CouponManageRequest;
import com.valnefen.request.DistillWalletRequest;
import com.valnefen.request.FavProductListRequest;
import com.valnefen.request.FavoriteManageRequest;
import com.valnefen.request.TicketRequest;
import com.valnefen.request.WalletListRequest;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.dialog.TaskCreator;
import com.valnefen.view.vo.Result;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The stateful flows of the backend stand-in (stubs/server, started by mvn test), driven through the
 * app's own request classes: each request goes over HTTP(S) to the stand-in and the test reads what
 * the request class parsed from the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendFlowTest {

    /**
     * The request classes and AuthService take this context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void online() {
        // PostHttpTaskTest makes the same call before it sends a request.
        TestSupport.online();
    }

    /** The session lives in static fields and in the prefs PrefsUtil keeps; the next test starts logged out, once this one's requests have answered. */
    @After
    public void forgetSession() throws Exception {
        // Waiting first keeps a late reply from writing session fields after they have been
        // cleared below.
        TestSupport.settle();
        // Nulling the singleton through reflection makes the next getInstance build a new one.
        ReflectionHelpers.setStaticField(PrefsUtil.class, "instance", null);
        AuthConfig.currentAccount = null;
        AuthConfig.currentUuid = null;
        AuthConfig.accountId = null;
    }

    /** Keeps the first message a request class posts to its handler. */
    private static class Reply extends Handler {
        /**
         * Written by the handler; a request class that posts several messages leaves only the
         * first here.
         */
        Message msg;
        /**
         * Written by the callbacks of the auth calls, which post no Message.
         */
        Object result;

        Reply() {
            // Replies are delivered only while the main looper runs, and TestSupport.waitFor runs
            // it while polling.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message m) {
            if (msg == null) {
                // The copy is kept because the looper recycles the original message after
                // dispatch, which would clear its fields.
                msg = Message.obtain(m);
            }
        }
    }

    /** Runs the main looper until the reply (or a callback result) is in. */
    private static void await(final Reply reply) throws Exception {
        // Each Reply is waited on for whichever of its two fields it uses; a timeout fails the
        // test with this message.
        assertTrue("no reply from the backend stand-in", TestSupport.waitFor(() -> reply.msg != null || reply.result != null));
    }

    private static Message send(TaskCreator request, Reply reply) throws Exception {
        // The manager runs the request off the test thread, and its reply comes back through the
        // handler that was given to the request.
        HttpTaskManager.getInstance().submit(request);
        await(reply);
        return reply.msg;
    }

    private String getCode(String tel) throws Exception {
        Reply reply = new Reply();
        Message m = send(new GetVerificationRequest(context, reply, tel, "2", 1), reply);
        // 121 is the code with which the request posts an issued code, and the code sits in the
        // message's data bundle under verification.
        assertEquals(121, m.what);
        return m.getData().getString("verification");
    }

    /** Registers a new phone number with the code the stand-in issued, then logs in; returns the login result. */
    private AuthResult registerAndLogin(String tel) throws Exception {
        String code = getCode(tel);
        final Reply registered = new Reply();
        AuthService.registerAccount(context, tel, code, "secret1", new ResultCallback() {
            // A null result records "failed", so the assertion below reports it and does not wait
            // forever.
            public void onResult(Result result) { registered.result = result == null ? "failed" : result.getResultCode(); }
            // Whichever callback runs first stops the wait; the assertion then requires 0000
            // either way.
            public void onComplete() { registered.result = "0000"; }
        });
        await(registered);
        assertEquals("0000", registered.result);
        final Reply login = new Reply();
        // A successful login stores the session in AuthConfig, which the first test checks through
        // getCurrentUuid.
        AuthService.loginNormal(context, tel, "secret1", new AuthCallback() {
            public void onSuccess(AuthResult result) { login.result = result; }
            public void onError(int errorCode, String errorMsg) { login.result = "error " + errorCode; }
        });
        await(login);
        // An error leaves a string such as "error 5" in result, and the message puts it in the
        // failure report.
        assertTrue("login failed: " + login.result, login.result instanceof AuthResult);
        return (AuthResult) login.result;
    }

    private static String newTel() {
        // Math.random() is below 1, so the suffix falls in 10000000 to 99999998; for example, 0.5
        // gives 44999999 + 10000000, and the phone 13954999999.
        return "139" + (10000000 + (long) (Math.random() * 89999999));
    }

    @Test
    public void codeRegisterAndLoginGiveANewSession() throws Exception {
        String tel = newTel();
        AuthResult first = registerAndLogin(tel);
        assertNotNull(first.getUuid());
        assertEquals(first.getUuid(), AuthConfig.getCurrentUuid(context));
        // a second code for the same phone is refused: it is registered now
        Reply again = new Reply();
        Message m = send(new GetVerificationRequest(context, again, tel, "2", 1), again);
        // The refusal comes as code 122 with a Result whose code 2623 marks the phone as already
        // registered.
        assertEquals(122, m.what);
        assertEquals("2623", ((Result) m.obj).getResultCode());
        // logging in again hands out a new uuid
        final Reply login = new Reply();
        AuthService.loginNormal(context, tel, "secret1", new AuthCallback() {
            public void onSuccess(AuthResult result) { login.result = result; }
            public void onError(int errorCode, String errorMsg) { login.result = "error " + errorCode; }
        });
        await(login);
        // The second login must not reuse the first session's uuid.
        assertNotEquals(first.getUuid(), ((AuthResult) login.result).getUuid());
    }

    @Test
    public void receivedCouponIsAmongMyCoupons() throws Exception {
        registerAndLogin(newTel());
        Reply got = new Reply();
        CouponManageRequest receive = new CouponManageRequest(context, got, "http://bss.service.example/BSS/coupon/manageCoupon.do ");
        // Operate type 1 with activity 3003, merchant 1001 and coupon 4001 receives that coupon.
        receive.setOperateType(1);
        receive.setActivityId("3003");
        receive.setOrgId("1001");
        receive.setCouponId("4001");
        Message m = send(receive, got);
        // 20005 carries the received CouponInfo, whose coupon code is matched in the list below.
        assertEquals(20005, m.what);
        String code = ((CouponInfo) m.obj).getCouponCode();
        assertNotNull(code);

        Reply mine = new Reply();
        m = send(new CouponListRequest(context, "http://bss.cardservice.example/BSS//coupon/selectUserCoupon.do", mine), mine);
        assertEquals(20001, m.what);
        List<CouponInfo> coupons = (List<CouponInfo>) m.obj;
        // A fresh account holds no coupons, so exactly one is expected.
        assertEquals(1, coupons.size());
        assertEquals(code, coupons.get(0).getCouponCode());
        assertEquals("4001", coupons.get(0).getCouponId());
    }

    @Test
    public void addedAddressIsListed() throws Exception {
        registerAndLogin(newTel());
        AddressInfo address = new AddressInfo();
        address.setProvince("Beijing");
        address.setCity("Beijing");
        address.setArea("Chaoyang");
        address.setAddress("3 Guanghua Road");
        address.setPostcode("100020");
        address.setName("Li Lei");
        address.setPhone("13800000000");
        Reply added = new Reply();
        // Type 1 with an address adds it; the reply gives the new address with the id the server
        // assigned.
        Message m = send(new TicketRequest(context, added, 1, address), added);
        assertEquals(217, m.what);
        String id = ((AddressInfo) m.obj).getAddressId();

        Reply listed = new Reply();
        // Type 5 lists the addresses and needs no address argument.
        m = send(new TicketRequest(context, listed, 5, null), listed);
        assertEquals(221, m.what);
        List<AddressInfo> list = (List<AddressInfo>) m.obj;
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getAddressId());
        assertEquals("3 Guanghua Road", list.get(0).getAddress());
    }

    @Test
    public void favouriteGoodsIsListed() throws Exception {
        registerAndLogin(newTel());
        Reply done = new Reply();
        FavoriteManageRequest favour = new FavoriteManageRequest(context, "https://bss.shop.example/BSS/favor/manageFavor.do", done);
        favour.setActivityId("3002");
        // Favour type 2 and operate type 1 add product 5001 of activity 3002 as a favourite.
        favour.setFavorType(2);
        favour.setOperateType(1);
        favour.setOrgId("1001");
        favour.setProductId("5001");
        assertEquals(1105, send(favour, done).what);

        Reply listed = new Reply();
        Message m = send(new FavProductListRequest(context, listed), listed);
        assertEquals(1121, m.what);
        // The list reply is a map, and the goods sit under its goods key.
        List<GoodsInfo> goods = (List<GoodsInfo>) ((Map<String, Object>) m.obj).get("goods");
        assertEquals(1, goods.size());
        assertEquals("5001", goods.get(0).getGoodsId());
    }

    @Test
    public void withdrawingLowersTheBalance() throws Exception {
        String tel = newTel();
        registerAndLogin(tel);
        // Gives the new account wallet money, so that a withdrawal of 20.00 can succeed.
        TestSupport.refunded(tel, "80.00", "50.00");
        Reply before = new Reply();
        Message m = send(new WalletListRequest(context, before, 0), before);
        assertEquals(237, m.what);
        // The balance is read rather than assumed, so the check below depends only on the
        // difference of 20.
        double balance = Double.parseDouble((String) ((Map<String, Object>) m.obj).get("balance"));

        Reply withdrawn = new Reply();
        assertEquals(247, send(new DistillWalletRequest(context, withdrawn, "20.00"), withdrawn).what);
        // more than what is left is refused with a message to show
        Reply tooMuch = new Reply();
        // 1000000 is far above any balance here, so it is refused with code 248.
        m = send(new DistillWalletRequest(context, tooMuch, "1000000"), tooMuch);
        assertEquals(248, m.what);
        assertNotNull(((Result) m.obj).getDesc());

        Reply after = new Reply();
        m = send(new WalletListRequest(context, after, 0), after);
        // With 50.00 before, for example, the balance must now be 30.00 to within 0.001, so the
        // refused withdrawal must have taken nothing.
        assertEquals(balance - 20, Double.parseDouble((String) ((Map<String, Object>) m.obj).get("balance")), 0.001);
    }
}
