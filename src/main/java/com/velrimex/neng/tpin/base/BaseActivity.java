/*
 * Base for the app's activities. onCreate sets the layout, tints the status bar text, binds views,
 * and registers with EventBus when the subclass declares subscribers. Only then does it call init,
 * so subclasses can use bound views and receive events there. onDestroy undoes the registration
 * and drops any loading dialog. One loading dialog is held at a time, while tips are separate
 * dialogs that dismiss themselves.
 */
package com.velrimex.neng.tpin.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Activity mActivity;
    private QMUITipDialog loading;

    protected abstract int getContentViewId();

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // The layout must be set before ButterKnife.bind below, which looks up views in it.
        setContentView(getContentViewId());
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        ButterKnife.bind(this);
        // EventBus.register throws for a class with no @Subscribe methods, so registration is
        // skipped when none are found.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dismissing here keeps a showing dialog from outliving the activity's window.
        hideLoading();
        super.onDestroy();
    }

    private boolean hasSubscriber() {
        // getDeclaredMethods sees only the runtime class's own methods, so @Subscribe methods
        // declared in an intermediate superclass are not found.
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    protected boolean isStatusTextBlack() {
        return true;
    }

    public void showLoading(String msg) {
        showLoading(msg, true);
    }

    /**
     * Same as showLoading, but the dialog is built with cancelable false.
     */
    public void showLoadingC(String msg) {
        showLoading(msg, false);
    }

    private void showLoading(String msg, boolean cancelable) {
        // The previous dialog is dismissed before a new one replaces it, so hideLoading always
        // closes the only one.
        hideLoading();
        loading = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING).setTipWord(msg).create(cancelable);
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }

    public void showErrorTip(View view, String msg) {
        showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showSuccessTip(View view, String msg) {
        showTip(view, msg, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    }

    private void showTip(View view, String msg, int type) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(type).setTipWord(msg).create();
        tip.show();
        // The tip closes itself after 1500 ms, posted through the given view.
        view.postDelayed(tip::dismiss, 1500);
    }
}
