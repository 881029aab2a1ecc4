/*
 * Shows a list as a scrolling wheel. setItems fills a vertical column with offset blank rows above
 * and below the items and sizes the view to 2*offset+1 rows. Scrolling turns the scroll position
 * into the selected index, recolors the rows and tells the listener. setOffset must come before
 * setItems, which is where the blank rows are built.
 */
package com.dorlevel.branchlinkage.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择：上下各留 offset 个空行，滚到中间一行的项即为选中项
 */
public class WheelView extends ScrollView {
    private final LinearLayout views;
    private final int itemHeight;
    private List<String> items = new ArrayList<>();
    private int offset = 1;
    private int selectedIndex = 0;
    private OnWheelViewListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        itemHeight = CommonTools.formatDipToPx(context, 40);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items = list;
        views.removeAllViews();
        // E.g. offset 1 with items a, b, c builds rows "", a, b, c, "" and a view three rows tall.
        for (int i = -offset; i < items.size() + offset; i++) {
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(17);
            tv.setText(i >= 0 && i < items.size() ? items.get(i) : "");
            views.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        }
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight * (offset * 2 + 1)));
        markSelected();
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Rounds the scroll distance to the nearest row and clamps it to the item range; e.g. 120
        // px rows and t=190 give 1.58, so the index is 2.
        int index = Math.min(Math.max(Math.round((float) t / itemHeight), 0), items.size() - 1);
        // The listener fires only when the index changes, so the initial index 0 is not reported.
        if (index != selectedIndex) {
            selectedIndex = index;
            markSelected();
            if (listener != null) {
                listener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    }

    private void markSelected() {
        // The selected item sits offset rows down in the column because of the blank rows on top.
        for (int i = 0; i < views.getChildCount(); i++) {
            ((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex + offset ? Color.BLACK : Color.LTGRAY);
        }
    }

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }
}
