/*
 * Launches the game's two activities in order, then saves a screenshot and prints the events
 * StandInServer received. The server and the manifest providers start before any activity.
 * AppActivity is built from the very intent StartUpActivity started.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lorlenor.music.GameRunner;
import com.lorlenor.music.StartUpActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the game as Android would under Robolectric (the host here): the launcher's MAIN intent
 * to StartUpActivity, then AppActivity once StartUpActivity hands over. Prints what the program
 * logs and writes target/start-screenshot.png. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer.start();
        GameRunner.startManifestProviders();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class, launch).setup().get();
        Intent next = null;
        // Polls up to 50 times at 100 ms, about five seconds, running the main looper each time,
        // until StartUpActivity starts another activity. If it never does, next stays null.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(startUp).getNextStartedActivity();
        }
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        // Gives AppActivity about three seconds, of real and looper time together, to lay out and
        // draw.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        View window = game.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size, and draw paints the whole window
        // into it; real pixels need the NATIVE graphics mode.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start-screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("AppActivity resumed: " + game.isResumed() + ", screenshot: target/start-screenshot.png");
        System.out.println("Uploaded events: " + StandInServer.getEvents());
    }
}
