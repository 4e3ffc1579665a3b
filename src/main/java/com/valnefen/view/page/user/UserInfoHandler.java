/*
 * Refreshes the personal-center menu of UserInfoFragment on message 211: it loads items for
 * pageType from operation, falls back to built-in defaults when none come back, and then replaces
 * the adapter's data.
 */
package com.valnefen.view.page.user;

import android.os.Handler;
import android.os.Message;

import com.valnefen.view.page.DefaultConfigManager;

/**
 * 个人中心
 */

class UserInfoHandler extends Handler {

    final UserInfoFragment fragment;
    
    UserInfoHandler(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 211: {
                // With no operation, the message is ignored and the list keeps its current items.
                if(null != fragment.operation){
                    fragment.infos = fragment.operation.getInfos(fragment.pageType);
                    // Null and empty results both fall back to defaults; pageType 2 takes the EC
                    // default set, and any other value takes the general set.
                    if(null == fragment.infos || 0 == fragment.infos.size()){
                        if(fragment.pageType == 2){
                            fragment.infos = DefaultConfigManager.getECMyInfo();
                        }else{
                            fragment.infos = DefaultConfigManager.getMyInfo();
                        }
                    }
                    fragment.adapter.clearData();
                    fragment.adapter.setInfos(fragment.infos);
                }
            }
            break;
        }
    }
}
