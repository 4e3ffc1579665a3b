/*
 * Click handler for the fragment's error view: with the network available it shows loading,
 * reloads the web page view and hides the error view; otherwise it only shows a no-network toast.
 */
package com.valnefen.view.page.fragment;

import android.view.View;
import android.widget.Toast;

import com.valnefen.R;
import com.valnefen.utils.NetUtil;

class ReloadClickListener implements View.OnClickListener
{
	final BaseFragment fragment;

	ReloadClickListener(BaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view){
		if (NetUtil.isNetworkAvailable(fragment.getActivity())) {
			fragment.showLoading(false);
			fragment.webPageView.reload();
			fragment.errorView.setVisibility(View.GONE);
		} else {
			fragment.showToast(R.string.contact_network_no_net_tip,Toast.LENGTH_SHORT);
		}
	}
}
