/*
 * Holds one tree node: any value, its ordered children, a depth level and an expanded flag.
 * `TreeView` walks these nodes from a root built by `root()`, lists the children of expanded
 * nodes, and uses each node's level as the row's view type.
 */
package com.dorlevel.branchlinkage.widget.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点；key 为 1 表示组织，成员节点由调用方设为 0
 */
public class TreeNode {
    public int key = 1;
    public int position;
    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private int level;
    private boolean expanded;

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * 不显示的根节点，总是展开
     */
    public static TreeNode root() {
        TreeNode root = new TreeNode(null);
        // Level -1 never reaches a row, because `TreeView` lists only the root's descendants.
        root.setLevel(-1);
        root.setExpanded(true);
        return root;
    }

    public void addChild(TreeNode child) {
        children.add(child);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
