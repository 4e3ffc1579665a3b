/*
 * Drives the account pages in Robolectric the way a user would: each test builds real activities,
 * types into their fields, taps their buttons, then waits on the main looper for the toast,
 * dialog, started intent or stored login state that the server's answer produces. Shared static
 * session state is wiped before and after every test, and a further @After method waits until all
 * requests have answered so a late reply cannot land in the next test; JUnit 4 sets no order
 * between the two @After methods. Verification codes are read from the log file the server writes.
 */
package com.valnefen.auth;

import static com.valnefen.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.AuthConfig.AccountType;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.service.callback.AuthCallback;
import com.valnefen.auth.service.login.LoginRequest;
import com.valnefen.auth.view.model.AuthInfo;
import com.valnefen.auth.view.model.AuthResult;
import com.valnefen.auth.view.page.ChangePwdActivity;
import com.valnefen.auth.view.page.ForgotPwdOneActivity;
import com.valnefen.auth.view.page.ForgotPwdTwoActivity;
import com.valnefen.auth.view.page.LoginActivity;
import com.valnefen.auth.view.page.RegisterOneActivity;
import com.valnefen.auth.view.page.RegisterTwoActivity;
import com.valnefen.utils.Md5Util;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.StartActivity;
import com.valnefen.view.page.user.FunctionSettingActivity;

