package com.valnefen.b.c.operation;

import android.content.Context;
import android.os.Handler;

import com.valnefen.base.CouponMapper;
import com.valnefen.request.UpgradeRequest;
import com.valnefen.utils.dialog.HttpTaskManager;

/**
 * loadConfig passes the caller's handler to the request in place of the inherited one.
 */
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

}
