/*
 * Supplies a ViewPager with pages from a fixed fragment list: the page count is the list size,
 * page n is fragments[n], and its tab title is titles[n].
 */
package com.dorlevel.branchlinkage.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面：每页一个 fragment，标题依次取自 titles
 */
public class BasePagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    /**
     * Indexed by the same position as fragments, so it needs at least as many entries as there are
     * fragments.
     */
    private final String[] titles;

    public BasePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
