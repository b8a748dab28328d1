/*
 * Shows one server-supplied policy page in a web view. showRule starts it with the type extra, and
 * init posts the channel id and type to api/queryPolicy. A code of 200 loads the returned page
 * URL, another code shows the server's message, and a failed request shows a generic error.
 */
package com.velrimex.neng.tpin.activity;

import android.content.Context;
import android.content.Intent;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.base.BaseActivity;
import com.velrimex.neng.tpin.entity.ChannelIdConfig;
import com.velrimex.neng.tpin.entity.PolicyInfoModel;
import com.velrimex.neng.tpin.view.ProgressWebView;

import rxhttp.wrapper.param.RxHttp;

/**
 * Privacy policy (type 0) or user agreement (type 1); the page address comes from the app's server.
 */
public class PrivacyActivity extends BaseActivity {

    public static void showRule(Context context, int type) {
        context.startActivity(new Intent(context, PrivacyActivity.class).putExtra("type", type));
    }

    @Override
    protected void init() {
        // A missing extra gives 0, the privacy policy; any value other than 0 is titled as the
        // user agreement.
        int type = getIntent().getIntExtra("type", 0);
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.addLeftBackImageButton().setOnClickListener(view -> finish());
        topBar.setTitle(type == 0 ? "隐私政策" : "用户协议");
        ProgressWebView webView = findViewById(R.id.webView);
        // Through RxLife the result arrives on the main thread and is dropped once this activity
        // is destroyed.
        RxHttp.postForm("api/queryPolicy")
                .add("channelId", ChannelIdConfig.getValue())
                .add("type", type)
                .asClass(PolicyInfoModel.class)
                .to(RxLife.toMain(this))
                .subscribe(model -> {
                    if (model.getCode() == 200) {
                        webView.loadUrl(model.getObj().getPageUrl());
                    } else {
                        showErrorTip(topBar, model.getMsg());
                    }
                }, throwable -> showErrorTip(topBar, "加载失败，请稍后重试"));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.web_ui;
    }
}
