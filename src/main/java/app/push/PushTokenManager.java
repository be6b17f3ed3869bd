package app.push;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.network.ApiServices;
import app.session.UserSession;
import bb.b_2;
import bb.r_2;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessaging;

import okhttp3.ResponseBody;

import u5.d_2;
import u5.e_2;
import u5.i_2;

public class PushTokenManager {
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
    private boolean pendingUninstallToken;

    /**
     * gets the FCM token and sends it to the server; token callbacks arriving while a request is
     * outstanding are dropped
     */
    public void fetchFcmToken() {
        FirebaseMessaging.getInstance().getToken()
                .e(new e_2() {
                    @Override
                    public void d(Exception e) {
                        e.printStackTrace();
                    }
                })
                .c(new d_2<String>() {
                    @Override
                    public void a(i_2<String> task) {
                        // if the task has no result or reading it throws, the request is still
                        // sent with a null token
                        String push_token = null;

                        try {
                            if (task.k() != null) {
                                push_token = task.k();
                                Log.d("pushdebug11", "token:" + ((push_token != null) ? push_token : "null"));
                            }
                        } catch (Exception e) {
                            Log.d("pushdebug11", "token Exception:" + e.getMessage());
                        }
                        // both callback outcomes clear this flag, so a failed request lets the
                        // next token callback try again
                        if (!tokenRequested) {
                            tokenRequested = true;
                            ApiServices.getService(PushDeviceApi.class)
                                    .queryByDevice("", push_token, 1)
                                    .j(new RegisterCallback(true));
                        }
                    }
                });
    }

    /**
     * with no current user only the pending flag is set; the AppsFlyer update and token fetch are
     * skipped
     */
    public void updateUninstallToken(Context context, String token) {
        if (UserSession.getInstance().getCurrentUser() == null) {
            pendingUninstallToken = true;
            return;
        }
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token);
        fetchFcmToken();
    }

    private class RegisterCallback implements bb.d_2<ResponseBody> {

        boolean fromLaunch;

        public RegisterCallback(boolean fromLaunch) {
            this.fromLaunch = fromLaunch;
        }

        @Override
        public void b(b_2<ResponseBody> call, r_2<ResponseBody> response) {
            Bundle bundle = new Bundle();
            bundle.putInt("success", response.d() ? 1 : 0);

            // the marker is removed only when response.d() is true, so it survives failed requests
            if (response.d()) {
                synchronized (this) {
                    if (NewTokenFile.hasNewTokenFile()) {
                        NewTokenFile.deleteNewTokenFile();
                    }
                }
            }

            tokenRequested = false;
        }

        @Override
        public void a(b_2<ResponseBody> call, Throwable t) {
            tokenRequested = false;
        }
    }
}
