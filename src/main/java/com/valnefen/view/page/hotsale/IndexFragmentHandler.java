/*
 * Handles IndexFragment UI messages in dispatchMessage, after the base dispatch. Message 180 shows
 * the loaded ads. Message 181 hides the banner and header line and zeroes the sticky top height
 * when there are no ads. Message 1000 hides a visible message bar and resets the sticky layout's
 * scroll.
 */
package com.valnefen.view.page.hotsale;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valnefen.PassCardApplication;
import com.valnefen.utils.DensityUtil;

class IndexFragmentHandler extends Handler {
	final IndexFragment fragment;
	
	IndexFragmentHandler(IndexFragment frag) {
		fragment = frag;
	}
	
    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        switch (msg.what) {
	        case 180:
	            fragment.onADReuestSucess(fragment.adInfos);
	            break;
	        case 181:
	            if (fragment.adInfos == null || fragment.adInfos.size() == 0) {
		            fragment.banner.setVisibility(View.GONE);
		            fragment.stickyNavLayout.setmTopViewHeight(0);
		            fragment.headerLine.setVisibility(View.GONE);
	        	}
	            break;
	        case 1000:
	        	if (fragment.msgLayout != null && fragment.msgLayout.getVisibility() == View.VISIBLE) {
	        		fragment.msgLayout.setVisibility(View.GONE);
	        		if (fragment.stickyNavLayout != null) {
	        			// Scrolls to 30 dp and then straight back to 0, so the layout ends at the
	        			// top.
	        			fragment.stickyNavLayout.scrollTo(0, DensityUtil.dip2px(PassCardApplication.getInstance(), 30.0F));
	        			fragment.stickyNavLayout.scrollTo(0, 0);
	        		}
	        	} 
	        	break;
	        
        }
        
    }
}
