/*
 * Drives the Firebase messaging service through Robolectric and follows each kind of push. A new
 * token is always stored, and it is registered with AppsFlyer and the push API only once a user id
 * is set. A title and body become a notification whose tap opens the start-up activity. A data
 * message reaches the PushDispatcher listener. Requests land on StandInServer and are found by
 * path.
 */
package app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.appsflyer.AppsFlyerLib;
import com.lorlenor.music.FunctionLibrary;
import com.lorlenor.music.MyFirebaseMessagingService;
import com.lorlenor.music.StartUpActivity;
import com.prirara.common.push.NotificationInfo;
import com.prirara.common.push.fcm.MessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import pushdispatch.PushDispatcher;
import standin.StandInServer;
import standin.StandInServer.Received;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Builds the service with the intent and runs onStartCommand with start id 1, which is how
     * each message reaches the service here.
     */
    private static void deliver(Intent intent) {
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Returns the last recorded request to the path, or null when none came, so callers can wait
     * for a non-null result.
     */
    private static Received request(String path) {
        Received found = null;
        for (Received r : StandInServer.getRequests()) if (r.path.equals(path)) found = r;
        return found;
    }

    @Test
    public void tokensAndMessagesReachTheirHandlers() throws Exception {
        StandInServer.start();
        Context app = RuntimeEnvironment.getApplication();

        // Without a signed-in user a new token is kept, but not registered.
        deliver(new Intent().putExtra("token", "token-1"));
        // The token is written to the FirebaseToken preferences file under a key of the same name.
        assertEquals("token-1", app.getSharedPreferences("FirebaseToken", 0).getString("FirebaseToken", ""));
        assertEquals("token-1", MessageService.mToken);
        Await.until(NewTokenFile::hasNewTokenFile);
        // A request that never comes cannot be awaited, so the sleep gives a wrongly sent
        // registration time to arrive before the test checks that none did.
        Thread.sleep(300);
        assertNull(request("/api/msg/phoneMaster/byDevice"));

        // With a signed-in user it goes to AppsFlyer and the push API, and the marker goes.
        FunctionLibrary.setUserId("user-7");
        deliver(new Intent().putExtra("token", "token-2"));
        assertEquals("token-2", AppsFlyerLib.getInstance().getUninstallToken());
        Await.until(() -> request("/api/msg/phoneMaster/byDevice") != null && !NewTokenFile.hasNewTokenFile());
        Received registration = request("/api/msg/phoneMaster/byDevice");
        // The token goes as the notificationDevice parameter, with the platform and channel
        // headers that the API client adds.
        assertEquals("token-2", registration.params.get("notificationDevice"));
        assertEquals("1", registration.params.get("serviceProvider"));
        assertEquals("android", registration.headers.get("platform"));
        assertEquals("Google", registration.headers.get("channel"));

        // The game posts a message as a notification whose tap opens the game; one without data is dropped.
        deliver(new Intent().putExtra("title", "Daily song").putExtra("body", "A new song is ready"));
        // An intent with no extras posts nothing, so the count below stays at one.
        deliver(new Intent());
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Daily song", shadowOf(posted.get(0)).getContentTitle().toString());
        assertEquals("A new song is ready", shadowOf(posted.get(0)).getContentText().toString());
        // Sending the tap's pending intent must start StartUpActivity, which the test checks
        // through the next started activity.
        posted.get(0).contentIntent.send();
        assertEquals(StartUpActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A data message reaches the dispatcher's listener; one without data does not.
        List<NotificationInfo> received = new ArrayList<>();
        // received::add becomes the only listener and replaces any that was set earlier.
        PushDispatcher.getInstance().setListener(received::add);
        deliver(new Intent().putExtra("title", "New song").putExtra("body", "Play it now").putExtra("url", "piano://song/9").putExtra("pushShowType", "banner"));
        deliver(new Intent());
        assertEquals(1, received.size());
        assertEquals("New song", received.get(0).title);
        assertEquals("piano://song/9", received.get(0).url);

        // A parcel round trip checks that body and pushShowType survive, two fields the asserts
        // above do not look at.
        Parcel parcel = Parcel.obtain();
        received.get(0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        NotificationInfo copy = NotificationInfo.CREATOR.createFromParcel(parcel);
        assertEquals("Play it now", copy.body);
        assertEquals("banner", copy.pushShowType);

        // The stored token goes to the game's server when the ads SDK has started.
        FunctionLibrary.sendFirebaseTokenToServer("device-1", "gaid-1", "Google");
        Await.until(() -> request("/user/account/pushToken") != null);
        // The token sent is token-2, the latest one stored, and not the first token-1.
        assertEquals("token-2", request("/user/account/pushToken").params.get("token"));
        assertFalse(NewTokenFile.hasNewTokenFile());
        // The earlier registration also carried a pushDevice parameter.
        assertTrue(registration.params.containsKey("pushDevice"));
    }
}
