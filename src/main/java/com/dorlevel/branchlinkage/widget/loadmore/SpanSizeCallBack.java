/*
 * Callback that returns an integer span size for a given position.
 */
package com.dorlevel.branchlinkage.widget.loadmore;

public interface SpanSizeCallBack {

    int getSpanSize(int position);

}
