/*
 * Stores the signed-in user's id, nickname and avatar in ShareData under fixed keys, and reads
 * them back. Being logged in means nothing more than a non-empty stored id.
 */
package com.dorlevel.branchlinkage.util;

import android.text.TextUtils;

import com.dorlevel.branchlinkage.main.pojo.UserInfo;

public class LocalData {
    private static String type = ",";

    public static void saveUserInfo(UserInfo userInfo) {
        ShareData.setShareStringData("user_id", userInfo.uid);
        ShareData.setShareStringData("user_nick", userInfo.nick);
        ShareData.setShareStringData("user_head", userInfo.header);
    }

    public static boolean isLogin() {
        String uid = ShareData.getShareStringData("user_id");
        return !TextUtils.isEmpty(uid);
    }

    /**
     * Each getter turns a missing or empty value into "" so callers never see null.
     */
    public static String getUserId() {
        String uid = ShareData.getShareStringData("user_id");
        return !TextUtils.isEmpty(uid) ? uid : "";
    }

    public static String getUserNick() {
        String user_nick = ShareData.getShareStringData("user_nick");
        return !TextUtils.isEmpty(user_nick) ? user_nick : "";
    }

    public static String getUserHead() {
        String user_head = ShareData.getShareStringData("user_head");
        return !TextUtils.isEmpty(user_head) ? user_head : "";
    }

    public static void setUserHead(String header) {
        ShareData.setShareStringData("user_head", header);
    }
}
