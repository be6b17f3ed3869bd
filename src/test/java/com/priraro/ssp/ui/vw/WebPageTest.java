/*
 * Opens WebViewCommonActivity with a URL in the JsBridge.URL_KEY extra and checks several
 * behaviours in one run. These are an offline start showing the error view with retry on tap, the
 * page title reaching the title bar, and back finishing. They also cover a non-web URL handed to
 * another activity, and the bridge's deepLink command building an intent from a key-value JSON
 * list. open builds, creates and resumes the activity through Robolectric's setup.
 */
package com.priraro.ssp.ui.vw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brarinex.base.tracker.TrackerTestSupport;
import com.priraro.ssp.R;
import com.priraro.ssp.ui.webview.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static ActivityController<WebViewCommonActivity> open(String url) {
        return Robolectric.buildActivity(WebViewCommonActivity.class,
                new Intent().putExtra(JsBridge.URL_KEY, url)).setup();
    }

    @Test
    public void pageLoadsWithItsTitleRetriesAfterAnOutageAndHandsOnDeepLinks() {
        // Offline: the error view shows; a tap once the network is back loads the page.
        TrackerTestSupport.setOnline(false);
        ActivityController<WebViewCommonActivity> page = open("https://www.portal-one.example/promo");
        WebView webView = page.get().findViewById(R.id.webView);
        // The error view is found as the second child of web_container's parent, so this line
        // depends on the layout's child order.
        View error = ((ViewGroup) page.get().findViewById(R.id.web_container).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(null, shadowOf(webView).getLastLoadedUrl());
        TrackerTestSupport.setOnline(true);
        error.performClick();
        assertEquals("https://www.portal-one.example/promo", shadowOf(webView).getLastLoadedUrl());

        // The page's title reaches the title bar; back finishes the page.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Promo");
        // The title arrives through the chrome client, and the title bar is read only after the
        // main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Promo", ((TextView) page.get().findViewById(R.id.tv_title)).getText().toString());
        page.get().findViewById(R.id.btn_back).performClick();
        assertTrue(page.get().isFinishing());

        // A URL that is not a web page goes to DeepLinkOpener and the activity finishes.
        ActivityController<WebViewCommonActivity> link = open("piano://song/42");
        assertEquals(Uri.parse("piano://song/42"), shadowOf(link.get()).getNextStartedActivity().getData());
        assertTrue(link.get().isFinishing());

        // The page's bridge opens a deep link from its key-value list.
        new JsBridge(page.get()).callAndroid("deepLink",
                "[{\"key\":\"schema\",\"value\":\"piano://song/7\"},{\"key\":\"packageName\",\"value\":\"com.example.player\"}]");
        // getNextStartedActivity takes the intent off Robolectric's queue, so the null at the end
        // shows that the second call started nothing.
        Intent deepLink = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(Uri.parse("piano://song/7"), deepLink.getData());
        assertEquals("com.example.player", deepLink.getPackage());
        // A list whose entries are not key-value objects opens nothing.
        new JsBridge(page.get()).callAndroid("deepLink", "[\"piano://song/7\", 5]");
        assertNull(shadowOf(page.get()).getNextStartedActivity());
    }
}
