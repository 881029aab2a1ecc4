/*
 * Gathers static helpers used across the app. They cover logging under one tag, a shared Gson,
 * network and phone-number checks, reading text and form encoding, pull-to-refresh styling, dp
 * conversion, and image loading through Glide with a fallback picture.
 */
package com.dorlevel.branchlinkage.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorlevel.branchlinkage.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public class CommonTools {
    private static final String TAG = "branchlinkage";
    /**
     * 只读写带 @Expose 的字段
     */
    public static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public static void log(String msg) {
        // String.valueOf turns a null message into the text "null", so the call still logs.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which reads as not
        // connected.
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getEdtString(EditText et) {
        return et.getText().toString().trim();
    }

    /**
     * 表单参数值按 UTF-8 编码，& = + % 等字符不会拆开参数
     */
    public static String encode(String value) {
        try {
            // E.g. "a&b c" becomes "a%26b+c"; a space turns into a plus sign.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required on every Java platform, so this fallback that returns the
            // raw value is not expected to run.
            return value;
        }
    }

    public static String getTvString(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * 中国大陆手机号：1 开头的 11 位数字
     */
    public static boolean isPhone(String phone) {
        // E.g. 13800000000 passes, while 12800000000 or a 10-digit number fails; matches requires
        // the whole string to fit, and a null phone throws.
        return phone.matches("1[3-9]\\d{9}");
    }

    public static void unRegisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; that case is logged and ignored.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            log("receiver not registered", e);
        }
    }

    /**
     * 参数按字典序排列后用 & 连接
     */
    public static String sortStringArray(String[] params) {
        // Sorts a copy, so the caller's array keeps its order; e.g. {"b=2","a=1"} gives "a=1&b=2".
        String[] sorted = params.clone();
        Arrays.sort(sorted);
        return TextUtils.join("&", sorted);
    }

    public static int getCount(String count) {
        try {
            // Null, empty or non-numeric text all give 0; surrounding spaces are trimmed first, so
            // " 12 " gives 12.
            return Integer.parseInt(count.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setSwipe(SwipeRefreshLayout swipe) {
        swipe.setColorSchemeResources(R.color.colorPrimary);
    }

    public static void changeSwipeRefreshLayout(SwipeRefreshLayout swipe, boolean refreshing) {
        swipe.setRefreshing(refreshing);
    }

    public static int formatDipToPx(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 1 dp at density 2.75 is
        // 3.25, so 3 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 加载网络图片，加载中和失败时显示 placeholder
     */
    public static void loadImage(Context context, String url, ImageView iv, int placeholder) {
        // The same picture shows while loading and when loading fails.
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(iv);
    }

    public static void loadImageTag(Context context, String url, ImageView iv) {
        // Uses the default header picture as the placeholder, for avatars.
        loadImage(context, url, iv, R.drawable.header_default);
    }
}
