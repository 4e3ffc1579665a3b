/*
 * Drives the invite page of InviteInstallActivity. Codes 209 and 210 pass a request's AddressInfo2
 * result or error text to the activity. Code 211 reloads the page info and requests the invite
 * activity, and 212 makes that request only if page info is already present.
 */
package com.valnefen.view.page.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.valnefen.model.AddressInfo2;

/**
 * 邀请安装
 */

class InviteInstallHandler extends Handler {

    final InviteInstallActivity activity;
    
    InviteInstallHandler(InviteInstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 209: {
            	
            	// msg.obj must be an AddressInfo2 here, and a String for 210, or the casts fail.
            	activity.onRequestSucess((AddressInfo2)msg.obj);
            }
            break;
        
            case 210: {
            	
            	activity.onRequestFailed((String)msg.obj);
            }
            break;
            
            case 211: {
            	
            	// Page info is fetched for pageType before the request, and activity.handler is
            	// passed to receive the reply.
            	activity.currPageInfo = activity.operation.getPageInfo(activity,activity.pageType);
            	activity.operation.requestInviteActivity(activity.handler);
            }
            break;
            
            case 212: {
            	
            	if(null != activity.currPageInfo){
                	
                	activity.operation.requestInviteActivity(activity.handler);
                }else{
                	// With no page info yet, 212 shows a toast and sends no request.
                	activity.showToast("获取邀请活动失败", Toast.LENGTH_SHORT);
                }
            }
            break;
            
        }
    }
}
