/*
 * Runs the splash screen: it decides whether ads run, may show a splash ad, and then normally
 * hands over to MainActivity and finishes. init resets shared ad counters and picks one of two
 * config requests. Each request calls showMain after a success or after its third failure in a
 * row. showMain waits 500 ms, starts the analytics and ad SDKs only while ads stay enabled, and
 * calls loadSplashAd. SDK-init, load and render failures, as well as the ad's close callback, all
 * lead to goToMainActivity. Static fields on AdConfig and AdActivity carry the results to the rest
 * of the app.
 */
package com.velrimex.neng.tpin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.velrimex.neng.tpin.MainActivity;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.ad.AdActivity;
import com.velrimex.neng.tpin.ad.AdConfig;
import com.velrimex.neng.tpin.ad.TTAdManagerHolder;
import com.velrimex.neng.tpin.ad.UIUtils;
import com.velrimex.neng.tpin.base.BaseActivity;
import com.velrimex.neng.tpin.entity.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

public class LauncherActivity extends BaseActivity {
    /**
     * Passed to loadSplashAd as its timeout in milliseconds.
     */
    private static final int AD_TIME_OUT = 3500;

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so no-title and
        // fullscreen are set ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        // When an existing task is only brought to the front, this new instance finishes at once
        // and does not run the splash flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Clears the static counters and the single-video flag that AdActivity shares across
        // screens, before any ad page runs.
        AdActivity.lastWatchVideo = 0;
        AdActivity.lastShowDialog = 0;
        AdActivity.onlyOneVideo = true;

        // An app id of "1" or an empty splash id sends the flow to queryAdMethod, which fills in
        // the ad ids from the server. Otherwise initAdConfig fetches only the on/off switches for
        // the stored app id.
        if ("1".equals(AdConfig.getAdAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            queryAdMethod();
        } else {
            initAdConfig();
        }
    }

