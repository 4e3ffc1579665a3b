/*
 * Creates a new shipping address or edits an existing one. onCreate calls initView and then
 * initData. If the intent carries an AddressInfo, the screen opens in edit mode; otherwise it
 * opens in new mode with a seeded AddressInfo and the stored user's name and account. The single
 * info object is updated by the clear buttons, the city picker callback and the reverse-geocode
 * callback. add and modifyInfo validate it with checkParam and send it through CategoryOperation,
 * and the replies come back on handler. returnPage compares info against a snapshot taken at load
 * to decide whether to ask before discarding.
 */
package com.valnefen.view.page.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.c.operation.CategoryOperation;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.AddressInfo;
import com.valnefen.model.UserInfo;
import com.valnefen.utils.AppUrlConfig;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.utils.location.LocationCallback;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.wheel.CitySelectPop;
import com.valnefen.view.vo.CityInfo;

public class ModifyAddressActivity extends BaseActivity implements LocationCallback ,CitySelectPop.OnCityChangedListener {
    private static String TAG = "ModifyAddressActivity";
	LinearLayout clearAddressDeatil;
	private LinearLayout clearAddress;
	LinearLayout clearName;
	LinearLayout clearPhone;
	private LinearLayout defLayout;
	private TextView defTextView;
	/**
	 * String form of info captured at the end of initData; returnPage treats any difference from
	 * it as an unsaved edit.
	 */
	private String oldInfoString = "";
	/**
	 * Receives the replies to every requestCategoryDetail call made here (add, modify and
	 * set-default).
	 */
	Handler handler = new ModifyAddressHandler(this);
	// request types: 1 add, 2 modify, 3 set as default
	CategoryOperation operation;
	AddressInfo info;
	int type = 0;// 1:新建 2:修改
	/**
	 * Delete confirmation dialog, built on the first showDelDialog call and reused after that.
	 */
	Dialog dialog;
	EditText addressDeatilView;
	EditText nameView;
	EditText phoneView;
	private TextView addressView;
	private TextView delView;
	
	/**
	 * Must run after initView, because it writes to views that initView looks up (title, delete
	 * text, clear buttons, edit fields).
	 */
	private void initData() {
		operation = ServiceProvider.getInstance(getApplicationContext()).getCategoryOperation();
		Intent intent = getIntent();
		info = (AddressInfo) intent.getSerializableExtra("info");

		if (info != null) {
			type = 2;
			mTitTextView.setText("管理收货地址");
			mRightTxt.setText("保存");
			delView.setVisibility(View.VISIBLE);
			if(info.getIsDef()==1){
				defLayout.setVisibility(View.GONE);
			}else{
				defLayout.setVisibility(View.GONE);
			}
			String address = info.getProvince() + " " +  info.getCity() + " " +info.getArea();
			addressView.setText(address);
			if(!StringUtils.isEmpty(address)){
				clearAddress.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(info.getAddress())) {
				addressDeatilView.setText(info.getAddress());
				// Puts the cursor after the prefilled detail text instead of at its start.
				addressDeatilView.setSelection(addressDeatilView.getText().toString().length());
				clearAddressDeatil.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(info.getName())) {
				nameView.setText(info.getName());
				clearName.setVisibility(View.VISIBLE);
			}
			if (!StringUtils.isEmpty(info.getPhone())) {
				phoneView.setText(info.getPhone());
				clearPhone.setVisibility(View.VISIBLE);
			}
		} else {
			type = 1;
			mTitTextView.setText("新建收货地址");
			mRightTxt.setText("保存");
			delView.setVisibility(View.GONE);
			defLayout.setVisibility(View.GONE);
			// New mode starts from an AddressInfo whose region and detail fields are seeded from
			// AppUrlConfig values.
			info = new AddressInfo();
			info.setProvince(AppUrlConfig.userInfoUrl);
			info.setCity(AppUrlConfig.couponUrl);
			info.setArea(AppUrlConfig.pointUrl);
			info.setAddress(AppUrlConfig.consumeUrl);

			String address = info.getProvince() + " " +  info.getCity() + " " +info.getArea();
			addressView.setText(address);
			addressDeatilView.setText(info.getAddress());
			// Prefills the receiver from the current account's stored user record, using the
			// account value as the phone number.
			UserInfo userInfo = DaoManager2.getInstance(getApplicationContext())
	                .getAdTable().getUserInfo(AuthConfig.getCurrentAccount(getApplicationContext()));
			if (userInfo != null) {
				if(!StringUtils.isEmpty(userInfo.getName())){
					nameView.setText(userInfo.getName());
					clearName.setVisibility(View.VISIBLE);
				}
				
				if(!StringUtils.isEmpty(userInfo.getAccount())){
					phoneView.setText(userInfo.getAccount());
					clearPhone.setVisibility(View.VISIBLE);
				}
			}
		}

		// Taken last, after every prefill, so that the prefilled values themselves do not count as
		// an edit in returnPage.
		oldInfoString = info.toString();
	}

