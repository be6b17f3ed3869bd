/*
 * Walks the game's LoginManager through sign-in, a cancel, an unreadable reply and a refused code,
 * then the account save and init calls, all against StandInServer. The login screen's WebView is
 * not run. consentRedirect requests the consent URL the screen loaded and reads the redirect's
 * Location header. followRedirect then hands that address to the screen's WebViewClient as if the
 * browser had started loading it. Outcomes are read from the native calls Cocos2dxActivity
 * recorded and the requests the server recorded. The steps depend on earlier state, such as the
 * session set by the first sign-in.
 */
package com.lorlenor.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerLib;
import com.brarinex.base.MagBase;
import com.brarinex.base.SdkConfig;
import com.telnovel.boomgame.login.BPOAuthLoginActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import piano.music.pop.tiles.game.beat.boom.R;
import standin.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /** What the login screen's browser does: the consent page redirects it to the callback address. */
    private static void followRedirect(ActivityController<BPOAuthLoginActivity> login, String callbackUrl) {
        WebView webView = login.get().findViewById(R.id.login_web_view);
        // Only onPageStarted is called, so the client must catch the callback address there for
        // the sign-in to complete.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, callbackUrl, null);
    }

    private static String consentRedirect(ActivityController<BPOAuthLoginActivity> login) throws Exception {
        String consent = shadowOf((WebView) login.get().findViewById(R.id.login_web_view)).getLastLoadedUrl();
        assertTrue(consent.startsWith("https://www.portal-one.example/oauth/consent?response_type=token"));
        // Redirects are not followed, so the consent reply's Location header can be read.
        // try-with-resources closes the response.
        try (Response r = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(consent).build()).execute()) {
            return r.header("Location");
        }
    }

    private static StandInServer.Received lastUpload() {
        // Returns the last recorded request whose path starts with /evl/events, or null if there
        // is none.
        StandInServer.Received found = null;
        for (StandInServer.Received r : StandInServer.getRequests()) if (r.path.startsWith("/evl/events")) found = r;
        return found;
    }

    private static String lastNativeCall(String prefix) {
        // Returns the last native call with the prefix, or null, because the same callback can be
        // recorded by several steps.
        String found = null;
        for (String call : Cocos2dxActivity.getNativeCalls()) if (call.startsWith(prefix)) found = call;
        return found;
    }

    @Test
    public void signInCancelRefusalAndAccountCalls() throws Exception {
        GameRunner.startGame();
        // A push token that comes before anyone signs in waits for the sign-in.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("token", "token-9"))
                .create().startCommand(0, 1);

        // Sign-in: the consent page's redirect hands the code over, and the session comes back.
        LoginManager.Login(1);
        ActivityController<BPOAuthLoginActivity> login = GameRunner.openStarted(BPOAuthLoginActivity.class);
        // Only pages under the listed portal domains may load.
        assertTrue(login.get().isAllowedUrl("https://accounts.portal-two.example/sign-in"));
        assertFalse(login.get().isAllowedUrl("https://portal-one.example.attacker.example/"));
        assertFalse(login.get().isAllowedUrl("javascript:alert(1)"));
        followRedirect(login, consentRedirect(login));
        assertTrue(login.get().isFinishing());
        Await.until(() -> lastNativeCall("LoginManager.onLoginSuccess(1, ") != null);
        String call = lastNativeCall("LoginManager.onLoginSuccess(1, ");
        // The reply JSON is cut out of the call string, between the prefix and the closing
        // parenthesis.
        JSONObject reply = new JSONObject(call.substring("LoginManager.onLoginSuccess(1, ".length(), call.length() - 1));
        assertEquals(reply.getJSONObject("data").getJSONObject("userdata").getString("userId"), FunctionLibrary.getUserId());
        assertEquals(reply.getJSONObject("data").getString("sessionId"), SdkConfig.sessionId);
        assertEquals("token-9", AppsFlyerLib.getInstance().getUninstallToken());
        // The next event upload says who is signed in.
        MagBase.trackerEvent("USER_ACT", null, null, new HashMap<>(Collections.singletonMap("act_type", "signed_in")), true);
        // Only an upload that carries the signed-in user id ends the wait, so an earlier upload
        // with another id does not count.
        Await.until(() -> lastUpload() != null && FunctionLibrary.getUserId().equals(lastUpload().params.get("boomstarid")));
        assertEquals(SdkConfig.sessionId, lastUpload().params.get("session_id"));

        // Back in the login screen is a cancel.
        LoginManager.Login(1);
        GameRunner.openStarted(BPOAuthLoginActivity.class).get().onBackPressed();
        GameRunner.awaitNative("LoginManager.onLoginError(true)");

        // A reply that cannot be read is a failure.
        LoginManager.Login(1);
        // The stored callback is fed a reply without the expected data while the login screen is
        // still open. The screen is finished afterwards, so the next Login call's activity is the
        // next one opened.
        app.login.LoginManager.getInstance().callback.onResult("{\"code\":0}");
        GameRunner.awaitNative("LoginManager.onLoginError(false)");
        GameRunner.openStarted(BPOAuthLoginActivity.class).get().finish();

        // A code the portal did not issue is refused.
        int failures = Collections.frequency(Cocos2dxActivity.getNativeCalls(), "LoginManager.onLoginError(false)");
        LoginManager.Login(1);
        login = GameRunner.openStarted(BPOAuthLoginActivity.class);
        followRedirect(login, "https://www.portal-one.example/GameCentre/game_auth_cb/?state=x&code=forged");
        Await.until(() -> Collections.frequency(Cocos2dxActivity.getNativeCalls(), "LoginManager.onLoginError(false)") > failures);

        // Account calls to the game's server: what the game saves comes back with its init info.
        LoginManager.updateInfoToServer("{\"level\":7}");
        Await.until(() -> !StandInServer.getAccountUpdates().isEmpty());
        // The saved data must reach the server with a positive timestamp.
        assertTrue(StandInServer.getAccountUpdates().get(0).getLong("timestamp") > 0);
        LoginManager.initInfoForServer();
        Await.until(() -> lastNativeCall("LoginManager.initInfoSuccess(") != null);
        call = lastNativeCall("LoginManager.initInfoSuccess(");
        assertEquals(7, new JSONObject(call.substring("LoginManager.initInfoSuccess(".length(), call.length() - 1))
                .getJSONObject("data").getInt("level"));
        // With the server answering init with code 3, the same call must end in initInfoError.
        StandInServer.setInitInfoCode(3);
        LoginManager.initInfoForServer();
        GameRunner.awaitNative("LoginManager.initInfoError()");
    }
}
