/*
 * Supplies the tree with row binders: every call builds a new LevelNodeViewBinder for the given
 * view whatever the level, and getBinder returns the most recently built one.
 */
package com.dorlevel.branchlinkage.organization.adapter;

import android.view.View;

import com.dorlevel.branchlinkage.widget.treeview.base.BaseNodeViewBinder;
import com.dorlevel.branchlinkage.widget.treeview.base.BaseNodeViewFactory;

public class MyNodeViewFactory extends BaseNodeViewFactory {

    /**
     * Holds only the last binder created, or null before the first getNodeViewBinder call.
     */
    private BaseNodeViewBinder binder;
    private int type = 0;

    public MyNodeViewFactory() {
    }

    public MyNodeViewFactory(int type) {
        this.type = type;
    }

    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int level) {
        binder = new LevelNodeViewBinder(view);
        return binder;
    }

    public BaseNodeViewBinder getBinder() {
        return binder;
    }
}
