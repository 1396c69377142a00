/*
 * Shows text in a long-duration Android toast, using the given context.
 */
package com.smy.basecomponet.common.utils.view;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showLongToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
