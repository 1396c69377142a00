package com.smy.basecomponet.common.view.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The Activity that the app's screens extend.
 */
public class BaseActivity extends Activity {

    public static void open(Activity activity, Class<? extends Activity> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
