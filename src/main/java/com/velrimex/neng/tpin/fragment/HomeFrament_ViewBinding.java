/*
 * Connects HomeFrament's view fields and its three "more" buttons to the inflated layout, and
 * undoes that on unbind. The constructor looks up each view by id and assigns eight fields on the
 * target. It wires more, more1 and more2 to target.onClick through debouncing listeners and keeps
 * those button views so unbind can detach the listeners. unbind works once: it nulls the target
 * reference first, so a second call throws IllegalStateException.
 */
package com.velrimex.neng.tpin.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.R;

public class HomeFrament_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null to mark the bindings as cleared.
     */
    private HomeFrament target;

    /**
     * Kept only so unbind can remove the click listener set on this view in the constructor.
     */
    private View moreView;
    private View more1View;
    private View more2View;

    public HomeFrament_ViewBinding(HomeFrament target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has the wrong type; the
        // quoted text names the field in that error.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
        target.list3 = Utils.findRequiredViewAsType(source, R.id.list3, "field 'list3'", RecyclerView.class);
        target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
        target.list2 = Utils.findRequiredViewAsType(source, R.id.list2, "field 'list2'", RecyclerView.class);
        target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", QMUIRadiusImageView2.class);
        target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", QMUIRadiusImageView2.class);
        target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
        target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
        View view;
        // The message names the method that needed this view, for the error thrown if it is
        // missing.
        view = Utils.findRequiredView(source, R.id.more, "method 'onClick'");
        moreView = view;
        // The debouncing listener suppresses repeat clicks fired in quick succession, so a double
        // tap calls onClick, and so shows the ad, only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more1, "method 'onClick'");
        more1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.more2, "method 'onClick'");
        more2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFrament target = this.target;
        // Fails fast on a second unbind instead of touching fields that were already cleared.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to views of the destroyed layout.
        target.topbar = null;
        target.list3 = null;
        target.list1 = null;
        target.list2 = null;
        target.img1 = null;
        target.img2 = null;
        target.title1 = null;
        target.title2 = null;

        // Removing each listener releases the anonymous listener, which holds a reference to the
        // target.
        moreView.setOnClickListener(null);
        moreView = null;
        more1View.setOnClickListener(null);
        more1View = null;
        more2View.setOnClickListener(null);
        more2View = null;
    }
}
