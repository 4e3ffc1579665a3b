/*
 * Opens ModifyInfoActivity on the address field of BindingCardActivity's userInfo with isCanModify
 * set to false. It is started for a result with request code 34, and that code comes back with the
 * result to BindingCardActivity.
 */
package com.valnefen.card.view.page;

import android.content.Intent;
import android.view.View;

import com.valnefen.utils.AppUrlConfig;
import com.valnefen.view.page.user.ModifyInfoActivity;

class BindingCardAddressClickListener implements View.OnClickListener {
    final BindingCardActivity activity;

    BindingCardAddressClickListener(BindingCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,ModifyInfoActivity.class);
        intent.putExtra("type", AppUrlConfig.UserInfoField.ADDRESS);
        intent.putExtra("info",activity.userInfo);
        intent.putExtra("isCanModify", false);
        activity.startActivityForResult(intent, 34);
    }
}
