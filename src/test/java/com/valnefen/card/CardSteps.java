package com.valnefen.card;

import static org.junit.Assert.assertTrue;

import android.app.Application;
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
import com.valnefen.card.service.CardServiceManager;
import com.valnefen.card.service.callback.CardResultCallback;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.vo.Result;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Steps the card tests share: a new user signed in on this device, and a card applied for. */
public final class CardSteps {

    private CardSteps() {
    }

    /** Registers a new phone number with the backend stand-in and signs in with it, as the login pages do. */
    public static String login() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        TestSupport.online();
        final String tel = "139" + (10000000 + (long) (Math.random() * 89999999));
        final Object[] answer = new Object[1];
        HttpTaskManager.getInstance().submit(new GetVerificationRequest(app, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { answer[0] = msg.getData().getString("verification"); }
        }, tel, "2", 1));
        assertTrue(TestSupport.waitFor(() -> answer[0] != null));
        String code = (String) answer[0];
        answer[0] = null;
        AuthService.registerAccount(app, tel, code, "abc123", new ResultCallback() {
            public void onResult(Result result) { answer[0] = result; }
            public void onComplete() { answer[0] = "ok"; }
        });
        assertTrue(TestSupport.waitFor(() -> answer[0] != null));
        answer[0] = null;
        AuthService.loginNormal(app, tel, "abc123", new AuthCallback() {
            public void onSuccess(AuthResult result) { answer[0] = result; }
            public void onError(int errorCode, String errorMsg) { answer[0] = errorMsg; }
        });
        assertTrue(TestSupport.waitFor(() -> answer[0] instanceof AuthResult));
        return tel;
    }

    /** Applies for a merchant's card as the apply page sends it; the card is stored on the device. */
    public static MemberCardInfo apply(String orgId, String cardId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject form = new JSONObject().put("orgId", orgId).put("cardId", cardId)
                .put("uuid", AuthConfig.getCurrentUuid(app)).put("userTel", AuthConfig.getCurrentAccount(app))
                .put("needCheck", "0").put("userName", "Li Lei").put("userGender", 1).put("address", new JSONObject());
        final Object[] answer = new Object[1];
        CardServiceManager.getInstance(app).requestCardSubmit(app, form, new CardResultCallback() {
            public void onResultReceived(Result result) { answer[0] = result; }
            public void onCardLoaded(MemberCardInfo card) { answer[0] = card; }
        });
        assertTrue(TestSupport.waitFor(() -> answer[0] instanceof MemberCardInfo));
        return (MemberCardInfo) answer[0];
    }
}
