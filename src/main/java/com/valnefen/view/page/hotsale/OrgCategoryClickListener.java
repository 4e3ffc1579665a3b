/*
 * Opens the category screen for the index fragment's current merchant. Its card id, title and tag
 * are passed as orgId, orgName and storeId after the dialog is closed and pending tasks are
 * cancelled. With no current merchant, it only shows a toast.
 */
package com.valnefen.view.page.hotsale;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.valnefen.utils.dialog.HttpTaskManager;

class OrgCategoryClickListener implements OnClickListener {
	final IndexFragment fragment;

	OrgCategoryClickListener(IndexFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.currOrgInfo != null) {
			fragment.closeLoadDialog();
			HttpTaskManager.getInstance().cancelAllTasks();
			Intent orgIntent = new Intent(fragment.getActivity(), CategoryActivity.class);
			orgIntent.putExtra("orgId", fragment.currOrgInfo.getCardId());
			orgIntent.putExtra("orgName", fragment.currOrgInfo.getCardTitle());
			orgIntent.putExtra("storeId", fragment.currOrgInfo.getTag());
			fragment.startActivity(orgIntent);
		} else {
			fragment.showToast("没有商户信息", Toast.LENGTH_SHORT);
		}
	}

}
