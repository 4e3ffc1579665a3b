package com.valnefen.utils.service;

import static com.valnefen.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import com.valnefen.TestSupport;
import com.valnefen.auth.service.AuthService;
import com.valnefen.base.ServiceProvider;
import com.valnefen.data.DaoManager;
import com.valnefen.data.DatabaseManager;
import com.valnefen.model.PaymentRecord;
import com.valnefen.model.ShopInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.LogUploader;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.location.LocationUtil;
import com.valnefen.utils.log.OperateLog;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.StartActivity;
import com.valnefen.view.page.user.RelationUsActivity;
import com.valnefen.view.vo.LocationInfo;

/** Area 10: store sync (J93), store notice (J77), geocode (J78), statistics (J79), operation log (J80). */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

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
        // a fresh process: prefs and databases of this run's application, only the start screen on the stack
        ReflectionHelpers.setStaticField(PrefsUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(DaoManager.class, "instance2", null);
        ReflectionHelpers.setStaticField(DatabaseManager.class, "instance3", null);
        ActivityTack.activityList.clear();
        BaseActivity.fristRunning = true;
        AuthService.restoreAccountUuid(app);
    }

    /** How often the backend stand-in logged a request to this path since the log had mark characters. */
    private static int requests(int mark, String path) throws Exception {
        String log = serverLog().substring(mark);
        int n = 0;
        for (int i = log.indexOf(path); i >= 0; i = log.indexOf(path, i + 1)) n++;
        return n;
    }

    private static String serverLog() throws Exception {
        return new String(Files.readAllBytes(new File("target/server/server.log").toPath()), "UTF-8");
    }

    private List<String> storeIds() {
        List<String> ids = new ArrayList<String>();
        for (ShopInfo s : DatabaseManager.getInstance3(app).getMemberTable().queryAll()) ids.add(s.getStoreId());
        Collections.sort(ids);
        return ids;
    }

    /**
     * J93, J77: the start replaces the local store list with the member's stores; the location
     * service's fixes next to store 1101 ask for its coupons once; after the backend's push for the
     * merchant, a later fix the same day asks no more; a push a week after the stored one counts from 1 again.
     */
    @Test
    public void storesSyncThenStoreNoticeOncePerDay() throws Exception {
        TestSupport.login();
        TestSupport.apply("1001", "2001");
        ShopInfo gone = new ShopInfo();
        gone.setStoreId("1301");
        gone.setOrgId("1003");
        DatabaseManager.getInstance3(app).getMemberTable().insertAll(Collections.singletonList(gone));
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(until(() -> storeIds().toString().equals("[1101, 1102]")));

        Intent[] started = new Intent[1];
        assertTrue(until(() -> {
            Intent s = shadowOf(app).getNextStartedService();
            if (s != null && LocationService.class.getName().equals(s.getComponent().getClassName())) started[0] = s;
            return started[0] != null;
        }));
        int mark = serverLog().length();
        Robolectric.buildService(LocationService.class, started[0]).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the second fix
        assertTrue(until(() -> requests(mark, "/BSS/coupon/useableCoupon.do") == 1));

        Intent push = new Intent("com.tencent.android.tpush.action.NOTIFICATION").setPackage(app.getPackageName())
                .putExtra("custom_content", new JSONObject().put("type", 5).put("orgId", "1001").put("pushTime", DateUtils.currentDateTime()).toString());
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DatabaseManager.getInstance3(app).getOrgExtraTable().queryByOrgId("1001").getSales());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the third fix
        Thread.sleep(1000); // time for a request, had one been sent
        assertEquals(1, requests(mark, "/BSS/coupon/useableCoupon.do"));
        // a shop push more than a week after the stored one starts the count again
        DatabaseManager.getInstance3(app).getOrgExtraTable().updateNotify("1001", "2020-01-01 10:00:00", 3);
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DatabaseManager.getInstance3(app).getOrgExtraTable().queryByOrgId("1001").getSales());
    }

    /**
     * J78: a fix in Shanghai is reverse geocoded; the street address and the province (without 市) are kept. The store list
     * the locator asks for at its start, before the fix, comes for the device's last position (Beijing, which the requests
     * of an earlier run carried), and is kept with that position.
     */
    @Test
    public void fixIsReverseGeocoded() throws Exception {
        // a new device, whose requests have carried no position: the locator's store list has no stores and no label
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "fresh" + System.nanoTime());
        AppUrlConfig.onlineGoodsUrl = AppUrlConfig.shopCartUrl = "";
        Object[] reply = new Object[1];
        ServiceProvider.getInstance(app).getLocationService().register(new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { reply[0] = msg.obj; }
        }, "", "");
        Bundle none = (Bundle) TestSupport.take(reply);
        assertEquals("", none.getString("addressLabel"));
        assertEquals("[]", none.getString("stores"));

        AppUrlConfig.onlineGoodsUrl = "39.915"; // an earlier run's fix, which its requests carry
        AppUrlConfig.shopCartUrl = "116.404";
        TestSupport.login();
        System.setProperty("location.latitude", "31.2391");
        System.setProperty("location.longitude", "121.4852");
        try {
            AppUrlConfig.onlineGoodsUrl = AppUrlConfig.shopCartUrl = ""; // no fix yet in this process
            LocationUtil.getInstance(app).stopLocation(); // a locator of this run
            LocationUtil.getInstance(app).startLocation(800);
            assertTrue(until(() -> "南京东路300号".equals(LocationUtil.getInstance(app).getLocationInfo().getAddress())));
            LocationInfo info = LocationUtil.getInstance(app).getLocationInfo();
            assertEquals("南京东路", info.getAddressLabel());
            assertEquals("31.2391", info.getLat());
            assertEquals("上海", AppUrlConfig.userInfoUrl);
            PrefsUtil prefs = PrefsUtil.getInstance(app);
            assertTrue(until(() -> "116.404".equals(prefs.getString("addLon", "")) && "39.915".equals(prefs.getString("addLatitude", ""))));
            assertTrue(prefs.getString("stores", ""), prefs.getString("stores", "").contains("1101"));
        } finally {
            System.clearProperty("location.latitude");
            System.clearProperty("location.longitude");
        }
    }

    /**
     * J79: the first start reports the install and the channel; the use that ends is reported at the
     * next start, and then dropped locally; the channel is not reported again for this version.
     */
    @Test
    public void installChannelAndUsageReachServer() throws Exception {
        int mark = serverLog().length();
        ActivityController<StartActivity> first = Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(until(() -> requests(mark, "/BSS/app/saveInstallInfo.do -> 0000") == 1
                && requests(mark, "/BSS/channel/report.do -> 0000") == 1));
        assertTrue(until(() -> PrefsUtil.getInstance(app).getInt("upChannelVersion", 0) == PriceFormatter.getVersionCode(app)));
        first.get().recordCloseApp(); // what leaving Main does (MainActivity.onDestroy then ends the process)

        ActivityTack.activityList.clear();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(until(() -> requests(mark, "/BSS/using/report.do -> 0000") == 1));
        assertTrue(until(() -> {
            for (PaymentRecord r : DaoManager.getInstance2(app).getCouponTable().queryAll()) if (!StringUtils.isEmpty(r.getDetail())) return false;
            return true;
        }));
        assertEquals(1, requests(mark, "/BSS/channel/report.do"));
    }

    /** J80: leaving a screen writes its visit, with the screen's page id, to the operation log; the uploader sends it and deletes it after "0000". */
    @Test
    public void operationLogWrittenUploadedDeleted() throws Exception {
        ActivityController<RelationUsActivity> screen = Robolectric.buildActivity(RelationUsActivity.class).setup();
        String visited = screen.get().startDate;
        screen.pause();
        File log = new File(OperateLog.LOG_FILE_PATH);
        String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(written.contains("\"operate\":\"P-59\",\"op_object\":\"" + visited + "\""));

        int mark = serverLog().length();
        LogUploader.getInstance(app).startUpload();
        assertTrue(until(() -> requests(mark, "https://upload.example/BSS/upload/uploadlog.do") == 1));
        assertTrue(until(() -> new File(OperateLog.LOG_DIR).list((d, n) -> n.endsWith(".zip") || n.endsWith(".json")).length == 0));
        assertFalse(log.exists());
    }
}
