/*
 * Shows a `TreeNode` hierarchy as a flat `RecyclerView` list with an optional header row. The
 * `shown` list holds, depth first, each descendant of the root whose ancestors are all expanded.
 * Each toggle flips one node, rebuilds the list from the root, and reports the inserted or removed
 * range before calling the binder's `onNodeToggled`. Row binders come from the factory, keyed by
 * node level.
 */
package com.dorlevel.branchlinkage.widget.treeview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorlevel.branchlinkage.widget.treeview.base.BaseNodeViewBinder;
import com.dorlevel.branchlinkage.widget.treeview.base.BaseNodeViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表：依次显示展开的节点，点击一行展开或收起它的子节点
 */
public class TreeView {
    /**
     * -2 must not equal any node level, because node levels are also used as view types.
     */
    private static final int TYPE_HEADER = -2;
    private final TreeNode root;
    private final Context context;
    private final BaseNodeViewFactory factory;
    private final RecyclerView rv;
    private final List<TreeNode> shown = new ArrayList<>();
    private View header;

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.context = context;
        this.factory = factory;
        // Fills `shown` before the adapter exists, so the first layout already lists the expanded
        // nodes.
        addShown(root);
        rv = new RecyclerView(context);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setAdapter(new Adapter());
    }

    public View getView() {
        return rv;
    }

    public void setHeaderView(View header) {
        this.header = header;
        // A full refresh is needed because adding or removing the header shifts every node
        // position by one.
        rv.getAdapter().notifyDataSetChanged();
    }

    private void addShown(TreeNode node) {
        // A collapsed node hides its whole subtree, even deeper nodes that are still marked
        // expanded.
        if (!node.isExpanded()) return;
        for (TreeNode child : node.getChildren()) {
            shown.add(child);
            addShown(child);
        }
    }

    private int headerCount() {
        return header == null ? 0 : 1;
    }

    private void toggle(TreeNode node, BaseNodeViewBinder binder, View v) {
        // This is the adapter position just after the clicked row. For example, with a header and
        // the node at shown index 2, changes start at position 4.
        int index = shown.indexOf(node) + 1 + headerCount();
        int before = shown.size();
        node.setExpanded(!node.isExpanded());
        shown.clear();
        addShown(root);
        if (node.isExpanded()) {
            // The change in list size is the number of descendants that appeared or vanished, all
            // directly below the clicked row.
            rv.getAdapter().notifyItemRangeInserted(index, shown.size() - before);
        } else {
            rv.getAdapter().notifyItemRangeRemoved(index, before - shown.size());
        }
        binder.onNodeToggled(node, node.isExpanded(), v);
    }

    private class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return position < headerCount() ? TYPE_HEADER : shown.get(position - headerCount()).getLevel();
        }

        @Override
        public int getItemCount() {
            return shown.size() + headerCount();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new RecyclerView.ViewHolder(header) {
                };
            }
            // A throwaway binder on a blank view only supplies the layout id; a second binder is
            // then made for the inflated view.
            int layoutId = factory.getNodeViewBinder(new View(context), viewType).getLayoutId();
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            return factory.getNodeViewBinder(view, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < headerCount()) return;
            final BaseNodeViewBinder binder = (BaseNodeViewBinder) holder;
            final TreeNode node = shown.get(position - headerCount());
            binder.bindView(node, position);
            int triggerId = binder.getToggleTriggerViewId();
            View trigger = triggerId == 0 ? binder.itemView : binder.itemView.findViewById(triggerId);
            trigger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(node, binder, v);
                }
            });
        }
    }
}
