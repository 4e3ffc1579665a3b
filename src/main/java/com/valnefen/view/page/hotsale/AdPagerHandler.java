/*
 * Drives the ad pager's automatic paging. Each message with what 1 moves mPager one page forward
 * and wraps from the last page to the first. While isRunning is true it posts the next step
 * through the fragment's viewHandler five seconds later. When adInfos is null or empty, the
 * pending what-1 messages on this handler are removed.
 */
package com.valnefen.view.page.hotsale;

import android.os.Handler;
import android.os.Message;

class AdPagerHandler extends Handler {

    final HotSaleListFragment fragment;

    AdPagerHandler(HotSaleListFragment frag) {
        fragment = frag;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: // 广告自动翻页
                if (fragment.adInfos != null && fragment.adInfos.size() > 0) {
                    int length = fragment.adInfos.size();
                    int nowId = fragment.mPager.getCurrentItem();
                    int nextId = 0;
                    // Example: with 3 ads and page 2 showing, nowId + 1 == 3, so nextId wraps to
                    // 0.
                    if(nowId + 1 == length){// 当前为最后一屏，则下一屏返回第一屏
                        nextId = 0;
                    } else {
                        nextId = nowId + 1;
                    }

                    if (fragment.isRunning) {
                        // The jump back to page 0 is made without animation, so the pager does not
                        // scroll backwards across every page; forward steps animate.
                        if(nextId == 0){
                            fragment.mPager.setCurrentItem(nextId, false);
                        } else {
                            fragment.mPager.setCurrentItem(nextId, true);
                        }
                        // The next step is posted only inside the isRunning check, so once
                        // isRunning turns false the chain stops after this message.
                        fragment.viewHandler.sendEmptyMessageDelayed(1, 5000);// 5秒后翻下一屏
                    }
                } else {
                    removeMessages(1);
                }
       
            break;
        default:
            break;
	    }
	}
}
