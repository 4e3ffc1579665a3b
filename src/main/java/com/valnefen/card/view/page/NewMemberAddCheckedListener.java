/*
 * Keeps the activity's mRightTxt in step with a compound button. Checked gives it the #ff8000 text
 * color and enables it; unchecked gives it 0xFF969696 and disables it. Each change sets both
 * properties together.
 */
package com.valnefen.card.view.page;

import android.graphics.Color;
import android.widget.CompoundButton;

class NewMemberAddCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final NewMemberAddActivity activity;

    NewMemberAddCheckedListener(NewMemberAddActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        if (isChecked) {
            activity.mRightTxt.setTextColor(Color.parseColor("#ff8000"));
            activity.mRightTxt.setEnabled(true);
        } else {
            activity.mRightTxt.setTextColor(0xFF969696);
            activity.mRightTxt.setEnabled(false);
        }
    }

}
