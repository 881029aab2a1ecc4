/*
 * Tree row binder that also reports the id of a checkable view inside the row.
 */
package com.dorlevel.branchlinkage.widget.treeview.base;

import android.view.View;

/**
 * 带勾选控件的行
 */
public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getCheckableViewId();
}
