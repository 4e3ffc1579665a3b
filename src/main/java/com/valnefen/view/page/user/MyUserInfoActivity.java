/*
 * Displays the signed-in account's profile: avatar, signature, name, gender, birthday, masked ID
 * and phone numbers, card number and email. On create it registers with the user-info presenter,
 * calls loadUserInfo, and calls requestUserInfo only when the network is available. Results arrive
 * through onRequestGetUserInfoSucess, which stores them and fills the views. Each editable row
 * gets its own listener that receives the activity. A picked picture returns through
 * onActivityResult, which hands the bytes to IconUploader with the handler and shows a scaled
 * bitmap at once. updateFaceUrl sends a new icon URL to the server and writes it to the local
 * table.
 */
package com.valnefen.view.page.user;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.b.callback.UserInfoCallback;
import com.valnefen.b.callback.UserUpdateCallback;
import com.valnefen.b.presenter.UserInfoPresenter;
import com.valnefen.b.presenter.UserUpdatePresenter;
import com.valnefen.data.DaoManager2;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.IconUploader;
import com.valnefen.utils.ImageUtil;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.view.page.BaseActivity;
import com.valnefen.view.page.common.image.ISelectPicPop;
import com.valnefen.view.page.common.image.RoundedImageView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息界面
 */
@SuppressLint("NewApi")
@TargetApi(11)
public class MyUserInfoActivity extends BaseActivity implements View.OnClickListener, UserInfoCallback,UserUpdateCallback, ISelectPicPop{

    protected static final String TAG = "MyUserInfoActivity";
    /**
     * One listener instance is shared by every avatar load on this screen.
     */
    private ImageLoadingListener animateFirstListener = new FadeInImageListener();

    private RoundedImageView mimgheadicon;
    private TextView meditsign;
    private TextView meditname;
    private TextView meditgender;
    private TextView medituserid;
    private TextView medituBirthday;
    private TextView meditphone;
    private TextView meditcardnum;
    private TextView meditemail;

    private ImageView qtView;
    private RelativeLayout nameLay;
    private RelativeLayout emailLay;
    private RelativeLayout addressLay;
    private RelativeLayout genserLay;
    private RelativeLayout birthdayLay;
    private RelativeLayout userNoLay;

    /**
     * Stays null until the first non-null success callback; openPic checks for that.
     */
    com.valnefen.model.UserInfo userinfo;
    /**
     * Passed to IconUploader when a new avatar is uploaded.
     */
    Handler handler = new MyUserInfoMessageHandler(this);
    /**
     * Assigned in initData. onActivityResult uses it again for request code 34, so initData must
     * have run first.
     */
    private UserInfoPresenter operation;

