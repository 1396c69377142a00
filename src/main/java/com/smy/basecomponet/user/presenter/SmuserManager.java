/*
 * Keeps the sign-in state as a "login" boolean in SharedPreference's file, read and written
 * through the application context.
 */
package com.smy.basecomponet.user.presenter;

import com.smy.basecomponet.common.base.BaseApplication;
import com.smy.basecomponet.common.utils.data.SharedPreference;

/**
 * The signed-in state, kept with the app's other flags.
 */
public class SmuserManager {

    public static boolean isLogin() {
        return SharedPreference.get(BaseApplication.getContext()).getBoolean("login", false);
    }

    /**
     * Only sets the flag; nothing here clears it.
     */
    public static void login() {
        SharedPreference.get(BaseApplication.getContext()).edit().putBoolean("login", true).apply();
    }
}
