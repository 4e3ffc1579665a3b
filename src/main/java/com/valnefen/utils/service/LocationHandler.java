/*
 * Handles message 10001, posted by the Baidu listener after each fix, by asking the owning
 * LocationService for another location with 800 as the scan span. Any other message falls through
 * the switch and does nothing.
 */
package com.valnefen.utils.service;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {

    final LocationService service;

    LocationHandler(LocationService service) {
        super();
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 10001:
                service.requestLocation(800);

                break;

        }
    }
}
