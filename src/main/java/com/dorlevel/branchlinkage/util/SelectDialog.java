/*
 * Builds a bottom dialog of text rows. builder creates the dialog and its vertical list,
 * addSelectItem appends rows that report their index, and show appends a Cancel row before
 * displaying. builder must run first, since every other method uses the dialog or the list it
 * creates.
 */
package com.dorlevel.branchlinkage.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部选择框：添加的选项，最后一项是取消
 */
public class SelectDialog {
    private final Activity activity;
    private Dialog dialog;
    private LinearLayout items;

    public SelectDialog(Activity activity) {
        this.activity = activity;
    }

    public SelectDialog builder() {
        items = new LinearLayout(activity);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(activity);
        dialog.setContentView(items);
        // Pins the window to the bottom and stretches it across the screen width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public SelectDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public SelectDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public SelectDialog addSelectItem(String text, SelectItemColor color, final OnSelectItemClickListener listener) {
        // This is the child count before adding, so items get 0, 1, 2 in the order they are added.
        final int which = items.getChildCount();
        addItem(text, color.color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an item doesn't close the dialog; the listener calls dismiss if it
                // should close.
                listener.onClick(which);
            }
        });
        return this;
    }

    public void show() {
        // Cancel is added at show time, so it comes after the added items.
        addItem("取消", SelectItemColor.Blue.color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private TextView addItem(String text, int color) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(17);
        tv.setGravity(Gravity.CENTER);
        // Each row is full width and 48 dp tall.
        items.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonTools.formatDipToPx(activity, 48)));
        return tv;
    }

    public enum SelectItemColor {
        Blue(Color.parseColor("#037BFF")), Red(Color.parseColor("#FD4A2E")), Gray(Color.parseColor("#494949"));

        private final int color;

        SelectItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSelectItemClickListener {
        void onClick(int which);
    }
}
