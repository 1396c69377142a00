/*
 * Static helpers for the running package: reading its version code, and starting installation of
 * an APK file.
 */
package com.smy.basecomponet.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class AppUtil {

    /**
     * The installed versionCode, or 0 when the package can't be read.
     */
    public static int getVersionCode() {
        // Relies on BaseApplication.onCreate having run; before that the context is null and the
        // next line throws.
        Context context = BaseApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Hands the APK to the system's package installer.
     */
    public static void installApp(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // NEW_TASK lets the context be a non-Activity one, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
