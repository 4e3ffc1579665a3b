/*
 * Listens for selection changes in a radio group. It reads the group's checked button id and makes
 * no other change.
 */
package com.valnefen.card.view.page;

import android.widget.RadioGroup;

class BindingCardCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final BindingCardActivity activity;

    BindingCardCheckedListener(BindingCardActivity activity){
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        group.getCheckedRadioButtonId();
    }
}
