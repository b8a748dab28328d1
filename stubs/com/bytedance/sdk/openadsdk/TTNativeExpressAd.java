// Stand-in for the Pangle (CSJ) ad SDK: never delivered, since every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    View getExpressAdView();

    void render();
}
