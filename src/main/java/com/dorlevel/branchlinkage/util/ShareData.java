/*
 * Reads and writes string values in one private SharedPreferences file, reached through the
 * application instance.
 */
package com.dorlevel.branchlinkage.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlevel.branchlinkage.main.BranchApplication;

/**
 * 本地保存的键值数据（SharedPreferences）
 */
public class ShareData {
    private static final String NAME = "branchlinkage";

    private static SharedPreferences getPreferences() {
        // Needs BranchApplication.onCreate to have run, since getInstance returns null before
        // that.
        return BranchApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setShareStringData(String key, String value) {
        // apply writes to disk in the background; the new value can be read at once.
        getPreferences().edit().putString(key, value).apply();
    }

    public static String getShareStringData(String key) {
        // A missing key reads as an empty string.
        return getPreferences().getString(key, "");
    }

    public static void clear() {
        getPreferences().edit().clear().apply();
    }
}
