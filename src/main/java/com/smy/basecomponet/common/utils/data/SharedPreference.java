/*
 * Reads and writes the app's preference flags. Every helper opens the same private file through
 * get(), which SmuserManager also uses for its sign-in flag.
 */
package com.smy.basecomponet.common.utils.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own flags, kept in one SharedPreferences file named after the package.
 */
public class SharedPreference {

    public static SharedPreferences get(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * apply() writes to disk in the background, but reads through the same preferences see the new
     * value at once.
     */
    public static void savePrivateHomeHint(Context context, boolean accepted) {
        get(context).edit().putBoolean("private_home_hint", accepted).apply();
    }

    public static boolean getPrivateHomeHint(Context context) {
        // Defaults to false, so MainActivity keeps opening the privacy prompt until acceptance is
        // saved.
        return get(context).getBoolean("private_home_hint", false);
    }

    public static void saveScored(Context context, boolean scored) {
        get(context).edit().putBoolean("scored", scored).apply();
    }

    public static void saveUnScoreTime(Context context, long time) {
        get(context).edit().putLong("un_score_time", time).apply();
    }
}
