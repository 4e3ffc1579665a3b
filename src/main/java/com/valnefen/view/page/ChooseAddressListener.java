/*
 * Forwards every click, whichever view it came from, to the owning activity's chooseAddressView.
 */
package com.valnefen.view.page;

import android.view.View;

class ChooseAddressListener implements View.OnClickListener {
    final BaseActivity activity;
    ChooseAddressListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.chooseAddressView();
    }

}
