/*
 * Reports whether the active network is Wi-Fi, using ConnectivityManager through the context kept
 * by BaseApplication.
 */
package com.smy.basecomponet.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.smy.basecomponet.common.base.BaseApplication;

public class NetUtils {

    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network, as when offline, this gives false rather than an error.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
