/*
 * Finishes a withdrawal request for DistillWalletActivity. On 247 it confirms the request, closes
 * the loading dialog, subtracts the requested amount from the stored wallet total, shows the new
 * total, broadcasts a wallet-change action and closes the page; on 248 it closes the dialog and
 * shows a failure toast.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.PassCardApplication;
import com.valnefen.data.DaoManager2;

class DistillWalletHandler extends Handler {

	final DistillWalletActivity activity;
	
	DistillWalletHandler(DistillWalletActivity activity){
		this.activity = activity;
	}
	
	 @Override
	 public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 247: {
            	
            	activity.showToast("您的请求已经受理，请耐心等待", Toast.LENGTH_SHORT);
            	activity.closeLoadDialog();
            	
            	//减掉钱包的金额
            	double amountDouble = Double.parseDouble(activity.amount);
            	// Both strings are parsed as double; for example, a wallet of 100.5 and an amount
            	// of 20 give 80.5, which String.valueOf stores as "80.5".
            	double wallDouble = Double.parseDouble(activity.totalWallet);
            	DaoManager2.getInstance(PassCardApplication.getInstance()).getAdTable().updateWallet(String.valueOf(wallDouble-amountDouble));
            	activity.nowWalletView.setText("现有金额¥" + (wallDouble - amountDouble));
            	
            	// The broadcast carries no extras, so receivers learn only that the wallet
            	// changed.
            	Intent intent = new Intent();
			    intent.setAction("com.valnefen.wallet.change");
			    activity.sendBroadcast(intent);
            	
            	// finish comes last, so the toast, the stored value and the broadcast are all
            	// issued before the page closes.
            	activity.finish();
            	
            }
            break;
            
            case 248: {
            	
            	activity.closeLoadDialog();
            	activity.showToast("提现失败",Toast.LENGTH_SHORT);
            }
            break;
            
        }
	 }
}
