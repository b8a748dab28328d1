/*
 * Gives access to the ad SDK's manager and initialises the SDK. init passes whatever app id
 * AdConfig holds at that moment ("1" if none is stored), then applies the saved
 * personalised-recommendation choice. updateNotice both saves that choice in ad_config and applies
 * it at once.
 */
package com.velrimex.neng.tpin.ad;

import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velrimex.neng.tpin.App;

public class TTAdManagerHolder {

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(TTAdSdk.InitCallback callback) {
        TTAdSdk.init(App.getContext(), new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .build(), callback);
        TTAdSdk.setPersonalRecommend(getNoticeState());
    }

    private static SharedPreferences sp() {
        return App.getContext().getSharedPreferences("ad_config", 0);
    }

    // The personalised-recommendation switch, on until the user turns it off.
    public static boolean getNoticeState() {
        return sp().getBoolean("notice", true);
    }

    public static void updateNotice(boolean state) {
        sp().edit().putBoolean("notice", state).apply();
        TTAdSdk.setPersonalRecommend(state);
    }
}
