/*
 * On click, when a network is available it shows the loading indicator, reloads webPageView and
 * hides errorView; otherwise it only shows the no-network toast and leaves the page as it is.
 */
package com.valnefen.view.page;

import android.view.View;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;

class ReloadClickListener implements View.OnClickListener {
    final BaseActivity activity;
    ReloadClickListener(BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (NetUtil.isNetworkAvailable(activity.getApplicationContext())) {
            activity.showLoading(false);
            ((BaseActivity)activity).webPageView.reload();
            activity.errorView.setVisibility(View.GONE);
        } else {
            activity.showToast(R.string.contact_network_no_net_tip, 0);
        }
    }
}