	/**
	 * The save text first gets this activity as its click listener. The later setOnClickListener
	 * call with ModifyAddressSaveListener2 replaces it, so taps on save never reach onClick.
	 */
	private void initView() {
		mTitTextView = (TextView) findViewById(R.id.title);
		mBackView = (ImageView) findViewById(R.id.back);
		mBackView.setOnClickListener(this);
        mRightTxt = (TextView) findViewById(R.id.right_txt);
        mRightTxt.setVisibility(View.VISIBLE);
        mRightTxt.setText("保存");
        mRightTxt.setOnClickListener(this);
        
        addressView = (TextView) findViewById(R.id.address);
        addressView.setOnClickListener(new CitySelectClickListener(this));

        clearAddressDeatil = (LinearLayout) findViewById(R.id.clear_address_deatil_lay);
        // All clear buttons start hidden; initData and onSelectResult show them once a value is
        // present.
        clearAddressDeatil.setVisibility(View.GONE);
		clearAddressDeatil.setOnClickListener(this);

		clearAddress = (LinearLayout) findViewById(R.id.clear_address_lay);
        clearAddress.setVisibility(View.GONE);
        clearAddress.setOnClickListener(this);
        
        addressDeatilView = (EditText) findViewById(R.id.address_deatil);
        addressDeatilView.addTextChangedListener(new AddressDetailWatcher(this));
        mRightTxt.setOnClickListener(new ModifyAddressSaveListener2(this));
        
        clearName = (LinearLayout) findViewById(R.id.clear_name_lay);
        clearName.setOnClickListener(this);
        clearName.setVisibility(View.GONE);
        
        clearPhone = (LinearLayout) findViewById(R.id.clear_phone_lay);
        clearPhone.setOnClickListener(this);
        clearPhone.setVisibility(View.GONE);
        
        nameView = (EditText) findViewById(R.id.name);
        nameView.addTextChangedListener(new ModifyAddressNameWatcher(this));
        phoneView = (EditText) findViewById(R.id.phone);
        phoneView.addTextChangedListener(new ModifyAddressPhoneWatcher(this));
        delView = (TextView) findViewById(R.id.del);
        delView.setOnClickListener(this);

        defLayout = (LinearLayout) findViewById(R.id.set_def_lay);
        defTextView = (TextView) findViewById(R.id.set_def);
        defTextView.setOnClickListener(this);
	}

	/**
	 * Pending HTTP requests are cancelled before the edit check, whether or not the page then
	 * closes.
	 */
	private void returnPage() {
		HttpTaskManager.getInstance().cancelRequests();
		boolean isModify = false;
		if (info != null) {
			String currentInfo = info.toString();
			if (!currentInfo.equals(oldInfoString)) {
				isModify = true;
			}
		}

		if (isModify) {
			Dialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("确定要放弃此次编辑")
                    .setPositiveButton("确定", new ModifyAddressFinishListener(this))
                    .setNegativeButton("取消", new ModifyAddressDismissListener(this)).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
		} else {

			finish();
		}

	}
	


