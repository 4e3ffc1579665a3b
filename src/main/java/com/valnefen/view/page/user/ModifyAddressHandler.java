/*
 * Turns address save results into UI actions for ModifyAddressActivity, and every code first
 * closes the loading dialog. Codes 217, 219, 223 and 225 broadcast com.valnefen.address with type
 * 1, 3, 2 or 4 and then finish the page. Of these, only 217 and 223 attach an AddressInfo. Codes
 * 218, 220, 224 and 226 show failure toasts for adding, deleting, modifying and setting the
 * default address.
 */
package com.valnefen.view.page.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.model.AddressInfo;

/**
 * 收货地址
 */

class ModifyAddressHandler extends Handler {

    final ModifyAddressActivity activity;
    
    ModifyAddressHandler(ModifyAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
        
            case 217: {
            	
            	activity.closeLoadDialog();
            	
            	// The broadcast is sent before finish, so listening screens are told of the change
            	// as this page closes.
            	Intent intent = new Intent();
	            intent.setAction("com.valnefen.address");
	            intent.putExtra("type", 1);
	            // msg.obj must be an AddressInfo; it is sent as the info extra, so receivers get
	            // the address from the message.
	            intent.putExtra("info", (AddressInfo)msg.obj);
	            activity.sendBroadcast(intent);
	            
	            activity.finish();
            	
            }
            break;
            
            case 218: {
            	
            	activity.closeLoadDialog();
            	
            	activity.showToast("添加收货地址失败", Toast.LENGTH_SHORT);
            	
            }
            break;
            
            case 219: {

            	activity.closeLoadDialog();
            	
            	Intent intent = new Intent();
	            intent.setAction("com.valnefen.address");
	            intent.putExtra("type", 3);
	            // There is no info extra here, so receivers must act on type 3 alone.
	            activity.sendBroadcast(intent);
	            
	            activity.finish();
            }
            break;
            
            case 220 :{
            
            	activity.closeLoadDialog();
            	activity.showToast("删除收货地址失败", Toast.LENGTH_SHORT);
            }
            break;
            
            case 223:{
            			
            	activity.closeLoadDialog();
            	Intent intent = new Intent();
            	intent.setAction("com.valnefen.address");
            	// This uses the same action as 217 but with type 2, so receivers tell the two
            	// apart only by this number.
            	intent.putExtra("info", (AddressInfo)msg.obj);
            	intent.putExtra("type", 2);
            	activity.sendBroadcast(intent);
	            
	            activity.finish();
            }
            break;
            
            case 224:{
            	
            	activity.closeLoadDialog();
            	activity.showToast("修改收货地址失败", Toast.LENGTH_SHORT);
            }
            break;
            
            case 225:{
			
            	activity.closeLoadDialog();
            	Intent intent = new Intent();
            	intent.setAction("com.valnefen.address");
            	intent.putExtra("type", 4);
            	// Type 4 also carries no info extra.
            	activity.sendBroadcast(intent);
	            
	            activity.finish();
            }
            break;
            
            case 226:{
            
            	activity.closeLoadDialog();
            	activity.showToast("设置默认收货地址失败", Toast.LENGTH_SHORT);
            }
            break;
        }
    }
}
