/*
 * Central string and number constants: a base server address, relative API paths, a cache folder
 * on external storage, the result code the server uses for success, paging and timeout values, and
 * a network error message.
 */
package com.dorlevel.branchlinkage.util;

import android.os.Environment;

public class Constant {
    /**
     * Ends in a slash while every path below starts without one, so plain concatenation gives a
     * single separator.
     */
    public static final String WEB_DOMAIN = "http://party.example/";

    public static final String LOGINOUT = "com.dorlevel.branchlinkage.loginout";
    public static final String LOGIN = "com.dorlevel.branchlinkage.login";
    /**
     * Evaluated once, when the class is first loaded, and ends in a slash so file names can be
     * appended directly.
     */
    public static final String CACHE_ROAD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/branchlinkage/cache/";
    /**
     * Kept as a string, so it is compared with string equality rather than as a number.
     */
    public static final String RESULT_OK = "0";

    public static final int PAGESIZE = 10;
    public static final int TIMEOUT = 20000;
    /**
     * User-facing text asking the user to check their network.
     */
    public static final String NETWORK_IS_NOT_OK= "请检查您的网络";
    public static final String LOGIN_PATH = "Api/public/login";
    public static final String LOGINICN_PATH = "Api/public/loginIcn";
    public static final String REGISTER_PATH = "Api/public/register";
    public static final String GETNUM_PATH = "Api/Opinion/getNum";
    public static final String FORGETPASSWORD_PATH = "Api/Public/resetPwd";
    public static final String GETUSERINFO_PATH = "Api/Users/getInfo";
    public static final String UPDATEPHONE_PATH = "Api/Users/phone";
    public static final String UPDATENICK_PATH = "Api/Users/nick";
    public static final String UPDATEPASSWORD_PATH = "Api/Users/password";
    public static final String UPLOAD_IMAGE_PATH = "Api/Users/upload";
    public static final String UPDATEUSERINFO_PATH = "Api/Users/saveInfo";
    public static final String SUGGEST_PATH = "Api/Opinion/index";
    public static final String NEWS_PATH = "Api/News/index";
    public static final String NEWSLIKE_PATH = "Api/News/islike";
    public static final String SEARCH = "Api/Users/search";
    public static final String GETGROUP_PATH = "Api/Users/group";
}
