package com.jalvino.thailandtong;

import android.app.Dialog;
import android.widget.TextView;

import com.jalvino.thailandtong.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start: the host's part in launching the app. Not a test (surefire runs it only by name).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(main.getLocalClassName() + " is running; "
                + (dialog == null ? "no update is offered"
                : "update offered: " + ((TextView) dialog.findViewById(R.id.tv_update_content)).getText()));
    }
}
