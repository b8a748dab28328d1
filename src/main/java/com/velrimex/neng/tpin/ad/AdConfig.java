/*
 * Holds the process-wide ad switches and stores the ad ids as strings in the private preferences
 * file ad_config, which TTAdManagerHolder also uses for its notice flag. Each getter reads the
 * stored value on every call. Each setter writes with apply, so the next get in this process
 * already sees the new value.
 */
package com.velrimex.neng.tpin.ad;

import android.content.SharedPreferences;

import com.velrimex.neng.tpin.App;

/**
 * Ad switches for this run and the ad ids, which are kept across starts.
 */
public class AdConfig {
    public static boolean adDisable = false;
    public static int vacation = 0;
    public static String UmengId = "YOUR_UMENG_APP_KEY";

    private static SharedPreferences sp() {
        // Mode 0 is Context.MODE_PRIVATE.
        return App.getContext().getSharedPreferences("ad_config", 0);
    }

    private static String get(String key) {
        // An id never set comes back as an empty string.
        return sp().getString(key, "");
    }

    private static void set(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    // "1" means the ids have not been fetched yet.
    public static String getAdAppId() {
        return sp().getString("appId", "1");
    }

    public static void setAdAppId(String id) {
        set("appId", id);
    }

    public static String getSplashCodeId() {
        return get("splash");
    }

    public static void setSplashCodeId(String id) {
        set("splash", id);
    }

    public static String getVideoCodeId() {
        return get("video");
    }

    public static void setVideoCodeId(String id) {
        set("video", id);
    }

    public static String getDialogCodeId() {
        return get("dialog");
    }

    public static void setDialogCodeId(String id) {
        set("dialog", id);
    }

    public static String getBannerCodeId() {
        return get("banner");
    }

    public static void setBannerCodeId(String id) {
        set("banner", id);
    }

    public static String getFeedCodeId() {
        return get("feed");
    }

    public static void setFeedCodeId(String id) {
        set("feed", id);
    }
}