    /**
     * Skips showing when the activity is already finishing, since the dialog would have no live
     * window to attach to.
     */
    private void showDelDialog() {
        if (dialog == null) {
            LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.delete_dialog, null);
            TextView text = (TextView) textEntryView
                    .findViewById(R.id.tip_contont);
            text.setText("确定删除收货地址？该操作不可逆转");
            Button sureButton = (Button) textEntryView.findViewById(R.id.sure);
            sureButton.setOnClickListener(new ModifyAddressSaveListener(this));

            Button cancelButton = (Button) textEntryView
                    .findViewById(R.id.cancel);
            cancelButton.setOnClickListener(new ModifyAddressDismissListener2(this));
            dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setCancelable(false);
            dialog.setContentView(textEntryView);
        }
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Needs network, then a passing checkParam; only then does it show the loading dialog and send
     * request type 2 with info, with the reply going to handler.
     */
    protected void modifyInfo() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
            return;
        }
        if (checkParam()) {
            createLoadingDialog(ModifyAddressActivity.this, "", false, false, false);
            operation.requestCategoryDetail(2, info, handler);
        }
    }

    /**
     * Same guard order as modifyInfo, but sends request type 1 to create the address.
     */
    protected void add() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
            return;
        }
        if (checkParam()) {
            createLoadingDialog(ModifyAddressActivity.this, "", false, false, false);
            operation.requestCategoryDetail(1, info, handler);
        }
    }
    
    /**
     * Checks run in a fixed order: region, detail, phone, phone format, name. Only the first
     * failure shows a toast, and the result is false. The phone must pass
     * PriceFormatter.isValidPhone, have at least 11 characters and start with '1'. For example,
     * "1381234567" (10 characters) fails, and so does "23812345678". charAt(0) is reached only
     * after the empty-phone check has passed.
     */
    private boolean checkParam() {
        boolean flag = false;
        if (info != null) {
        	String areaInfo= info.getProvince()+info.getCity()+info.getArea();
        	 if(StringUtils.isEmpty(areaInfo)){
                 showToast("请选择地区", Toast.LENGTH_SHORT);
             } else if (StringUtils.isEmpty(info.getAddress())) {
                showToast("请输入详细收货地址", Toast.LENGTH_SHORT);
            } else if (StringUtils.isEmpty(info.getPhone())) {
                showToast("请输入收货人电话", Toast.LENGTH_SHORT);
            }else{
            	char startItem = info.getPhone().charAt(0);
                if(!PriceFormatter.isValidPhone(info.getPhone()) || (info.getPhone().length() < 11) || (startItem != '1')) {
                	showToast("请输入正确的手机号码", Toast.LENGTH_SHORT);
                } else {
                	 if (StringUtils.isEmpty(info.getName())) {
                         showToast("请输入收货人姓名", Toast.LENGTH_SHORT);
                     } else {
                         flag = true;
                     }
                }
            }
        }
    
        return flag;
    }
	

	/**
	 * The whole click is ignored when FastClickChecker reports a fast click. Back returns before
	 * super.onClick; every other case falls through to it.
	 */
	@Override
	public void onClick(View view) {
		if (!FastClickChecker.isFastClick()) {

			switch (view.getId()) {
			case R.id.back:
				returnPage();
				return;

			case R.id.clear_address_deatil_lay:
				addressDeatilView.setText("");
				info.setAddress("");
				break;
			case R.id.clear_name_lay:
				nameView.setText("");
				info.setName("");
				break;
			case R.id.clear_phone_lay:
				phoneView.setText("");
				info.setPhone("");
				break;
			case R.id.clear_address_lay:
				addressView.setText("");
				info.setProvince("");
				info.setCity("");
				info.setArea("");
				break;
			case R.id.set_def:
				// Set-default sends request type 3 straight away, without the network check or
				// checkParam that add and modifyInfo use.
				info.setIsDef(1);
				operation.requestCategoryDetail(3, info, handler);
				break;
			case R.id.del:
				showDelDialog();
				break;
			default:
				break;
			}
			super.onClick(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyaddress);
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// DEL and BACK both skip the superclass handling and return false. BACK goes through
		// returnPage so that unsaved edits are confirmed.
		boolean onKeyDown = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DEL:

			break;

		case KeyEvent.KEYCODE_BACK:
			returnPage();
			break;

		default:
			onKeyDown = super.onKeyDown(keyCode, event);
			break;
		}

		return onKeyDown;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, which sets startTime and startDate, so the time reported covers one
		// visible stretch of the page.
		countPageTime(startTime, TAG, startDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

	@Override
	public void setBDLocation(BDLocation location) {
		
	}

	/**
	 * Fills region and detail from a reverse-geocode result, creating info if needed. Every "市" is
	 * stripped from the province, so "上海市" becomes "上海". The detail is street plus street number.
	 */
	@Override
	public void setAddrResult(ReverseGeoCodeResult result, SearchResult.ERRORNO errorno) {
		if (info == null) {
			info = new AddressInfo();
		}

		LogUtil.debug(TAG, "----------->"
				+ result.getAddress());
		info.setProvince(result.getAddressDetail().province.replaceAll("市", ""));
		info.setCity(result.getAddressDetail().city);
		info.setArea(result.getAddressDetail().district);
		info.setAddress(result.getAddressDetail().street+result.getAddressDetail().streetNumber);
		String address = info.getProvince() + " " +  info.getCity() + " " +info.getArea();
		addressView.setText(address);
		addressDeatilView.setText(info.getAddress());
	}

	/**
	 * Overwrites area, city and province from the picker and shows the clear button. The second
	 * null check always passes, because of the first.
	 */
	@Override
	public void onSelectResult(CityInfo cityInfo) {
		if(info ==null){
        	info = new AddressInfo();
        }
        if(info != null) {
        	info.setArea(cityInfo.getmCurrentAreaName());
        	info.setCity(cityInfo.getmCurrentCityName());
        	info.setProvince(cityInfo.getmCurrentProviceName());
        	String address = info.getProvince() + " " +  info.getCity() + " " +info.getArea();
        	addressView.setText(address);
        	if(!StringUtils.isEmpty(address)){
        		clearAddress.setVisibility(View.VISIBLE);
        	}
        }
	}

}
