/*
 * Shared helpers for the game tests. They start StandInServer, the manifest's providers and
 * AppActivity the way Android would, then act for the user and the system around each ad. Config
 * helpers rewrite the served mediation JSON before the game starts. The wait helpers poll with
 * Await.until instead of hooking callbacks. openStarted takes intents from the application's queue
 * of started activities, so tests must open them in the order the program started them.
 */
package com.lorlenor.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.brarinex.base.AppThread;
import com.priraro.ssp.ConfigManager;
import com.priraro.ssp.Magnet;
import com.priraro.ssp.UniformAdCache;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.request.AdResponse;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.StandInServer;
import testsupport.Await;

/**
 * The host's part for the game tests: starts the stand-in server and AppActivity as Android
 * would, and opens each activity the program starts.
 */
public final class GameRunner {
    private GameRunner() {
    }

    public static ActivityController<AppActivity> startGame() throws Exception {
        // Robolectric's log output goes to standard output, so SDK logs show with the test
        // results.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        StandInServer.start();
        // Providers are set up before the activity is built, so the lifecycle provider exists when
        // AppActivity starts.
        startManifestProviders();
        return Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The served mediation config with one more space, a custom native one of the given source. */
    public static String configWithNativeSpace(String source) throws Exception {
        return configWithNativeSpace(source, false);
    }

    /** The same, keeping only the sources of the given source when onlySource is set. */
    public static String configWithNativeSpace(String source, boolean onlySource) throws Exception {
        JSONObject config = new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/mediation_config.json")), StandardCharsets.UTF_8));
        JSONArray spaces = config.getJSONArray("spaces");
        // When onlySource is false, the loop condition fails at once and the spaces stay as read.
        for (int i = 0; onlySource && i < spaces.length(); i++) {
            JSONArray sources = spaces.getJSONObject(i).getJSONArray("adSources");
            JSONArray kept = new JSONArray();
            for (int j = 0; j < sources.length(); j++) {
                // Sources of other networks are dropped; a space with none of the given source
                // ends with an empty list.
                if (source.equals(sources.getJSONObject(j).getString("adSource"))) kept.put(sources.getJSONObject(j));
            }
            spaces.getJSONObject(i).put("adSources", kept);
        }
        // Example: for "GO" the added space has placement id "go/native", priority 1 and a cache
        // time of 3600000 ms, one hour.
        spaces.put(new JSONObject("{\"spaceId\":\"native\",\"format\":1,\"size\":\"custom\","
                + "\"requestMode\":1,\"adSources\":[{\"adSource\":\"" + source + "\",\"placementId\":\""
                + source.toLowerCase() + "/native\",\"priority\":1,\"cacheTime\":3600000}]}"));
        return config.toString();
    }

    /** Loads the custom native space through the SDK and renders it into the given layout. */
    public static UniformAd renderNative(Activity activity, int... layoutIds) throws Exception {
        AdResponse[] loaded = new AdResponse[1];
        // onFail does nothing, so a failed load shows up only as the wait below timing out.
        Magnet.triggerNativeAd("native", false, new AdCallback() {
            @Override
            public void onSuccess(AdResponse response) {
                loaded[0] = response;
            }

            @Override
            public void onFail() {
            }
        });
        Await.until(() -> loaded[0] != null);
        UniformAd ad = loaded[0].getUniformAd();
        // The layout ids are passed through unchanged; each caller fills the slot for its source
        // and puts 0 in the others.
        ad.renderNative(activity, null, layoutIds);
        return ad;
    }

    /** Android creates the manifest's content providers at start; Robolectric waits for a first use. */
    public static void startManifestProviders() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class,
                "piano.music.pop.tiles.game.beat.boom.lifecycle-process");
    }

    /** Creates and resumes the next activity the program started, once it has started one. */
    public static <T extends Activity> ActivityController<T> openStarted(Class<T> type) throws Exception {
        Application app = (Application) AppThread.getMainContext();
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns. Intents for other classes are
        // dropped while waiting, so the first started activity of the requested type is the one
        // opened.
        Await.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(type.getName())) started[0] = next;
            return started[0] != null;
        });
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /**
     * Shows the full-screen activity the program started over the game, keeps it on screen for
     * the given time, then closes it as the user would, the game coming back to the front.
     */
    public static <T extends Activity> void showAndClose(ActivityController<AppActivity> game, Class<T> type,
                                                         long onScreenMillis) throws Exception {
        ActivityController<T> ad = openStarted(type);
        // The game is paused and stopped as it would be under a full-screen activity. The looper
        // then runs onScreenMillis of virtual time, so timed work such as a reward can fire.
        game.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(onScreenMillis));
        // The ad pauses before the game resumes and is stopped and destroyed after it, the order
        // Android uses when the user returns to the previous activity.
        ad.pause();
        game.restart().start().resume();
        ad.stop().destroy();
    }

    /** Waits until the space's first source has an ad in the cache. */
    public static void awaitCached(String spaceId) throws Exception {
        Await.until(() -> {
            AdSpace space = ConfigManager.getInstance().getAdPlacements().get(spaceId);
            // Only the first source is checked. A space not yet in the config counts as not
            // cached, so the wait keeps polling.
            return space != null && UniformAdCache.getInstance().hasAd(space, space.getAdSources().get(0));
        });
    }

    /**
     * The ad frame is taken as the last child of the first view in the content area.
     */
    public static FrameLayout adFrame(AppActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup gameFrame = (ViewGroup) content.getChildAt(0);
        return (FrameLayout) gameFrame.getChildAt(gameFrame.getChildCount() - 1);
    }

    /** Asks for the banner as the game does, shows it, and returns the view it adds to the ad frame. */
    public static View showBanner(ActivityController<AppActivity> game) throws Exception {
        AdmobLibrary.requestBannerAds();
        // The banner space must be cached before setBannerVisible, so there is an ad to add.
        awaitCached("c0058f96965400");
        AdmobLibrary.setBannerVisible(true);
        FrameLayout frame = adFrame(game.get());
        // Waits for exactly one child, the view the banner call adds.
        Await.until(() -> frame.getChildCount() == 1);
        return frame.getChildAt(0);
    }

    public static void awaitNative(String call) throws Exception {
        // Matches the whole call string, arguments included, for example
        // "AdmobLibrary.onInterstitialClosed()".
        Await.until(() -> Cocos2dxActivity.getNativeCalls().contains(call));
    }
}
