/*
 * Fetches the Firebase messaging token and registers it with the backend through PushDeviceApi.
 * Once a user is signed in, it also forwards an uninstall token to AppsFlyer. A tokenRequested
 * flag is set before the request and cleared in either callback, so a second completion sends
 * nothing while a request is in flight. A successful response deletes the new_token marker file,
 * so the marker stays until registration succeeds.
 */
package app.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.network.ApiServices;
import app.session.UserSession;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessaging;

import okhttp3.ResponseBody;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

public class PushTokenManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile PushTokenManager instance;

    public static PushTokenManager getInstance() {
        if (instance == null) {
            synchronized (PushTokenManager.class) {
                if (instance == null) {
                    instance = new PushTokenManager();
                }
            }
        }
        return instance;
    }

    private boolean tokenRequested;
    private String pendingUninstallToken;

    public void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        String pushToken = null;

                        try {
                            // getResult throws if the task failed; the catch leaves pushToken
                            // null, and the registration below still runs with that null.
                            if (task.getResult() != null) {
                                pushToken = task.getResult();
                                Log.d("pushdebug11", "token:" + ((pushToken != null) ? pushToken : "null"));
                            }
                        } catch (Exception e) {
                            Log.d("pushdebug11", "token Exception:" + e.getMessage());
                        }
                        if (!tokenRequested) {
                            tokenRequested = true;
                            // The token goes in the notificationDevice field with pushDevice empty
                            // and provider code 1; the callback gets true for fromLaunch.
                            ApiServices.getService(PushDeviceApi.class)
                                    .queryByDevice("", pushToken, 1)
                                    .enqueue(new RegisterCallback(true));
                        }
                    }
                });
    }

    /**
     * with no current user the token is kept for sendPendingUninstallToken; the AppsFlyer update
     * and token fetch are skipped
     */
    public void updateUninstallToken(Context context, String token) {
        if (UserSession.getInstance().getCurrentUser() == null) {
            // Only the latest token is kept; an earlier pending one is overwritten.
            pendingUninstallToken = token;
            return;
        }
        // Cleared before the AppsFlyer update so sendPendingUninstallToken won't send the same
        // token again.
        pendingUninstallToken = null;
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
        fetchFcmToken();
    }

    /** sends the token that arrived while no user was signed in, once a user is */
    public void sendPendingUninstallToken(Context context) {
        if (pendingUninstallToken != null) {
            // With a user present this takes the signed-in branch and clears the pending token; if
            // there is still no user, the token is just stored again.
            updateUninstallToken(context, pendingUninstallToken);
        }
    }

    private class RegisterCallback implements Callback<ResponseBody> {

        boolean fromLaunch;

        public RegisterCallback(boolean fromLaunch) {
            this.fromLaunch = fromLaunch;
        }

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            Bundle bundle = new Bundle();
            bundle.putInt("success", response.isSuccessful() ? 1 : 0);

            // the marker is removed only when response.isSuccessful() is true, so it survives failed requests
            if (response.isSuccessful()) {
                synchronized (this) {
                    if (NewTokenFile.hasNewTokenFile()) {
                        NewTokenFile.deleteNewTokenFile();
                    }
                }
            }

            // Cleared whether or not the response succeeded, so a later fetch can register again.
            tokenRequested = false;
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            tokenRequested = false;
        }
    }
}
