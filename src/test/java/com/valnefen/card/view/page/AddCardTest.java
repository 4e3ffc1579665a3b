/*
 * Drives the card-adding pages under Robolectric as a logged-in user. Each test builds a page from
 * an intent, taps or types into its views, and then checks the intent the page starts or the toast
 * it shows. The intent one page starts is often passed straight to buildActivity for the next
 * page, so a flow walks from merchant to card type to form without a real back stack. Server
 * results arrive asynchronously and are polled with TestSupport.waitFor. Checks that depend only
 * on the typed input read the latest toast at once.
 */
package com.valnefen.card.view.page;

import static com.valnefen.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.TestSupport;
import com.valnefen.base.ServiceProvider;
import com.valnefen.callback.ListRequestListener;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Area 3: adding a card: the entry page, picking a merchant, applying, binding, a custom card. */
@RunWith(RobolectricTestRunner.class)
public class AddCardTest {

    /**
     * Used to build every intent and to reach the service and DAO singletons.
     */
    private Application app;
    /**
     * The phone of the user that login() returned; the membership form needs it in its phone
     * field.
     */
    private String tel;

    /** The next test starts only once this one's requests have answered. */
    @After
    public void settle() throws Exception {
        // Runs after every test, before Robolectric tears the application down.
        TestSupport.settle();
    }

    @Before
    public void setUp() throws Exception {
        // Each Robolectric test gets its own application, so this is re-read before every test.
        app = RuntimeEnvironment.getApplication();
        // The list is static, so pages built by an earlier test would otherwise still be in it.
        ActivityTack.activityList.clear();
        // Logging in here means every page below runs with a session and a known phone number.
        tel = TestSupport.login().getUserPhone();
        // the scanner's beep only has to prepare
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
    }

    /** A tap some time after the previous one (the pages drop taps that come within 0.8 s). */
    private static void click(Activity page, int id) {
        // tap lives in TestSupport, so every page in this class gets the same spacing between
        // taps.
        tap(page.findViewById(id));
    }