    private void initData() {
        // Assigns the inherited display options: the default image is used while loading, for an
        // empty URI and on failure, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_def_img)
                .showImageForEmptyUri(R.drawable.list_def_img)
                .showImageOnFail(R.drawable.list_def_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省一半的内存
                .build();

        operation = ServiceProvider.getInstance(getApplicationContext()).getUserInfoPresenter();
        // The callback is set before the first load so that the results reach this activity.
        operation.setUserInfoCallback(this);
        operation.loadUserInfo(AuthConfig.getAccountId(getApplicationContext()));

        if(NetUtil.isNetworkAvailable(getApplicationContext())){
            // The second argument, 1, is passed through unchanged. With no network only a toast
            // appears, and whatever loadUserInfo produced stays on screen.
            operation.requestUserInfo(AuthConfig.getAccountId(getApplicationContext()), 1);
        }else {
            showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Runs before initData in onCreate because the user-info callbacks write into these views.
     */
    private void initView() {
        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText("我的信息");
        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(this);

        qtView = (ImageView) findViewById(R.id.qt);

        mimgheadicon = (RoundedImageView) findViewById(R.id.img_headicon);
        mimgheadicon.setOnClickListener(new MyUserInfoPicListener(this));

        meditsign = (TextView) findViewById(R.id.edit_sign);
        meditsign.setOnClickListener(new MyUserInfoSignListener(this));

        meditname = (TextView) findViewById(R.id.edit_userinfoname);
        meditgender = (TextView) findViewById(R.id.edit_userinfogender);
        medituserid = (TextView) findViewById(R.id.edit_userinfouserid);
        medituBirthday = (TextView) findViewById(R.id.edit_userinfobirthday);
        meditphone = (TextView) findViewById(R.id.edit_userinfophone);
        meditcardnum = (TextView) findViewById(R.id.edit_userinfocardnum);
        meditemail = (TextView) findViewById(R.id.edit_userinfoemail);

        qtView.setOnClickListener(new MyUserInfoQrListener(this));

        nameLay = (RelativeLayout) findViewById(R.id.name_lay);
        nameLay.setOnClickListener(new MyUserInfoNameListener(this));

        emailLay = (RelativeLayout) findViewById(R.id.email_lay);
        emailLay.setOnClickListener(new MyUserInfoEmailListener(this));

        addressLay = (RelativeLayout) findViewById(R.id.address_lay);
        addressLay.setOnClickListener(new MyUserInfoAddressListener(this));

        genserLay = (RelativeLayout) findViewById(R.id.genser_lay);
        genserLay.setOnClickListener(new MyUserInfoGenderListener(this));

        birthdayLay = (RelativeLayout) findViewById(R.id.birthday_lay);
        birthdayLay.setOnClickListener(new MyUserInfoBirthdayListener(this));

        userNoLay = (RelativeLayout) findViewById(R.id.userno_lay);
        userNoLay.setOnClickListener(new MyUserInfoUserNoListener(this));
    }

    private void returnPage() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Taps that FastClickChecker reports as too fast are dropped entirely, including the call
        // to the base onClick.
        if (!FastClickChecker.isFastClick()) {
            switch (v.getId()) {
                case R.id.back:
                    returnPage();
                    break;
                default:
                    break;
            }

            super.onClick(v);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myuserinfo);
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key finishes the activity through returnPage, and the event is still passed to
        // the base class.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                returnPage();

                break;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNetWorkError() {
        super.onNetWorkError();


    }

    @Override
    protected void onPause() {
        super.onPause();
        countPageTime(startTime,TAG, startDate);
    }

    @Override
    public void onRequestGetUserInfoFailed() {

    }

    @Override
    public void onRequestGetUserInfoSucess(com.valnefen.model.UserInfo userinfo) {

        // A null result is ignored, which keeps the last stored profile.
        if(userinfo != null){
            this.userinfo = userinfo;
            setDataToView();
        }

    }

    /**
     * Requires userinfo to be non-null; both callers check that first.
     */
    private void setDataToView(){
        //设置用户头像
        if (StringUtils.isEmpty(userinfo.getFaceIcon())) {
            mimgheadicon.setImageResource(R.drawable.headicon_noimage);
        } else {
            // A non-empty icon value is a relative name appended to a fixed image base path, and
            // an empty one shows the local no-image drawable.
            imageLoader.displayImage("http://images.example/RMS/" + userinfo.getFaceIcon(), mimgheadicon, options,
                    animateFirstListener);
        }

        //设置签名
        meditsign.setText(userinfo.getSign());
        //设置昵称
        meditname.setText(userinfo.getName());

        //设置性别
        Integer gender = userinfo.getGender();
        // 0 shows female and 1 shows male, null clears the field, and any other number leaves the
        // previous text in place.
        if(gender != null){
            if(gender == 0){
                meditgender.setText("女");
            }else if(gender == 1){
                meditgender.setText("男");
            }
        }else {
            meditgender.setText("");
        }


        //设置生日
        if(!StringUtils.isEmpty(userinfo.getBirthday())){
            medituBirthday.setText(DateUtils.getBirthdayString(userinfo.getBirthday()));
        }else {
            medituBirthday.setText("");
        }


        //设置用户身份证
        if(!StringUtils.isEmpty(userinfo.getUserNo())){
            String userno = userinfo.getUserNo();
            // Keeps the first character and the last three with five asterisks between them, so
            // "ABCDEFG" becomes "A*****EFG". Values of three characters or fewer are shown
            // unmasked.
            if(userno != null && userno.length() > 3){
                String start = userno.substring(0, 1);
                String end = userno.substring(userno.length() - 3, userno.length());
                medituserid.setText(start + "*****" + end);
            }else {
                medituserid.setText(userinfo.getUserNo());
            }
        }else {
            medituserid.setText("");
        }

        //设置手机号
        if(!StringUtils.isEmpty(userinfo.getPhoneNumber())){
            String number = userinfo.getPhoneNumber();
            // Keeps the first three and the last three characters, so "12345678901" becomes
            // "123*****901". For a 4-character value the two parts overlap: "1234" becomes
            // "123*****234".
            if(number != null && number.length() > 3){
                String start = number.substring(0, 3);
                String end = number.substring(number.length() - 3, number.length());
                meditphone.setText(start + "*****" + end);
            }else {
                meditphone.setText(userinfo.getPhoneNumber());
            }
        }else {
            meditphone.setText("");
        }

        //设置pass卡卡号
        if(!StringUtils.isEmpty(userinfo.getUserId())){
            // The card-number field is filled from getUserId.
            meditcardnum.setText(userinfo.getUserId());
        }else {
            meditcardnum.setText("");
        }


        //设置邮箱
        meditemail.setText(userinfo.getEmail());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        startDate = DateUtils.currentDateTime();
    }

    private static class FadeInImageListener extends SimpleImageLoadingListener {
        /**
         * Static and synchronized, so it is shared by every instance for the life of the process.
         * A URI fades in (500 ms) only the first time it loads, and later loads of the same URI
         * appear without the animation.
         */
        static final List<String> shownUris = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !shownUris.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUris.add(imageUri);
                }
            }
        }
    }


