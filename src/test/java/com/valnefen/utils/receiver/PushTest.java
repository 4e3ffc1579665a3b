package com.valnefen.utils.receiver;

import static com.valnefen.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.data.DaoManager2;
import com.valnefen.data.DatabaseManager;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.utils.service.LocationService;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.StartActivity;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.org.MerMainActivity;
import com.valnefen.view.page.org.OrgCouponListActivity;
import com.valnefen.view.vo.CouponBean;

/** Area 10: push registration (J74), shown pushes (J75), notification clicks (J76), receivers (J94). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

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
        AuthService.restoreAccountUuid(app);
        ActivityTack.activityList.clear();
    }

    /** What the XG push service sends the app when a notification arrives. */
    private void push(JSONObject custom) {
        app.sendBroadcast(new Intent("com.tencent.android.tpush.action.NOTIFICATION").setPackage(app.getPackageName())
                .putExtra("title", "通卡").putExtra("content", "新消息").putExtra("custom_content", custom.toString()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lines the backend stand-in logged (each request's path and result). */
    static String serverLog() throws Exception {
        return new String(Files.readAllBytes(new File("target/server/server.log").toPath()), "UTF-8");
    }

    /** J74: at start the app registers with XG and uploads the token it is given. */
    @Test
    public void startRegistersPushAndUploadsToken() throws Exception {
        int mark = serverLog().length();
        Robolectric.buildActivity(StartActivity.class).setup();
        assertTrue(until(() -> serverLog().substring(mark).contains("/BSS/user/addDeviceToken.do -> 0000")));
    }

    /** J75: a kick-off push shows its message in a dialog; a card audit push sets the card's state; a new activity push shows on its merchant's home. */
    @Test
    public void shownPushesChangeState() throws Exception {
        TestSupport.login();
        MemberCardInfo card = TestSupport.apply("1001", "2001");
        String account = AuthConfig.getAccountId(app);
        Robolectric.buildActivity(StartActivity.class).setup(); // seeds the merchants
        assertTrue(until(() -> DatabaseManager.getInstance3(app).getOrgExtraTable().queryByOrgId("1001") != null));
        Intent i = new Intent(app, MerMainActivity.class)
                .putExtra("orgInfo", DatabaseManager.getInstance3(app).getOrgExtraTable().queryByOrgId("1001"));
        MerMainActivity home = Robolectric.buildActivity(MerMainActivity.class, i).setup().get();

        push(new JSONObject().put("message", new JSONObject().put("type", 3).put("accountId", account).put("orgId", "1001")
                .put("activityId", "3003").put("newActivity", "周末满100减10").toString()));
        assertEquals("周末满100减10", ((TextView) home.findViewById(R.id.activity_des)).getText().toString());

        push(new JSONObject().put("type", 2).put("accountId", account).put("userCardId", card.getCardInfoId())
                .put("status", -1).put("msg", "会员卡审核未通过"));
        assertEquals("会员卡审核未通过", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, DaoManager2.getInstance(app).getUserTable().findByUserAndOrg(account, "1001").getStatus());

        push(new JSONObject().put("type", 1).put("msg", "您的账号已在其他设备登录"));
        AlertDialog kick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(kick.isShowing());
        assertEquals("您的账号已在其他设备登录", shadowOf(kick).getMessage().toString());
    }

    /** J76: opening a coupon notification starts the app, which fetches the coupon and shows its detail. */
    @Test
    public void notificationClickOpensCoupon() throws Exception {
        push(new JSONObject().put("type", 102).put("orgId", "1001").put("activityId", "3003").put("couponId", "4001"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());

        Robolectric.buildActivity(StartActivity.class, open).setup();
        Intent[] next = new Intent[1];
        assertTrue(until(() -> {
            Intent s = shadowOf(app).getNextStartedActivity();
            if (s != null && CouponDetailActivity.class.getName().equals(s.getComponent().getClassName())) next[0] = s;
            return next[0] != null;
        }));
        assertEquals("4001", ((CouponBean) next[0].getSerializableExtra("baseInfo")).getCouponId());
    }

    /** J94: after a reboot the location service is started again; a screen tells the user when the device is offline. */
    @Test
    public void receiversRestartServiceAndReportNoNetwork() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(OrgCouponListActivity.class, new Intent(app, OrgCouponListActivity.class).putExtra("orgId", "1001")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.contact_network_no_net_tip), ShadowToast.getTextOfLatestToast());
    }
}
