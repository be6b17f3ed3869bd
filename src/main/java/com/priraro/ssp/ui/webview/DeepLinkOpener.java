/*
 * Opens a deep link string from any Context using the same three-way parsing as
 * ActionLauncher.openDeepLink, but with no market fallback: failures are only printed. It also
 * holds a constant array of six JavaScript method name strings.
 */
package com.priraro.ssp.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class DeepLinkOpener {

    public static final String[] jsMethodNames = {"GetSystemInfo", "GetLoginUserInfo", "GetAdInfo", "AdClick", "AdStatusChange", "AdImpress"};

    public static void openUrl(Context context, String deepLink) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }

        try {
            Intent intent;
            if (deepLink.startsWith("intent://")) {
                intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
                // Application.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } else if (deepLink.startsWith("android-app://")) {
                intent = Intent.parseUri(deepLink, Intent.URI_ANDROID_APP_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            } else {
                Uri uri = Uri.parse(deepLink);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                context.startActivity(intent);
            }

        } catch (Exception e) {
            // A parse error or a link with no handling app is only logged; the caller gets no
            // signal.
            e.printStackTrace();
        }
    }


}
