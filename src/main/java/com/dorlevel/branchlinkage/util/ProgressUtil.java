/*
 * Keeps one app-wide progress dialog in a static field. show builds a new dialog only when none is
 * on screen, setText updates the visible one, and hide dismisses it unless its activity is
 * destroyed, then always clears the reference.
 */
package com.dorlevel.branchlinkage.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

public class ProgressUtil {
    private static ProgressDialog pd;

    public static void show(Activity context, String msg) {
        // A finishing activity cannot host a new dialog.
        if (context.isFinishing()) return;
        // If a dialog is already showing, it stays as it is and msg is ignored.
        if (pd == null || !pd.isShowing()) {
            pd = new ProgressDialog(context);
            if (TextUtils.isEmpty(msg)) {
                // Default text meaning "loading".
                msg = "正在加载";
            }
            pd.setMessage(msg);
            pd.setCancelable(true);
            pd.show();
        }
    }

    public static void setText(Activity context, String msg) {
        if (context.isFinishing()) return;
        if (!TextUtils.isEmpty(msg) && pd != null && pd.isShowing()) {
            pd.setMessage(msg);
        }
    }

    public static boolean isShow() {
        return pd != null ? pd.isShowing() : false;
    }

    public static void hide() {
        if (pd != null) {
            try {
                if (pd.isShowing()) {
                    // The dialog's context wraps the activity, so the base context is unwrapped to
                    // check whether that activity is destroyed.
                    Context con = ((ContextWrapper) pd.getContext()).getBaseContext();
                    if (con instanceof Activity) {
                        if (!((Activity) con).isDestroyed()) {
                            pd.dismiss();
                        }
                    } else {
                        pd.dismiss();
                    }
                }
            } catch (Exception e) {

            }

            // Cleared even when dismiss was skipped or threw, so the next show builds a fresh
            // dialog.
            pd = null;
        }
    }
}