    private void initUmeng() {
        // showMain calls this only when ads stay enabled, so with ads off this screen never
        // initializes analytics.
        UMConfigure.init(this, AdConfig.UmengId, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showMain() {
        // An empty splash id forces ads off, whatever the server returned. Both branches of the
        // delayed task end in goToMainActivity, either directly or through the splash ad
        // callbacks.
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adDisable = true;
        }
        new Handler().postDelayed(() -> {
            if (!AdConfig.adDisable) {
                initUmeng();
                Log.i("广告TAG", "开始初始化");
                // If the ad SDK was already initialized in this process, the splash loads at once.
                // Otherwise it is initialized first, and an init failure leaves adDisable set
                // before leaving.
                if (TTAdSdk.isInitSuccess()) {
                    Log.i("广告TAG", "初始化成功1");
                    loadSplashAd();
                } else {
                    TTAdManagerHolder.init(new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Log.i("广告TAG", "初始化成功");
                            loadSplashAd();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.i("广告TAG", "初始化失败");
                            AdConfig.adDisable = true;
                            goToMainActivity();
                        }
                    });
                }
            } else {
                goToMainActivity();
            }
        }, 500);
    }

    /**
     * Shared by both config requests. It starts at 1, and onError retries while it is 2 or less:
     * the first failure takes it 1→2, the second 2→3, and the third, with 3 > 2, falls through to
     * showMain. So at most three requests go out.
     */
    private int loadCount = 1;

    //查询广告位
    private void queryAdMethod() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", "com.velrimex.neng.tpin")
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))//感知生命周期，并在主线程回调
                .subscribe(new ResourceObserver<AdConfigModel>() {//调用subscribe()发起请求
                    @Override
                    public void onNext(AdConfigModel model) {
                        // Server values are applied only for code 200 with a non-null map.
                        // Otherwise adDisable is set from closeAd alone, which can also switch it
                        // back to false.
                        if (model.getCode() == 200) {
                            Map<String, String> config = model.getObj();
                            if (config != null) {
                                // Six ad code ids are copied from the map; a key that is absent
                                // passes null to its setter.
                                AdConfig.setAdAppId(config.get("appName"));
                                AdConfig.setSplashCodeId(config.get("huawei"));
                                AdConfig.setVideoCodeId(config.get("vivo"));
                                AdConfig.setDialogCodeId(config.get("xiaomi"));
                                AdConfig.setBannerCodeId(config.get("oppo"));
                                AdConfig.setFeedCodeId(config.get("three"));
                                // In this branch closeAd can only turn ads off, never back on.
                                if (model.getCloseAd() == 1) {
                                    AdConfig.adDisable = true;
                                }
                                // Order matters. vacation starts as the server value, status "0"
                                // then forces it to 0, and adMode "1" or "2" overrides both. For
                                // example, status "0" with adMode "2" ends at 2.
                                AdConfig.vacation = model.getVacation();
                                if ("0".equals(config.get("status"))) {
                                    AdConfig.vacation = 0;
                                }
                                String adMode = config.get("adMode");
                                if ("1".equals(adMode)) {
                                    AdConfig.vacation = 1;
                                } else if ("2".equals(adMode)) {
                                    AdConfig.vacation = 2;
                                }
                                String adDelay = config.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        // The parsed value is multiplied by 60 * 1000, so "5"
                                        // gives 300000. A non-numeric value is skipped and AdDelay
                                        // keeps its previous value.
                                        AdActivity.AdDelay = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AdConfig.adDisable = model.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = model.getCloseAd() == 1;
                        }
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            queryAdMethod();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    //查询广告
    private void initAdConfig() {
        // Uses the same request, retry counter and success handling as queryAdMethod, but keyed by
        // the stored app id. It changes only the switches, never the ad code ids.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))//感知生命周期，并在主线程回调
                .subscribe(new ResourceObserver<AdConfigModel>() {//调用subscribe()发起请求
                    @Override
                    public void onNext(AdConfigModel model) {
                        if (model.getCode() == 200) {
                            Map<String, String> config = model.getObj();
                            if (config != null) {
                                String status = config.get("status");
                                // Ads are turned off only when status is "0" and the map entry
                                // keyed by this build's channel string equals "2.0", ignoring
                                // case. If that entry is absent, ads stay on.
                                if ("0".equals(status) && "2.0".equalsIgnoreCase(config.get(getString(R.string.channel)))) {
                                    AdConfig.adDisable = true;
                                }
                                if (model.getCloseAd() == 1) {
                                    AdConfig.adDisable = true;
                                }
                                // Same override order as in queryAdMethod: adMode wins over
                                // status, which wins over the server value.
                                AdConfig.vacation = model.getVacation();
                                if ("0".equals(status)) {
                                    AdConfig.vacation = 0;
                                }
                                String adMode = config.get("adMode");
                                if ("1".equals(adMode)) {
                                    AdConfig.vacation = 1;
                                } else if ("2".equals(adMode)) {
                                    AdConfig.vacation = 2;
                                }
                                String adDelay = config.get("adDelay");
                                if (!TextUtils.isEmpty(adDelay)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(adDelay) * 60 * 1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AdConfig.adDisable = model.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = model.getCloseAd() == 1;
                        }
                        showMain();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


    /**
     * 加载开屏广告
     */
    final void loadSplashAd() {
        int realWidth = UIUtils.getScreenWidthInPx(this);
        int realHeight = UIUtils.getScreenHeight(this);
        // The express view size is given in dp (the screen width in dp, and the height converted
        // from pixels), while the image size stays in raw pixels.
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        float expressViewHeight = UIUtils.px2dip(this, realHeight);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(realWidth, realHeight)
                .build();
        // Load and render failures both go straight to the main screen. The ad is shown only once
        // it has rendered, and closing it is the normal exit.
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess() {

            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                // A null ad returns without showing anything or leaving this screen.
                if (csjSplashAd == null) {
                    return;
                }
                mSplashContainer.setVisibility(View.VISIBLE);
                csjSplashAd.showSplashView(mSplashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                goToMainActivity();
            }

        }, AD_TIME_OUT);
    }

    /**
     * 跳转到主页面
     */
    final void goToMainActivity() {
        startActivity(new Intent(this, MainActivity.class));

        // Clearing the container releases the splash view before finish, which plays no transition
        // because finish is overridden above.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }
}
