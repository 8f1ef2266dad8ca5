/*
 * Serves a fixed, caller-supplied list of fragments to a ViewPager2, with page count and page
 * contents taken straight from that list.
 */
package com.selrito.androidtv.mvp.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.selrito.androidtv.ui.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public final List<Fragment> fragments;

    public MainPagerAdapter(final MainActivity mainActivity, final List<? extends Fragment> fragmentList) {
        super(mainActivity);

        Intrinsics.checkNotNullParameter(mainActivity, "mainActivity");
        Intrinsics.checkNotNullParameter(fragmentList, "fragmentList");
        // The list is kept by reference under an unchecked cast, so the pager follows whatever the
        // caller later does to it.
        this.fragments = (List<Fragment>) fragmentList;
    }

    /**
     * A bounds-checked lookup that returns null for an out-of-range position: with 3 fragments,
     * position 3 or -1 gives null. createFragment below has no such check.
     */
    public final Fragment getFragment(int position) {
        return (position >= 0 && position <= this.fragments.size() - 1) ? this.fragments.get(position) : null;
    }

    @Override
    public Fragment createFragment(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }
}
