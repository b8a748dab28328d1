/*
 * Base for QMUI fragments. It inflates the layout from getLayoutId, then in onViewCreated fills
 * mActivity and mContext, binds views, and calls init followed by initKotlinWidget. mContext stays
 * null until onViewCreated, so showLoading must not run before then. One loading dialog is held at
 * a time and is replaced on each showLoading.
 */
package com.velrimex.neng.tpin.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;

public abstract class BaseFragment extends QMUIFragment {
    protected Context mContext;
    protected Activity mActivity;
    private QMUITipDialog loading;

    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initKotlinWidget() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mActivity = requireActivity();
        mContext = mActivity;
        ButterKnife.bind(this, view);
        // init runs before initKotlinWidget, and both run after binding, so bound views are ready
        // in each.
        init();
        initKotlinWidget();
    }

    public void showLoading(String msg) {
        hideLoading();
        loading = new QMUITipDialog.Builder(mContext).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(msg).create();
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    /**
     * Runs on return from the system permission page that MyPermissionsUtils opened.
     */
    public void turnSystemPermissionBack() {
    }
}
