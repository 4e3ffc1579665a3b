/*
 * On click, dismisses the activity's recFailedDialog and starts MainActivity with isNotifit and
 * exit set true and index 0. Then it calls popAllActivityExceptOne for MainActivity on the
 * activity's tack, and setRefKey(false).
 */
package com.valnefen.view.page;

import android.content.DialogInterface;
import android.content.Intent;

class BackToMainListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    BackToMainListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((BaseActivity)activity).recFailedDialog.dismiss();
        Intent intent = new Intent(activity,
                MainActivity.class);
        intent.putExtra("isNotifit", true);
        intent.putExtra("exit", true);
        intent.putExtra("index", 0);
        activity.startActivity(intent);
        activity.tack.popAllActivityExceptOne(MainActivity.class);
        activity.setRefKey(false);
    }
}
