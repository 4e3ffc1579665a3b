/*
 * Builds a membership-card application form whose rows are chosen by a list of field keys from the
 * launching Intent, prefilled from the stored user record for the current account. onCreate reads
 * the Intent extras, then initViews hides every optional row and fillFieldsFromStringList shows
 * and prefills the rows the list names. submitApply checks each visible field in a fixed order,
 * stopping with a toast at the first failure. It then builds a JSON request and sends it through
 * CardServiceManager, whose callback ends in onApplySuccess or onApplyFailed. A row's visibility
 * is the only record of which fields the card requires, and every way out goes through exitPage,
 * which asks before discarding input.
 */
package com.valnefen.card.view.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.card.service.CardServiceManager;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.user.ProtocolActivity;
import com.valnefen.view.vo.Result;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewMemberAddActivity extends CardBaseActivity {
	/**
	 * Used as the log tag and as the page name passed to countPageTime.
	 */
	private static String TAG = "NewMemberAddActivity";

	/**
	 * Overwritten in onCreate with the Intent extra, which is null when absent, so initViews
	 * resets it to "" before building the rules title.
	 */
	private String orgName = "";
	private String cardId;
	private String orgId;
	private String province;
	private String city;
	private String area;
	private String fullAddress = "";
	/**
	 * Read from the Intent with a default of 0 and only forwarded to BindingCardActivity.
	 */
	private int memberCardType = 0;

	/**
	 * Stored record for the current account, loaded in initViews and replaced in onActivityResult;
	 * when null, the prefill steps are skipped and the rows stay empty.
	 */
	UserInfo memberInfo;
	/**
	 * Field keys from the "stringlist" extra; fillFieldsFromStringList iterates it without a null
	 * check, so the launching Intent must supply it.
	 */
	private List<String> stringList;

	/**
	 * Each optional field has a row layout and a divider image that are shown and hidden together.
	 */
	private LinearLayout nameLayout;
	private LinearLayout userNoLayout;
	private ImageView userNoLine;
	private LinearLayout genderLayout;
	private ImageView genderLine;
	private LinearLayout phoneLayout;
	private LinearLayout emailLayout;
	private ImageView emailLine;
	private LinearLayout postcodeLayout;
	private ImageView postcodeLine;
	private LinearLayout familyLayout;
	private ImageView familyLine;
	private LinearLayout addressLayout;
	private ImageView addressLine;
	private ImageView phoneLine;

	private EditText userNoEdit;
	private EditText nameEdit;
	private EditText emailEdit;
	private EditText phoneEdit;
	private EditText postcodeEdit;
	private EditText familyEdit;

	private RadioGroup genderGroup;
	private RadioButton maleRadio;
	private RadioButton femaleRadio;
	private TextView addressText;

	private TextView ruleTextView;
	private CheckBox ruleCheckBox;

	private TextView bindTextView;

	/**
	 * Loads memberInfo first because fillFieldsFromStringList, called last, reads it; every
	 * optional row is hidden here so only rows named in stringList end up visible.
	 */
	private void initViews() {
		this.memberInfo = DaoManager2.getInstance(getApplicationContext())
				.getAdTable().findByAccount(AuthConfig.getCurrentAccount(getApplicationContext()));

        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText("申请会员卡");

        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(this);

		findViewById(R.id.apply_button).setOnClickListener(this);

		this.nameLayout = (LinearLayout) findViewById(R.id.name_lay);
		// The name row has no divider image, so only its layout is toggled.
		this.nameLayout.setVisibility(View.GONE);
		this.nameEdit = (EditText) findViewById(R.id.edit_name);

		this.userNoLayout = (LinearLayout) findViewById(R.id.userno_lay);
		this.userNoLine = (ImageView) findViewById(R.id.userno_line);
		this.userNoEdit = (EditText) findViewById(R.id.edit_userno);
		this.userNoLayout.setVisibility(View.GONE);
		this.userNoLine.setVisibility(View.GONE);

		this.genderLayout = (LinearLayout) findViewById(R.id.gender_lay);
		this.genderLine = (ImageView) findViewById(R.id.gender_line);
		this.genderGroup = (RadioGroup) findViewById(R.id.radioGroup);
		this.genderLayout.setVisibility(View.GONE);
		this.genderLine.setVisibility(View.GONE);
		this.maleRadio = (RadioButton) findViewById(R.id.radioButton1);
		this.femaleRadio = (RadioButton) findViewById(R.id.radioButton2);

		this.phoneLayout = (LinearLayout) findViewById(R.id.phone_lay);
		this.phoneLine = (ImageView) findViewById(R.id.phone_line);
		this.phoneEdit = (EditText) findViewById(R.id.edit_phone);
		this.phoneLayout.setVisibility(View.GONE);
		this.phoneLine.setVisibility(View.GONE);

		this.addressLayout = (LinearLayout) findViewById(R.id.address_lay);
		this.addressLine = (ImageView) findViewById(R.id.address_line);
        this.addressText = (TextView) findViewById(R.id.edit_address);
		this.addressLayout.setVisibility(View.GONE);
		this.addressLine.setVisibility(View.GONE);
		// The whole address row is clickable, not just its text view.
		this.addressLayout.setOnClickListener(new NewMemberAddAddressClickListener(this));

		this.emailLayout = (LinearLayout) findViewById(R.id.email_lay);
		this.emailLine = (ImageView) findViewById(R.id.email_line);
		this.emailEdit = (EditText) findViewById(R.id.edit_email);
		this.emailLayout.setVisibility(View.GONE);
		this.emailLine.setVisibility(View.GONE);

		this.postcodeLayout = (LinearLayout) findViewById(R.id.postcode_lay);
		this.postcodeLine = (ImageView) findViewById(R.id.postcode_line);
		this.postcodeEdit = (EditText) findViewById(R.id.edit_postcode);
		this.postcodeLayout.setVisibility(View.GONE);
		this.postcodeLine.setVisibility(View.GONE);

		this.familyLayout = (LinearLayout) findViewById(R.id.family_lay);
		this.familyLine = (ImageView) findViewById(R.id.family_line);
		this.familyEdit = (EditText) findViewById(R.id.edit_family);
		this.familyLayout.setVisibility(View.GONE);
		this.familyLine.setVisibility(View.GONE);

		this.ruleCheckBox = (CheckBox) findViewById(R.id.btn_surerule);
		// The rules checkbox starts checked; its changes go to the listener class.
		this.ruleCheckBox.setChecked(true);
		this.ruleCheckBox.setOnCheckedChangeListener(new NewMemberAddCheckedListener(this));
		this.ruleTextView = (TextView) findViewById(R.id.btn_rule);
		// Guards the null that getStringExtra returns when the "orgname" extra is missing.
		if (this.orgName == null)
		{
			this.orgName = "";
		}

		// With an empty name the title is just the suffix inside the book-title brackets.
		this.ruleTextView.setText("《" + this.orgName + "会员卡章程》");
		this.ruleTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		this.ruleTextView.setOnClickListener(this);

		this.bindTextView = (TextView) findViewById(R.id.bind_txt);
		this.bindTextView.setOnClickListener(this);

		fillFieldsFromStringList();
	}

	/**
	 * Keys that match none of the eight names are ignored, and a repeated key just repeats the
	 * same show-and-fill work.
	 */
	private void fillFieldsFromStringList()
	{
		for (int i = 0; i < this.stringList.size(); i++)
		{
			String str = this.stringList.get(i);
			if (str.equals("userNo"))
			{
				this.userNoLine.setVisibility(View.VISIBLE);
				this.userNoLayout.setVisibility(View.VISIBLE);
				if (this.memberInfo != null)
				{
					this.userNoEdit.setText(this.memberInfo.getUserNo());
					this.userNoEdit.setSelection(this.userNoEdit.length());
				}
			}
			else if (str.equals("userName"))
			{
				this.nameLayout.setVisibility(View.VISIBLE);
				if (this.memberInfo != null)
				{
					this.nameEdit.setText(this.memberInfo.getName());
					this.nameEdit.setSelection(this.nameEdit.length());
				}
			}
			else if (str.equals("userEmail"))
			{
				this.emailLine.setVisibility(View.VISIBLE);
				this.emailLayout.setVisibility(View.VISIBLE);
				if (this.memberInfo != null)
				{
					this.emailEdit.setText(this.memberInfo.getEmail());
					this.emailEdit.setSelection(this.emailEdit.length());
				}
			}
			else if (str.equals("userGender"))
			{
				this.genderLayout.setVisibility(View.VISIBLE);
				this.genderLine.setVisibility(View.VISIBLE);
				if (this.memberInfo != null)
				{
					// 0 checks female and 1 checks male; null or any other value leaves the group
					// unchecked, so submitApply will then ask for a choice.
					Integer gender = this.memberInfo.getGender();
					if (gender != null)
					if (gender == 0)
						this.femaleRadio.setChecked(true);
					else if (gender == 1)
						this.maleRadio.setChecked(true);
				}
			}
			else if (str.equals("address"))
			{
				this.addressLayout.setVisibility(View.VISIBLE);
				this.addressLine.setVisibility(View.VISIBLE);
				if (this.memberInfo != null)
				{
					this.province = this.memberInfo.getProvince();
					this.city = this.memberInfo.getCity();
					this.area = this.memberInfo.getArea();
					String str1 = this.memberInfo.getAddress();
					// Java string concatenation turns a null part into "null"; for province "A",
					// city "B", area "C" and address "D" the text is "ABCD".
					this.fullAddress = (this.province + this.city + this.area + str1);
		            this.addressText.setText(this.fullAddress);
				}
			}
			else if (str.equals("userTel"))
			{
				this.phoneLayout.setVisibility(View.VISIBLE);
				this.phoneLine.setVisibility(View.VISIBLE);
				if (this.memberInfo != null)
				{
					this.phoneEdit.setText(this.memberInfo.getPhoneNumber());
					// Unlike the other text rows, the cursor is not moved to the end here.
					this.phoneEdit.setEnabled(true);
				}
			}
			else if (str.equals("postcode"))
			{
				this.postcodeLayout.setVisibility(View.VISIBLE);
				this.postcodeLine.setVisibility(View.VISIBLE);
				if (this.memberInfo != null)
				{
					this.postcodeEdit.setText(this.memberInfo.getNickName());
					this.postcodeEdit.setSelection(this.postcodeEdit.length());
				}
			}
			else if (str.equals("familyMemberNum"))
			{
				this.familyLayout.setVisibility(View.VISIBLE);
				this.familyLine.setVisibility(View.VISIBLE);
				if (this.memberInfo != null)
				{
					this.familyEdit.setText(this.memberInfo.getAvatarUrl());
					this.familyEdit.setSelection(this.familyEdit.length());
				}
			}
		}
	}

	/**
	 * Each visible row is checked in order: phone, ID number, name, email, gender, address,
	 * postcode, family count. The first failure shows a toast and returns before any request is
	 * made.
	 */
	private void submitApply()
	{
		// Without a network only a toast is shown; no loading dialog is opened.
		if (!NetUtil.isNetworkAvailable(getApplicationContext()))
		{
            showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("cardId", this.cardId);
			jsonObject.put("orgId", this.orgId);
			jsonObject.put("uuid", AuthConfig.getCurrentUuid(getApplicationContext()));
			// A visibility of 0 is View.VISIBLE; when the phone row is hidden, the current account
			// is sent as userTel, and needCheck is "0" either way.
			if (this.phoneLayout.getVisibility() == 0)
			{
                String phonenum = this.phoneEdit.getText().toString();
                // A true result from checkPhone ends the submission here.
                if (checkPhone(phonenum))
                    return;
				jsonObject.put("userTel", phonenum);
				jsonObject.put("needCheck", "0");
			}
			else
			{
				jsonObject.put("userTel", AuthConfig.getCurrentAccount(getApplicationContext()));
				jsonObject.put("needCheck", "0");
			}
			String str;
			// The ID number must be non-empty and then pass PriceFormatter.isValidIdCard.
			if (this.userNoLayout.getVisibility() == 0)
			{
				str = this.userNoEdit.getText().toString();
				if (StringUtils.isEmpty(str))
				{
                    showToast("请输入身份证号", Toast.LENGTH_SHORT);
					return;
				}
				else if (!PriceFormatter.isValidIdCard(str))
				{
                    showToast("请输入正确的身份证号", Toast.LENGTH_SHORT);
					return;
				}
				jsonObject.put("userNo", str);
			}
			if (this.nameLayout.getVisibility() == 0)
			{
				str = this.nameEdit.getText().toString();
				if (StringUtils.isEmpty(str))
				{
                    showToast("请输入姓名", Toast.LENGTH_SHORT);
					return;
				}
				jsonObject.put("userName", str);
			}
			if (this.emailLayout.getVisibility() == 0)
			{
				str = this.emailEdit.getText().toString();
				if (StringUtils.isEmpty(str))
				{
                    showToast("请输入邮箱", Toast.LENGTH_SHORT);
					return;
				}
				if (!PriceFormatter.isValidEmail(str))
				{
                    showToast("请输入正确邮箱", Toast.LENGTH_SHORT);
					return;
				}
				jsonObject.put("userEmail", str);
			}
			JSONObject jsonObject2;
			// The chosen gender is checked against the ID number field through matchesGender. The
			// first button sends 1 and the second sends 0, the same mapping the prefill uses. With
			// no selection the submission stops.
			if (this.genderLayout.getVisibility() == 0)
			{
                if (this.genderGroup.getCheckedRadioButtonId() == R.id.radioButton1)
                {
                    if (!matchesGender(this.userNoEdit, "男"))
                    {
                        showToast("身份证号与所选性别不匹配!", Toast.LENGTH_SHORT);
                        return;
                    }
                    jsonObject.put("userGender", 1);
                }
                else if (this.genderGroup.getCheckedRadioButtonId() == R.id.radioButton2)
                {
                    if (!matchesGender(this.userNoEdit, "女"))
                    {
                        showToast("身份证号与所选性别不匹配!", Toast.LENGTH_SHORT);
                        return;
                    }
                    jsonObject.put("userGender", 0);
                }
                else
                {
                    showToast("请选择性别", Toast.LENGTH_SHORT);
                    return;
                }
			}
			// Created whether or not either row is visible, so "address" is always sent, as an
			// empty object when both address and postcode are hidden.
			jsonObject2 = new JSONObject();
			if (this.addressLayout.getVisibility() == 0)
			{
				if (StringUtils.isEmpty(this.addressText.getText().toString()))
				{
					showToast("请输入地址", Toast.LENGTH_SHORT);
					return;
				}
				// The parts come from memberInfo, not from addressText, which is only checked for
				// emptiness; a record replaced in onActivityResult therefore flows into the
				// request.
				jsonObject2.put("area", this.memberInfo.getArea());
				jsonObject2.put("city", this.memberInfo.getCity());
				jsonObject2.put("province", this.memberInfo.getProvince());
				jsonObject2.put("streetAddress", this.memberInfo.getAddress());
			}

			if (this.postcodeLayout.getVisibility() == 0)
			{
				str = this.postcodeEdit.getText().toString();
				if (StringUtils.isEmpty(str))
				{
                    showToast("请输入邮编", Toast.LENGTH_SHORT);
					return;
				}
				// Only the length is checked, so "12345" is rejected and any six characters pass.
				if (str.length() != 6)
				{
                    showToast("请输入正确邮编", Toast.LENGTH_SHORT);
					return;
				}
				jsonObject2.put("postcode", str);
			}
			jsonObject.put("address", jsonObject2);
			
			if (this.familyLayout.getVisibility() == 0)
			{
				str = this.familyEdit.getText().toString();
				if (StringUtils.isEmpty(str))
				{
                    showToast("请输入家庭成员数", Toast.LENGTH_SHORT);
					return;
				}
				// The family count is sent as the typed string, not as a number.
				jsonObject.put("familyMemberNum", str);
			}
		} catch (JSONException e) {
			// The exception is logged under TAG and reported with a toast.
			LogUtil.error(TAG, "submitButtonPre JSONException " + e.toString());
			showToast("申请会员请求参数错误！", Toast.LENGTH_SHORT);
		}
        // Shown before the request; onApplySuccess and onApplyFailed both close it.
        createLoadingDialog(this, "", false, false, false);
		// Marks the start time used by the analytics timing for this request.
		AnalyticsUtils.recordStartTime("加卡");
		// The callback holds this activity and reports back through onApplySuccess or
		// onApplyFailed.
		CardServiceManager.getInstance(getApplicationContext()).requestCardSubmit(getApplicationContext(), jsonObject, new NewMemberAddResultCallback(this));
	}

	/**
	 * Confirms before leaving only when hasUnsavedInput finds content; the dialog cannot be
	 * dismissed by touching outside it.
	 */
	private void exitPage()
	{
		if (hasUnsavedInput())
		{
			AlertDialog localAlertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("离开该页面，您编辑的资料会丢失，确定离开吗？")
					.setPositiveButton("确定", new NewMemberAddDialogOkListener(this))
					.setNegativeButton("取消", new NewMemberAddDialogCancelListener(this)).create();
			localAlertDialog.setCanceledOnTouchOutside(false);
			localAlertDialog.show();
		}
		else
		{
			finish();
		}
	}
	/**
	 * Returns true at the first visible row holding content; hidden rows are ignored. Prefilled
	 * values count as input, so a form prefilled from memberInfo triggers the dialog even when
	 * untouched.
	 */
	private boolean hasUnsavedInput()
	{
		boolean inputFlag;
		if ((this.userNoLayout.getVisibility() == View.VISIBLE)
				&& (!StringUtils.isEmpty(this.userNoEdit.getText().toString())))
			inputFlag = true;
		else if ((this.nameLayout.getVisibility() == View.VISIBLE)
				&& (!StringUtils.isEmpty(this.nameEdit.getText().toString())))
			inputFlag = true;
		else if ((this.emailLayout.getVisibility() == View.VISIBLE)
				&& (!StringUtils.isEmpty(this.emailEdit.getText().toString())))
			inputFlag = true;
		else if ((this.phoneLayout.getVisibility() == View.VISIBLE)
				&& (!StringUtils.isEmpty(this.phoneEdit.getText().toString())))
			inputFlag = true;
		else if ((this.genderLayout.getVisibility() == View.VISIBLE)
				&& (this.genderGroup.getCheckedRadioButtonId() == R.id.radioButton1
						|| this.genderGroup.getCheckedRadioButtonId() == R.id.radioButton2))
			inputFlag = true;
		else if ((this.addressLayout.getVisibility() == View.VISIBLE)
				&& (!StringUtils.isEmpty(this.addressText.getText().toString())))
			inputFlag = true;
		else if ((this.postcodeLayout.getVisibility() == View.VISIBLE)
				&& (!StringUtils.isEmpty(this.postcodeEdit.getText().toString())))
			inputFlag = true;
		else if ((this.familyLayout.getVisibility() == View.VISIBLE)
				&& (!StringUtils.isEmpty(this.familyEdit.getText().toString())))
			inputFlag = true;
		else 
			inputFlag = false;

		return inputFlag;
	}
    /**
     * Passes the same extras under the same keys this activity reads in onCreate, so the binding
     * screen receives the same field set.
     */
    private void goBindingCard()
    {
        Intent intent = new Intent(this, BindingCardActivity.class);
        // The cast holds because stringList came from getStringArrayListExtra.
        intent.putStringArrayListExtra("stringlist", (ArrayList)this.stringList);
        intent.putExtra("orgid", this.orgId);
        intent.putExtra("cardid", this.cardId);
        intent.putExtra("orgname", this.orgName);
		intent.putExtra("memberCardType", memberCardType);
        startActivity(intent);
    }
	/**
	 * Closes the loading dialog, shows a toast and hands the card data to broadcastResult.
	 */
	public void onApplySuccess(MemberCardInfo memberCardInfo)
	{
        closeLoadDialog();
        showToast("申请会员卡成功", Toast.LENGTH_SHORT);
        broadcastResult(memberCardInfo);
	}

	/**
	 * A null result leaves resultCode as "", which matches no code and falls through to the
	 * generic message. Known codes get fixed toasts; 3108 and 3109 show the server description in
	 * a dialog; otherwise the description is toasted when present.
	 */
	public void onApplyFailed(Result paramResult)
	{
	    closeLoadDialog();
		AlertDialog localAlertDialog = null;
		String resultCode = "";
		if (paramResult != null)
		    resultCode = paramResult.getResultCode();
		if (resultCode.equals("3602"))
		{
			showToast("卡标识参数错误！", Toast.LENGTH_SHORT);
		}
		else if (resultCode.equals("1101"))
		{
			showToast("系统内部错误，请确认输入项无误，稍后重试！", Toast.LENGTH_SHORT);
		}
		else if (resultCode.equals("3604"))
		{
			showToast("卡注册人数达到上限，无法注册！", Toast.LENGTH_SHORT);
		}
		else if (resultCode.equals("3102"))
		{
			showToast("您已是该商户会员!", Toast.LENGTH_SHORT);
		}
		else if (resultCode.equals("3107"))
		{
			showToast(getString(R.string.error_code_3107), Toast.LENGTH_SHORT);
		}
		else if (resultCode.equals("3108"))
		{
			// paramResult is non-null here, since only a non-null result can produce a matching
			// code.
			localAlertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(paramResult.getDesc())
					.setPositiveButton("确定", new NewMemberAddClickListener(this))
					.create();
			localAlertDialog.setCanceledOnTouchOutside(false);
			localAlertDialog.show();
		}
		else if (resultCode.equals("3109"))
		{
			localAlertDialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage(paramResult.getDesc())
					.setPositiveButton("确定", new NewMemberAddDialogNeutralListener(this))
					.create();
			localAlertDialog.setCanceledOnTouchOutside(false);
			localAlertDialog.show();
		}
		else if ((paramResult != null) && (!StringUtils.isEmpty(paramResult.getDesc())))
		{
		    showToast(paramResult.getDesc(), Toast.LENGTH_SHORT);
		}
		else
		{
			showToast("注册卡失败，请稍后重试！", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Only request code 34 is handled, and only when the result is OK and carries a userInfo with
	 * isModify true. In that case memberInfo is replaced and the address text is rebuilt in the
	 * same order as the prefill.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode)
		{
			default:
				break;
			case 34:
				if ((resultCode == Activity.RESULT_OK) && (intent != null))
				{
					UserInfo userInfo = (UserInfo) intent.getSerializableExtra("userInfo");
					boolean isModify = intent.getBooleanExtra("isModify", false);
					if ((userInfo != null) && (isModify))
					{
						this.memberInfo = userInfo;
						this.province = this.memberInfo.getProvince();
						this.city = this.memberInfo.getCity();
						this.area = this.memberInfo.getArea();
						String str = this.memberInfo.getAddress();
			            this.addressText.setText(this.province + this.city + this.area + str);
					}
				}
				break;
		}
		// Called for every request code, including unhandled ones.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	public void onBackPressed()
	{
		exitPage();
	}

	public void onClick(View paramView)
	{
		// Taps that FastClickChecker judges too quick are dropped before any action.
		if (FastClickChecker.isFastClick())
		{
			return;
		}
		switch (paramView.getId())
		{
		default:
			break;
		case R.id.btn_rule:
			Intent intent = new Intent(this, ProtocolActivity.class);
			// The protocol screen receives type 1 along with the org and card identifiers.
			intent.putExtra("type", 1);
			intent.putExtra("orgId", this.orgId);
			intent.putExtra("orgName", this.orgName);
			intent.putExtra("cardId", this.cardId);
			startActivity(intent);
			break;
		case R.id.bind_txt:
		    goBindingCard();
			break;
		case R.id.apply_button:
			submitApply();
			break;
		case R.id.back:
            exitPage();
			break;
		}
	}

	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_newmemberadd);
		// The keyboard starts hidden, and the window resizes when it opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// These extras must be read before initViews, which uses stringList and orgName.
		this.stringList = getIntent().getStringArrayListExtra("stringlist");
		this.cardId = getIntent().getStringExtra("cardid");
		this.orgId = getIntent().getStringExtra("orgid");
		this.orgName = getIntent().getStringExtra("orgname");
		this.memberCardType = getIntent().getIntExtra("memberCardType", 0);
		initViews();
	}

	/**
	 * Key code 4 is KeyEvent.KEYCODE_BACK. It runs exitPage and returns false without calling
	 * super, so the superclass key handling is skipped; other keys go to super.
	 */
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
	{
		boolean result = true;
		switch (paramInt)
		{
		default:
			result = super.onKeyDown(paramInt, paramKeyEvent);
			break;
		case 4:
            exitPage();
			result = false;
			break;
		}
		return result;
	}

	protected void onPause()
	{
		super.onPause();
		// The page time runs from the startTime and startDate set in onResume and is tagged with
		// the org and card ids.
		countPageTime(startTime, TAG, startDate, "orgId="+orgId+"&cardTypeId="+cardId);
	}

	protected void onResume()
	{
		super.onResume();
		// Reset on every resume, so each visible period is timed separately.
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	protected void onStart()
	{
		super.onStart();
		// Sends the open-screen event on every start, with the org and card ids.
		AnalyticsUtils.sendEvent(getApplicationContext(), "A-06-02_新注册填写资料", "openScreen", "oid="+orgId+"&ctid="+cardId);
	}
}
