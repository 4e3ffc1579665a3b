/*
 * Opens WalletDetailActivity for the tapped wallet row, passing that row's ProductInfo as the
 * "info" extra.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.valnefen.model.ProductInfo;

class MyWalletItemClickListener implements AdapterView.OnItemClickListener {
	final MyWalletActivity activity;
	
	MyWalletItemClickListener(MyWalletActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg) {
		// position indexes walletInfos directly, so list rows must map one-to-one and in the same
		// order onto that list.
		ProductInfo info = (ProductInfo) activity.walletInfos.get(position);
		Intent intent = new Intent(activity, WalletDetailActivity.class);
		intent.putExtra("info", info);
		activity.startActivity(intent);
	}
}
