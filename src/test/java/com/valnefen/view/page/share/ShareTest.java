package com.valnefen.view.page.share;

import static com.valnefen.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.model.ActivityInfo;
import com.valnefen.model.GoodsInfo;
import com.valnefen.request.ActivityInfoDetailRequest;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.activity.CouponDetailActivity;
import com.valnefen.view.page.activity.GoodsDetailActivity;
import com.valnefen.view.page.activity.NewsInfoActivity;
import com.valnefen.view.page.user.InviteFriendActivity;
import com.valnefen.view.page.user.InviteInstallActivity;
import com.valnefen.view.vo.CouponBean;
import com.valnefen.wxapi.WXEntryActivity;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Area 11: the share dialog to each target, the share report, WeChat's answer and inviting friends (J81-J84). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Application app;

    /** The next test starts only once this one's requests have answered. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.login();
        System.setProperty("weibo.account", "weibo_fan"); // the Weibo account that signs in on the phone
        for (String pkg : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) { // WeChat and QQ are on the phone
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /** Opens the page's share dialog with its share button and taps one target in it. */
    private static void shareTo(BaseActivity page, int button, int target) {
        ShadowToast.reset();
        tap(page.findViewById(button));
        tap(page.shareDialog.findViewById(target));
    }

    private static boolean toasted(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private Intent started() throws Exception {
        Intent[] next = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null));
        return next[0];
    }

    /** How many shares of this activity the backend holds (relayCount of its detail). */
    private int relays(String activityId) throws Exception {
        ActivityInfo[] got = new ActivityInfo[1];
        HttpTaskManager.getInstance().submit(new ActivityInfoDetailRequest(app, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { if (msg.what == 1103) got[0] = (ActivityInfo) msg.obj; }
        }, "http://bss.service.example/BSS/activityContent/getContent.do", activityId, "1", ""));
        assertTrue(TestSupport.waitFor(() -> got[0] != null));
        return got[0].getQuota(); // relayCount is kept as quota
    }

    /** Waits until the share is reported: the backend holds more shares of the activity than before. */
    private int reported(String activityId, int before) throws Exception {
        int[] now = new int[1];
        assertTrue(TestSupport.waitFor(() -> (now[0] = relays(activityId)) > before));
        return now[0];
    }

    /**
     * Taps the page's Weibo target: the page signs in to Weibo, saves the account's name, posts, and reports
     * the share to the backend as platform 3 with that name. Returns the status Weibo answered with.
     */
    private JSONObject shareToWeibo(View sina, String activityId, int before) throws Exception {
        int mark = serverLog().length();
        ShadowToast.reset();
        tap(sina);
        assertTrue(TestSupport.waitFor(() -> toasted("分享成功")));
        SharedPreferences weibo = app.getSharedPreferences("SINA_WEIBO", Context.MODE_PRIVATE);
        assertEquals("weibo_fan", weibo.getString("SINA_USER_NAME", ""));
        assertFalse(weibo.getString("SINA_ACCESS_TOKEN", "").isEmpty());
        List<ShadowLog.LogItem> weiboLog = ShadowLog.getLogsForTag("WeiboService");
        String answer = weiboLog.get(weiboLog.size() - 1).msg;
        assertTrue(answer.startsWith("/2/statuses/upload.json -> "));
        JSONObject status = new JSONObject(answer.substring(answer.indexOf("{")));
        assertEquals("weibo_fan", status.getJSONObject("user").getString("name"));
        assertTrue(status.has("original_pic"));
        reported(activityId, before);
        assertTrue(TestSupport.waitFor(() -> serverLog().substring(mark).contains("SHARE activity " + activityId + " platform 3 account weibo_fan")));
        return status;
    }

    private static String serverLog() throws Exception {
        return new String(Files.readAllBytes(new File("target/server/server.log").toPath()), "UTF-8");
    }

    private GoodsDetailActivity goodsPage() throws Exception {
        GoodsInfo goods = new GoodsInfo();
        goods.setGoodsId("5004");
        goods.setActivityId("3005");
        goods.setTagLine("1002");
        goods.setCardId("");
        GoodsDetailActivity page = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent(app, GoodsDetailActivity.class)
                .putExtra("goodsInfo", goods).putExtra("orgId", "1002")).setup().get();
        TextView name = (TextView) page.findViewById(R.id.good_name);
        assertTrue(TestSupport.waitFor(() -> name.getText().length() > 0));
        return page;
    }

    /** J81, J83: a goods item goes to each target of the share dialog; WeChat answers through WXEntryActivity. */
    @Test
    public void goodsToEachTarget() throws Exception {
        GoodsDetailActivity page = goodsPage();
        int shares = relays("3005");
        shareTo(page, R.id.right_btn, R.id.weixin_circle);
        Intent moments = started();
        assertEquals(1, moments.getIntExtra("type", -1)); // Moments
        // the sending screen is gone when WeChat answers: a new one takes the answer, reports Moments and shares no more
        Robolectric.buildActivity(WXEntryActivity.class, moments).setup();
        Intent answer = started();
        int mark = serverLog().length();
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        assertTrue(TestSupport.waitFor(() -> serverLog().substring(mark).contains("SHARE activity 3005 platform 1 ")));
        assertNull(shadowOf(app).peekNextStartedActivity());
        shares = reported("3005", shares);
        shareTo(page, R.id.right_btn, R.id.weixin);
        Intent chat = started();
        assertEquals(WXEntryActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(0, chat.getIntExtra("type", -1));
        assertTrue(chat.getStringExtra("url").contains("productId=5004"));
        assertNotNull(chat.getByteArrayExtra("thumbs")); // the goods image, fetched first
        // J83: WeChat sends its answer to WXEntryActivity, which tells the page
        ActivityController<WXEntryActivity> wx = Robolectric.buildActivity(WXEntryActivity.class, chat).setup();
        wx.newIntent(started());
        assertTrue(wx.get().isFinishing());
        assertTrue(toasted("分享成功"));
        assertFalse(page.shareDialog.isShowing());
        shares = reported("3005", shares);

        for (int target : new int[] {R.id.qq, R.id.zone}) {
            shareTo(page, R.id.right_btn, target);
            assertTrue(TestSupport.waitFor(() -> toasted("分享成功")));
            shares = reported("3005", shares);
        }
        // Weibo and SMS carry the link shortened by the short-url service; logging out of Weibo forgets the token
        tap(page.findViewById(R.id.right_btn));
        assertTrue(shareToWeibo(page.shareDialog.findViewById(R.id.sina), "3005", shares).getString("text").matches("Blue Sky优惠商品 .+ http://t\\.cn/\\w+"));
        assertFalse(page.loadingDialog.isShowing());
        page.sinaPicShare.logout();
        assertTrue(TestSupport.waitFor(() -> !app.getSharedPreferences("SINA_WEIBO", Context.MODE_PRIVATE).contains("SINA_ACCESS_TOKEN")));
        shareTo(page, R.id.right_btn, R.id.message);
        Intent sms = started();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").matches(".+ http://t\\.cn/\\w+"));
        assertFalse(page.shareDialog.isShowing()); // closed as after every other target

        shareTo(page, R.id.right_btn, R.id.copy);
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString().contains("productId=5004"));
        assertTrue(toasted("复制成功"));
    }

    /** J82: shares of a news item and a coupon are reported under their activity (goods: J81). */
    @Test
    public void sharesAreReported() throws Exception {
        ActivityInfo act = new ActivityInfo();
        act.setActivityId("3001");
        act.setType(1);
        act.setCardId("");
        act.setEndTime("2030-12-31 23:59:59");
        NewsInfoActivity news = Robolectric.buildActivity(NewsInfoActivity.class,
                new Intent(app, NewsInfoActivity.class).putExtra("activity", act).putExtra("orgId", "1001")).setup().get();
        WebView page = (WebView) news.findViewById(R.id.webview);
        assertTrue(TestSupport.waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null));
        int shares = relays("3001");
        shareTo(news, R.id.share_img, R.id.qq);
        reported("3001", shares);

        CouponBean coupon = new CouponBean();
        coupon.setActivityId("3003");
        coupon.setCouponId("4001");
        coupon.setOrgId("1001");
        coupon.setCardId("");
        CouponDetailActivity detail = Robolectric.buildActivity(CouponDetailActivity.class,
                new Intent(app, CouponDetailActivity.class).putExtra("baseInfo", coupon)).setup().get();
        assertTrue(TestSupport.waitFor(() -> ((GridView) detail.findViewById(R.id.grid_view)).getAdapter().getCount() == 1));
        shares = relays("3003");
        shareTo(detail, R.id.right_btn, R.id.zone);
        reported("3003", shares);
    }

    /** J84: the invite page shows my code; invite shows the invite link as a QR code; the SMS holds the link once; a share to Weibo is reported. */
    @Test
    public void inviteFriends() throws Exception {
        InviteInstallActivity invite = Robolectric.buildActivity(InviteInstallActivity.class).setup().get();
        TextView content = (TextView) invite.findViewById(R.id.invite_content);
        assertTrue(TestSupport.waitFor(() -> content.getText().toString().startsWith("Your invite code: P")));
        tap(invite.findViewById(R.id.invite_btn));
        Intent next = started();
        String url = "http://www.memberapp.example/m/" + next.getStringExtra("code") + ".htm";
        assertEquals(url, next.getStringExtra("url"));
        assertEquals("Use my code " + next.getStringExtra("code") + " when you sign up.", next.getStringExtra("content"));

        InviteFriendActivity friend = Robolectric.buildActivity(InviteFriendActivity.class, next).setup().get();
        Bitmap qr = ((BitmapDrawable) friend.findViewById(R.id.qr_code).getBackground()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        for (int i = 0; i < px.length; i++) {
            px[i] = px[i] >>> 24 == 0 ? Color.WHITE : px[i]; // seen on the page's white
        }
        assertEquals(url, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());

        tap(friend.findViewById(R.id.message));
        assertEquals("Sign up with my code " + next.getStringExtra("code") + ": " + url, shadowOf(friend).getNextStartedActivity().getStringExtra("sms_body"));

        // to Weibo, reported under the invite activity of the B-18 page
        assertTrue(shareToWeibo(friend.findViewById(R.id.sina), "3003", relays("3003")).getString("text").contains(next.getStringExtra("code")));
    }
}
