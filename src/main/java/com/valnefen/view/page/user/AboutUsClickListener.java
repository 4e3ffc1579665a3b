/*
 * Handles taps on the about page: a version check, the guide screen, the store rating page, the
 * protocol page and the contact page. Each tap first goes through FastClickChecker, and a tap it
 * flags as fast returns before the switch. The branches act through the AboutUsActivity held from
 * construction, which is used for toasts, dialogs and starting activities. An id not listed in the
 * switch has no effect.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.auth.AuthConfig;
import com.valnefen.base.ServiceProvider;
import com.valnefen.utils.AnalyticsUtils;
import com.valnefen.utils.DateUtils;
import com.valnefen.utils.FastClickChecker;
import com.valnefen.utils.LogUtil;
import com.valnefen.utils.NetUtil;
import com.valnefen.utils.PriceFormatter;
import com.valnefen.utils.UpdateDownloadTask;
import com.valnefen.utils.log.OperateLog;
import com.valnefen.view.page.GuideActivity;

class AboutUsClickListener implements android.view.View.OnClickListener {
	final AboutUsActivity activity;

	AboutUsClickListener(AboutUsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The version-check branch starts no activity, so intent stays null there.
		Intent intent = null;

		int id = v.getId();

		if(FastClickChecker.isFastClick()){
			return;
		}

		switch (id) {
			// 版本升级
			case R.id.check_version:
				// While an update package is already downloading, a toast is shown and no second
				// check is started.
				if(UpdateDownloadTask.isDownloading){
					activity.showToast(R.string.update_getting_pack, Toast.LENGTH_SHORT);
					return;
				}
				if (!NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
					activity.showToast(R.string.contact_network_no_net_tip, Toast.LENGTH_SHORT);
					return;
				} else {
					// The loading dialog opens before the request is made, and the version service
					// reports back through activity.mHandler.
					activity.createLoadingDialog(activity, "", false, false, false);

					ServiceProvider.getInstance(activity.getApplicationContext()).getVersionService().checkVersion(activity.mHandler);
				}
				break;
			// 欢迎页
			case R.id.rela_welcome:
				intent = new Intent(activity, GuideActivity.class);
				intent.putExtra("viewtype", 1);
				activity.startActivity(intent);
				break;
			// 评分
			case R.id.rela_score:
				try {
					// The operation log and analytics event are sent before the store is opened,
					// so they are recorded even when no store app can take the intent.
					OperateLog.recordOperate(AuthConfig.getAccountId(activity.getApplicationContext()),
							PriceFormatter.getUserId(activity.getApplicationContext()),
							activity.getString(R.string.opt_score),
							DateUtils.currentDateTime(),
							"B-08","");

					AnalyticsUtils.sendEvent(activity.getApplicationContext(),
							"B-08_关于页面",
							"OP-04", "评分");
					Uri uri = Uri.parse("market://details?id=" + activity.getPackageName() );
					intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				} catch (Exception e) {
					activity.showToast("您没有安装任何市场软件，无法评论。", Toast.LENGTH_SHORT);
					LogUtil.error("AboutUsActivity", "start score Exception:" + e.toString());
				}
				break;
			// 协议
			case R.id.button_pass:
				intent = new Intent(activity, ProtocolActivity.class);
				intent.putExtra("type", 0);
				activity.startActivity(intent);
				break;
			// 联系我们
			case R.id.rela_contant:
				intent = new Intent(activity, RelationUsActivity.class);
				activity.startActivity(intent);
				break;
		}
	}
}
