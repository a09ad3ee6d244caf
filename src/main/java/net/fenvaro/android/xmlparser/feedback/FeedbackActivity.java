/*
 * Collects the user's feedback text and hands it to an e-mail app through a chooser.
 * intentToFeedback passes the theme setting as an extra. onCreate reads that extra to pick a light
 * or night style before any view is built, then wires the submit button, which trims the text,
 * rejects empty input and calls sendEmail to fill recipient, subject and body. The screen closes
 * only after a chooser was started; with no support address or no app to take the intent it stays
 * open and shows a failure toast.
 */
package net.fenvaro.android.xmlparser.feedback;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import net.fenvaro.android.xmlparser.application.AbstractApplication;
import net.fenvaro.android.xmlparser.utils.SystemUtils;
import net.fenvaro.promotionsdk.R;

/**
 * Lets the user write feedback and send it by e-mail to the app's support address (the second
 * of AbstractApplication.rateParams()).
 */
public class FeedbackActivity extends AppCompatActivity {
    /**
     * Key of the int theme extra; when the extra is absent, onCreate reads -1, which follows the
     * system setting.
     */
    private static final String EXTRA_THEME = "feedback_theme";

    /**
     * theme is the app's theme setting: 1 light, 2 dark, anything else follows the system.
     */
    public static void intentToFeedback(Activity activity, int theme) {
        Intent intent = new Intent(activity, FeedbackActivity.class);
        intent.putExtra(EXTRA_THEME, theme);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Worked cases: 2 forces night; 1 forces light even when the system is in night mode; -1
        // or any other value gives night only when the configuration's night bits equal
        // UI_MODE_NIGHT_YES.
        int theme = getIntent().getIntExtra(EXTRA_THEME, -1);
        boolean isNight = theme == 2 || (theme != 1 && (getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES);
        // The theme has to be set before the layout is inflated, or the views would be built with
        // the manifest's theme instead.
        setTheme(isNight ? R.style.Promotion_Feedback_Night : R.style.Promotion_Feedback_Light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.promotion_activity_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.fenvaro_send_feedback);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());

        EditText inputEditText = findViewById(R.id.et_input);
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Whitespace-only input trims to empty, so it shows the hint again and sends nothing.
            String content = inputEditText.getText().toString().trim();
            if (content.isEmpty()) {
                Toast.makeText(this, R.string.fenvaro_feedback_and_suggestion_hint, Toast.LENGTH_SHORT).show();
                return;
            }
            // Success only means a chooser was started; whether the user really sends the mail is
            // not known here.
            if (sendEmail(content)) {
                Toast.makeText(this, R.string.fenvaro_your_feedback_useful, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean sendEmail(String content) {
        // Without an AbstractApplication, or with an empty second value from rateParams, there is
        // no recipient and the send counts as failed.
        String address = getApplication() instanceof AbstractApplication
                ? ((AbstractApplication) getApplication()).rateParams().second : null;
        if (TextUtils.isEmpty(address)) return false;
        String version = SystemUtils.getAppVersionName(this);
        // ACTION_SENDTO with a bare mailto: URI limits the targets to e-mail apps; recipient,
        // subject and body travel as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        // Example subject: "Feedback to <app label> v<versionName>"; when the version can't be
        // read, getAppVersionName returns an empty string and the subject ends in a bare "v".
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback to " + getApplicationInfo().loadLabel(getPackageManager()) + " v" + version);
        // Device model and Android release follow the user's text after a blank line.
        intent.putExtra(Intent.EXTRA_TEXT, content + "\n\nModel: " + Build.MODEL + "\nOS: Android " + Build.VERSION.RELEASE);
        try {
            startActivity(Intent.createChooser(intent, getString(R.string.fenvaro_send_feedback)));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
