/*
 * Applies background results to GoodsScanGridActivity on the handler's thread: it shows and hides
 * the loading dialog, handles add-to-cart success or failure, refreshes the count, cleans up the
 * animation and scrolls to the top. On 231, the add-to-cart success path, only the tapped cell is
 * updated when both its holder and item are known; otherwise the whole grid is redrawn. The
 * animation then runs from start_location.
 */
package com.valnefen.view.page.user;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class GoodsScanHandler extends Handler {

	final GoodsScanGridActivity activity;
	
	GoodsScanHandler(GoodsScanGridActivity activity){
		this.activity = activity;
	}
	
	 @Override
	 public void dispatchMessage(Message msg) {
        switch (msg.what) {
        	case 261: {
        		
        		// Cleanup runs only when animationUtil exists, and drawable is cleared along with
        		// it.
        		if(null != activity.animationUtil){
        			activity.drawable = null;
        			activity.animationUtil.clean();
        		}
        		
            }
            break;
            
        	case 260: {
        		
        		// On 260, drawable is cleared before setNum refreshes the count.
        		activity.drawable = null;
        		activity.setNum();
        		
            }
            break;
        	case 233: {
        		
       			activity.createLoadingDialog(activity, "", false, false,false);
            }
            break;
            
        	case 234: {
        		
        		activity.closeLoadDialog();
            }
            break;
        	
        	case 231: {
        		
        		activity.closeLoadDialog();
        		
            	activity.showToast("加入购物车成功", Toast.LENGTH_SHORT);
            	
            	// Updating one cell avoids redrawing the grid; if either reference is null, the
            	// whole adapter is notified instead.
            	if(null != activity.currHolder && null != activity.currInfo){
            		//刷新图标
                	activity.adapter.setShopCartView(activity.currHolder, activity.currInfo);
            	}else{
            		activity.adapter.notifyDataSetChanged();
            	}
            	
            	if(null != activity.animationUtil){
            		// drawable must still hold its image here, because messages 260 and 261 set it
            		// to null.
            		activity.animationUtil.doAnim(activity.drawable,activity.start_location,2);//开始执行动画
            	}
            }
            break;

        	case 232:
        		
        		activity.closeLoadDialog();
        		// The message is passed to addShopCartFailed unchanged.
        		activity.addShopCartFailed(msg);
        		
            	break;
            
        	case 10:
            	// Message 10 resets the scroll view to its top-left corner.
            	activity.scrollView.scrollTo(0, 0);
            	break;
            	
        }
	 }
}
