/*
 * Passes info-level messages straight to android.util.Log under the given tag.
 */
package com.smy.basecomponet.common.utils.data;

import android.util.Log;

public class XLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
