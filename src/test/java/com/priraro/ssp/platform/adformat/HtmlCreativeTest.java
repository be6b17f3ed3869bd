/*
 * Drives a BP-sourced format-4 ad, created as a BoomplayBaseAd, through three outcomes. An HTML
 * creative loads once its page reports LOADED over the UWNC bridge. The same creative fails with
 * 1033 when the page stays silent past the timeout. An image creative fails with 1029 when its
 * file does not decode. The load helper builds the space and source from JSON and creates the ad
 * through UniformAd. It stores the listener's result in a one-element array, which the test polls
 * with Await.
 */
package com.priraro.ssp.platform.adformat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebSettings;

import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.request.AdResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.time.Duration;

import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class HtmlCreativeTest {
    private static BoomplayBaseAd load(String placementId, AdResponse[] outcome) throws Exception {
        AdSpace space = AdSpace.parse(new JSONObject("{\"spaceId\":\"html\",\"format\":4}"));
        AdSource source = AdSource.parseList(new JSONArray("[{\"adSource\":\"BP\",\"placementId\":\"" + placementId + "\"}]")).get(0);
        UniformAd ad = UniformAd.create(space, source);
        ad.setListener(new AdResponseListener() {
            @Override
            public void onAdLoaded(AdResponse response) {
                // Success and failure land in the same slot; the caller tells them apart with
                // isSuccess or getError.
                outcome[0] = response;
            }

            @Override
            public void onAdFailed(AdResponse response) {
                outcome[0] = response;
            }
        }).load();
        // The cast holds for a BP source and gives the test the ad's webView field.
        return (BoomplayBaseAd) ad;
    }

    @Test
    public void htmlCreativeLoadsWhenItsPageReportsLoadedAndFailsAfterTheTimeout() throws Exception {
        StandInServer.start();
        AdResponse[] loaded = new AdResponse[1];
        BoomplayBaseAd page = load("bp/html", loaded);
        Await.until(() -> page.webView != null && shadowOf(page.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("https://mediation.adserver.example/Ad/?bp_noc=1&bp_ts="));
        // The secure page loads no plain-HTTP parts.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        // What the page's script sends through the UWNC bridge once it is up.
        page.webView.onJsCall("{\"ncmd\":\"AdStatusChange\",\"nparams\":{\"status\":\"LOADED\"}}");
        Await.until(() -> loaded[0] != null);
        assertTrue(loaded[0].isSuccess());
        // A banner destroyed before it was ever shown still releases its page.
        page.onDestroy();
        // The release is only checked after the main looper has run the work that is pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.webView);

        AdResponse[] silent = new AdResponse[1];
        BoomplayBaseAd quiet = load("bp/html", silent);
        Await.until(() -> quiet.webView != null);
        // Moving the looper clock 15 seconds passes the load timeout, because this page never
        // sends LOADED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Await.until(() -> silent[0] != null);
        assertEquals(1033, silent[0].getError().getCode());

        // An image creative whose file is no image fails (a device decodes such a file to null).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        AdResponse[] broken = new AdResponse[1];
        load("bp/not-an-image", broken);
        Await.until(() -> broken[0] != null);
        assertEquals(1029, broken[0].getError().getCode());
    }
}
