/*
 * Opens the image picker popup for MyUserInfoActivity under the tapped view.
 */
package com.valnefen.view.page.user;

import android.view.View;

import com.valnefen.view.page.common.image.SelectPicPop;

//点击图片
class MyUserInfoPicListener implements View.OnClickListener {
	final MyUserInfoActivity activity;

	MyUserInfoPicListener(MyUserInfoActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// All three setters run before showAtLocation. They bind this activity, clear any fragment
		// and make the activity the picker callback.
		SelectPicPop.getInstance().setActivity(activity);
		SelectPicPop.getInstance().setFragment(null);
		SelectPicPop.getInstance().setiSelectPicPop(activity);
		SelectPicPop.getInstance().showAtLocation(v, 0);
	}
}
