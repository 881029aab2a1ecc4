/*
 * Callback with one no-argument method for a load-more request.
 */
package com.dorlevel.branchlinkage.widget.loadmore;

public interface OnLoadMoreListener {
    void onLoadMore();
}
