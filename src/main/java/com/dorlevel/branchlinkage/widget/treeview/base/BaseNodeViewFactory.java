/*
 * Gives `TreeView` a row binder for a view and a node level.
 */
package com.dorlevel.branchlinkage.widget.treeview.base;

import android.view.View;

/**
 * 按层级给出每行的 BaseNodeViewBinder
 */
public abstract class BaseNodeViewFactory {
    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level);
}
