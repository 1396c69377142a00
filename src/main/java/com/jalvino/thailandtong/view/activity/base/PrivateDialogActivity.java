/*
 * Shows a privacy consent screen that cannot be dismissed with Back, with clickable links to the
 * registration agreement and the privacy policy. The "from" extra selects the home-page variant
 * (value 1), which changes the title, text and disagree label. Agreeing records the home hint only
 * for that variant. Disagreeing posts a DisagreeEvent carrying "from", so the receiver decides
 * what happens, and then closes the screen.
 */
package com.jalvino.thailandtong.view.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jalvino.thailandtong.R;
import com.jalvino.thailandtong.config.event.DisagreeEvent;
import com.smy.basecomponet.common.config.APIURL;
import com.smy.basecomponet.common.utils.data.SharedPreference;
import com.smy.basecomponet.common.view.activity.BaseActivity;

import de.greenrobot.event.EventBus;

public class PrivateDialogActivity extends BaseActivity implements View.OnClickListener {
    private Activity activity;
    TextView tv_agree;
    TextView tv_disagree;
    TextView tv_agreement;
    TextView tv_title;
    TextView tv_content;
    private int from;//首页隐私声明更新提示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_private_dialog);
        if (getIntent() != null) {
            // Without the extra, from stays 0 and the default texts from the layout are kept.
            from = getIntent().getIntExtra("from", 0);
        }
        initView();
        initLinks();
    }

    private void initView() {
        tv_agree = findViewById(R.id.tv_agree);
        tv_disagree = findViewById(R.id.tv_disagree);
        tv_agreement = findViewById(R.id.tv_agreement);
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        tv_agree.setOnClickListener(this);
        tv_disagree.setOnClickListener(this);

        if (from == 1) {
            tv_title.setText("隐私政策更新提示");
            tv_content.setText(activity.getResources().getString(R.string.text_agreement_reading_home));
            tv_disagree.setText("不同意并退出");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_agree:
                if (from == 1) {
                    // Only the home-page prompt saves that it was accepted; for other values
                    // agreeing just closes the screen.
                    SharedPreference.savePrivateHomeHint(activity, true);
                }
                finish();
                break;
            case R.id.tv_disagree:
                DisagreeEvent disagreeEvent = new DisagreeEvent();
                // The event carries the origin so its subscriber can tell the home-page prompt
                // from the others.
                disagreeEvent.setFrom(from);
                EventBus.getDefault().post(disagreeEvent);
                finish();
                break;
        }
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {

    }

    /**
     * Turns the two bracketed titles in the consent sentence into coloured links, each opening its
     * document in WebActivity.
     */
    private void initLinks() {
        String termAndAgreement = "点击同意即表示您已阅读并同意《用户注册协议》与《隐私政策》";
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(termAndAgreement);
        final String mUserAgreement = "《用户注册协议》";
        final String mPrivateAgreement = "《隐私政策》";
        // Both phrases occur literally in termAndAgreement, so indexOf never returns -1. Editing
        // one string without the other would give setSpan a negative start.
        int start_mUserAgreement = termAndAgreement.indexOf(mUserAgreement);
        // With this sentence the user agreement spans 14 to 22 and the privacy policy spans 23 to
        // 29.
        int start_mPrivateAgreement = termAndAgreement.indexOf(mPrivateAgreement);

        ClickableSpan mUserAgreementClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(activity,
                        activity.getResources().getString(R.string.agreement_register),
                        APIURL.URL_AGREE(),
                        0);
            }

            //设置链接颜色
            @Override
            public void updateDrawState(TextPaint ds) {
                // super keeps the default link styling such as the underline, and only the colour
                // is replaced.
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        };
        spannableStringBuilder.setSpan(mUserAgreementClickable, start_mUserAgreement, start_mUserAgreement + mUserAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan mPrivateAgreementClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebActivity.open(activity,
                        activity.getResources().getString(R.string.agreement_private),
                        APIURL.URL_PRIVATE_AGREEMENT(),
                        0);
            }

            //设置链接颜色
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.colorPrimary));
            }
        };

        spannableStringBuilder.setSpan(mPrivateAgreementClickable, start_mPrivateAgreement, start_mPrivateAgreement + mPrivateAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_agreement.setText(spannableStringBuilder);
        // LinkMovementMethod is what sends taps on the text to the ClickableSpans; without it the
        // links render but do nothing.
        tv_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
