/*
 * Checks that ActionLauncher.handleAction turns each action key and its actionArgs into the
 * matching intent and returns true. It returns false for an empty or unknown key. launch builds
 * the ActionInfo from JSON, asserts the true result and returns the intent Robolectric recorded as
 * started from the activity.
 */
package com.priraro.ssp.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.priraro.ssp.bean.ActionInfo;
import com.priraro.ssp.ui.vw.WebViewCommonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionLauncherTest {
    private static Intent launch(Activity activity, String actionKey, String args) {
        assertTrue(ActionLauncher.handleAction(activity, ActionInfo.parse(
                "{\"actionKey\":\"" + actionKey + "\",\"actionArgs\":" + args + "}")));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachActionKeyOpensItsTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Intent dial = launch(activity, "AK_GoToPhoneDialing", "{\"deeplink\":\"*123#\"}");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The # in the dial string is percent-encoded as %23 in the tel URI.
        assertEquals("tel:*123%23", dial.getData().toString());

        Intent sms = launch(activity, "AK_GoToPhoneMessage", "{\"deeplink\":\"5550100\"}");
        assertEquals("smsto:5550100", sms.getData().toString());

        Intent market = launch(activity, "AK_GoToMarketDetail", "{\"account\":\"com.example.game\"}");
        assertEquals("market://details?id=com.example.game", market.getData().toString());
        assertEquals("com.android.vending", market.getPackage());

        // For WhatsApp the number is read from androidPackageName and placed in the phone query
        // parameter.
        Intent whatsapp = launch(activity, "AK_GoToWhatsApp", "{\"androidPackageName\":\"5550100\"}");
        assertEquals("https://api.whatsapp.com/send?phone=5550100", whatsapp.getData().toString());

        // Without the Messenger app, its backup page opens in the in-app web page.
        Intent messenger = launch(activity, "AK_GoToFBMessenger",
                "{\"androidPackageName\":\"piano\",\"phoneNumber\":\"https://www.portal-one.example/chat\"}");
        assertEquals(WebViewCommonActivity.class.getName(), messenger.getComponent().getClassName());
        assertEquals("https://www.portal-one.example/chat", messenger.getStringExtra(JsBridge.URL_KEY));

        // The deep link target is read from alternativeLandingPage.
        Intent deepLink = launch(activity, "AK_GoToDeeplink", "{\"alternativeLandingPage\":\"piano://song/3\"}");
        assertEquals("piano://song/3", deepLink.getData().toString());

        // An empty key, or a key with no handler, opens nothing and returns false.
        assertFalse(ActionLauncher.handleAction(activity, ActionInfo.parse("{\"actionKey\":\"\"}")));
        assertFalse(ActionLauncher.handleAction(activity, ActionInfo.parse("{\"actionKey\":\"AK_Unknown\",\"actionArgs\":{}}")));
    }
}
