/*
 * Shows a screen with a toolbar and a WebView that loads the URL handed to startActivity, hiding a
 * loading spinner once a page finishes. The toolbar's back arrow finishes the activity.
 */
package net.fenvaro.android.xmlparser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.fenvaro.promotionsdk.R;

/**
 * Shows the privacy policy page at the address it is started with.
 */
public class PrivacyActivity extends AppCompatActivity {
    private static final String EXTRA_URL = "privacy_url";

    public static void startActivity(Context context, String url) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // A context that is not an activity, such as the application, has no task to start into,
        // so startActivity needs NEW_TASK or it throws.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.fenvaro_setting_privacypolicy_title);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());

        ProgressBar progressBar = findViewById(R.id.loading_progress_bar);
        WebView webView = findViewById(R.id.privacy_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The spinner is only ever hidden, so later pages opened inside the WebView show
                // no progress.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
