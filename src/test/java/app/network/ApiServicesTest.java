/*
 * Calls a Retrofit interface built by ApiServices against StandInServer. It checks the Observable,
 * Single and Result return types, a 404 with and without Result, and the host and headers that
 * every request carries.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.retrofit.rx.Result;
import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.HttpException;
import retrofit2.http.GET;
import retrofit2.http.Query;

import com.brarinex.base.MagCoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.StandInServer.Received;

@RunWith(RobolectricTestRunner.class)
public class ApiServicesTest {
    /**
     * Two calls use a path that echoes its text parameter, and two use a path that answers 404,
     * each with a different return wrapper.
     */
    interface EchoApi {
        @GET("echo")
        Observable<String> echo(@Query("text") String text);

        @GET("echo")
        Single<String> echoOnce(@Query("text") String text);

        @GET("missing")
        Observable<Result<String>> missing();

        @GET("missing")
        Observable<String> missingBody();
    }

    @Test
    public void rxServicesEmitTheServersReplyWithTheAppHeaders() throws Exception {
        StandInServer.start();
        EchoApi api = ApiServices.getService(EchoApi.class);

        assertEquals("hello", api.echo("hello").blockingFirst());
        assertEquals("again", api.echoOnce("again").blockingGet());
        // Result wraps the 404 response instead of failing, so the test can read its code.
        Result<String> result = api.missing().blockingFirst();
        assertEquals(404, result.response().code());
        // Without Result, the 404 becomes an HttpException, and materialize turns it into a
        // notification so that blockingFirst returns instead of throwing.
        Throwable error = api.missingBody().materialize().blockingFirst().getError();
        assertTrue(error instanceof HttpException);

        Received request = null;
        // Keeps the last request to /api/echo; if none came, request stays null and the next
        // assert fails with a NullPointerException.
        for (Received r : StandInServer.getRequests()) if (r.path.equals("/api/echo")) request = r;
        // The host matches BuildConfig.HOST, and the headers come from the base library's device
        // id and the app's platform and channel.
        assertEquals("api.server.example", request.host);
        assertEquals(MagCoreConfig.deviceId, request.headers.get("deviceid"));
        assertEquals("android", request.headers.get("platform"));
        assertEquals("Google", request.headers.get("channel"));
    }
}
