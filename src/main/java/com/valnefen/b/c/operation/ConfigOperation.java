/*
 * Queues an upgrade request on HttpTaskManager, using either the inherited handler (check) or a
 * caller's Handler (loadConfig, checkVersion). The inherited message handling forwards message 158
 * to the current page.
 */
package com.valnefen.b.c.operation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.valnefen.base.CouponMapper;
import com.valnefen.request.UpgradeRequest;
import com.valnefen.utils.dialog.HttpTaskManager;
import com.valnefen.view.ActivityTack;
import com.valnefen.view.page.BaseActivity;

public class ConfigOperation extends CouponMapper {
    private Context context;

    public ConfigOperation(Context context) {
        super(context);
        this.context = context;
    }

    public void loadConfig(Handler handler) {
        UpgradeRequest request = new UpgradeRequest(context, handler);
        HttpTaskManager.getInstance().addTask(request);
    }

    /**
     * 检查版本，升级信息(158)交给当前页面
     */
    public void check() {
        loadConfig(handler);
    }

    public void checkVersion(Handler handler) {
        loadConfig(handler);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Activity current = ActivityTack.getInstanse().currentActivity();
        // Skipped when no activity is current or the current one is not a BaseActivity.
        if (msg.what == 158 && current instanceof BaseActivity) {
            ((BaseActivity) current).mBroadcastHandler.obtainMessage(158, msg.obj).sendToTarget();
        }
    }
}
