/*
 * Stand-in for the SMS verification SDK's logger (see SMSSDK in this folder): writes to the
 * Android log under the tag SMSSDK.
 */
package cn.smssdk.utils;

import android.util.Log;

public class SMSLog {
    private static final String TAG = "SMSSDK";
    private static final SMSLog instance = new SMSLog();

    public static SMSLog getInstance() {
        return instance;
    }

    public void i(String msg) {
        Log.i(TAG, msg);
    }

    public void w(Throwable t) {
        Log.w(TAG, t);
    }
}
