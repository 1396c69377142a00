/*
 * Shows a rating prompt with three choices: send feedback, rate in the app store, or dismiss.
 * Feedback needs a logged-in user. It then records the app as scored, posts OpenFeedBackEvent and
 * UpdateMineScoreEvent, and closes. Rating records the store launch time and the scored flag
 * before opening the store. Dismissing saves the current time as the un-scored time.
 */
package com.jalvino.thailandtong.view.activity.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalvino.thailandtong.R;
import com.jalvino.thailandtong.config.event.OpenFeedBackEvent;
import com.jalvino.thailandtong.config.event.UpdateMineScoreEvent;
import com.jalvino.thailandtong.view.activity.user.LoginActivity;
import com.smy.basecomponet.common.config.Commons;
import com.smy.basecomponet.common.utils.data.SharedPreference;
import com.smy.basecomponet.common.utils.view.ToastUtil;
import com.smy.basecomponet.common.view.activity.BaseActivity;
import com.smy.basecomponet.user.presenter.SmuserManager;

import de.greenrobot.event.EventBus;

public class ScoreActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_exit;
    TextView tv_comment;
    TextView tv_score;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_score);

        tv_exit = findViewById(R.id.tv_exit);
        tv_exit.setOnClickListener(this);
        tv_comment = findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        tv_score = findViewById(R.id.tv_score);
        tv_score.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment://我要吐槽
                if (!SmuserManager.isLogin()) {
                    // A user who is not logged in is sent to login and this screen stays open, so
                    // the choice can be made after returning.
                    LoginActivity.open(activity, LoginActivity.class);
                } else {
                    try {
                        SharedPreference.saveScored(activity, true);
                        EventBus.getDefault().post(new OpenFeedBackEvent());
                        EventBus.getDefault().post(new UpdateMineScoreEvent());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
                break;
            case R.id.tv_exit:
                try {
                    // The saved value is epoch milliseconds from System.currentTimeMillis.
                    SharedPreference.saveUnScoreTime(activity, System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.tv_score:
                try {
                    //进入应用商店的时间戳
                    Commons.market_timestamp = System.currentTimeMillis();
                    try {
                        //已评分
                        SharedPreference.saveScored(activity, true);
                        EventBus.getDefault().post(new UpdateMineScoreEvent());
                        goToMarket(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The screen closes whether or not the store opened.
                finish();
                break;
        }
    }


    private void goToMarket(Context context) {
        // The market: scheme with this app's package id; with no app that handles it,
        // startActivity throws ActivityNotFoundException and a toast is shown instead.
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);

        } catch (ActivityNotFoundException e) {
            ToastUtil.showLongToast(activity, "Couldn't launch the market !");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
