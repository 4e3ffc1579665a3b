/*
 * Drives the profile side of the "my" tab through Robolectric against a live test backend: the
 * tab's rows and the login gate, the profile page and its edit screens, the avatar picked from the
 * album and cropped, the QR code, and the delivery address pages. Each test logs in or registers
 * through TestSupport, builds activities with Robolectric and follows each started screen by hand:
 * next opens the screen the last tap started for a result, and back hands that screen's result to
 * its parent. Network answers arrive asynchronously, so checks on them go through
 * TestSupport.waitFor. setUp clears the static state that one test could leave behind for the
 * next.
 */
package com.valnefen.view.page.user;

import static com.valnefen.TestSupport.addAddress;
import static com.valnefen.TestSupport.fillAddress;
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.valnefen.PassCardApplication;
import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.service.AuthService;
import com.valnefen.auth.view.page.LoginActivity;
import com.valnefen.b.c.operation.CategoryOperation;
import com.valnefen.base.ServiceProvider;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.AddressInfo;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.PrefsUtil;
import com.valnefen.view.page.MainActivity;
import com.valnefen.view.page.common.image.CropImageActivity;
import com.valnefen.view.page.common.image.SetPicActivity;
import com.valnefen.view.page.common.wheel.CitySelectPop;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Area 9: the "my" tab, profile, avatar, fields, QR code and delivery addresses (J66-J73). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Application app;
    /**
     * One-slot holder so the anonymous Handler in addEditDeleteAddress can store the message it
     * receives; the test then reads it back through TestSupport.take.
     */
    private final Object[] answer = new Object[1];
    /**
     * Phone number of the account the current test registered or logged in with, used to type it
     * into the login form and to check the masked phone.
     */
    private String tel;

    /** The next test starts only once this one's requests have answered. */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Before
    public void setUp() {
        // a new process: no preferences loaded, no global values, the region picker not built yet
        ReflectionHelpers.setStaticField(PrefsUtil.class, "instance", null);
        PassCardApplication.globalVars.clear();
        CitySelectPop.citySelectPop = null;
        app = RuntimeEnvironment.getApplication();
        TestSupport.online();
        // Restores the signed-in account id once the preferences instance has been reset, because
        // stored() and the checks on the pass card number read it through AuthConfig.
        AuthService.restoreAccountUuid(app);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen the last tap started for a result. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Only peeks, so the start request stays queued; back later takes the same request off the
        // queue to route the child's result to the right caller.
        Intent i = shadowOf(from).peekNextStartedActivityForResult().intent;
        // Fails at once if the last tap started some other screen than the one the test expects.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    private static void back(Activity from, Activity child) {
        // Takes the request off the queue here, so the parent's next peek sees the next screen it
        // starts and not this one again.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertTrue(child.isFinishing());
        // Delivers the child's result code and data to the parent's onActivityResult, as if the
        // child had returned.
        shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private UserInfo stored() {
        // Reads the profile row of the signed-in account from the local database, which the app
        // updates once the backend has answered.
        return DaoManager2.getInstance(app).getAdTable().queryByUserId(AuthConfig.getAccountId(app));
    }

    private MyUserInfoActivity profile() throws Exception {
        MyUserInfoActivity a = Robolectric.buildActivity(MyUserInfoActivity.class).setup().get();
        // The masked phone is filled in only once the profile answer has arrived, so an empty
        // field means the page is not ready for taps yet.
        assertTrue(TestSupport.waitFor(() -> !text(a, R.id.edit_userinfophone).isEmpty()));
        return a;
    }

    /** J66: a login-gated row of the "my" tab asks to log in first, then opens; a plain row opens at once. */
    @Test
    public void myTabRows() throws Exception {
        tel = TestSupport.register();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fourth tab of the bottom bar shows the "my" fragment.
        tap(((RadioGroup) main.findViewById(R.id.rg_tab)).getChildAt(3));
        UserInfoFragment mine = (UserInfoFragment) main.getSupportFragmentManager().findFragmentByTag("B-15");
        ListView rows = (ListView) mine.getView().findViewById(R.id.list_main);
        int profileRow = -1, aboutRow = -1;
        // Row positions come from the rows' page ids and not from fixed indexes, so the test still
        // finds both rows if the menu order changes.
        for (int i = 0; i < mine.infos.size(); i++) {
            if ("B-03".equals(mine.infos.get(i).getPageId())) profileRow = i;
            if ("B-08".equals(mine.infos.get(i).getPageId())) aboutRow = i;
        }
        // The about row is not login-gated, so it opens at once.
        rows.performItemClick(null, aboutRow, 0);
        assertEquals(AboutUsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The account was only registered and is not signed in, so the gated profile row opens the
        // login page instead of the profile.
        rows.performItemClick(null, profileRow, 0);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) page.findViewById(R.id.usernameEditText)).setText(tel);
        ((EditText) page.findViewById(R.id.passwordEditText)).setText("abc123");
        tap(page.findViewById(R.id.login_button));
        // After a successful login the page the user first asked for opens, so the test waits for
        // the profile to be started.
        assertTrue(TestSupport.waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            return i != null && MyUserInfoActivity.class.getName().equals(i.getComponent().getClassName());
        }));
    }

    /** J67: my profile shows the account from the backend: masked phone and the pass card number. */
    @Test
    public void myProfile() throws Exception {
        tel = TestSupport.login().getUserPhone();
        MyUserInfoActivity a = profile();
        // Only the first three and the last characters from index 8 on stay visible; for
        // 13812345678 the field should read 138*****678.
        assertEquals(tel.substring(0, 3) + "*****" + tel.substring(8), text(a, R.id.edit_userinfophone));
        // The pass card number shown on the profile is the account id.
        assertEquals(AuthConfig.getAccountId(app), text(a, R.id.edit_userinfocardnum));
    }

    /** J68: an album picture is cropped, uploaded and shown as the avatar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatar() throws Exception {
        TestSupport.login();
        MyUserInfoActivity a = profile();
        tap(a.findViewById(R.id.img_headicon));
        // The avatar tap opens a popup, and its album entry starts the picture screen.
        tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.album));
        SetPicActivity setPic = next(a, SetPicActivity.class);

        // the gallery hands back a photo
        File photo = new File(app.getCacheDir(), "photo.jpg");
        // A solid 300x200 red picture written as a JPEG stands in for the photo the gallery
        // returns.
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent pick = shadowOf(setPic).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's result carries a file uri, as a gallery app would return it.
        shadowOf(setPic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        CropImageActivity crop = next(setPic, CropImageActivity.class);
        View screen = crop.getWindow().getDecorView();
        // Measuring, laying out and drawing the crop screen at a phone size gives its views a real
        // size before save is tapped, which the crop needs to cut a picture out.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        screen.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        tap(crop.findViewById(R.id.save));
        // Results go back in the reverse of the order the screens opened: first the crop to the
        // picture screen, then the picture screen to the profile.
        back(setPic, crop);
        back(a, setPic);

        // The upload is done once the stored avatar path is set and starts with icon/.
        assertTrue(TestSupport.waitFor(() -> stored().getFaceIcon() != null && stored().getFaceIcon().startsWith("icon/")));
        assertTrue(((ImageView) a.findViewById(R.id.img_headicon)).getDrawable() instanceof BitmapDrawable);
    }

    /** J69: the name is saved and shown; an invalid e-mail is refused and nothing is sent. */
    @Test
    public void editNameRefuseBadEmail() throws Exception {
        TestSupport.login();
        MyUserInfoActivity a = profile();
        tap(a.findViewById(R.id.name_lay));
        ModifyInfoActivity name = next(a, ModifyInfoActivity.class);
        ((EditText) name.findViewById(R.id.name)).setText("张三");
        tap(name.findViewById(R.id.right_txt));
        // The save goes to the backend first, and the page finishes only after the answer, so the
        // test waits before handing its result back.
        assertTrue(TestSupport.waitFor(name::isFinishing));
        back(a, name);
        assertEquals("张三", text(a, R.id.edit_userinfoname));

        tap(a.findViewById(R.id.email_lay));
        ModifyInfoActivity email = next(a, ModifyInfoActivity.class);
        ((EditText) email.findViewById(R.id.name)).setText("zhang@mail");
        tap(email.findViewById(R.id.right_txt));
        // A malformed address is refused locally with a toast; the page stays open, so nothing is
        // saved or sent.
        assertEquals("请输入正确邮箱", ShadowToast.getTextOfLatestToast());
        assertFalse(email.isFinishing());
    }

    /** J69: gender and birthday (picked in the date dialog) are saved and shown. */
    @Test
    public void editGenderAndBirthday() throws Exception {
        TestSupport.login();
        MyUserInfoActivity a = profile();
        tap(a.findViewById(R.id.genser_lay));
        ModifyGenderActivity gender = next(a, ModifyGenderActivity.class);
        ((RadioButton) gender.findViewById(R.id.radioButton2)).setChecked(true);
        tap(gender.findViewById(R.id.right_txt));
        assertTrue(TestSupport.waitFor(gender::isFinishing));
        back(a, gender);
        assertEquals("女", text(a, R.id.edit_userinfogender));

        tap(a.findViewById(R.id.birthday_lay));
        ModifyBirthdayActivity birthday = next(a, ModifyBirthdayActivity.class);
        tap(birthday.findViewById(R.id.birthday));
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handlers the positive button posted to the main thread, which write the
        // chosen date into the field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-20", text(birthday, R.id.birthday));
        tap(birthday.findViewById(R.id.right_txt));
        assertTrue(TestSupport.waitFor(birthday::isFinishing));
        back(a, birthday);
        assertEquals("1990-05-20", text(a, R.id.edit_userinfobirthday));
    }

    /** J70: my QR code holds my pass card number. */
    @Test
    public void myQrCode() throws Exception {
        TestSupport.login();
        MyUserInfoActivity a = profile();
        tap(a.findViewById(R.id.qt));
        // The QR dialog is the latest dialog shown; its image is read back as a bitmap and decoded
        // with ZXing.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qr_img)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // RGBLuminanceSource ignores alpha, so fully transparent pixels would read as black; any
        // pixel whose alpha byte is zero is painted white first.
        for (int i = 0; i < px.length; i++) {
            px[i] = px[i] >>> 24 == 0 ? Color.WHITE : px[i]; // seen on the dialog's white
        }
        String content = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // Only the prefix is checked: the code text starts with the account id and an underscore,
        // and what follows may vary.
        assertTrue(content.startsWith(AuthConfig.getAccountId(app) + "_"));
    }

    private List<AddressInfo> addresses() {
        // Reads the delivery addresses the app keeps in its local database.
        return DaoManager2.getInstance(app).getConsumeTable2().queryAll();
    }

    /** J73: an address is added with the region wheel, edited, then deleted (also on the backend). */
    @Test
    public void addEditDeleteAddress() throws Exception {
        TestSupport.login();
        ModifyAddressActivity add = Robolectric.buildActivity(ModifyAddressActivity.class).setup().get();
        fillAddress(add, 1, "南京东路1号");
        // The region wheel fills the address line with province, city and district separated by
        // spaces.
        assertEquals("上海 上海市 黄浦区", text(add, R.id.address));
        tap(add.findViewById(R.id.right_txt));
        assertTrue(TestSupport.waitFor(add::isFinishing));
        // The list should hold only this address, so the first entry is the one just added.
        AddressInfo added = addresses().get(0);
        assertEquals("黄浦区", added.getArea());

        // The same intent, holding the saved address, opens the form for both editing and
        // deleting; the address id is the same in both.
        Intent i = new Intent(app, ModifyAddressActivity.class).putExtra("info", added);
        ModifyAddressActivity edit = Robolectric.buildActivity(ModifyAddressActivity.class, i).setup().get();
        ((EditText) edit.findViewById(R.id.address_deatil)).setText("南京东路2号");
        tap(edit.findViewById(R.id.right_txt));
        assertTrue(TestSupport.waitFor(edit::isFinishing));
        assertEquals("南京东路2号", addresses().get(0).getAddress());

        ModifyAddressActivity del = Robolectric.buildActivity(ModifyAddressActivity.class, i).setup().get();
        tap(del.findViewById(R.id.del));
        // Deleting asks for confirmation in a dialog, and only the confirm button removes the
        // address.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure));
        assertTrue(TestSupport.waitFor(del::isFinishing));
        assertTrue(addresses().isEmpty());
        CategoryOperation op = ServiceProvider.getInstance(app).getCategoryOperation();
        // The backend is asked again, and the answer is delivered on the main thread, so the
        // deletion is checked on the backend as well as locally.
        op.requestCategories(5, new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) { answer[0] = msg.obj; }
        }, false);
        // An empty answer shows that the backend no longer holds the deleted address.
        assertTrue(((List<?>) TestSupport.take(answer)).isEmpty());
    }

    /** J72: the address book lists the addresses; a row opens it for editing, "add" opens an empty form. */
    @Test
    public void manageAddresses() throws Exception {
        TestSupport.login();
        addAddress(0, "东长安街1号");
        AddressManagerActivity a = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        ListView l = (ListView) a.findViewById(R.id.address_listView);
        assertTrue(TestSupport.waitFor(() -> l.getAdapter().getCount() == 1));
        // A real row view is passed along with its position, so the click listener gets a view as
        // it would on a real tap.
        l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
        ModifyAddressActivity edit = next(a, ModifyAddressActivity.class);
        assertEquals("北京 北京市 东城区", text(edit, R.id.address));
        assertEquals("东长安街1号", text(edit, R.id.address_deatil));
        // Removes the edit page's start request from the queue, so the next call to next finds the
        // add page's request.
        shadowOf(a).getNextStartedActivityForResult(); // back from the edit page unchanged

        tap(a.findViewById(R.id.add_lay));
        ModifyAddressActivity add = next(a, ModifyAddressActivity.class);
        // An empty form opened from the add row has the new address title.
        assertEquals("新建收货地址", text(add, R.id.title));
    }

    /** J71: choosing a delivery address keeps it and tells the web page that asked. */
    @Test
    public void chooseDeliveryAddress() throws Exception {
        TestSupport.login();
        addAddress(0, "东长安街1号");
        addAddress(2, "天河路1号");
        Intent i = new Intent(app, AddressListActivity.class).putExtra("callback", "cb1");
        AddressListActivity a = Robolectric.buildActivity(AddressListActivity.class, i).setup().get();
        ListView l = (ListView) a.findViewById(R.id.address_listView);
        assertTrue(TestSupport.waitFor(() -> l.getAdapter().getCount() == 2));
        // The rows may come back in any order, so the row is picked by its address text.
        int row = "天河路1号".equals(a.infos.get(0).getAddress()) ? 0 : 1;
        l.performItemClick(l.getAdapter().getView(row, null, l), row, 0);
        tap(a.findViewById(R.id.sure));

        assertTrue(a.isFinishing());
        // The chosen address id is kept in the preferences under addressId.
        assertEquals(a.infos.get(row).getAddressId(), PrefsUtil.getInstance(app).getString("addressId", ""));
        // The last broadcast sent is the one telling the web page which address was chosen.
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.valnefen.address", told.getAction());
        assertEquals(5, told.getIntExtra("type", 0));
        // The callback name passed in by the caller comes back in the call extra, so the web page
        // can route the answer.
        assertTrue(told.getStringExtra("call").contains("cb1"));
        assertNotNull(shadowOf(a).getResultIntent());
    }
}
