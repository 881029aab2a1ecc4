/*
 * On each downward scroll, asks the adapter of the `RecyclerView` given at construction to load
 * more once the last adapter row is visible.
 */
package com.dorlevel.branchlinkage.widget.loadmore;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 列表滚到最后一行时让 LoadMoreAdapter 加载下一页
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private final RecyclerView rv;

    public LoadMoreScrollListener(RecyclerView rv) {
        this.rv = rv;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Both casts throw unless that view uses a `LinearLayoutManager` and a `LoadMoreAdapter`.
        LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
        LoadMoreAdapter adapter = (LoadMoreAdapter) rv.getAdapter();
        if (dy > 0 && manager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
            adapter.loadMore();
        }
    }
}
