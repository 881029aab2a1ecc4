/*
 * ViewHolder base for one tree row. `TreeView` inflates `getLayoutId`, calls `bindView` with each
 * node, attaches the toggle click to the trigger view, and calls `onNodeToggled` after each
 * toggle.
 */
package com.dorlevel.branchlinkage.widget.treeview.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorlevel.branchlinkage.widget.treeview.TreeNode;

/**
 * 树的一行：布局、绑定节点，以及点击展开或收起后的回调
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {
    protected Context context;

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public abstract int getLayoutId();

    /**
     * `position` is the adapter position, so it counts the header row if there is one.
     */
    public abstract void bindView(TreeNode treeNode, int position);

    /**
     * 点击后展开或收起的控件 id，0 表示整行
     */
    public abstract int getToggleTriggerViewId();

    public void onNodeToggled(TreeNode treeNode, boolean expand, View v) {
    }
}
