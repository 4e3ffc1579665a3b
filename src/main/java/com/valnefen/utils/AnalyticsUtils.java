/*
 * Sends Google Analytics events and timing hits through the application's app tracker, which is
 * fetched again on each send. Timings are paired by action name: recordStartTime (or onEvent)
 * stores a start time, and a later sendTiming with the same action sends the elapsed milliseconds
 * and drops the entry.
 */
package com.valnefen.utils;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.valnefen.PassCardApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * google analytics工具类
 *
 *
 */
public class AnalyticsUtils {

    public static Tracker tracker;

    /**
     * Start times in milliseconds keyed by action, at most one per action; a repeated start
     * overwrites the earlier one.
     */
    private static Map<String,Long>   eventStartTimes = new HashMap<String,Long>();

    public static void sendEvent(Context context,String category,String action,String label){
        tracker = ((PassCardApplication)PassCardApplication.getContext()).getTracker(PassCardApplication.TrackerName.APP_TRACKER);
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder(category,action);
        builder.setLabel(label);
        tracker.send(builder.build());
    }

    /**
     * 页面打开事件，同 sendEvent
     */
    public static void onPageEvent(Context context,String category,String action,String label){
        sendEvent(context, category, action, label);
    }

    /**
     * 开始计时，同 recordStartTime，由 sendTiming 结束
     */
    public static void onEvent(String action){
        recordStartTime(action);
    }

    /**
     * 统计页面加载时间
     * @param action
     */
    public static void recordStartTime(String action){
        // Without a network no start is stored, so the matching sendTiming finds nothing and sends
        // no hit.
        if(NetUtil.isNetworkAvailable(PassCardApplication.getContext())) {
            eventStartTimes.put(action, System.currentTimeMillis());
        }
    }

    public static void sendTiming(Context context,String category,String action,String label){
        if(NetUtil.isNetworkAvailable(PassCardApplication.getContext())) {
            tracker = ((PassCardApplication) PassCardApplication.getContext()).getTracker(PassCardApplication.TrackerName.APP_TRACKER);
            HitBuilders.TimingBuilder builder = new HitBuilders.TimingBuilder();
            builder.setCategory(category);
            builder.setVariable(action);
            builder.setLabel(label);
            // Example: a start at 1000 ms and a send at 1450 ms give a value of 450. With no
            // stored start there is no hit. Removing the entry afterwards means a second
            // sendTiming without a new start sends nothing.
            if(null != eventStartTimes.get(action)) {
                builder.setValue(System.currentTimeMillis() - eventStartTimes.get(action));
                LogUtil.debug("", "GAUtils ---------" + action + "-------" + (System.currentTimeMillis() - eventStartTimes.get(action)));
                tracker.send(builder.build());
                eventStartTimes.remove(action);
            }
        }
    }
}
