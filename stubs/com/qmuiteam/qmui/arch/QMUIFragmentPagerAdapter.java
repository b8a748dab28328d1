// Stand-in for QMUI arch: a FragmentPagerAdapter whose pages are QMUIFragments.
package com.qmuiteam.qmui.arch;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public abstract class QMUIFragmentPagerAdapter extends FragmentPagerAdapter {
    // The page shown gets userVisibleHint true, which MyPermissionsUtils uses to find it.
    @SuppressWarnings("deprecation")
    public QMUIFragmentPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public abstract QMUIFragment createFragment(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }
}
