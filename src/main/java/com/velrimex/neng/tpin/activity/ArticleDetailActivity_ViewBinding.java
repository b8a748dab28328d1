/*
 * Connects ArticleDetailActivity's top bar, web view and first banner container to the views with
 * matching ids, and clears those fields again in unbind. The one-argument constructor searches the
 * activity's whole window, while the two-argument one searches a given root. A missing view, or
 * one of the wrong class, makes the lookup fail. A second unbind call throws, because the first
 * call nulls target.
 */
package com.velrimex.neng.tpin.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.view.ProgressWebView;

public class ArticleDetailActivity_ViewBinding implements Unbinder {
    private ArticleDetailActivity target;

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ArticleDetailActivity_ViewBinding(ArticleDetailActivity target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        ArticleDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.webView = null;
        target.bannerView = null;
    }
}
