/*
 * Keeps the running Application in a static field for code without a Context, and keeps a static
 * list of activities that finishProgram closes together.
 */
package com.dorlevel.branchlinkage.main;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：保存实例，并记录打开的界面，退出登录时全部关闭
 */
public class BranchApplication extends Application {
    private static BranchApplication instance;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null.
        instance = this;
    }

    public static BranchApplication getInstance() {
        return instance;
    }

    public static void add(Activity activity) {
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有打开的界面
     */
    public static void finishProgram() {
        // Loops over a copy, so add or remove calls made while finishing don't change the list
        // being iterated.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Emptied whether or not each activity has removed itself yet.
        activities.clear();
    }
}
