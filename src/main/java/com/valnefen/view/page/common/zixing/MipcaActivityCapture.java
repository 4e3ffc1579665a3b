/*
 * Scans a code from the live camera preview or from a picked image, then routes the decoded text
 * by the type extra. The camera opens in initCamera once the preview surface exists, from
 * surfaceCreated or from onResume when it already does; handleDecode takes a live result, beeps,
 * vibrates and calls onResultHandler. A picked image returns to onActivityResult, which shows a
 * progress dialog and runs ScanImageTask on a new thread; CaptureHandler returns its outcome to
 * the main thread. onResultHandler opens the bind-card page for type 0, the add-card page for type
 * 2, or returns text and PNG bytes to the caller, and finishes.
 */
package com.valnefen.view.page.common.zixing;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.data.DaoManager2;
import com.valnefen.model.CardDetail;
import com.valnefen.model.MemberCardInfo;
import com.valnefen.card.view.page.AddCardActivity;
import com.valnefen.card.view.page.BindingCardActivity;
import com.valnefen.card.view.page.NewMemberAddActivity;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.StringUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.zixing.camera.CameraManager;
import com.valnefen.utils.zixing.decoding.CaptureActivityHandler;
import com.valnefen.utils.zixing.decoding.InactivityTimer;
import com.valnefen.utils.zixing.decoding.BitmapLuminanceSource;
import com.valnefen.utils.zixing.view.ViewfinderView;
import com.valnefen.view.page.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * This activity opens the camera and scans barcodes. It draws a viewfinder
 * to help the user place the barcode correctly.
 * <p/>
 * //扫描界面
 */
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener {

    /**
     * Left and right beep volume on MediaPlayer's 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.1f;
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Public request code with the same value, 100, as the private REQUEST_CODE that
     * onActivityResult matches.
     */
    public static final int SCANNIN_GREQUEST_CODE = 100;
    private static final String TAG = "MipcaActivityCapture";
    /**
     * ScanImageTask and CaptureHandler use the literals 300 and 303 rather than these constants,
     * so the sender, the receiver and these values must stay in step.
     */
    private static final int PARSE_BARCODE_SUC = 300; //成功
    private static final int PARSE_BARCODE_FAIL = 303;//失败
    private static final int REQUEST_CODE = 100;
    /**
     * Created in onActivityResult before the scan thread starts and dismissed by CaptureHandler,
     * which is why it is package-private.
     */
    ProgressDialog mProgress;
    /**
     * File path of the picked image, read from the media DATA column; it keeps its previous value,
     * or null, when the cursor has no row.
     */
    String photo_path;
    /**
     * Downsampled picture last decoded by scanningImage on the worker thread; CaptureHandler hands
     * it to onResultHandler as the barcode image.
     */
    Bitmap scanBitmap;
    /**
     * Exists only while the camera is open: built in initCamera, stopped and cleared in onPause.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Whether the preview surface exists right now; onResume uses it to choose between opening the
     * camera at once and waiting for surfaceCreated.
     */
    private boolean hasSurface;
    /**
     * Both hint fields are reset to null on each onResume and passed to the decode handler that
     * initCamera builds.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    private LinearLayout inputLay;
    private int type; //类型 0=绑卡 2=添加卡 其他=返回扫描结果

    private List<String> listcontant;//添加卡信息

    private LinearLayout applyCardLay;
    private String mOrgId;
    private String mCardId;
    private String mOrgName = "";
    private int memberCardType = 0;

    /**
     * 申请会员卡
     */
    private void enterApplyCardPage(){
        // Forwards the card context extras this screen received; the cast to ArrayList holds
        // because listcontant came from getStringArrayListExtra, and a null list passes through as
        // null.
        Intent intent = new Intent(MipcaActivityCapture.this,
                NewMemberAddActivity.class);
        intent.putStringArrayListExtra("stringlist", (ArrayList<String>) listcontant);
        intent.putExtra("orgid",mOrgId);
        intent.putExtra("cardid",mCardId);
        intent.putExtra("orgname",mOrgName);
        intent.putExtra("memberCardType",memberCardType);
        startActivity(intent);
    }

    /**
     * 绑会员卡
     */
    private void enterBindCardPage(){
        // Same extras as the apply page but with no scan result; onResultHandler builds this
        // intent again with the result bundle added.
        Intent intent = new Intent(MipcaActivityCapture.this,
                BindingCardActivity.class);
        intent.putStringArrayListExtra("stringlist", (ArrayList<String>) listcontant);
        intent.putExtra("orgid",mOrgId);
        intent.putExtra("cardid",mCardId);
        intent.putExtra("orgname",mOrgName);
        intent.putExtra("memberCardType",memberCardType);
        startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        mTitTextView = (TextView) findViewById(R.id.title);
        mTitTextView.setText("扫描条形码");
        mBackView = (ImageView) findViewById(R.id.back);
        mBackView.setOnClickListener(this);
        mRightTxt = (TextView) findViewById(R.id.right_txt);
        mRightTxt.setVisibility(View.VISIBLE);
        mRightTxt.setText("跳过");
        mRightTxt.setOnClickListener(this);
        // 初始化 CameraManager
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        inputLay = (LinearLayout)findViewById(R.id.input_lay);
        inputLay.setOnClickListener(this);

        applyCardLay = (LinearLayout)findViewById(R.id.apply_card_lay);
        applyCardLay.setVisibility(View.GONE);
        applyCardLay.setOnClickListener(this);

        // type selects where a result goes; the other extras are only passed through to the card
        // pages.
        type = getIntent().getIntExtra("type",0);
        listcontant = getIntent().getStringArrayListExtra("stringlist");//添加卡信息
        mOrgId = getIntent().getStringExtra("orgid");
        mCardId = getIntent().getStringExtra("cardid");
        mOrgName = getIntent().getStringExtra("orgname");
        memberCardType = getIntent().getIntExtra("memberCardType",0);

        // The apply-card entry is shown only when the org's detail has max usage 1 and level 1 and
        // the current account has either no card for that org or one with a negative status; in
        // every other case it stays hidden.
        if(!StringUtils.isEmpty(mOrgId)){
            CardDetail cardDetail = DaoManager2
                    .getInstance(getApplicationContext()).getOrgExtraTable()
                    .queryByOrgId(mOrgId);
            MemberCardInfo card = DaoManager2
                    .getInstance(getApplicationContext()).getUserTable()
                    .findByUserAndOrg(AuthConfig.getAccountId(getApplicationContext()), mOrgId);
            if(cardDetail!=null && cardDetail.getMaxUsage() == 1 && cardDetail.getLevel() == 1 ){
                if(card==null){
                    applyCardLay.setVisibility(View.VISIBLE);
                }else{
                    if(card.getStatus() < 0){
                        applyCardLay.setVisibility(View.VISIBLE);
                    }else{
                        applyCardLay.setVisibility(View.GONE);
                    }
                }
            }
        }
        // When the apply entry stays hidden, the manual-input entry is centred on its own by
        // adding a rule to its existing layout params.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)inputLay.getLayoutParams();

        if(applyCardLay.getVisibility() == View.GONE){
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start time and date are handed to countPageTime in onPause to record how long the page
        // was shown.
        startTime = System.currentTimeMillis();
        startDate = com.valnefen.utils.DateUtils.currentDateTime();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // Activity重新獲得焦點的時候該函數被再次調用，因此需要判斷
            initCamera(surfaceHolder);
        } else {
            // Without a surface the camera waits for surfaceCreated; push buffers is the surface
            // type camera preview used before it became automatic.
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        // Beep only in normal ringer mode, so silent and vibrate modes stay quiet; vibration is
        // switched on in every case.
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Must follow the playBeep assignment, since initBeepSound does nothing when beeping is
        // off or a player already exists.
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The decode handler is stopped and dropped before the preview stops; clearing it lets
        // initCamera build a fresh one on the next resume.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().stopPreview();

        countPageTime(startTime,"MipcaActivityCapture",startDate);
    }

    @Override
    protected void onDestroy() {
        // The inactivity timer and beep player are released only here, since onPause just stops
        // the camera.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * 从图片文件中扫描二维码
     *
     * @param path 图片路径
     * @return 扫描结果，失败时为 null
     */
    public Result scanningImage(String path) {
        // A null or empty path gives null, which ScanImageTask reports as a failure.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Character-set hint the QR reader uses for text bytes inside the code.
        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        BitmapFactory.Options options = new BitmapFactory.Options();
        //先获取图片大小
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, the call returns no bitmap and only fills outWidth and
        // outHeight, so scanBitmap is null until the second decode.
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        //缩放比
        int sampleSize = (int) (options.outHeight / (float) 200);
        // Height divided by 200, truncated: a 1000-pixel-tall photo gives 5, which the decoder
        // rounds down to a power of two, while anything under 200 pixels gives 0 and becomes 1.
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        // The luminance source wraps the downsampled bitmap and HybridBinarizer turns it black and
        // white; only QR codes are tried, not other barcode formats.
        BitmapLuminanceSource source = new BitmapLuminanceSource(scanBitmap);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        // Each of the three decode exceptions logs, finishes the activity and falls through to the
        // null return.
        try {
            return reader.decode(bitmap, hints);
        } catch (NotFoundException e) {
            LogUtil.error(TAG, "Exception == " + e.toString());
            finish();
            LogUtil.error(TAG, "ScanningImage Exception: " + e.toString());
        } catch (ChecksumException e) {
            LogUtil.error(TAG, "Exception == " + e.toString());
            finish();
            LogUtil.error(TAG, "ScanningImage Exception: " + e.toString());
        } catch (FormatException e) {
            LogUtil.error(TAG, "Exception == " + e.toString());
            finish();
            LogUtil.error(TAG, "ScanningImage Exception: " + e.toString());
        }
        return null;
    }

    // 从图片中扫描出结果后的处理
    Handler mHandler = new CaptureHandler(this);

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Manual input and skip both leave without a scan: type 0 opens the bind page with no
            // result, type 2 the add-card page, any other type just closes, and the activity
            // finishes in every case.
            case R.id.input_lay:
            case R.id.right_txt:
                if(type == 0){
                    enterBindCardPage();
                }else if(type == 2){
                    startActivity(new Intent(MipcaActivityCapture.this, AddCardActivity.class));
                }
                finish();
                break;
            // Applying for a card also closes this screen once the apply page is started.
            case R.id.apply_card_lay:
                enterApplyCardPage();
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only OK results for request code 100 are handled; a cancelled pick does nothing here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    ContentResolver resolver = getContentResolver();
                    //照片路径
                    Uri originalUri = data.getData(); // 获得图片的uri
                    // Turns the picked content URI into a file path through the DATA column; the
                    // cursor is closed in finally whether or not a row exists.
                    Cursor cursor = resolver.query(originalUri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                photo_path = cursor.getString(cursor
                                        .getColumnIndex(MediaColumns.DATA));
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                    // The dialog cannot be cancelled and stays up until CaptureHandler dismisses
                    // it; decoding runs on a new thread so it stays off the main thread.
                    mProgress = new ProgressDialog(this);
                    mProgress.setMessage("正在扫描...");
                    mProgress.setCancelable(false);
                    mProgress.show();
                    new Thread(new ScanImageTask(this)).start();

                    break;
            }
        }
    }

    /**
     * 扫描结果
     */
    final void onResultHandler(String resultString, Bitmap barcode) {
        // Empty text only shows a toast and keeps the activity open.
        if (TextUtils.isEmpty(resultString)) {
            showToast("Scan failed!", Toast.LENGTH_SHORT);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("result", resultString);
            // The image goes along as PNG bytes under "bitmap" next to the text under "result";
            // PNG is lossless, so the quality 100 argument has no effect.
            final ByteArrayOutputStream  bos=new ByteArrayOutputStream ();
            barcode.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] bValue  =    bos.toByteArray();
            bundle.putByteArray("bitmap",bValue);
            if(type == 0){
                Intent intent = new Intent(MipcaActivityCapture.this,
                        BindingCardActivity.class);
                intent.putStringArrayListExtra("stringlist", (ArrayList<String>) listcontant);
                intent.putExtra("orgid",mOrgId);
                intent.putExtra("cardid",mCardId);
                intent.putExtra("orgname",mOrgName);
                intent.putExtra("memberCardType",memberCardType);
                intent.putExtras(bundle);
                startActivity(intent);
            }else if(type == 2){
                Intent intent = new Intent(MipcaActivityCapture.this, AddCardActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }else{
                // Any type other than 0 or 2 hands the bundle back as this activity's result
                // instead of starting a page.
                Intent resultIntent = new Intent();
                resultIntent.putExtras(bundle);
                this.setResult(RESULT_OK, resultIntent);
            }
            // All three branches finish, so after a successful scan this screen does not stay on
            // the back stack.
            finish();
        }
    }

    /**
     * 初始化 Camera
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Any failure opening the camera driver, including a RuntimeException, logs and closes the
        // screen before a decode handler is built.
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            LogUtil.error(TAG, "Exception == " + ioe.toString());
            finish();
            return;
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "Exception == " + e.toString());
            finish();
            return;
        }
        // Built at most once per open camera; onPause clears it, so the next initCamera builds a
        // new one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the camera only on the first create after the surface was gone.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of using a
        // surface that no longer exists.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.clearResultBitmap();
    }

    /**
     * Resets the inactivity timer, gives beep and vibration feedback, then routes the text the
     * same way a picked-image result is routed.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        onResultHandler(result.getText(), barcode);
    }

    /**
     * 初始化声效
     */
    private void initBeepSound() {
        // Builds the player once, and only when beeping is on; the music stream is used and made
        // the target of the hardware volume keys.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource is read by file descriptor with offset and length, and the
            // descriptor is closed once the data source is set.
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a load failure the player is dropped, so playBeepSoundAndVibrate skips the
                // beep, and the screen is finished.
                LogUtil.error(TAG, "Exception == " + e.toString());
                finish();
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

    private void playBeepSoundAndVibrate() {
        // Beeps only when enabled and the player loaded; vibration is separate and lasts 200
        // milliseconds.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();

        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

}
