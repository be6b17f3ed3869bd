/*
 * Drives the sign-in through one shared instance. login stores the caller's callback and, for the
 * portal method, opens the login screen, which later passes the portal's redirect result to
 * sendLoginAsync. That method posts the code to the exchange endpoint and reports the reply body,
 * or null on any failure, to the callback that was current when it began. Any other method answers
 * null at once.
 */
package app.login;

import android.app.Activity;
import android.content.Intent;

import com.telnovel.boomgame.login.BPOAuthLoginActivity;

import java.io.IOException;

import auth.AuthResult;
import loginconfig.LoginConfig;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the sign-in: method 1 opens the portal's consent page in BPOAuthLoginActivity, whose
 * redirect hands the authorization code to sendLoginAsync; the code is exchanged for the game
 * session, and the exchange's reply text goes to the callback.
 */
public class LoginManager {
    public static final int METHOD_PORTAL = 1;
    static final String EXCHANGE_URL = "https://www.portal-one.example/GameCentre/game_auth/login";

    private static final LoginManager INSTANCE = new LoginManager();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Replaced by initialize; the appId sent in the exchange comes from here, so initialize should
     * run before sendLoginAsync.
     */
    private LoginConfig config = new LoginConfig();

    /** The callback of the sign-in under way; the login screen reports a cancel through it. */
    public LoginCallback<String> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Activity activity, LoginConfig loginConfig) {
        this.config = loginConfig;
    }

    public void login(Activity activity, int method, LoginCallback<String> loginCallback) {
        // Stored before the screen opens, because the screen reports a cancel through this field
        // and sendLoginAsync reads it later.
        this.callback = loginCallback;
        if (method == METHOD_PORTAL) {
            activity.startActivity(new Intent(activity, BPOAuthLoginActivity.class));
        } else {
            loginCallback.onResult(null);
        }
    }

    /** The login screen reports its own result, so nothing waits for an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Exchanges the authorization code for the game session. */
    public void sendLoginAsync(AuthResult authResult) {
        // Captured now, so a later login that replaces the field cannot redirect this reply.
        final LoginCallback<String> target = callback;
        // String.valueOf turns a null field into the text null rather than throwing.
        FormBody body = new FormBody.Builder()
                .add("appId", String.valueOf(config.getAppId()))
                .add("source", String.valueOf(authResult.source))
                .add("state", String.valueOf(authResult.state))
                .add("code", String.valueOf(authResult.code))
                .build();
        client.newCall(new Request.Builder().url(EXCHANGE_URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (target != null) target.onResult(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply or a missing body yields null, as a network failure does; the
                // callback runs on OkHttp's thread, not the main one.
                String text = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                response.close();
                if (target != null) target.onResult(text);
            }
        });
    }
}
