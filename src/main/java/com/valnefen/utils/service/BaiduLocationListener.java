/*
 * Rebroadcasts each Baidu location fix that has usable coordinates as a "com.valnefen.location"
 * broadcast, limited to the service's own package. It then schedules the service's next location
 * request through the service's handler.
 */
package com.valnefen.utils.service;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.valnefen.utils.LogUtil;

/**
 * 百度监听类
 */
class BaiduLocationListener implements BDLocationListener {

    final LocationService service;

    BaiduLocationListener(LocationService service) {
        this.service = service;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        if (location == null) {
            return;
        }

        // Double.MIN_VALUE counts as "no coordinate". Such a fix is not broadcast, but the next
        // request below is still scheduled.
        if (location.getLatitude() != Double.MIN_VALUE
                && location.getLongitude() != Double.MIN_VALUE) {

            LogUtil.debug("LocationService" , "send broadcast, current lat = "
                    + location.getLatitude() + "; lon = " + location.getLongitude());
            Intent it = new Intent("com.valnefen.location");
            it.setPackage(service.getPackageName());
            it.putExtra("lat", location.getLatitude());
            it.putExtra("lon", location.getLongitude());
            service.sendBroadcast(it);
        }

        // Removing any pending 10001 first leaves at most one request queued when fixes arrive
        // close together.
        service.handler.removeMessages(10001);
        service.handler.sendEmptyMessageDelayed(10001,
                LocationService.scanInterval);

    }
}
