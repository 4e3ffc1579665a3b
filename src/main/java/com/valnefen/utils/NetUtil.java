/*
 * Reports whether a network is up and classifies the connection as WIFI, 2G, 3G or NONE from
 * ConnectivityManager state.
 */
package com.valnefen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetUtil {

    public static boolean isNetworkAvailable(Context context) {
        // Starts as true, so a missing ConnectivityManager reports available; an existing manager
        // with no active network reports false.
        boolean netSataus = true;

        ConnectivityManager cwjManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cwjManager != null) {
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if (info != null) {
                netSataus = info.isAvailable();
            } else {
                netSataus = false;
            }
        }

        return netSataus;
    }

    public static String getNetworkType(Context context) {
        String netType = "NONE";
        ConnectivityManager connManager;
        connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager == null ? null : connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Wi-Fi is judged by its own NetworkInfo state rather than by the active network's type,
        // so connected Wi-Fi wins over a mobile active network.
        android.net.NetworkInfo.State wifi = mWifi == null ? null : mWifi.getState(); // 获取网络的连接情况

        NetworkInfo info = connManager == null ? null : connManager.getActiveNetworkInfo();

        // With no active network the result is NONE, even if the Wi-Fi state reads CONNECTED.
        if (connManager == null || info == null) {
            netType = "NONE";
        } else {
            int netSubType = info.getSubtype();

            if (wifi == NetworkInfo.State.CONNECTED) {
                netType = "WIFI";
            } else {
                // Mobile subtypes are mapped by an explicit list. Any subtype not listed, such as
                // NETWORK_TYPE_LTE or an unknown one, gives NONE, so NONE covers both no network
                // and unlisted networks.
                switch (netSubType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        netType = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        netType = "3G";
                        break;
                    default:
                        netType = "NONE";
                        break;
                }
            }
        }

        LogUtil.info("NetUtil", "netName = " + netType);

        return netType;
    }
}
