/*
 * Stand-in for the SMS verification SDK's resource helper: looks a string resource up by name.
 */
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {
    /**
     * The id of the string resource with that name, 0 when the app has none.
     */
    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
