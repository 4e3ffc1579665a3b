/*
 * Runs the screen where a user binds a member card of one organisation by entering a card number,
 * typed or scanned, plus whatever extra profile fields the caller asks for. onCreate reads the
 * organisation, card and field-list extras, then initViews hides every optional row and
 * refreshFields shows and prefills only the rows named in the list, using the locally stored user
 * profile. The scanner (request 9) and the address editor result (request 34) come back through
 * onActivityResult. submit checks each visible field in order, builds one JSON request and passes
 * it to CardServiceManager.bindCard; onBindSuccess and onBindFailed close the loading dialog and
 * report the outcome. Leaving with any entered data asks for confirmation first.
 */
package com.valnefen.card.view.page;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.card.service.CardServiceManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.common.zixing.MipcaActivityCapture;
import com.valnefen.view.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingCardActivity extends CardBaseActivity {
    /**
     * Used both as the log tag and as the page name passed to countPageTime.
     */
    private static String logTag = "BindingCardActivity";

    private ImageView scanBtn;
    private RadioGroup genderGroup;
    private RadioButton femaleRadio;
    private RadioButton maleRadio;
    private TextView applyText;

    private LinearLayout cardLay;
    private EditText editCard;

    private LinearLayout nameLay;
    private EditText editName;
    private ImageView nameLine;

    private LinearLayout userNoLay;
    private ImageView userNoLine;
    private EditText editUserNo;

    private LinearLayout genderLay;
    private ImageView genderLine;

    private LinearLayout phoneLay;
    private EditText editPhone;
    private ImageView phoneLine;

    private LinearLayout addressLay;
    private TextView editAddress;
    private ImageView addressLine;

    private LinearLayout emailLay;
    private EditText editEmail;
    private ImageView emailLine;

    private LinearLayout postcodeLay;
    private EditText editPostcode;
    private ImageView postcodeLine;

    private LinearLayout familyLay;
    private EditText editFamily;
    private ImageView familyLine;
    /**
     * Profile of the current account, read from the local store in initViews; it prefills the
     * visible fields, and its province, city, area and street values are what submit sends as the
     * address, replaced when the address editor returns a modified profile.
     */
    UserInfo userInfo;

    /**
     * Field keys from the launching intent that decide which optional rows are shown and required;
     * null or empty leaves every optional row hidden, and unknown keys are ignored.
     */
    private List<String> stringList;
    private String orgId;
    private String cardId;
    private String orgName;
    /**
     * Passed through unchanged to the scanner, to the new-member screen and into the bind request;
     * 0 when the intent lacks it.
     */
    private int memberCardType = 0;

    /**
     * Built only in refreshFields; the address-editor result writes the label but not this field.
     */
    private String fullAddress = "";

    private String area;
    private String city;
    private String province;

    /**
     * Forwards this screen's own launch extras so the scanner has the same context; its result
     * returns under request code 9, which onActivityResult routes to handleScanResult.
     */
    private void startCapture(int type) {
        Intent intent = new Intent(this, MipcaActivityCapture.class);
        intent.putExtra("type", type);
        intent.putStringArrayListExtra("stringlist", (ArrayList<String>) stringList);
        intent.putExtra("orgid", orgId);
        intent.putExtra("cardid", cardId);
        intent.putExtra("orgname", orgName);
        intent.putExtra("memberCardType", memberCardType);

        startActivityForResult(intent, 9);
    }

    /**
     * Accepts any intent carrying a "result" string, so it serves both the scanner result and the
     * launching intent; a null intent or empty result leaves the card number untouched, otherwise
     * the cursor is placed after the inserted text.
     */
    private void handleScanResult(Intent intent) {
        if (intent != null) {
            String result = intent.getStringExtra("result");
            if (!StringUtils.isEmpty(result)) {
                editCard.setText(result);
                editCard.setSelection(result.length());
            }
        }
    }

    /**
     * Keeps concatenated address parts from showing the text "null"; for example province "P",
     * city null and area "A" give "PA".
     */
    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Every optional row and its divider starts hidden here, and refreshFields then re-shows only
     * the requested ones, so it must run after the extras are read in onCreate.
     */
    private void initViews() {
        userInfo = DaoManager2.getInstance(getApplicationContext()).getAdTable().getUserInfo(AuthConfig.getCurrentAccount(getApplicationContext()));
        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText("绑定会员卡");
        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(this);

        findViewById(R.id.bind_button).setOnClickListener(this);

        cardLay = (LinearLayout) findViewById(R.id.card_lay);
        editCard = (EditText) findViewById(R.id.edit_card);
        nameLine = (ImageView) findViewById(R.id.name_line);
        nameLine.setVisibility(View.GONE);
        scanBtn = (ImageView) findViewById(R.id.scan_btn);
        scanBtn.setOnClickListener(this);

        nameLay = (LinearLayout) findViewById(R.id.name_lay);
        nameLay.setVisibility(View.GONE);
        editName = (EditText) findViewById(R.id.edit_name);

        userNoLay = (LinearLayout) findViewById(R.id.userno_lay);
        userNoLine = (ImageView) findViewById(R.id.userno_line);
        editUserNo = (EditText) findViewById(R.id.edit_userno);
        userNoLay.setVisibility(View.GONE);
        userNoLine.setVisibility(View.GONE);

        genderLay = (LinearLayout) findViewById(R.id.gender_lay);
        genderLine = (ImageView) findViewById(R.id.gender_line);
        genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
        genderLay.setVisibility(View.GONE);
        genderLine.setVisibility(View.GONE);
        maleRadio = (RadioButton) findViewById(R.id.radioButton1);
        femaleRadio = (RadioButton) findViewById(R.id.radioButton2);
        genderGroup.setOnCheckedChangeListener(new BindingCardCheckedListener(this));

        phoneLay = (LinearLayout) findViewById(R.id.phone_lay);
        phoneLine = (ImageView) findViewById(R.id.phone_line);
        editPhone = (EditText) findViewById(R.id.edit_phone);
        phoneLay.setVisibility(View.GONE);
        phoneLine.setVisibility(View.GONE);

        addressLay = (LinearLayout) findViewById(R.id.address_lay);
        addressLine = (ImageView) findViewById(R.id.address_line);
        editAddress = (TextView) findViewById(R.id.edit_address);
        addressLay.setVisibility(View.GONE);
        addressLine.setVisibility(View.GONE);
        addressLay.setOnClickListener(new BindingCardAddressClickListener(this));

        emailLay = (LinearLayout) findViewById(R.id.email_lay);
        emailLine = (ImageView) findViewById(R.id.email_line);
        editEmail = (EditText) findViewById(R.id.edit_email);
        emailLay.setVisibility(View.GONE);
        emailLine.setVisibility(View.GONE);

        postcodeLay = (LinearLayout) findViewById(R.id.postcode_lay);
        postcodeLine = (ImageView) findViewById(R.id.postcode_line);
        editPostcode = (EditText) findViewById(R.id.edit_postcode);
        postcodeLay.setVisibility(View.GONE);
        postcodeLine.setVisibility(View.GONE);

        familyLay = (LinearLayout) findViewById(R.id.family_lay);
        familyLine = (ImageView) findViewById(R.id.family_line);
        editFamily = (EditText) findViewById(R.id.edit_family);
        familyLay.setVisibility(View.GONE);
        familyLine.setVisibility(View.GONE);

        applyText = (TextView) findViewById(R.id.apply_txt);
        applyText.setVisibility(View.GONE);
        applyText.setOnClickListener(this);

        refreshFields();
    }

    /**
     * Also sets the title and the apply link: when the organisation's card detail has both bind
     * and apply flags equal to 1, the title reads "bind member card" and the apply link shows
     * unless the user already holds a card with status 0 or above; any other flag pair switches
     * the title to "add member card". With no stored card detail the title stays as set in
     * initViews.
     */
    private void refreshFields() {
        if (stringList == null || stringList.size() == 0) {
            nameLine.setVisibility(View.GONE);
        } else {
            if (!StringUtils.isEmpty(orgId)) {
                CardDetail cardDetail = DaoManager2.getInstance(getApplicationContext()).getOrgExtraTable().getCardDetail(orgId);
                MemberCardInfo card = DaoManager2.getInstance(getApplicationContext()).getUserTable().getMemberCard(AuthConfig.getAccountId(getApplicationContext()), orgId);
                if (null != cardDetail) {
                    if (cardDetail.getBindFlag() == 1 && cardDetail.getApplyFlag() == 1) {
                        mTitTextView.setText("绑定会员卡");
                        if (null == card) {
                            applyText.setVisibility(View.VISIBLE);
                        } else if (card.getStatus() < 0) {
                            applyText.setVisibility(View.VISIBLE);
                        } else {
                            applyText.setVisibility(View.GONE);
                        }
                    } else {
                        mTitTextView.setText("添加会员卡");
                    }
                }
            }
            // Each recognised key makes its row visible and, when a profile exists, prefills it
            // from that profile; a key listed twice just repeats the same work.
            String key = null;
            for (int i = 0; i < stringList.size(); i++) {
                key = stringList.get(i);
                if (key.equals("userNo")) {
                    userNoLine.setVisibility(View.VISIBLE);
                    userNoLay.setVisibility(View.VISIBLE);
                    if(null != userInfo){
                        editUserNo.setText(userInfo.getUserNo());
                        editUserNo.setSelection(editUserNo.length());
                    }
                } else if (key.equals("userName")) {
                    nameLay.setVisibility(View.VISIBLE);
                    nameLine.setVisibility(View.VISIBLE);
                    if(null != userInfo){
                        editName.setText(userInfo.getUserName());
                        editName.setSelection(editName.length());
                    }
                } else if (key.equals("userEmail")) {
                    emailLine.setVisibility(View.VISIBLE);
                    emailLay.setVisibility(View.VISIBLE);
                    if(null != userInfo){
                        editEmail.setText(userInfo.getEmail());
                        editEmail.setSelection(editEmail.length());
                    }
                } else if (key.equals("userGender")) {
                    genderLay.setVisibility(View.VISIBLE);
                    genderLine.setVisibility(View.VISIBLE);
                    if(null != userInfo){
                        // A missing gender, or any value other than 0 or 1, leaves both radio
                        // buttons unchecked, so submit will ask the user to choose.
                        Integer gender = userInfo.getGender();
                        if (null != gender) {
                            // 0 = female, 1 = male
                            if (gender.intValue() == 0) {
                                femaleRadio.setChecked(true);
                            } else if (gender.intValue() == 1) {
                                maleRadio.setChecked(true);
                            }
                        }
                    }
                } else if (key.equals("address")) {
                    addressLay.setVisibility(View.VISIBLE);
                    addressLine.setVisibility(View.VISIBLE);
                    if(null != userInfo){
                        province = userInfo.getProvince();
                        city = userInfo.getCity();
                        area = userInfo.getArea();
                        String streeAddress = userInfo.getStreetAddress();
                        // The concatenation uses the null-safe helper; street text is appended
                        // last, with no separators between the parts.
                        fullAddress = "" + orEmpty(province) + orEmpty(city) + orEmpty(area) + orEmpty(streeAddress);
                        editAddress.setText(fullAddress);
                    }
                } else if (key.equals("userTel")){
                    phoneLay.setVisibility(View.VISIBLE);
                    phoneLine.setVisibility(View.VISIBLE);
                    if(null != userInfo){
                        editPhone.setText(userInfo.getUserTel());
                        editPhone.setEnabled(true);
                    }
                }else if (key.equals("postcode")){
                    postcodeLay.setVisibility(View.VISIBLE);
                    postcodeLine.setVisibility(View.VISIBLE);
                    if(null != userInfo){
                        editPostcode.setText(userInfo.getPostcode());
                        editPostcode.setSelection(editPostcode.length());
                    }
                }else if (key.equals("familyMemberNum")){
                    familyLay.setVisibility(View.VISIBLE);
                    familyLine.setVisibility(View.VISIBLE);
                    if(null != userInfo){
                        editFamily.setText(userInfo.getFamilyMemberNum());
                        editFamily.setSelection(editFamily.length());
                    }
                }
            }
        }
    }

    /**
     * The card number counts as entered input even though its row is never hidden, while every
     * other field counts only when its row is visible; values prefilled from the profile also
     * count, so a prefilled form triggers the leave confirmation.
     */
    private boolean hasUnsavedInput() {
        if (!StringUtils.isEmpty(editCard.getText().toString())
                || ((userNoLay.getVisibility() == View.VISIBLE) && !StringUtils.isEmpty(editUserNo.getText().toString()))
                || ((nameLay.getVisibility() == View.VISIBLE) && !StringUtils.isEmpty(editName.getText().toString()))
                || ((emailLay.getVisibility() == View.VISIBLE) && !StringUtils.isEmpty(editEmail.getText().toString()))
                || ((phoneLay.getVisibility() == View.VISIBLE) && !StringUtils.isEmpty(editPhone.getText().toString()))
                || ((genderLay.getVisibility() == View.VISIBLE) && ((genderGroup.getCheckedRadioButtonId() == R.id.radioButton1 || genderGroup.getCheckedRadioButtonId() == R.id.radioButton2) ? true : false))
                || ((addressLay.getVisibility() == View.VISIBLE) && !StringUtils.isEmpty(editAddress.getText().toString()))
                || ((postcodeLay.getVisibility() == View.VISIBLE) && !StringUtils.isEmpty(editPostcode.getText().toString()))
                || ((familyLay.getVisibility() == View.VISIBLE) && !StringUtils.isEmpty(editFamily.getText().toString()))) {
            return true;
        }
        return false;
    }

    /**
     * Validation stops at the first failing visible field with a toast, in the order card number,
     * phone, ID number, name, email, gender, address, postcode, family size; only when all pass is
     * the loading dialog opened and the request sent.
     */
    private void submit() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.contact_network_no_net_tip, 0);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            if(!StringUtils.isEmpty(cardId)){
                jsonObject.put("cardId", cardId);
            }
            jsonObject.put("orgId", orgId);
            jsonObject.put("uuid", AuthConfig.getCurrentUuid(getApplicationContext()));

            String editCardStr = editCard.getText().toString();
            if (StringUtils.isEmpty(editCardStr)) {
                showToast("请输入会员卡号！", 0);
                return;
            } else if (editCardStr.length() < 6 || editCardStr.length() > 32) {
                showToast("请输入正确的会员卡号！", 0);
                return;
            } else {
                jsonObject.put("cardCode", editCardStr);
            }
            if (phoneLay.getVisibility() == View.VISIBLE) {
                String phone = editPhone.getText().toString();
                // A true result from checkPhone stops the submission.
                if (checkPhone(phone))
                    return;
                jsonObject.put("userTel", phone);
                jsonObject.put("needCheck", "0");
            } else {
                // With the phone row hidden, the current account value is sent as the phone number
                // instead.
                jsonObject.put("userTel", AuthConfig.getCurrentAccount(getApplicationContext()));
                jsonObject.put("needCheck", "0");
            }

            if (userNoLay.getVisibility() == View.VISIBLE) {
                String userNo = editUserNo.getText().toString();
                if (StringUtils.isEmpty(userNo)) {
                    showToast("请输入身份证号码", 0);
                    return;
                } else if (!PriceFormatter.isValidIdCard(userNo)) {
                    showToast("请输入正确的身份证号码", 0);
                    return;
                } else {
                    jsonObject.put("userNo", userNo);
                }
            }

            if (nameLay.getVisibility() == View.VISIBLE) {
                String name = editName.getText().toString();
                if (StringUtils.isEmpty(name)) {
                    showToast("请输入正确姓名", 0);
                    return;
                } else {
                    jsonObject.put("userName", name);
                }
            }

            if (emailLay.getVisibility() == View.VISIBLE) {
                String email = editEmail.getText().toString();
                if (StringUtils.isEmpty(email)) {
                    showToast("请输入邮箱", 0);
                    return;
                } else if (!PriceFormatter.isValidEmail(email)) {
                    showToast("请输入正确邮箱", 0);
                    return;
                } else {
                    jsonObject.put("userEmail", email);
                }
            }

            // The first radio button is sent as gender 1 and must agree with "男" derived from the
            // ID number, the second as 0 with "女"; matchesGender passes whenever the ID box is
            // empty, so the cross-check applies only when an ID was entered.
            if (genderLay.getVisibility() == View.VISIBLE) {
                if (genderGroup.getCheckedRadioButtonId() == R.id.radioButton1) {
                    if (!matchesGender(editUserNo, "男")) {
                        showToast("身份证号与所选性别不匹配!", 0);
                        return;
                    }
                    jsonObject.put("userGender", 1);
                } else if (genderGroup.getCheckedRadioButtonId() == R.id.radioButton2) {
                    if (!matchesGender(editUserNo, "女")) {
                        showToast("身份证号与所选性别不匹配!", 0);
                        return;
                    }
                    jsonObject.put("userGender", 0);
                } else {
                    showToast("请选择性别", 0);
                    return;
                }
            }

            JSONObject address_JSONObject = new JSONObject();

            // The label text is only checked for being non-empty; the values actually sent are the
            // profile's separate province, city, area and street fields.
            if (addressLay.getVisibility() == View.VISIBLE) {
                if (StringUtils.isEmpty(editAddress.getText().toString())) {
                    showToast("请输入地址", 0);
                    return;
                }else {
                    address_JSONObject.put("area", userInfo.getArea());
                    address_JSONObject.put("city", userInfo.getCity());
                    address_JSONObject.put("province", userInfo.getProvince());
                    address_JSONObject.put("streetAddress", userInfo.getStreetAddress());
                }
            }
            if (postcodeLay.getVisibility() == View.VISIBLE) {
                String post = editPostcode.getText().toString();
                if (StringUtils.isEmpty(post)) {
                    showToast("请输入邮编", 0);
                    return;
                } else if (post.length() != 6) {
                    showToast("请输入正确邮编", 0);
                    return;
                } else {
                    address_JSONObject.put("postcode", post);
                }
            }
            // org.json's put with a null value stores no mapping, so the nested address object is
            // attached only when at least one address part or the postcode was actually stored.
            if(address_JSONObject.has("city") || address_JSONObject.has("postcode") || address_JSONObject.has("area")
                    || address_JSONObject.has("province") || address_JSONObject.has("streetAddress")){
                jsonObject.put("address", address_JSONObject);
            }
            if(familyLay.getVisibility() == View.VISIBLE){
                if(StringUtils.isEmpty(editFamily.getText().toString())){
                    showToast("请输入家庭成员数", 0);
                    return;
                }
                jsonObject.put("familyMemberNum", editFamily.getText().toString());
            }
            jsonObject.put("memberCardType", memberCardType);
            jsonObject.put("shortName", orgName);
        } catch (JSONException e) {
            LogUtil.debug(logTag, "submitButtonPre JSONException " + e.toString());
            showToast("申请会员请求参数错误！", 0);
        }

        // Opened just before the request; onBindSuccess and onBindFailed both close it.
        createLoadingDialog(this, "", false, false, false);

        AnalyticsUtils.onEvent("绑卡");
        CardServiceManager.getInstance(getApplicationContext()).bindCard(getApplicationContext(), jsonObject, new BindingCardResultCallback(this));

    }

    /**
     * Hands the same launch context to the new-member screen, without waiting for a result.
     */
    private void openAddMember() {
        Intent intent = new Intent(this, NewMemberAddActivity.class);
        intent.putStringArrayListExtra("stringlist", (ArrayList<String>) stringList);
        intent.putExtra("orgid", orgId);
        intent.putExtra("cardid", cardId);
        intent.putExtra("orgname", orgName);
        intent.putExtra("memberCardType", memberCardType);
        startActivity(intent);
    }

    /**
     * With no entered input the screen closes at once; otherwise a confirmation dialog that cannot
     * be dismissed by tapping outside decides, through its two listeners.
     */
    private void handleBack() {
        if (hasUnsavedInput()) {
            AlertDialog alert = new AlertDialog.Builder(this).setTitle("提示").setMessage("离开当前页面，您编辑的资料会丢失，确定离开吗？").setPositiveButton("确定", new BindingCardDialogOkListener(this)).setNegativeButton("取消", new BindingCardDialogCancelListener(this)).create();
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } else {
            finish();
        }
    }

    /**
     * A returned card with status 4 or 2 yields the auditing message instead of the plain success
     * message; the broadcast is sent either way, including when the card is null.
     */
    public void onBindSuccess(MemberCardInfo card) {
        closeLoadDialog();
        broadcastResult(card);
        if(null != card && (card.getStatus() == 4 || card.getStatus() == 2)){
            showToast(R.string.card_auditing, 0);
        }else{
            showToast("绑定会员卡成功", 0);
        }
    }

    public void onBindFailed(Result result) {
        closeLoadDialog();
        // Starting from an empty code keeps the comparisons below from failing on a null result,
        // which then falls through to the generic failure message.
        String errorCode = "";
        if(null != result){
            errorCode = result.getResultCode();
        }
        // Code 3102 gives the already-a-member message, 3104 and 3106 use their string resources,
        // and 1101 asks the user to check inputs and retry; any other code shows the server's
        // description when present.
        if (errorCode.equals("3102")) {
            showToast("您已是该商户会员!", 0);
        } else if(errorCode.equals("3104")){
            showToast(getString(R.string.error_code_3104), 0);
        } else if(errorCode.equals("3106")){
            showToast(getString(R.string.error_code_3106), 0);
        } else if(errorCode.equals("1101")) {
            showToast("系统内部错误，请确认输入项无误，稍后重试！", 0);
        }else {
            if(null != result && !StringUtils.isEmpty(result.getDesc())){
                showToast(result.getDesc(), 0);
            }else{
                showToast("绑定卡失败,请稍后重试！", 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
                handleScanResult(data);
                break;
            // Only a non-null profile flagged as modified replaces the stored profile and
            // refreshes the address label, so the next submit sends the edited address parts.
            case 34:
                // returned from editing the user's address
                if (data != null) {
                    UserInfo userInfo = (UserInfo) data.getSerializableExtra("userInfo");
                    boolean isModify = data.getBooleanExtra("isModify", false);
                    if (null != userInfo && isModify) {
                        this.userInfo = userInfo;
                        province = userInfo.getProvince();
                        city = userInfo.getCity();
                        area = userInfo.getArea();
                        String streeAddress = userInfo.getStreetAddress();
                        String address = "" + orEmpty(province) + orEmpty(city) + orEmpty(area) + orEmpty(streeAddress);
                        editAddress.setText(address);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View view) {
        // Taps arriving too fast are dropped, which keeps a double tap on the bind button from
        // sending two requests.
        if (!FastClickChecker.isFastClick()) {
            switch (view.getId()) {
                case R.id.scan_btn:
                    startCapture(1);
                    break;
                case R.id.apply_txt:
                    openAddMember();
                    break;
                case R.id.bind_button:
                    submit();
                    break;
                case R.id.back:
                    handleBack();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingcard_binding);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // All five extras must be read before initViews, since refreshFields depends on the field
        // list and organisation id.
        stringList = this.getIntent().getStringArrayListExtra("stringlist");
        orgId = this.getIntent().getStringExtra("orgid");
        cardId = this.getIntent().getStringExtra("cardid");
        orgName = this.getIntent().getStringExtra("orgname");
        memberCardType = this.getIntent().getIntExtra("memberCardType", 0);
        initViews();
        // Lets a caller supply an already scanned card number in the launch intent.
        handleScanResult(getIntent());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is handled here and returns false without reaching super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return false;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onResume, which records the start time and date used for this page-time
        // report.
        countPageTime(startTime, logTag, startDate,"orgId=" + orgId + "&cardTypeId=" + cardId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        startDate = DateUtils.getCurrentDate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsUtils.onPageEvent(getApplicationContext(), "A-06-01_绑定会员填写资料", "openScreen", "oid=" + orgId + "&ctid=" + cardId);
    }
}
