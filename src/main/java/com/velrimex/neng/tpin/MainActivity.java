/*
 * Hosts the tab fragments in R.id.container and switches them as the RadioGroup's check changes.
 * Each fragment is added under the tag "tab"+index only when first shown. Later switches show it
 * and hide the others, so each tab keeps its state.
 */
package com.velrimex.neng.tpin;

import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velrimex.neng.tpin.ad.AdActivity;
import com.velrimex.neng.tpin.fragment.HomeFrament;
import com.velrimex.neng.tpin.fragment.SettingFragment;
import com.velrimex.neng.tpin.fragment.TpFragment;
import com.velrimex.neng.tpin.fragment.TranslateFragment;

/**
 * The four tabs: 首页, 翻译, 投屏 and 我的, one shown at a time.
 */
public class MainActivity extends AdActivity {
    private final Fragment[] fragments = {new HomeFrament(), new TranslateFragment(), new TpFragment(), new SettingFragment()};

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // After a recreate the fragment manager holds the restored tabs: use those, not new ones.
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) fragments[i] = restored;
        }
        RadioGroup tabs = findViewById(R.id.tabs);
        // The checked button's child index picks the fragment, so the buttons must be in the same
        // order as the fragments array.
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(group.indexOfChild(group.findViewById(checkedId))));
        showTab(0);
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (!fragments[i].isAdded()) {
                if (i == index) {
                    transaction.add(R.id.container, fragments[i], "tab" + i);
                }
            } else if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        // commitNow applies the changes at once, so isAdded is already true when the next switch
        // runs and no fragment is added twice.
        transaction.commitNow();
    }
}
