/*
 * Wires SettingFragment's top bar and notice image to the inflated layout, and routes four views
 * to viewClick through debouncing listeners. The notice image is both a field and a click source,
 * so its view is looked up once and then cast for the field. The four click views are kept so
 * unbind can detach their listeners. unbind nulls the target first, so calling it twice throws
 * IllegalStateException.
 */
package com.velrimex.neng.tpin.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.R;

public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; a null value means unbind has already run.
     */
    private SettingFragment target;

    /**
     * The four views are kept only so unbind can remove the listeners set on them.
     */
    private View qibUserNoticeView;
    private View feedbackView;
    private View policyView;
    private View layoutPrivacyView;

    public SettingFragment_ViewBinding(SettingFragment target, View source) {
        this.target = target;

        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        View view;
        // The message names both the field and the method, so a missing view reports every binding
        // that needed it.
        view = Utils.findRequiredView(source, R.id.qib_user_notice, "field 'qib_user_notice' and method 'viewClick'");
        // castView throws if the view found for this id is not an ImageView.
        target.qib_user_notice = Utils.castView(view, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);
        qibUserNoticeView = view;
        // Debouncing drops repeat taps fired in quick succession, so one quick double tap toggles
        // the notice state only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.policy, "method 'viewClick'");
        policyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'");
        layoutPrivacyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingFragment target = this.target;
        // Guards against a second unbind, because the listener views below are already null after
        // the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears the two view fields so the fragment no longer holds views from the destroyed
        // layout.
        target.topBar = null;
        target.qib_user_notice = null;

        // Removing each listener releases the anonymous listener, which holds the target, before
        // the view reference is dropped.
        qibUserNoticeView.setOnClickListener(null);
        qibUserNoticeView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        policyView.setOnClickListener(null);
        policyView = null;
        layoutPrivacyView.setOnClickListener(null);
        layoutPrivacyView = null;
    }
}
