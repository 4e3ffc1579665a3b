/*
 * Routes clicks on the FunctionSettingActivity settings screen by view id, ignoring clicks that
 * FastClickChecker reports as too quick. It can close the page, start logout, open password
 * change, clear the image loader's memory and disk caches, or toggle one of two per-account
 * switches. Each switch is a boolean preference keyed by account id plus a suffix; a click flips
 * the stored value and sets the matching button's open or closed background.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.auth.view.page.ChangePwdActivity;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.PrefsUtil;

class FunctionSettingClickListener implements View.OnClickListener {

	final FunctionSettingActivity activity;

	FunctionSettingClickListener(FunctionSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		// Guarding the whole switch stops a double tap from flipping a toggle twice and leaving it
		// unchanged.
		if (!FastClickChecker.isFastClick()) {
			switch (v.getId()) {
			case R.id.back:
				activity.finish();
				break;

			case R.id.exit:
				activity.logoutButtonPre();
				break;

			case R.id.change_pwd:
				activity.startActivity(new Intent(activity, ChangePwdActivity.class));
				break;

			// 清除图片缓存（内存和磁盘）
			case R.id.clean_cache:
				activity.imageLoader.clearMemoryCache();
				activity.imageLoader.clearDiskCache();
				activity.showToast("清除成功", Toast.LENGTH_SHORT);
				break;
			case R.id.button_coupon:
				// The key is the account id plus "_is_coupon"; for example, account 42 gives
				// "42_is_coupon". A missing key reads as false, so the first click turns the
				// switch on.
				if (PrefsUtil.getInstance(activity.getApplicationContext())
						.getBoolean(
								AuthConfig
										.getAccountId(activity.getApplicationContext())
										+ "_"
										+ "is_coupon", false)) {
					// The read and the write build the same key separately, so a change to one
					// must be matched in the other.
					PrefsUtil.getInstance(activity.getApplicationContext())
							.putBoolean(
									AuthConfig
											.getAccountId(activity
													.getApplicationContext())
											+ "_" + "is_coupon",
									false);
					// The button image follows the value just written: closed after writing false,
					// open after writing true.
					activity.mbtncoupon
							.setBackgroundResource(R.drawable.function_settingclose);
				} else {
					PrefsUtil.getInstance(activity.getApplicationContext())
							.putBoolean(
									AuthConfig
											.getAccountId(activity
													.getApplicationContext())
											+ "_" + "is_coupon",
									true);
					activity.mbtncoupon
							.setBackgroundResource(R.drawable.function_settingopen);
				}
				break;
				
			// 活动消息提醒
			case R.id.button_activity:
				// This is the same toggle as the coupon switch, under the key account id plus
				// "_is_activity", with a default of false.
				if (PrefsUtil.getInstance(activity.getApplicationContext())
						.getBoolean(
								AuthConfig
										.getAccountId(activity.getApplicationContext())
										+ "_"
										+ "is_activity", false)) {
					PrefsUtil.getInstance(activity.getApplicationContext())
							.putBoolean(
									AuthConfig
											.getAccountId(activity
													.getApplicationContext())
											+ "_" + "is_activity",
									false);
					activity.mbtnactivity
							.setBackgroundResource(R.drawable.function_settingclose);
				} else {
					PrefsUtil.getInstance(activity.getApplicationContext())
							.putBoolean(
									AuthConfig
											.getAccountId(activity
													.getApplicationContext())
											+ "_" + "is_activity",
									true);
					activity.mbtnactivity
							.setBackgroundResource(R.drawable.function_settingopen);
				}
				break;

			}

		}
	}

}
