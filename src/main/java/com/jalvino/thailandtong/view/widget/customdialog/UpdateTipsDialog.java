/*
 * A title-less dialog inflated from new_update_dialog that shows the release note. The button is
 * public so the creator can set its click handling and its text.
 */
package com.jalvino.thailandtong.view.widget.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvino.thailandtong.R;

/**
 * The update offer: the release note and a button that the caller wires up.
 */
public class UpdateTipsDialog extends Dialog {
    public Button btn_update;
    private TextView tv_update_content;

    public UpdateTipsDialog(Activity activity) {
        super(activity);
        // Must come before setContentView, because a window feature can't be requested once
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_update_dialog);
        btn_update = findViewById(R.id.btn_update);
        tv_update_content = findViewById(R.id.tv_update_content);
    }

    public void setContent(String content) {
        tv_update_content.setText(content);
    }
}
