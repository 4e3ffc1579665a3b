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
import com.valnefen.auth.AuthConfig.AccountType;
import com.valnefen.auth.service.login.GetVerificationRequest;
import com.valnefen.auth.service.login.LoginRequest;
import com.valnefen.auth.service.login.RegisterRequest;
import com.valnefen.auth.view.model.AuthInfo;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.model.AddressInfo;
import com.valnefen.request.DistillWalletRequest;
import com.valnefen.request.TicketRequest;
import com.valnefen.request.WalletListRequest;
import com.valnefen.utils.Md5Util;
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

/**
 * The stateful flows of the backend stand-in (stubs/server, started by mvn test), driven through the
 * app's own request classes: each request goes over HTTP(S) to the stand-in and the test reads what
 * the request class parsed from the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendFlowTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void online() {
        TestSupport.online();
    }

    /** The session lives in static fields; the next test starts logged out (its preferences are fresh). */
    @After
    public void forgetSession() {
        AuthConfig.currentUuid = null;
    }

    /** Keeps the first message a request class posts to its handler. */
    private static class Reply extends Handler {
        Message msg;

        Reply() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message m) {
            if (msg == null) {
                msg = Message.obtain(m);
            }
        }
    }

    /** Runs the main looper until the reply is in. */
    private static void await(final Reply reply) throws Exception {
        assertTrue("no reply from the backend stand-in", TestSupport.waitFor(() -> reply.msg != null));
    }

    private static Message send(TaskCreator request, Reply reply) throws Exception {
        HttpTaskManager.getInstance().submit(request);
        await(reply);
        return reply.msg;
    }

    private String getCode(String tel) throws Exception {
        Reply reply = new Reply();
        Message m = send(new GetVerificationRequest(context, reply, tel, "2", 1), reply);
        assertEquals(121, m.what);
        return m.getData().getString("verification");
    }

    private AuthResult login(String tel) throws Exception {
        AuthInfo info = new AuthInfo();
        info.setUserTel(tel);
        info.setPassword(Md5Util.md5("secret1"));
        info.setDeviceId("test-device");
        Reply login = new Reply();
        Message m = send(new LoginRequest(context, login, "https://account.service.example/UAP/userAccount/login.do", info, AccountType.NORMAL), login);
        assertEquals(105, m.what);
        AuthResult result = (AuthResult) m.getData().getSerializable("result");
        // the session the later requests carry, as AuthService.saveSession keeps it
        AuthConfig.currentUuid = result.getUuid();
        return result;
    }

    /** Registers a new phone number with the code the stand-in issued, then logs in; returns the login result. */
    private AuthResult registerAndLogin(String tel) throws Exception {
        String code = getCode(tel);
        Reply registered = new Reply();
        assertEquals(164, send(new RegisterRequest(context, registered, tel, code, Md5Util.md5("secret1")), registered).what);
        return login(tel);
    }

    private static String newTel() {
        return "139" + (10000000 + (long) (Math.random() * 89999999));
    }

    @Test
    public void codeRegisterAndLoginGiveANewSession() throws Exception {
        String tel = newTel();
        AuthResult first = registerAndLogin(tel);
        assertNotNull(first.getUuid());
        // a second code for the same phone is refused: it is registered now
        Reply again = new Reply();
        Message m = send(new GetVerificationRequest(context, again, tel, "2", 1), again);
        assertEquals(122, m.what);
        assertEquals("2623", ((Result) m.obj).getResultCode());
        // logging in again hands out a new uuid
        assertNotEquals(first.getUuid(), login(tel).getUuid());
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
        Message m = send(new TicketRequest(context, added, 1, address), added);
        assertEquals(217, m.what);
        String id = ((AddressInfo) m.obj).getAddressId();

        Reply listed = new Reply();
        m = send(new TicketRequest(context, listed, 5, null), listed);
        assertEquals(221, m.what);
        List<AddressInfo> list = (List<AddressInfo>) m.obj;
        assertEquals(1, list.size());
        assertEquals(id, list.get(0).getAddressId());
        assertEquals("3 Guanghua Road", list.get(0).getAddress());
    }

    @Test
    public void withdrawingLowersTheBalance() throws Exception {
        registerAndLogin(newTel());
        Reply before = new Reply();
        Message m = send(new WalletListRequest(context, before, 0), before);
        assertEquals(237, m.what);
        double balance = Double.parseDouble((String) ((Map<String, Object>) m.obj).get("balance"));

        Reply withdrawn = new Reply();
        assertEquals(247, send(new DistillWalletRequest(context, withdrawn, "20.00"), withdrawn).what);
        // more than what is left is refused with a message to show
        Reply tooMuch = new Reply();
        m = send(new DistillWalletRequest(context, tooMuch, "1000000"), tooMuch);
        assertEquals(248, m.what);
        assertNotNull(((Result) m.obj).getDesc());

        Reply after = new Reply();
        m = send(new WalletListRequest(context, after, 0), after);
        assertEquals(balance - 20, Double.parseDouble((String) ((Map<String, Object>) m.obj).get("balance")), 0.001);
    }
}
