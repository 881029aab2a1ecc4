/*
 * Paging adapter base. `loadMore` is called by `LoadMoreScrollListener` and asks the listener for
 * the next page only while fewer rows are bound than the count given to `setTotalCount`.
 */
package com.dorlevel.branchlinkage.widget.loadmore;

import android.support.v7.widget.RecyclerView;

/**
 * 可上拉加载的列表：显示的行数少于总数时，滚到底部请求下一页
 */
public abstract class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private int totalCount;
    private OnLoadMoreListener loadMoreListener;

    public void attachRecyclerView(RecyclerView rv) {
        rv.setAdapter(this);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    void loadMore() {
        // If `totalCount` is still 0 or no listener is set, nothing is requested.
        if (loadMoreListener != null && getItemCount() < totalCount) {
            loadMoreListener.onLoadMore();
        }
    }
}
