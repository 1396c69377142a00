/*
 * Builds a vertical layout in code, a TextView showing the "title" extra above a WebView loading
 * the "url" extra. Callers start it through open().
 */
package com.jalvino.thailandtong.view.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smy.basecomponet.common.view.activity.BaseActivity;

/**
 * Shows a title above a web page.
 */
public class WebActivity extends BaseActivity {

    public static void open(Activity activity, String title, String url, int type) {
        // Only title and url go into the intent; onCreate reads both back under the same keys.
        activity.startActivity(new Intent(activity, WebActivity.class)
                .putExtra("title", title).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("title"));
        WebView webView = new WebView(this);
        webView.loadUrl(getIntent().getStringExtra("url"));
        // The title is child 0 and the WebView child 1, the order PrivateDialogActivityTest reads
        // back.
        layout.addView(title);
        layout.addView(webView);
        setContentView(layout);
    }
}
