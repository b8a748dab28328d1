/*
 * Base for activities that show ads; its static fields are shared by every screen in the process,
 * and AdFragment reads lastWatchVideo and AdDelay to space video ads. showBanner loads one express
 * banner per container, sized to the screen's width in dp by 60 dp. It does nothing while ads are
 * disabled or when the container is null.
 */
package com.velrimex.neng.tpin.ad;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrimex.neng.tpin.base.BaseActivity;

import java.util.List;

public abstract class AdActivity extends BaseActivity {
    public static long lastWatchVideo = 0;
    public static int lastShowDialog = 0;
    public static boolean onlyOneVideo = true;
    // Least time between two video ads, in milliseconds.
    public static int AdDelay = 60 * 1000;

    public void showSecondPageAd_TwoBanner(ViewGroup banner1, ViewGroup banner2) {
        showBanner(banner1);
        showBanner(banner2);
    }

    private void showBanner(ViewGroup container) {
        if (AdConfig.adDisable || container == null) {
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.getBannerCodeId())
                .setExpressViewAcceptedSize(UIUtils.getScreenWidthDp(this), 60).build();
        TTAdManagerHolder.get().createAdNative(this).loadBannerExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                container.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A banner that arrives after the activity began finishing is dropped; otherwise
                // it replaces what the container held, and only the first ad is used.
                if (ads == null || ads.isEmpty() || isFinishing()) {
                    return;
                }
                container.removeAllViews();
                container.addView(ads.get(0).getExpressAdView());
                ads.get(0).render();
            }
        });
    }
}
