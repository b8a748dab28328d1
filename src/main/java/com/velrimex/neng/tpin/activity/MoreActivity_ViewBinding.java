/*
 * Binds MoreActivity's list, first banner container and top bar by id, searching the activity's
 * decor view unless a root view is passed. unbind nulls all three fields and throws
 * IllegalStateException on a second call, so it must run at most once per binding. The second
 * banner container is not bound here; init fetches it with findViewById.
 */
package com.velrimex.neng.tpin.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.R;

public class MoreActivity_ViewBinding implements Unbinder {
    private MoreActivity target;

    public MoreActivity_ViewBinding(MoreActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MoreActivity_ViewBinding(MoreActivity target, View source) {
        this.target = target;

        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        MoreActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list1 = null;
        target.bannerView = null;
        target.topBar = null;
    }
}
