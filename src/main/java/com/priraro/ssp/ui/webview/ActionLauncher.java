/*
 * Turns an ActionInfo sent from a web page into an Android launch. handleAction picks a handler by
 * action key and reads the fields it needs from ActionArgs. The handlers open the Play Store, the
 * dialer, SMS, WhatsApp, Messenger, a deep link or the in-app WebViewCommonActivity. Fallbacks
 * chain: a failing or empty deep link goes to the market, and a missing WhatsApp or Messenger goes
 * to the in-app web view. Most successful external launches call AppAdUtils.markSuppressed, so
 * that coming back from the other app does not load an open ad.
 */
package com.priraro.ssp.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.brarinex.base.AppThread;
import com.priraro.ssp.bean.ActionArgs;
import com.priraro.ssp.bean.ActionInfo;
import com.priraro.ssp.ui.vw.WebViewCommonActivity;
import com.priraro.ssp.util.AppAdUtils;

public class ActionLauncher {


    /**
     * No FLAG_ACTIVITY_NEW_TASK is added, so this relies on an Activity context; every caller here
     * passes the Activity from handleAction. A null or empty url is passed through unchanged.
     */
    private static void openWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewCommonActivity.class);
        intent.putExtra(JsBridge.URL_KEY, url);
        context.startActivity(intent);
    }


    /**
     * An empty deepLink goes straight to the market, using backupUrl as the package name. Any
     * exception while parsing or starting, such as ActivityNotFoundException when no app handles
     * the link, also falls back to the market.
     */
    private static void openDeepLink(Context context, String deepLink, String backupUrl) {
        if (context == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(deepLink)) {
                Intent intent;
                if (deepLink.startsWith("intent://")) {
                    intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    // setFlags replaces any flags carried in the URI with just these two.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else if (deepLink.startsWith("android-app://")) {
                    intent = Intent.parseUri(deepLink, Intent.URI_ANDROID_APP_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    // Any other scheme is opened as a plain ACTION_VIEW of the parsed URI.
                    Uri uri = Uri.parse(deepLink);
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                context.startActivity(intent);
            } else {
                if (TextUtils.isEmpty(backupUrl)) {
                    return;
                }
                openMarket(context, backupUrl);
            }

        } catch (Exception e) {
            // backupUrl may be empty here, in which case openMarket returns without launching
            // anything.
            openMarket(context, backupUrl);
        }
    }

    /**
     * Returns true once a known key with non-null args has been dispatched, even if the handler
     * then launches nothing, for example when the number is empty. Returns false for a null
     * activity or info, an empty key, null args or an unknown key.
     */
    public static boolean handleAction(Activity activity, ActionInfo actionInfo) {
        if (activity == null || actionInfo == null) {
            return false;
        }

        String actionKey = actionInfo.getActionKey();
        ActionArgs args = actionInfo.getActionArgs();
        if (TextUtils.isEmpty(actionKey)) {
            return false;
        }

        if ("AK_GoToMarketDetail".equals(actionKey)) {
            if (args == null) {
                return false;
            }
            // The market package name is read from the account field.
            String packageName = args.getAccount();
            openMarket(activity, packageName);
            return true;
        } else if ("AK_GoToPhoneDialing".equals(actionKey)) {
            if (args == null) {
                return false;
            }
            // The dialer number is read from the deeplink field; the SMS branch below does the
            // same.
            String account = args.getDeeplink();
            openDialer(activity, account);
            return true;
        } else if ("AK_GoToPhoneMessage".equals(actionKey)) {
            if (args == null) {
                return false;
            }
            String account = args.getDeeplink();
            openSms(activity, account);
            return true;
        } else if ("AK_GoToWhatsApp".equals(actionKey)) {
            if (args == null) {
                return false;
            }
            // For WhatsApp and Messenger the account comes from the androidPackageName field, and
            // the fallback web URL comes from the phoneNumber field.
            String account = args.getAndroidPackageName();
            String backupUrl = args.getPhoneNumber();
            openWhatsApp(activity, account, backupUrl);
            return true;
        } else if ("AK_GoToFBMessenger".equals(actionKey)) {
            if (args == null) {
                return false;
            }
            String account = args.getAndroidPackageName();
            String backupUrl = args.getPhoneNumber();
            openMessenger(activity, account, backupUrl);
            return true;
        } else if ("AK_GoToDeeplink".equals(actionKey)) {
            if (args == null) {
                return false;
            }
            // The account field becomes openDeepLink's backupUrl, which is finally used as a
            // market package name.
            String backupUrl = args.getAccount();
            String deepLink = args.getAlternativeLandingPage();
            openDeepLink(activity, deepLink, backupUrl);
            return true;
        } else if (actionKey.equals("AK_GoToURL")) {
            if (args == null) {
                return false;
            }
            String url = args.getUrl();
            openWebView(activity, url);
            return true;
        }
        return false;
    }

    /**
     * Queried through the AppThread main context. NameNotFoundException leaves packageInfo null,
     * so an unknown package gives false.
     */
    private static boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo packageInfo = null;
        try {
            packageInfo = AppThread.getMainContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }


    /**
     * Tries the Play Store app first, with a market URI pinned to its package. If that throws, it
     * opens the web store page with no package set, so any browser can handle it. markSuppressed
     * runs after either path, but not after the early return.
     */
    private static void openMarket(Context context, String packageName) {
        try {
            if (context == null || TextUtils.isEmpty(packageName)) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
        AppAdUtils.getInstance()
                .markSuppressed();
    }

    /**
     * Only checks whether Messenger is installed. If it is, the m.me link is opened as a VIEW
     * intent with no package, so the system picks the handler, and failures are swallowed with no
     * fallback. If it is not, backupUrl opens in the web view.
     */
    private static void openMessenger(Context context, String account, String backupUrl) {
        if (context == null) {
            return;
        }
        if (isPackageInstalled("com.facebook.orca")) {
            try {
                Uri uri = Uri.parse("http://m.me/" + account);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                AppAdUtils.getInstance()
                        .markSuppressed();
            } catch (Exception ignore) {
            }
        } else {
            if (!TextUtils.isEmpty(backupUrl)) {
                openWebView(context, backupUrl);
            }
        }
    }

    /**
     * ACTION_DIAL only pre-fills the dialer and places no call.
     */
    private static void openDialer(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        String tel = "tel:" + phoneNumber;
        // An unescaped '#' would start the URI fragment and be cut from the number. For example,
        // "*123#" becomes "tel:*123%23".
        tel = tel.replaceAll("#", "%23");
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(tel)));
        AppAdUtils.getInstance()
                .markSuppressed();
    }

    /**
     * The intent is pinned to the WhatsApp package, so if the app is absent startActivity throws
     * and the catch opens backupUrl in the web view. markSuppressed runs only after a launch that
     * did not throw.
     */
    private static void openWhatsApp(Context context, String account, String backupUrl) {
        if (context == null) {
            return;
        }
        try {
            Intent sendIntent = new Intent("android.intent.action.VIEW");
            String url = "https://api.whatsapp.com/send?phone=" + account;
            sendIntent.setData(Uri.parse(url));
            sendIntent.setPackage("com.whatsapp");
            context.startActivity(sendIntent);
            AppAdUtils.getInstance()
                    .markSuppressed();
        } catch (Exception e) {
            if (!TextUtils.isEmpty(backupUrl)) {
                openWebView(context, backupUrl);
            }
        }

    }

    /**
     * SENDTO with an smsto URI opens a messaging app addressed to the number, without sending
     * anything.
     */
    private static void openSms(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        smsIntent.setData(Uri.parse("smsto:" + phoneNumber));
        context.startActivity(smsIntent);
        AppAdUtils.getInstance()
                .markSuppressed();
    }

}
