package com.valnefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.service.callback.ResultCallback;
import com.valnefen.auth.service.login.GetVerificationRequest;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.base.ServiceProvider;
import com.valnefen.card.service.CardServiceManager;
import com.valnefen.card.service.callback.CardResultCallback;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.task.TaskWorker;
import com.valnefen.view.page.common.wheel.WheelView;
import com.valnefen.view.page.user.AddressListActivity;
import com.valnefen.view.page.user.ModifyAddressActivity;
import com.valnefen.view.vo.Result;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the tests: a device that is online, waiting for the backend's answer, a user signed in with a card. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Robolectric's default network has no type name; a device on Wi-Fi has "WIFI". */
    public static void online() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper until the condition holds (request threads answer meanwhile); at most 10 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Runs the main looper with its delayed messages (clock moving on) until the condition holds; at most 20 s. */
    public static boolean until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Ends a test only after the app's request queues hold no waiting request, no worker runs one and the main looper has run
     * their answers, seen so twice in a row (at most 20 s, past a request's 10 s timeout): a later answer would run inside the
     * next test's start.
     */
    public static void settle() throws Exception {
        int calm = 0;
        for (int i = 0; i < 400 && calm < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            calm = waiting("postQueue") || waiting("getQueue") || requesting() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : calm + 1;
            Thread.sleep(50);
        }
        assertEquals(2, calm);
    }

    private static boolean waiting(String queue) {
        return !((Collection<?>) ReflectionHelpers.getField(ReflectionHelpers.getField(HttpTaskManager.getInstance(), queue), "tasks")).isEmpty();
    }

    /** A queue's worker thread is inside a request (the queues' own active count can go wrong when a screen clears them). */
    private static boolean requesting() {
        return Thread.getAllStackTraces().entrySet().stream().anyMatch(t -> t.getKey() instanceof TaskWorker
                && Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().endsWith("HttpTask")));
    }

    /** A tap a moment after the last one (the pages drop taps within 800 ms of each other). */
    public static void tap(View v) {
        ReflectionHelpers.setStaticField(FastClickChecker.class, "lastClickTime", 0L);
        v.performClick();
    }

    /** Waits until a callback has put its answer in the box, and takes it out. */
    public static Object take(Object[] box) throws Exception {
        waitFor(() -> box[0] != null);
        Object answer = box[0];
        box[0] = null;
        return answer;
    }

    /** Registers a new phone number (password abc123) with the backend stand-in, as the register pages do. */
    public static String register() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        online();
        String tel = "139" + (10000000 + (long) (Math.random() * 89999999));
        Object[] answer = new Object[1];
        HttpTaskManager.getInstance().submit(new GetVerificationRequest(app, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { answer[0] = msg.getData().getString("verification"); }
        }, tel, "2", 1));
        AuthService.registerAccount(app, tel, (String) take(answer), "abc123", new ResultCallback() {
            public void onResult(Result result) { answer[0] = "failed"; }
            public void onComplete() { answer[0] = "0000"; }
        });
        assertEquals("0000", take(answer));
        return tel;
    }

    /** A new phone registered and signed in with, as the login page does; what the login answered. */
    public static AuthResult login() throws Exception {
        String tel = register();
        Object[] answer = new Object[1];
        AuthService.loginNormal(RuntimeEnvironment.getApplication(), tel, "abc123", new AuthCallback() {
            public void onSuccess(AuthResult result) { answer[0] = result; }
            public void onError(int errorCode, String errorMsg) { answer[0] = errorMsg; }
        });
        Object result = take(answer);
        assertTrue(result instanceof AuthResult);
        return (AuthResult) result;
    }

    /** What a page or route of the backend stand-in answers. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** A back-office route of the backend stand-in (loopback only), e.g. "refund?orderId=9001&amount=5"; what it answers. */
    public static String standin(String route) throws Exception {
        return get("http://127.0.0.1/standin/" + route);
    }

    /** The back office records a purchase at store 1101's till for this phone, then refunds part of it to the wallet; the order's id. */
    public static String refunded(String tel, String paid, String refund) throws Exception {
        String order = standin("purchase?storeId=1101&amount=" + paid + "&tel=" + tel);
        assertEquals("ok", standin("refund?amount=" + refund + "&orderId=" + order));
        return order;
    }

    /** Fills the address form; the region comes from the wheel (province index, then city and area 0). */
    public static void fillAddress(ModifyAddressActivity m, int province, String street) {
        tap(m.findViewById(R.id.address));
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheel.findViewById(R.id.id_province)).setCurrentItem(province);
        ((EditText) m.findViewById(R.id.address_deatil)).setText(street);
        ((EditText) m.findViewById(R.id.name)).setText("李四");
        ((EditText) m.findViewById(R.id.phone)).setText("13912345678");
    }

    /** Adds an address through the form, as the address page does (J73). */
    public static void addAddress(int province, String street) throws Exception {
        ModifyAddressActivity m = Robolectric.buildActivity(ModifyAddressActivity.class).setup().get();
        fillAddress(m, province, street);
        tap(m.findViewById(R.id.right_txt));
        assertTrue(waitFor(m::isFinishing));
    }

    /** Puts quantity of goodsId (merchant 1001, store 1101) in the cart from its detail page, as its add button does; waits for the stored notice's reply. */
    public static void addToCart(String goodsId, int quantity) throws Exception {
        Object[] added = new Object[1];
        ServiceProvider.getInstance(RuntimeEnvironment.getApplication()).getProductDetailPresenter().requestOrder(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { added[0] = msg.what; }
        }, goodsId, "1001", "1101", quantity);
        assertEquals(231, take(added));
    }

    /** Picks the only address on the address list that a page's H2N_loadChooseAddressView opened, and confirms it. */
    public static void chooseAddress(Intent pick) throws Exception {
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, pick).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.address_listView);
        assertTrue(waitFor(() -> rows.getAdapter().getCount() == 1));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        tap(list.findViewById(R.id.sure));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Applies for a merchant's card as the apply page sends it; the card is stored on the device. */
    public static MemberCardInfo apply(String orgId, String cardId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject form = new JSONObject().put("orgId", orgId).put("cardId", cardId)
                .put("uuid", AuthConfig.getCurrentUuid(app)).put("userTel", AuthConfig.getCurrentAccount(app))
                .put("needCheck", "0").put("userName", "Li Lei").put("userGender", 1).put("address", new JSONObject());
        Object[] answer = new Object[1];
        CardServiceManager.getInstance(app).requestCardSubmit(app, form, new CardResultCallback() {
            public void onResultReceived(Result result) { answer[0] = result; }
            public void onCardLoaded(MemberCardInfo card) { answer[0] = card; }
        });
        Object card = take(answer);
        assertTrue(card instanceof MemberCardInfo);
        return (MemberCardInfo) card;
    }
}
