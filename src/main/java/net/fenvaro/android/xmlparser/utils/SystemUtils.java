/*
 * Static helpers about the running app and the device: the version name, a terms-of-service text
 * with a clickable privacy-policy link, the layout direction, and whether the store app installed
 * this app. Each method stands alone and keeps no state.
 */
package net.fenvaro.android.xmlparser.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import net.fenvaro.promotionsdk.R;

public abstract class SystemUtils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for a version that can't be read.
            return "";
        }
    }

    /**
     * Fills textView with the terms of service: the permissions the app asks for, then the privacy
     * policy as a link that calls listener.
     */
    public static void setupTermOfServiceContent(TextView textView, View.OnClickListener listener) {
        Context context = textView.getContext();
        SpannableStringBuilder content = new SpannableStringBuilder();
        content.append(context.getString(R.string.promotion_term_of_service_permission)).append('\n');
        for (String permission : context.getResources().getStringArray(R.array.promotion_terms_of_service_permissions)) {
            content.append("\u2022 ").append(permission).append('\n');
        }
        content.append('\n');
        // start is taken after the blank line, so the link covers only the privacy-policy text.
        int start = content.length();
        content.append(context.getString(R.string.promotion_term_of_service_privacy_policy));
        content.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) listener.onClick(widget);
            }
        }, start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(content);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static boolean isRTL(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Whether the app was installed from Google Play.
     */
    public static boolean isGooglePlaySource(Application application) {
        PackageManager manager = application.getPackageManager();
        String installer;
        try {
            // From API 30 the installer comes from getInstallSourceInfo; older versions use
            // getInstallerPackageName.
            installer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    ? manager.getInstallSourceInfo(application.getPackageName()).getInstallingPackageName()
                    : manager.getInstallerPackageName(application.getPackageName());
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // The constant comes first, so a null installer gives false instead of throwing.
        return "com.android.vending".equals(installer);
    }
}