    /** Waits for the page to start the next one and returns its intent. */
    private static Intent next(final Activity page) throws Exception {
        // A one-slot array lets the lambda store the intent it found, because a captured local
        // variable must stay effectively final.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so two calls on the same page in a
        // row yield two different started pages.
        assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null));
        return next[0];
    }

    /**
     * Sets the text directly, with no key events, so the page's checks run only when its button is
     * tapped.
     */
    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** J15: for a merchant, the entry page offers binding (scan the card) and applying (the form). */
    @Test
    public void startAddingACardForAMerchant() throws Exception {
        // the merchant tab has loaded the merchants
        final boolean[] loaded = new boolean[1];
        // Only the success callback sets the flag, so a failed request makes the wait below time
        // out and the test fail.
        ServiceProvider.getInstance(app).getCardHomeHandler().requestCardList(app, new ListRequestListener() {
            public void onRequestSucess(List<CardDetail> result, int totalCount) { loaded[0] = true; }
            public void onRequestFailed(String msg) { }
        });
        assertTrue(TestSupport.waitFor(() -> loaded[0]));
        // The entry page reads the merchant from the camel-case orgId extra, while the form it
        // opens receives a lower-case orgid.
        final AddCardIndexActivity index = Robolectric.buildActivity(AddCardIndexActivity.class,
                new Intent(app, AddCardIndexActivity.class).putExtra("orgId", "1001")).setup().get();
        // Tapping is held off until the page enables btn1, which is the sign that the merchant's
        // data has reached it.
        assertTrue(TestSupport.waitFor(() -> index.findViewById(R.id.btn1).isEnabled()));

        click(index, R.id.btn1);
        Intent scan = next(index);
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // 2001 is the card of merchant 1001, and the scanner is given it so the scanned number
        // binds to that card.
        assertEquals("2001", scan.getStringExtra("cardid"));

        // next() has already consumed the scanner intent, so this call returns the intent started
        // by btn2.
        click(index, R.id.btn2);
        Intent apply = next(index);
        assertEquals(NewMemberAddActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("1001", apply.getStringExtra("orgid"));
    }

    /** J16: pick a merchant from the recommended ones and its card type, or search the merchants by name. */
    @Test
    public void pickOrSearchAMerchant() throws Exception {
        // requestType 1 makes the page list the recommended merchants rather than the search
        // results.
        final ChooseOrgTypeActivity choose = Robolectric.buildActivity(ChooseOrgTypeActivity.class,
                new Intent(app, ChooseOrgTypeActivity.class).putExtra("requestType", "1")).setup().get();
        final AdapterView<?> orgs = (AdapterView<?>) choose.findViewById(R.id.Grid_mainview);
        // The grid fills only after the merchant request answers, so its adapter may still be null
        // at first.
        assertTrue(TestSupport.waitFor(() -> orgs.getAdapter() != null && orgs.getAdapter().getCount() == 2));
        // Position 1 is the second merchant, 1002, which the form intent below confirms.
        shadowOf(orgs).performItemClick(1);
        // Blue Sky has two card templates: the card type is picked next
        ChooseCardTypeActivity types = Robolectric.buildActivity(ChooseCardTypeActivity.class, next(choose)).setup().get();
        AdapterView<?> cards = (AdapterView<?>) types.findViewById(R.id.Grid_mainview);
        // No wait here: the card-type page must already have its templates once setup() returns.
        assertEquals(2, cards.getAdapter().getCount());
        shadowOf(cards).performItemClick(0);
        Intent form = next(types);
        assertEquals(NewMemberAddActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1002", form.getStringExtra("orgid"));
        assertEquals("2002", form.getStringExtra("cardid"));

        // The choose page is still alive after the card pick, so its search button is tapped next.
        click(choose, R.id.right_btn);
        SearchOrgActivity search = Robolectric.buildActivity(SearchOrgActivity.class, next(choose)).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.edit);
        edit.setText("Green");
        // Firing the search action directly runs the search without a soft keyboard.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AdapterView<?> found = (AdapterView<?>) search.findViewById(R.id.Grid_mainview);
        assertEquals(1, found.getAdapter().getCount());
        shadowOf(found).performItemClick(0);
        // Searching for "Green" finds only merchant 1001, the one used in the other tests.
        assertEquals("1001", next(search).getStringExtra("orgid"));
    }

    /** J17: apply for a membership; a required field left empty shows its prompt first (an address the profile hasn't, too). */
    @Test
    public void applyForMembership() throws Exception {
        // The stringlist extra names the fields the form requires; here they are name, gender and
        // phone, and the address field is left out.
        Intent intent = new Intent(app, NewMemberAddActivity.class).putExtra("orgid", "1001").putExtra("cardid", "2001")
                .putExtra("orgname", "Green Leaf").putStringArrayListExtra("stringlist",
                        new java.util.ArrayList<>(java.util.Arrays.asList("userName", "userGender", "userTel")));
        NewMemberAddActivity form = Robolectric.buildActivity(NewMemberAddActivity.class, intent).setup().get();
        // The name is cleared on purpose so that the first apply fails its check on the name.
        type(form, R.id.edit_name, "");
        type(form, R.id.edit_phone, tel);
        click(form, R.id.apply_button);
        // Checked immediately, with no wait, because the empty name is rejected before any request
        // is sent.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        type(form, R.id.edit_name, "韩梅梅");
        // The gender is chosen before the second apply, as the form requires it.
        form.findViewById(R.id.radioButton2).performClick();
        click(form, R.id.apply_button);
        assertTrue(TestSupport.waitFor(() -> "申请会员卡成功".equals(ShadowToast.getTextOfLatestToast())));
        // The assertion expects the applied card to be the only card in the user's local table.
        assertEquals(1, DaoManager2.getInstance(app).getUserTable().getCardInfoList().size());

        // Copying the intent keeps the merchant and card extras and replaces only the list of
        // required fields, which now holds just the address.
        NewMemberAddActivity address = Robolectric.buildActivity(NewMemberAddActivity.class, new Intent(intent)
                .putStringArrayListExtra("stringlist", new java.util.ArrayList<>(java.util.Arrays.asList("address")))).setup().get();
        // The address box starts empty because the profile holds no address to prefill it.
        assertEquals("", ((TextView) address.findViewById(R.id.edit_address)).getText().toString());
        click(address, R.id.apply_button);
        assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
    }

    /** J18: bind an existing card by its number; a merchant the app does not know gets a custom card. */
    @Test
    public void bindCardAndAddCustomCard() throws Exception {
        // type 0 and memberCardType 1 set the scanner up to bind merchant 1001's card; the
        // stringlist extra makes the name the only required field.
        Intent scan = new Intent(app, MipcaActivityCapture.class).putExtra("type", 0).putExtra("orgid", "1001")
                .putExtra("cardid", "2001").putExtra("orgname", "Green Leaf").putExtra("memberCardType", 1)
                .putStringArrayListExtra("stringlist", new java.util.ArrayList<>(java.util.Arrays.asList("userName")));
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
        // input_lay opens manual number entry in place of scanning a code.
        click(capture, R.id.input_lay);
        BindingCardActivity bind = Robolectric.buildActivity(BindingCardActivity.class, next(capture)).setup().get();
        // A number drawn from the clock keeps runs apart, e.g. nanoTime 123456789012 % 100000000
        // gives 56789012 and the number "GL56789012".
        type(bind, R.id.edit_card, "GL" + System.nanoTime() % 100000000L);
        type(bind, R.id.edit_name, "李雷");
        click(bind, R.id.bind_button);
        assertTrue(TestSupport.waitFor(() -> "绑定会员卡成功".equals(ShadowToast.getTextOfLatestToast())));

        // type 2 gives a scanner with no merchant extras, whose right_txt leads to the custom-card
        // page.
        MipcaActivityCapture other = Robolectric.buildActivity(MipcaActivityCapture.class,
                new Intent(app, MipcaActivityCapture.class).putExtra("type", 2)).setup().get();
        click(other, R.id.right_txt);
        AddCardActivity custom = Robolectric.buildActivity(AddCardActivity.class, next(other)).setup().get();
        type(custom, R.id.card_num, "123");
        type(custom, R.id.edit_name, "小区洗衣店");
        click(custom, R.id.right_txt);
        // The short number "123" is refused by a local check before any request, so the toast is
        // read at once.
        assertEquals("请输入正确的会员卡号！", ShadowToast.getTextOfLatestToast());
        type(custom, R.id.card_num, "88886666");
        click(custom, R.id.right_txt);
        assertTrue(TestSupport.waitFor(() -> "添加会员卡成功".equals(ShadowToast.getTextOfLatestToast())));
        // Two cards are expected in total: the one bound above and the custom card.
        assertEquals(2, DaoManager2.getInstance(app).getUserTable().getCardInfoList().size());
    }
}
