/*
 * Handles taps on the contact page. The phone item opens the activity's dialog. The email item
 * opens a chooser of mail apps, prefilled with the service address in To and CC and with an empty
 * subject and body.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.FastClickChecker;

//公共点击事件
class RelationUsClickListener implements View.OnClickListener {
	final RelationUsActivity activity;

	RelationUsClickListener(RelationUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A tap flagged by FastClickChecker returns before any dialog or chooser opens.
		if (FastClickChecker.isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.phone:
				activity.showDialog();
				break;
			case R.id.eamil:
				try {
					String[] tos = {"service@mail.example"};
					String subject = "";
					String body = "";
					Intent intent = new Intent(Intent.ACTION_SEND);
					// The message/rfc822 type asks for apps that handle email messages.
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_EMAIL, tos);
					intent.putExtra(Intent.EXTRA_CC, tos);
					intent.putExtra(Intent.EXTRA_SUBJECT, subject);
					intent.putExtra(Intent.EXTRA_TEXT, body);
					activity.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
				} catch (Exception e) {
					activity.showToast("启动邮箱系统失败.", Toast.LENGTH_SHORT);
				}
				break;
		}
	}
}
