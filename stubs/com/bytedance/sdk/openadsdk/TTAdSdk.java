// Stand-in for the Pangle (CSJ) ad SDK: init succeeds, every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static boolean initSuccess;
    private static boolean personalRecommend = true;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initSuccess = true;
        callback.success();
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    /** The personalised-recommendation switch handed to the SDK. */
    public static void setPersonalRecommend(boolean enabled) {
        personalRecommend = enabled;
    }
}
