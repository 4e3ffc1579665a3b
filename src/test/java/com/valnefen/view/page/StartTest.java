package com.valnefen.view.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.view.page.LoginActivity;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DatabaseManager;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.org.OrgCouponListActivity;

/** Area 1: start, guide, tab shell, upgrade and deep links, run against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
        // a fresh process: prefs and databases of this run's application, no activities on the stack, first start
        // not yet done, no upgrade known
        ReflectionHelpers.setStaticField(PrefsUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(DaoManager.class, "instance2", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance3", null);
        ActivityTack.activityList.clear();
        BaseActivity.fristRunning = true;
        BaseActivity.isUpgrade = -1;
        BaseActivity.isForceUpgrade = 0;
        BaseActivity.versionType = 0;
    }

    /** Runs the main looper (with its delayed messages) while request threads get their answers. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    private Intent launch(Intent intent) throws InterruptedException {
        Robolectric.buildActivity(StartActivity.class, intent).setup();
        settle(4000);
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The upgrade prompt among the dialogs shown (a re-login prompt may be shown too). */
    private static AlertDialog upgradeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()
                    && "版本更新".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** J1: the first start shows the guide, with no session to expire; once the guide has been passed, start opens the home tabs. */
    @Test
    public void startRoutesToGuideThenMain() throws Exception {
        assertEquals(StartActivity.class.getName(), target(launcherIntent()));
        Intent first = launch(launcherIntent());
        assertEquals(GuideActivity.class.getName(), target(first));
        assertEquals(0, first.getIntExtra("viewtype", -1));
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(sent.getAction(), "com.valnefen.uuidnovalid".equals(sent.getAction()));
        }
        // a signed-out session, so the first request that needs one works
        assertFalse(AuthConfig.getAnonUuid(app).isEmpty());
        assertEquals(AuthConfig.getAnonUuid(app), AuthConfig.getCurrentUuid(app));

        PrefsUtil.getInstance(app).putInt("VersionCode", PriceFormatter.getVersionCode(app));
        ActivityTack.activityList.clear();
        assertEquals(MainActivity.class.getName(), target(launch(launcherIntent())));
    }

    /** J2: the first start fills the local categories, merchants' stores and store categories from the assets. */
    @Test
    public void firstStartSeedsCatalogue() throws Exception {
        // offline, so that no later sync replaces what the assets gave
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        false, NetworkInfo.State.DISCONNECTED));
        launch(launcherIntent());
        assertEquals(2, DaoManager.getInstance2(app).getScanTable().getAll().size()); // top-level categories
        assertEquals(3, DaoManager.getInstance2(app).getCardTable().getAll().size());
        assertEquals(3, DaoManager.getInstance2(app).getFavoriteTable().getAll().size());
        assertEquals("2015-11-04 18:00:00", PrefsUtil.getInstance(app).getString("orglist_update_time", ""));
    }

    /** J3: the guide enters only with the agreement ticked, then records the version and opens Main. */
    @Test
    public void guideNeedsAgreement() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                new Intent(app, GuideActivity.class).putExtra("viewtype", 0)).setup().get();
        settle(2000);
        CheckBox agree = (CheckBox) guide.findViewById(R.id.sure);
        agree.performClick();
        assertFalse(guide.enterView.isEnabled());
        agree.performClick();
        assertTrue(guide.enterView.isEnabled());
        guide.enterView.performClick();
        // a device that was logged in before (pre-registered) is sent to login instead
        int preReg = PrefsUtil.getInstance(app).getInt("isPreReg", 0);
        assertEquals(preReg == 0 || preReg == 1 ? MainActivity.class.getName() : LoginActivity.class.getName(),
                target(shadowOf(app).getNextStartedActivity()));
        assertEquals(PriceFormatter.getVersionCode(app), PrefsUtil.getInstance(app).getInt("VersionCode", 0));
    }

    /** J4: after the start, Main shows the four tabs of the server's page config (home, merchants, cart, me); choosing one shows its fragment. */
    @Test
    public void mainShowsTabs() throws Exception {
        launch(launcherIntent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(2000);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
        assertEquals(4, tabs.getChildCount());
        assertEquals("Merchants", ((RadioButton) tabs.getChildAt(1)).getText().toString());
        assertEquals("Cart", MainActivity.cart_btn.getText().toString());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("C-18"));
        tabs.getChildAt(3).performClick();
        settle(1000);
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("B-15");
        assertTrue(mine.isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("C-18").isVisible());
    }

    /** J5: an older installed version gets the optional upgrade prompt; "later" lets the start go on. */
    @Test
    public void optionalUpgradeLetsStartContinue() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        assertEquals(null, launch(launcherIntent()));
        upgradeDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GuideActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));
    }

    /** J5: a version below the lowest supported one gets the forced upgrade: upgrade or exit, the start stops. */
    @Test
    public void forcedUpgradeStopsStart() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.8";
        assertEquals(null, launch(launcherIntent()));
        assertEquals("退出", upgradeDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /** J6: confirming the upgrade downloads the package and opens the installer. */
    @Test
    public void upgradeDownloadsAndOpensInstaller() throws Exception {
        // an SD card with room for the package
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        launch(launcherIntent());
        upgradeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(4000);
        Intent install = null;
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                install = i;
            }
        }
        assertNotNull(install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** J7: a link /Home?type=103&orgid= opens that merchant's coupons, through Start and through Forward. */
    @Test
    public void deepLinkOpensMerchantCoupons() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("valnefen://app/Home?type=103&orgid=1001"));
        assertEquals(StartActivity.class.getName(),
                app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Intent next = launch(link);
        assertEquals(OrgCouponListActivity.class.getName(), target(next));
        assertEquals("1001", next.getStringExtra("orgId"));

        ActivityTack.activityList.clear();
        Intent forward = new Intent(Intent.ACTION_VIEW, Uri.parse("valnefen://forward/Home?type=103&orgid=1001"));
        assertEquals(ForwardActivity.class.getName(),
                app.getPackageManager().resolveActivity(forward, 0).activityInfo.name);
        Robolectric.buildActivity(ForwardActivity.class, forward).setup();
        assertEquals(OrgCouponListActivity.class.getName(), target(shadowOf(app).getNextStartedActivity()));

        // type=100: an activity not on the device is fetched, then opened by its kind (3006 is news); the loading closes
        ActivityTack.activityList.clear();
        Intent news = launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("valnefen://app/Home?type=100&orgid=1003&activityid=3006")));
        assertEquals(NewsInfoActivity.class.getName(), target(news));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // a type=1 link (no card) shows the news; the activity it stored opens the same way from a type=100 link
        ActivityTack.activityList.clear();
        Intent first = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("valnefen://app/Home?type=1&activityid=3001")));
        assertTrue(newsShown(first).contains("Green Leaf Dongcheng"));
        ActivityTack.activityList.clear();
        Intent stored = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("valnefen://app/Home?type=100&activityid=3001")));
        assertEquals(NewsInfoActivity.class.getName(), target(stored));
        assertTrue(newsShown(stored).contains("Green Leaf Dongcheng"));
    }

    /** The content the news page that intent opens shows in its web view. */
    private static String newsShown(Intent intent) throws InterruptedException {
        NewsInfoActivity page = Robolectric.buildActivity(NewsInfoActivity.class, intent).setup().get();
        settle(2000);
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        return shown == null ? "" : shown.data;
    }
}