    @Override
    public void openPic() {
        // When no profile has loaded yet, the viewer is started without the "imgurl" extra.
        Intent intent = new Intent(this, BigImageViewActivity.class);
        if (userinfo != null){
            intent.putExtra("imgurl", userinfo.getFaceIcon());
        }
        startActivity(intent);
    }

    @Override
    public void delPic() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super.onActivityResult is still called for every
        // code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Codes 2 and 3 are handled the same way: the picture arrives as "pic_bytes".
                case 2:
                case 3:
                    if (data != null) {
                        byte[] imageBytes = data.getByteArrayExtra("pic_bytes");
                        data.getStringExtra("pic_path");
                        // The upload is started first, and then the same bytes are decoded with
                        // 144 by 144 passed to ImageUtil, so the new avatar appears without
                        // waiting for the upload to finish.
                        if (imageBytes != null) {

                            //上传头像
                            IconUploader.uploadIcon(AuthConfig.getAccountId(getApplicationContext()), "userHeader.png", imageBytes, handler);

                            //更新本地头像
                            Bitmap bm = ImageUtil.getBitmapFromBytes(imageBytes, 144, 144);
                            mimgheadicon.setImageBitmap(bm);


                        }
                    }

                    break;
                case 34:
                    if (data != null) {
                        // A missing extra counts as false, and nothing is reloaded.
                        boolean isModify = data.getBooleanExtra("isModify",false);
                        if(isModify){
                            // Only loadUserInfo is called here, with no network request.
                            operation.loadUserInfo(AuthConfig.getAccountId(getApplicationContext()));
                        }

                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestUpDataUserSucess() {

    }

    /**
     * Builds a request with accountId, uuid, iconUrl and type 3. If building the JSON fails, it
     * logs, shows a toast and returns before anything is sent or stored. Otherwise the local
     * face_icon field is written right after uploadUserInfo is called, without waiting for either
     * callback.
     */
    final void updateFaceUrl(String newFaceUrl){
        JSONObject jo = new JSONObject();
        try {
            jo.put("accountId",
                    AuthConfig.getAccountId(getApplicationContext()));
            jo.put("uuid",
                    AuthConfig.getCurrentUuid(getApplicationContext()));

            jo.put("iconUrl", newFaceUrl);
            jo.put("type", 3);
        } catch (JSONException e) {
            LogUtil.error(TAG, "updateFaceUrl " + e.toString());
            showToast("修改头像失败!", Toast.LENGTH_SHORT);
            return;
        }

        UserUpdatePresenter uup = new UserUpdatePresenter(this.getApplicationContext());
        uup.setUpdateCallback(this);

        uup.uploadUserInfo(this, jo);

        //更新本地的数据
        DaoManager2.getInstance(getApplicationContext()).getAdTable().updateField(AuthConfig.getAccountId(getApplicationContext()), "face_icon", newFaceUrl);
    }

    @Override
    public void onRequestUpDataUserFailed(String result) {
        // The only reaction to a failed update is this toast; the local table keeps the value
        // updateFaceUrl already wrote.
        showToast("修改头像失败!", Toast.LENGTH_SHORT);
    }
}