/** Area 2: account and session (J8-J13), run as a user would against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Application app;
    /**
     * A one-slot box shared by callbacks and TestSupport.take; take empties it after reading, so
     * the same array can receive answer after answer.
     */
    private final Object[] answer = new Object[1];

    /** The next test starts only once this one's requests have answered. */
    @After
    public void settle() throws Exception {
        // Fails the test with an assertion if requests are still pending or unanswered after about
        // 20 seconds.
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.online();
        // Wiping here as well as after each test keeps a test from depending on what an earlier
        // one left in the statics.
        forgetSession();
    }

    /** A fresh process: this run's prefs, no session in memory, no activities on the stack. */
    @After
    public void forgetSession() {
        // Clears the static PrefsUtil instance field so a previous test's instance is not reused
        // through it.
        ReflectionHelpers.setStaticField(PrefsUtil.class, "instance", null);
        AuthConfig.currentAccount = null;
        AuthConfig.currentUuid = null;
        AuthConfig.accountId = null;
        AuthConfig.hisAccount = null;
        AuthService.callback = null;
        // Emptying the list means activities built by earlier tests are no longer listed there.
        ActivityTack.activityList.clear();
    }

    private static String newTel() {
        // The suffix is 10000000 plus less than 89999999, so it always has eight digits, giving
        // numbers from 13710000000 to 13799999998.
        return "137" + (10000000 + (long) (Math.random() * 89999999));
    }

    /** The code the backend stand-in "sent by SMS": it logs each code it issues. */
    private static String smsCode(String tel) throws Exception {
        // The log is looked for beside the trust store the JVM was given; without the
        // javax.net.ssl.trustStore property the File constructor gets null and throws.
        File log = new File(new File(System.getProperty("javax.net.ssl.trustStore")).getParentFile(), "server.log");
        String code = null;
        // Keeps the last matching line, so the newest code wins when several were sent to one
        // number; the code is the text after the final space, and null comes back if no line
        // matches.
        for (String line : Files.readAllLines(log.toPath())) {
            if (line.startsWith("VERIFICATION CODE for " + tel + " ")) {
                code = line.substring(line.lastIndexOf(' ') + 1);
            }
        }
        return code;
    }

    private static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean toastIs(String text) {
        // Calling equals on the expected text means no toast yet (null) gives false instead of an
        // exception.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent, because getNextStartedActivity
        // removes it from the queue and a later call would not see it; null comes back on timeout.
        TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static AlertDialog dialogSaying(String message) throws Exception {
        // Waits for the newest alert dialog to carry this message, then asserts again so that a
        // timeout fails here with expected and actual text.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Presses the dialog's positive button; the dialog hands the click on through the main looper. */
    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without this idle the caller would check finishing or login state before the button's
        // listener had run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the delayed messages of the main looper run while request threads answer. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Unlike TestSupport.waitFor, each round moves the looper clock 50 ms so postDelayed
            // work falls due, while only 25 ms of real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }

    /** J8: empty fields are prompted, a wrong password gets 2611's text, the right one opens Main as that account. */
    @Test
    public void logIn() throws Exception {
        String tel = TestSupport.register();
        // someone else used the app on this phone before
        PrefsUtil.getInstance(app).putString("last_account", "13900000000");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13900000000", ((EditText) login.findViewById(R.id.usernameEditText)).getText().toString());

        // Both prompts are checked at once with no waiting, since they come from the page itself:
        // no phone gives the phone prompt, and a phone without a password gives the password
        // prompt.
        type(login, R.id.usernameEditText, "");
        click(login, R.id.login_button);
        assertTrue(toastIs("请输入手机号"));
        type(login, R.id.usernameEditText, tel);
        click(login, R.id.login_button);
        assertTrue(toastIs("请输入密码"));

        type(login, R.id.passwordEditText, "abc124");
        click(login, R.id.login_button);
        // A wrong password needs the server's answer, so the toast is waited for rather than
        // checked at once.
        assertTrue(TestSupport.waitFor(() -> toastIs("用户名或密码错误！")));
        assertFalse(AuthService.isLoggedIn(app));

        type(login, R.id.passwordEditText, "abc123");
        click(login, R.id.login_button);
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Login must close itself once Main is started, and the session must name the number just
        // registered.
        assertTrue(login.isFinishing());
        assertTrue(AuthService.isLoggedIn(app));
        assertEquals(tel, AuthConfig.getCurrentAccount(app));
    }

    /** J9: get a code, check it, set a password: the new account is logged in and the register pages close. */
    @Test
    public void register() throws Exception {
        String tel = newTel();
        RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        type(one, R.id.phone_edit, tel);
        click(one, R.id.button_getcode);
        // Waiting for the dialog before reading the log gives the request time to reach the server
        // that writes the code.
        dialogSaying("系统正在将验证码发送到您的手机，请等待！");
        type(one, R.id.ver_edit, smsCode(tel));
        click(one, R.id.register_button);
        Intent next = nextStarted();
        assertEquals(RegisterTwoActivity.class.getName(), next.getComponent().getClassName());

        // The second page is built from the intent the first one started, so whatever the first
        // page put in it reaches the second.
        RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, next).setup().get();
        type(two, R.id.passwordEditText, "abc123");
        click(two, R.id.right_txt);
        assertTrue(TestSupport.waitFor(() -> AuthService.isLoggedIn(app)));
        assertEquals(tel, AuthConfig.getCurrentAccount(app));
        // Registration must close the first page too, not only the page that was tapped.
        assertTrue(TestSupport.waitFor(() -> two.isFinishing() && one.isFinishing()));
    }

    /** J10: a code for the registered phone, then a new password, and the user is logged in with it. */
    @Test
    public void forgotPassword() throws Exception {
        String tel = TestSupport.register();
        // The number arrives as a "phone" extra, so nothing is typed into this page before asking
        // for a code.
        ForgotPwdOneActivity one = Robolectric.buildActivity(ForgotPwdOneActivity.class,
                new Intent(app, ForgotPwdOneActivity.class).putExtra("phone", tel)).setup().get();
        click(one, R.id.button_getcode);
        dialogSaying("系统正在将验证码发送到您的手机，请等待！");
        type(one, R.id.ver_edit, smsCode(tel));
        click(one, R.id.right_txt);
        Intent next = nextStarted();
        assertEquals(ForgotPwdTwoActivity.class.getName(), next.getComponent().getClassName());

        ForgotPwdTwoActivity two = Robolectric.buildActivity(ForgotPwdTwoActivity.class, next).setup().get();
        type(two, R.id.new_pwd, "xyz789");
        type(two, R.id.sure_pwd, "xyz789");
        click(two, R.id.register_button);
        assertTrue(TestSupport.waitFor(() -> AuthService.isLoggedIn(app)));
        assertEquals(tel, AuthConfig.getCurrentAccount(app));
        assertTrue(two.isFinishing());
    }

    /** J11: a wrong old password gets 2143's text; the right one changes it, and the new one logs in. */
    @Test
    public void changePassword() throws Exception {
        // login registers a fresh number with password abc123 and signs in with it, so each run
        // changes a password no other test uses.
        String tel = TestSupport.login().getUserPhone();
        ChangePwdActivity page = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(page, R.id.edit_oldpassword, "abc999");
        type(page, R.id.edit_newpassword, "new456");
        click(page, R.id.right_txt);
        assertTrue(TestSupport.waitFor(() -> toastIs("原密码错误！")));

        type(page, R.id.edit_oldpassword, "abc123");
        click(page, R.id.right_txt);
        // The page finishes only after the success dialog is confirmed.
        confirm(dialogSaying("密码修改成功，请牢记！"));
        assertTrue(page.isFinishing());

        // Signing in with new456 shows that the server stored the change, not only that the page
        // reported success.
        AuthService.loginNormal(app, tel, "new456", new AuthCallback() {
            public void onSuccess(AuthResult result) { answer[0] = result; }
            public void onError(int errorCode, String errorMsg) { answer[0] = errorMsg; }
        });
        assertTrue(TestSupport.take(answer) instanceof AuthResult);
    }

    /** J12: settings "退出" and "是" log out and open Login; leaving Login goes to Main as the anonymous user. */
    @Test
    public void logOut() throws Exception {
        TestSupport.login();
        FunctionSettingActivity settings = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        click(settings, R.id.exit);
        // The latest alert dialog is the exit confirmation; pressing its positive button answers
        // 是.
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(AuthService.isLoggedIn(app));
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        click(page, R.id.back);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After leaving Login the stored current account is 123456789, the same anonymous account
        // that the first-start test checks.
        assertEquals("123456789", PrefsUtil.getInstance(app).getString("current_account", ""));
    }

    /** J13: the first start runs as the anonymous account, which gets its own uuid when the server asks for one. */
    @Test
    public void firstStartIsAnonymous() throws Exception {
        // Sets the static first-run flag so StartActivity takes its first-start path.
        BaseActivity.fristRunning = true;
        Robolectric.buildActivity(StartActivity.class).setup();
        assertFalse(AuthService.isLoggedIn(app));
        assertEquals("123456789", PrefsUtil.getInstance(app).getString("current_account", ""));
        assertEquals("123456789", PrefsUtil.getInstance(app).getString("account_id", ""));

        // a request answered 1112 (PostHttpTask) while a screen is open
        Robolectric.buildActivity(FunctionSettingActivity.class).setup();
        // This broadcast stands for the 1112 answer; the two seconds that follow let delayed
        // messages run before the test waits for any uuid to be stored.
        app.sendBroadcast(new Intent("com.valnefen.uuidnovalid"));
        settle(2000);
        // The empty default means the wait ends as soon as any uuid is stored; its value is not
        // checked.
        assertTrue(TestSupport.waitFor(() -> !PrefsUtil.getInstance(app).getString("current_uuid", "").isEmpty()));
        assertEquals("123456789", AuthConfig.getCurrentAccount(app));
        assertFalse(AuthService.isLoggedIn(app));
    }

    /** J13: a session superseded by a login elsewhere gets 1112: the re-login dialog leads to Login. */
    @Test
    public void supersededSessionAsksToLogInAgain() throws Exception {
        String tel = TestSupport.login().getUserPhone();
        AuthInfo elsewhere = new AuthInfo();
        // Another device signs in with the same number and the MD5 of abc123, which supersedes
        // this device's session.
        elsewhere.setUserTel(tel);
        elsewhere.setPassword(Md5Util.md5("abc123"));
        elsewhere.setDeviceId("another-phone");
        HttpTaskManager.getInstance().submit(new LoginRequest(app, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { answer[0] = msg.what; }
        }, "https://account.service.example/UAP/userAccount/login.do", elsewhere, AccountType.NORMAL));
        // Any answer other than 105 fails here, before the page part of the test.
        assertEquals(105, TestSupport.take(answer));

        ChangePwdActivity page = Robolectric.buildActivity(ChangePwdActivity.class).setup().get();
        type(page, R.id.edit_oldpassword, "abc123");
        type(page, R.id.edit_newpassword, "new456");
        click(page, R.id.right_txt);
        // Two seconds of clock and real time let the 1112 answer come back and its dialog be
        // posted.
        settle(2000);
        confirm(dialogSaying("登录已失效，请重新登录"));
        assertFalse(AuthService.isLoggedIn(app));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** J13: the "logged in elsewhere" push shows its message in a dialog. */
    @Test
    public void kickedOffShowsTheMessage() throws Exception {
        TestSupport.login();
        Robolectric.buildActivity(FunctionSettingActivity.class).setup();
        // setPackage limits the broadcast to this app's receivers; custom_content carries type 1
        // and the text the dialog must show.
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.NOTIFICATION").setPackage(app.getPackageName())
                .putExtra("title", "通知").putExtra("content", "下线通知")
                .putExtra("custom_content", "{\"type\":1,\"msg\":\"您的账号已在其他设备登录\"}"));
        dialogSaying("您的账号已在其他设备登录");
    }
}
