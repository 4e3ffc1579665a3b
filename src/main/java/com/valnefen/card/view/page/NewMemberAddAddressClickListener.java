/*
 * Opens ModifyInfoActivity on the address field of NewMemberAddActivity's memberInfo with
 * isCanModify set to false. It is started for a result with request code 34, and that code is
 * delivered back with the result.
 */
package com.valnefen.card.view.page;

import android.content.Intent;
import android.view.View;

import com.valnefen.utils.AppUrlConfig;
import com.valnefen.view.page.user.ModifyInfoActivity;

class NewMemberAddAddressClickListener implements View.OnClickListener {
    final NewMemberAddActivity activity;

    NewMemberAddAddressClickListener(NewMemberAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity,ModifyInfoActivity.class);
        intent.putExtra("type", AppUrlConfig.UserInfoField.ADDRESS);
        intent.putExtra("info",activity.memberInfo);
        intent.putExtra("isCanModify", false);
        activity.startActivityForResult(intent, 34);
    }
}
