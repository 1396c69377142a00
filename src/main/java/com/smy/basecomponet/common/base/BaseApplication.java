package com.smy.basecomponet.common.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the base library's helpers that take none.
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
