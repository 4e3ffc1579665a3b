/*
 * Agreement-checkbox listener for RegisterOneActivity. Checking the box enables the title text and
 * the register button in orange, and unchecking disables both and greys them. It reacts only to
 * changes made after it is attached.
 */
package com.valnefen.auth.view.page;

import android.graphics.Color;
import android.widget.CompoundButton;

class RegisterRuleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterOneActivity activity;
    RegisterRuleCheckListener(RegisterOneActivity registerOneActivity) {
        this.activity = registerOneActivity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.mRightTxt.setTextColor(Color.parseColor("#ff8000"));
            activity.mRightTxt.setEnabled(true);
            activity.registerButton.setEnabled(true);
            activity.registerButton.setBackgroundColor(Color.parseColor("#ff8000"));
        } else {
            activity.mRightTxt.setTextColor(0xff969696);
            activity.mRightTxt.setEnabled(false);
            activity.registerButton.setEnabled(false);
            activity.registerButton.setBackgroundColor(Color.parseColor("#8c8c8c"));//禁用状态
        }
    }
}
