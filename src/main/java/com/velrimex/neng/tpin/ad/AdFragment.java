package com.velrimex.neng.tpin.ad;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.velrimex.neng.tpin.base.BaseFragment;

public abstract class AdFragment extends BaseFragment {

    /**
     * Shows a video ad when ads are on and AdActivity.AdDelay has passed since the last one;
     * fragmentAdClose runs when it closes, fails, or at once when none is due.
     */
    protected void showVideoAd() {
        if (AdConfig.adDisable || System.currentTimeMillis() - AdActivity.lastWatchVideo < AdActivity.AdDelay) {
            fragmentAdClose();
            return;
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(AdConfig.getVideoCodeId()).build();
        TTAdManagerHolder.get().createAdNative(mActivity).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                fragmentAdClose();
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                ad.setFullScreenVideoAdInteractionListener(() -> {
                    AdActivity.lastWatchVideo = System.currentTimeMillis();
                    fragmentAdClose();
                });
                ad.showFullScreenVideoAd(mActivity);
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    protected void fragmentAdClose() {
    }
}
