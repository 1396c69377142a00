/*
 * On creation it registers on the default EventBus, starts the update check, and opens
 * PrivateDialogActivity with from set to 1 while no acceptance is saved. A DisagreeEvent carrying
 * from 1 finishes it, and it leaves the bus in onDestroy.
 */
package com.jalvino.thailandtong.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.jalvino.thailandtong.config.event.DisagreeEvent;
import com.jalvino.thailandtong.presenter.device.VersionManager;
import com.jalvino.thailandtong.view.activity.base.PrivateDialogActivity;
import com.smy.basecomponet.common.utils.data.SharedPreference;
import com.smy.basecomponet.common.view.activity.BaseActivity;

import de.greenrobot.event.EventBus;

/**
 * The launcher: runs the automatic update check and asks for privacy consent until it is given.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the prompt opens, so a DisagreeEvent posted from that prompt reaches
        // onEvent.
        EventBus.getDefault().register(this);
        new VersionManager(this).checkUpdateFirst();
        // The flag defaults to false, so on a fresh install, and after any refusal, the prompt
        // opens on every launch.
        if (!SharedPreference.getPrivateHomeHint(this)) {
            startActivity(new Intent(this, PrivateDialogActivity.class).putExtra("from", 1));
        }
    }

    public void onEvent(DisagreeEvent event) {
        // Events with another from value, from prompts opened elsewhere, leave the launcher open.
        if (event.getFrom() == 1) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering lets the bus drop its reference to this finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
