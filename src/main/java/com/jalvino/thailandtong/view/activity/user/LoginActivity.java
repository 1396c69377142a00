package com.jalvino.thailandtong.view.activity.user;

import android.os.Bundle;

import com.smy.basecomponet.common.view.activity.BaseActivity;
import com.smy.basecomponet.user.presenter.SmuserManager;

/**
 * Stand-in for the maker's sign-in service, which is not rebuilt: it signs the user in at once and closes.
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SmuserManager.login();
        finish();
    }
}
