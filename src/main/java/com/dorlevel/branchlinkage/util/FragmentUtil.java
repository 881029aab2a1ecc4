/*
 * Switches one container between a list of fragments by index, showing the chosen one and hiding
 * the others. It works through the host activity's support fragment manager or, if built with a
 * parent fragment, that fragment's child manager. Fragments must be registered with addFragment
 * before onCheckedChanged selects them by index. Each fragment is added to the container only the
 * first time it is selected, tagged with its class name.
 */
package com.dorlevel.branchlinkage.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class FragmentUtil {
    private Fragment parent;
    private FragmentActivity activity;
    private int content;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private int size;
    private FragmentTransaction ft;
    /**
     * -1 means nothing has been shown yet, so there is no current fragment to pause.
     */
    private int currentTab = -1;

    public FragmentUtil(Fragment parent, int content) {
        this.parent = parent;
        this.content = content;
    }

    public FragmentUtil(FragmentActivity activity, int content) {
        this.activity = activity;
        this.content = content;
    }

    /**
     * Reuses a fragment the manager already holds under this class name, such as one restored
     * after recreation, so the same screen is not added twice. Duplicates in the list are not
     * checked.
     */
    public Fragment addFragment(Fragment f) {
        Fragment frg = isHasAdded(f.getClass().getName());
        if (frg == null) {
            frg = f;
        }
        fragments.add(frg);
        size = fragments.size();
        return frg;
    }

    /**
     * The activity wins when both are set; returns null if neither is, and then selection does
     * nothing.
     */
    private FragmentManager getFragmentManager() {
        if (activity != null) return activity.getSupportFragmentManager();
        return parent != null ? parent.getChildFragmentManager() : null;
    }

    /**
     * checkedId is a list index, not a view id. Selecting the current index again is a no-op.
     * Pause and resume are called on the fragments directly around the show and hide.
     */
    public void onCheckedChanged(int checkedId) {
        if (currentTab != checkedId && getFragmentManager() != null) {
            ft = getFragmentManager().beginTransaction();
            Fragment fragment = fragments.get(checkedId);
            if (currentTab > -1) {
                getCurrentFragment().onPause();
            }// Pause当前的frag
            if (fragment.isAdded()) {
                fragment.onResume();
            }// 再显示选中的frag
            else ft.add(content, fragment, fragment.getClass().getName());
            showTab(checkedId);
            ft.commitAllowingStateLoss();
        }
    }

    private Fragment getCurrentFragment() {
        return fragments.get(currentTab);
    }

    /**
     * Only fragments already added are hidden; the selected one was just added in this same
     * transaction if it was new.
     */
    private void showTab(int idx) {
        for (int i = 0; i < size; i++) {
            Fragment fragment = fragments.get(i);
            if (idx == i) {
                ft.show(fragment);
            } else if (fragment.isAdded()) {
                ft.hide(fragment);
            }
        }
        currentTab = idx; // 更新目标tab为当前tab
    }

    public Fragment isHasAdded(String name) {
        return getFragmentManager() == null ? null :
                getFragmentManager().findFragmentByTag(name);
    }


}
