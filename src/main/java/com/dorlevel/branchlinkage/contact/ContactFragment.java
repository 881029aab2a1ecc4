/*
 * Keeps one shared ContactFragment in a static field, creating it on the first getInstance call
 * and returning that same object on every later call.
 */
package com.dorlevel.branchlinkage.contact;

import com.dorlevel.branchlinkage.base.BaseFragment;

/**
 * 通讯录：这个标签还没有页面
 */
public class ContactFragment extends BaseFragment {
    private static ContactFragment instance;

    public static ContactFragment getInstance() {
        if (instance == null) {
            instance = new ContactFragment();
        }
        return instance;
    }
}
