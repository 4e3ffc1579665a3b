/*
 * Turns the outcome of the address-list request into UI updates for AddressManagerActivity on the
 * handler's thread.
 */
package com.valnefen.view.page.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 收货地址
 */

class AddressManagerHandler extends Handler {

    final AddressManagerActivity activity;
    
    AddressManagerHandler(AddressManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * dispatchMessage is overridden instead of handleMessage, and codes other than 221 and 222 are
     * ignored.
     */
    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 221: {
            	
            	// On 221 the list is read back from operation, not from msg.obj, so operation must
            	// already hold the fetched data.
            	activity.infos = activity.operation.getAddressList();
            	activity.setPageData();
            }
            break;
            case 222: {
            	activity.showToast("获取收货地址信息失败", Toast.LENGTH_SHORT);
            }
            break;
        }
    }
}
