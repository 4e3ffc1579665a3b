/*
 * Resolves the distribution channel name of the installed APK by trying three sources in order: a
 * static in-memory cache, the default shared preferences, and an entry in the APK's META-INF
 * folder. A channel read from the APK is stored in preferences together with the current version
 * code. A stored channel is trusted only while that version code still matches, so an upgraded
 * install reads its APK again.
 */
package com.valnefen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {

    private static String cachedChannel;

    /**
     * Returns defaultChannel unchanged when no source yields a non-empty name; an empty result is
     * not cached, so the next call searches again.
     */
    public static String getChannel(Context context, String defaultChannel) {
        // 缓存
        if (!TextUtils.isEmpty(cachedChannel)) {
            defaultChannel = cachedChannel;
        } else {
            cachedChannel = readChannelFromPrefs(context);
            if (!TextUtils.isEmpty(cachedChannel)) {
                defaultChannel = cachedChannel;
            } else {
                // 读取apk中的META-INF/cztchannel
                cachedChannel = readChannelFromApk(context, "cztchannel");
                if (!TextUtils.isEmpty(cachedChannel)) {
                    defaultChannel = cachedChannel;
                    saveChannel(context, cachedChannel);
                }
            }
        }
        return defaultChannel;
    }

    private static int getVersionCode(Context context) {
        // -1 marks a failed lookup; readChannelFromPrefs then ignores preferences.
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private static String readChannelFromPrefs(Context context) {
        String channel = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        int versionCode = getVersionCode(context);
        if (versionCode != -1) {
            int version = prefs.getInt("cztchannel_version", -1);
            // Example: a stored version of 12 with a current version of 13 gives an empty channel,
            // which forces a read from the APK.
            if (version != -1 && versionCode == version) {
                channel = prefs.getString("cztchannel", "");
            }
        }

        return channel;
    }

    private static String readChannelFromApk(Context context, String channelPre) {
        final String startFlag = "META-INF/" + channelPre;
        ZipFile zipfile = null;
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            zipfile = new ZipFile(ai.sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Scanning stops at the first entry whose name starts with the prefix, whether or
                // not that entry yields a channel.
                if (entryName.startsWith(startFlag)) {
                    String[] split = entryName.split("_");
                    if (split != null && split.length >= 2) {
                        // Everything after the first underscore is the channel:
                        // META-INF/cztchannel_market_a gives market_a. META-INF/cztchannel_ splits
                        // into one part and yields an empty string.
                        return entryName.substring(split[0].length() + 1);
                    } else {
                        return "";
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }


    private static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        
        editor.putString("cztchannel", channel);
        // The version code is stored beside the channel so readChannelFromPrefs can discard it
        // after an upgrade.
        editor.putInt("cztchannel_version", getVersionCode(context));
        editor.commit();
    }
}
