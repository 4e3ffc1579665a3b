/*
 * Checks the settings, feedback, about, contact and terms screens with Robolectric against the
 * test backend. Each test builds its screen, taps views through TestSupport.tap and checks toasts,
 * dialogs, started intents, stored preferences or the image loader's caches. Backend answers come
 * in asynchronously, so checks on them wait through TestSupport.waitFor, and the After hook lets
 * pending requests finish before the next test starts.
 */
package com.valnefen.view.page.user;

import static com.valnefen.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.view.page.ChangePwdActivity;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.GuideActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Area 12: settings, feedback, about, contact us and the terms pages (J85-J89). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
    }

    private static int background(Activity a, int id) {
        // A switch's state shows only in its background, so the drawable resource the background
        // was created from tells on from off.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** J85: a push switch turned on stays on for the account, and shows so when the page opens again. */
    @Test
    public void pushSwitchesKept() {
        FunctionSettingActivity a = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        assertEquals(R.drawable.function_settingclose, background(a, R.id.button_activity));
        // The activity switch is tapped once, so it ends on; the coupon switch is tapped twice and
        // ends off again.
        tap(a.findViewById(R.id.button_activity));
        tap(a.findViewById(R.id.button_coupon));
        tap(a.findViewById(R.id.button_coupon));

        // A new instance reads the stored state, so this shows the switches are kept and not only
        // drawn.
        a = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        assertEquals(R.drawable.function_settingopen, background(a, R.id.button_activity));
        assertEquals(R.drawable.function_settingclose, background(a, R.id.button_coupon));
        // The setting is stored per account: its key is the account id followed by _is_activity.
        assertTrue(PrefsUtil.getInstance(app).getBoolean(AuthConfig.getAccountId(app) + "_is_activity", false));
    }

    /** J85: clearing the cache empties the image caches the lists fill, and says so. */
    @Test
    public void cleanCache() throws Exception {
        ImageLoader loader = ImageLoader.getInstance();
        String url = "http://rms.example/RMS/goods/1.png";
        loader.getMemoryCache().put(url, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The listener returns true for every chunk, so the whole stream is written and the file
        // exists in the disk cache before the clear.
        loader.getDiskCache().save(url, new ByteArrayInputStream(new byte[] {1, 2, 3}), (current, total) -> true);
        FunctionSettingActivity a = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        tap(a.findViewById(R.id.clean_cache));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(loader.getMemoryCache().keys().isEmpty());
        // The cache still returns a file for the URL after clearing; it must no longer exist.
        assertFalse(loader.getDiskCache().get(url).exists());
    }

    /** J11: settings offer the password change only when signed in; a wrong old password is refused, the right one changes it. */
    @Test
    public void changePassword() throws Exception {
        FunctionSettingActivity a = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        // Before login the password change row is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.change_pwd).getVisibility());
        TestSupport.login();
        // The screen is built again after login, because it decides on the row's visibility when
        // it is built.
        a = Robolectric.buildActivity(FunctionSettingActivity.class).setup().get();
        tap(a.findViewById(R.id.change_pwd));
        ChangePwdActivity page = Robolectric.buildActivity(ChangePwdActivity.class, started()).setup().get();
        ((EditText) page.findViewById(R.id.edit_oldpassword)).setText("abc999");
        ((EditText) page.findViewById(R.id.edit_newpassword)).setText("abc456");
        tap(page.findViewById(R.id.right_txt));
        // The wrong old password is refused by the backend, so the toast comes asynchronously.
        assertTrue(TestSupport.waitFor(() -> "原密码错误！".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) page.findViewById(R.id.edit_oldpassword)).setText("abc123");
        tap(page.findViewById(R.id.right_txt));
        assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("密码修改成功，请牢记！", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handler the dialog button posted, which closes the page.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }

    /** J86: an empty feedback is refused; a written one is sent, thanked for, and the page closes. */
    @Test
    public void feedback() throws Exception {
        SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // An empty submission is refused locally at once, so the toast is checked without waiting.
        tap(a.findViewById(R.id.submit));
        assertEquals("您还没有输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.suggest)).setText("Please show opening hours of the stores");
        tap(a.findViewById(R.id.submit));
        // A written feedback closes the page only after the backend has answered.
        assertTrue(TestSupport.waitFor(a::isFinishing));
        assertEquals("您的反馈已提交，非常感谢您的支持！", ShadowToast.getTextOfLatestToast());
    }

    /** J87: about shows the version and finds it the latest; it leads to the guide, rating, terms and contact. */
    @Test
    public void aboutChecksVersion() throws Exception {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本号：1.0", ((TextView) a.findViewById(R.id.version)).getText().toString());
        tap(a.findViewById(R.id.check_version));
        // The check goes to the backend, so the test waits for the toast saying there is no newer
        // version.
        assertTrue(TestSupport.waitFor(() -> app.getString(R.string.update_noupdate).equals(ShadowToast.getTextOfLatestToast())));
        // With no update, the new version marker stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.new_icon).getVisibility());

        tap(a.findViewById(R.id.rela_welcome));
        Intent guide = started();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide opens with viewtype 1 when reached from the about page.
        assertEquals(1, guide.getIntExtra("viewtype", 0));
        tap(a.findViewById(R.id.rela_score));
        // Rating opens the app store page for the package id.
        assertEquals("market://details?id=com.valnefen", started().getDataString());
        tap(a.findViewById(R.id.button_pass));
        assertEquals(ProtocolActivity.class.getName(), started().getComponent().getClassName());
        tap(a.findViewById(R.id.rela_contant));
        assertEquals(RelationUsActivity.class.getName(), started().getComponent().getClassName());
    }

    /** J88: the phone entry dials the number it shows; the e-mail entry offers mail apps to write to service. */
    @Test
    public void contactUs() {
        RelationUsActivity a = Robolectric.buildActivity(RelationUsActivity.class).setup().get();
        tap(a.findViewById(R.id.phone));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog shows the number that the dial intent uses next.
        assertEquals("021-55501234", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-55501234", dial.getDataString());
        // Confirming starts the dial and also closes the dialog.
        assertFalse(dialog.isShowing());

        tap(a.findViewById(R.id.eamil));
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent that the mail apps receive.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"service@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** J89: each kind of terms page (app terms, card and merchant rules, points rules) is served for the WebView. */
    @Test
    public void termsPagesLoad() throws Exception {
        // Every terms type from 0 to 7 is opened with the same organisation and card ids.
        for (int type = 0; type <= 7; type++) {
            Intent i = new Intent(app, ProtocolActivity.class).putExtra("type", type).putExtra("orgId", "1001").putExtra("cardId", "2001");
            ProtocolActivity a = Robolectric.buildActivity(ProtocolActivity.class, i).setup().get();
            String url = shadowOf((WebView) a.findViewById(R.id.web_contant)).getLastLoadedUrl();
            String page;
            try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next returns the whole
                // page as one token.
                page = s.useDelimiter("\\A").next();
            }
            // The URL is the failure message, so a failing type can be told apart.
            assertFalse(url, page.contains("Unknown agreement"));
            // Type 0 is expected to serve a page without Green Leaf; every type above 0 must serve
            // one with it.
            assertEquals(url, type > 0, page.contains("Green Leaf"));
        }
    }
}
