/* Stand-in for Google's User Messaging Platform (consent) SDK, which is not served: hands out the
 * consent information of the app. */
package com.google.android.ump;

import android.content.Context;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }
}
