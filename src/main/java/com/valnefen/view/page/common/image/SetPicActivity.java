/*
 * Starts the gallery picker or a camera app, chosen by the "pic_mode" extra, then turns the picked
 * or captured image into a file path and sends it to CropImageActivity. The crop result is
 * returned to the caller. Request codes 4 (gallery), 5 (camera) and 6 (crop) all come back through
 * onActivityResult, and any non-OK result cancels this activity. mImageFile is the shared state:
 * dispatch sets it as the camera target, onSaveInstanceState and onCreate keep it across
 * recreation, and the camera branch of onActivityResult reads it back.
 */
package com.valnefen.view.page.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;

import com.valnefen.R;
import com.valnefen.utils.AppStoragePaths;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FileUtils;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.view.page.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 设置图像的页面：拍照或从相册选取图片，再交给裁剪页面
 */
public class SetPicActivity extends BaseActivity {
	/**
	 * Write permission on external storage, checked in both camera branches before the photo is
	 * written to the SD card image directory.
	 */
	private static final String EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";
	private static final String IMAGE_CAPTURE_ACTION = MediaStore.ACTION_IMAGE_CAPTURE;// 使用android 官方定义的action。
	private int mType;
	/**
	 * Target file for the camera photo; it must survive activity recreation while the camera app
	 * is in front.
	 */
	private File mImageFile;
	private static final String TAG = "SetPicActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The picker or camera is launched only on first creation; on recreation it is already
		// running, so only the saved photo path is restored.
		if (null == savedInstanceState) {
			dispatch(getIntent().getExtras());
		} else if (null != savedInstanceState.getString("image_file")) {
			mImageFile = new File(savedInstanceState.getString("image_file"));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != mImageFile) {
			outState.putString("image_file", mImageFile.getPath());
		}
	}

	/**
	 * 从图库选取图片返回，查询图片的文件路径
	 */
	private String getPath(final Uri data) {
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(data, filePathColumn, null, null, null);
		// Returns "" rather than null when the query gives no cursor, so the null check in
		// onActivityResult only catches a null DATA column value.
		String returnString = "";
		if (null != cursor) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			returnString = cursor.getString(column_index);
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}
		}
		return returnString;
	}

	/**
	 * 判断外存是否有写权限
	 */
	private static boolean hasExternalStoragePermission(final Context context) {
		int perm = context
				.checkCallingOrSelfPermission(EXTERNAL_STORAGE_PERMISSION);
		return perm == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 自定义拍照或者从相册选取图片
	 * 
	 * @param value
	 *            "pic_mode"：4 为相册，5 为拍照
	 */
	private void dispatch(final Bundle value) {
		// A missing "pic_mode" reads as 0 and falls to the default case, which cancels.
		mType = value.getInt("pic_mode");
		Intent intent = new Intent();
		switch (mType) {
		case 4:
			// 相册
			intent.setAction(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, mType);
			break;
		case 5:
			// 调用系统相机
			String filename = DateUtils.currentCompactDateTime() + ".jpg";// 获取时间，并且将它用来命名照相机照下来的图片
			// The same storage test is repeated in onActivityResult case 5, so the result is read
			// the same way the photo was requested.
			if (Environment.MEDIA_MOUNTED
					.equals(Environment.getExternalStorageState())
					&& hasExternalStoragePermission(this)
					&& PriceFormatter.getExternalStorageTotalSize() != 0
					&& PriceFormatter.getExternalStorageAvailableSize() != 0) {
				// 如果SD卡存在，且有写权限
				// 获取SD卡上的图片目录
				String imgPath = AppStoragePaths.getInstance(this).getImagePath(
						"");
				// 文件路径
				mImageFile = new File(imgPath, filename);
				Intent capture = new Intent();
				// The intent is pinned to the stock camera package only when that package can be
				// launched; otherwise any app handling the capture action may answer.
				if (null != getPackageManager().getLaunchIntentForPackage(
						"com.android.camera")) {
					capture.setPackage("com.android.camera");
				}
				capture.setAction(IMAGE_CAPTURE_ACTION);
				capture.putExtra("orientation", 0);
				// EXTRA_OUTPUT makes the camera write the full-size photo straight into
				// mImageFile.
				capture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(mImageFile));
				startActivityForResult(capture, mType);
			} else {
				// 如果SD卡不存在，
				// 将文件下到应用所在的cache目录
				if (null == mImageFile) {
					String imgPath = getCacheDir().getPath();
					mImageFile = new File(imgPath, filename);
				}
				if (null == mImageFile) {
					String imgPath = "/data/data/" + getPackageName()
							+ "/cache/";
					mImageFile = new File(imgPath);
				}
				Intent capture = new Intent();
				if (null != getPackageManager().getLaunchIntentForPackage(
						"com.android.camera")) {
					capture.setPackage("com.android.camera");
				}
				capture.setAction(IMAGE_CAPTURE_ACTION);
				startActivityForResult(capture, mType);
			}
			break;
		default:
			// Unknown mode: return RESULT_CANCELED with an empty intent.
			finishActivity();
			break;
		}
	}

	/**
	 * 关闭本活动
	 */
	private void finishActivity() {
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

	/**
	 * 封装toast
	 */
	private void showToast(CharSequence hint) {
		// Duration 0 is passed to the base class toast helper.
		showToast(hint.toString(), 0);
	}

	/**
	 * 裁剪图像
	 */
	private void startPhotoResoult(String path) {
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("image_path", path);
		// Request code 6 routes the crop result to case 6 of onActivityResult.
		startActivityForResult(intent, 6);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = "";
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 4:
				Uri uri = data.getData();
				if (uri.toString().startsWith("content")) {
					path = getPath(uri);
					if (null == path) {
						showToast(getString(R.string.select_type_not_pic));
						finishActivity();
						break;
					}
				} else {
					path = uri.toString().substring(
							uri.toString().indexOf(":") + 3);
				}
				String realPath;
				try {
					// Decodes percent escapes, so "%20" becomes a space; '+' is escaped first so it stays '+'.
					realPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// Fallback decode with the platform default encoding.
					realPath = URLDecoder.decode(path.replace("+", "%2B"));
				}
				File imageFile = new File(realPath);
				String imageName = imageFile.getName();
				// A non-image file name shows a toast and cancels instead of opening the cropper.
				if (!FileUtils.isImageFile(imageName)) {
					showToast(getString(R.string.select_type_not_pic));
					finishActivity();
					break;
				}
				startPhotoResoult(realPath);
				break;
			case 5:
				if (Environment.MEDIA_MOUNTED
						.equals(Environment.getExternalStorageState())
						&& hasExternalStoragePermission(this)
						&& PriceFormatter.getExternalStorageTotalSize() != 0
						&& PriceFormatter.getExternalStorageAvailableSize() != 0) {
					// 如果SD卡存在，且有写权限
					if (null != data && null != data.getData()) {
						// 将图片路径传给裁剪页面
						startPhotoResoult(getPath(data.getData()));
					} else if (null != mImageFile) {
						// 将图片路径传给裁剪页面
						startPhotoResoult(mImageFile.getPath());
					}
				} else {
					// 如果SD卡不存在，或写权限被禁止
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(mImageFile.getPath());
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								outStream);
					} catch (FileNotFoundException e) {
						LogUtil.debug(TAG, "loadImage()中加载图片成功..."
								+ e.toString());
					} finally {
						if (outStream != null) {
							try {
								// Flush and close run in finally, so the stream is released even
								// when opening or compressing fails.
								outStream.flush();
								outStream.close();
							} catch (IOException e1) {
								LogUtil.debug(TAG, "loadImage()中加载图片成功..."
										+ e1.toString());
							}
						}
					}
					// 将图片路径传给裁剪页面
					startPhotoResoult(mImageFile.getPath());
				}
				break;
			case 6:
				if (null != data) {// 有裁剪数据
					// The crop activity's intent is passed to the caller unchanged.
					setResult(RESULT_OK, data);// 接受到裁剪数据则返回
					finish();
				} else {
					finishActivity();
				}
				break;
			}
		} else {
			// Any cancelled or failed child activity cancels this one too.
			finishActivity();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Logs the time this page was visible, using the start values set in onResume.
		this.countPageTime(this.startTime, TAG, this.startDate);
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		startDate = DateUtils.currentDateTime();
	}

}
