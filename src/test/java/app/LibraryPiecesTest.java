/*
 * Checks under Robolectric that several small library classes behave as the platform expects. The
 * Feature and CloudMessage parcel creators must read back what SafeParcelWriter wrote. The error
 * dialog fragment must show its dialog and report a cancel. The main thread executor must defer
 * commands to the main looper in order. The Rx hook and the web view helpers must pass values
 * through unchanged.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.cloudmessaging.CloudMessage;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.cloudmessage.CloudMessageCreator;
import app.gms.ErrorDialogFragment;
import app.gms.FeatureCreator;
import app.mainthread.MainThreadExecutor;
import app.rx.RxPlugins;
import app.webview.ProxyWebViewClient;
import app.webview.UrlInterceptor;
import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void safeParcelsReadBackIntoFeatureAndCloudMessage() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 1, "piano_feature", false);
        // Field 2 holds an int of 4 and field 3 a long of 12, and the assert on 12 shows that
        // getVersion returns the long field.
        SafeParcelWriter.writeInt(parcel, 2, 4);
        // An unknown id 9 sits between known fields, so the creator must skip it by its header
        // size and still find field 3 after it.
        SafeParcelWriter.writeString(parcel, 9, "unknown field", false);
        SafeParcelWriter.writeLong(parcel, 3, 12L);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        // Writing left the position at the end, so it is rewound before reading, and the creator
        // then starts at the object header.
        parcel.setDataPosition(0);
        Feature feature = (Feature) new FeatureCreator().createFromParcel(parcel);
        assertEquals("piano_feature", feature.getName());
        assertEquals(12L, feature.getVersion());

        parcel = Parcel.obtain();
        start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field 1 of a CloudMessage is its Intent, written as a parcelable together with its
        // action and one extra.
        SafeParcelWriter.writeParcelable(parcel, 1, new Intent("com.example.PUSH").putExtra("k", "v"), 0, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        CloudMessage message = (CloudMessage) new CloudMessageCreator().createFromParcel(parcel);
        assertEquals("com.example.PUSH", message.getIntent().getAction());
        assertEquals("v", message.getIntent().getStringExtra("k"));
    }

    @Test
    public void errorDialogShowsItsDialogAndPassesTheCancelOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("Play services missing").create();
        List<Object> cancelled = new ArrayList<>();
        ErrorDialogFragment.newInstance(dialog, cancelled::add).show(activity.getSupportFragmentManager(), "error");
        // Robolectric's main looper is paused, so idling it commits the fragment transaction and
        // shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // The list receives the cancel through cancelled::add, and a size of exactly one means the
        // listener heard it once.
        assertEquals(1, cancelled.size());
    }

    @Test
    public void mainThreadExecutorRunsCommandsInOrderOnTheMainLooper() throws Exception {
        List<String> ran = new ArrayList<>();
        // Commands are posted from a worker thread, which shows that the executor hands work to
        // the main looper instead of running it in place.
        Thread worker = new Thread(() -> {
            MainThreadExecutor.INSTANCE.execute(() -> ran.add("first " + (Looper.myLooper() == Looper.getMainLooper())));
            MainThreadExecutor.INSTANCE.execute(() -> ran.add("second"));
        });
        worker.start();
        worker.join();
        // Nothing has run yet after the join, because the paused main looper only runs posted work
        // when it is idled.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // The order matches submission, and the first command saw the main looper as its own.
        assertEquals(List.of("first true", "second"), ran);
    }

    @Test
    public void rxHooksAndWebViewProxiesPassThrough() {
        Observable<Integer> source = Observable.just(1);
        // With no hook installed, the assembly hook returns the very same Observable.
        assertSame(source, RxPlugins.onObservableAssembly(source));

        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        List<String> finished = new ArrayList<>();
        ProxyWebViewClient proxy = new ProxyWebViewClient(RuntimeEnvironment.getApplication(), webView);
        proxy.setDelegateClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                finished.add(url);
            }
        });
        // Calling the proxy's callback directly must reach the delegate client with the same URL.
        proxy.onPageFinished(webView, "https://mediation.adserver.example/Ad/");
        assertEquals(List.of("https://mediation.adserver.example/Ad/"), finished);

        UrlInterceptor interceptor = new UrlInterceptor(RuntimeEnvironment.getApplication(),
                url -> url.startsWith("https://ads."));
        assertTrue(interceptor.shouldHandleUrl("https://ads.example/click"));
        assertTrue(!interceptor.shouldHandleUrl("https://www.portal-one.example/"));
    }
}
