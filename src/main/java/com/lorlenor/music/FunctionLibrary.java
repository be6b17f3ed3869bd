/*
 * Keeps the game account's session id and user id in a private preferences file, reads device
 * values for server calls, encrypts payloads with AES, and uploads a stored push token. Every
 * preferences accessor resolves its file through AppThread's main context on each call, so that
 * context must exist before any of them runs. The id getters return an empty string when nothing
 * was stored. The token upload is enqueued on a new OkHttp client and returns at once, and its
 * outcome only reaches the log.
 */
package com.lorlenor.music;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.brarinex.base.AppThread;
import com.brarinex.base.util.AppCommonUtil;
import com.brarinex.base.util.NetworkUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The game account's session and user id (kept in the "GameUser" preferences), the device values
 * the game's server calls carry, and the payload cipher.
 */
public class FunctionLibrary {
    private static final String TAG = "Hello FunctionLibrary";
    static final String USER_PREFS = "GameUser";
    private static final String TOKEN_URL = "https://server.example/user/account/pushToken";

    private static SharedPreferences userPrefs() {
        return AppThread.getMainContext().getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    public static void setSessionId(String sessionId) {
        userPrefs().edit().putString("sessionId", sessionId).apply();
    }

    public static String getSessionId() {
        return userPrefs().getString("sessionId", "");
    }

    public static void setUserId(String userId) {
        userPrefs().edit().putString("userId", userId).apply();
    }

    public static String getUserId() {
        return userPrefs().getString("userId", "");
    }

    public static String getCurrentLanguage() {
        // This is the language code only, without the country, e.g. "en" for an en_US default
        // locale.
        return Locale.getDefault().getLanguage();
    }

    public static long getVersionCode() {
        return AppCommonUtil.getAppVersionCode();
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getNetworkState() {
        return NetworkUtil.getNetworkType();
    }

    /** AES/CBC/PKCS5 with the given key and vector, as URL-safe Base64. */
    public static String encrypt(String text, String key, String vector) throws Exception {
        // The key and vector are used as their UTF-8 bytes. The key must therefore encode to 16,
        // 24 or 32 bytes and the vector to exactly 16, or init throws.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(vector.getBytes(StandardCharsets.UTF_8)));
        // PKCS5 padding always adds 1 to 16 bytes, e.g. a 20-byte text becomes 32 bytes of
        // ciphertext and then 44 characters. The URL encoder uses - and _ and keeps the = padding.
        return Base64.getUrlEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Sends the push token that MyFirebaseMessagingService stored to the game's server. */
    public static void sendFirebaseTokenToServer(String deviceId, String gaid, String channel) {
        // The token comes from a separate "FirebaseToken" preferences file under the same key. A
        // token that is missing or empty ends the call before any request is built.
        String token = AppThread.getMainContext().getSharedPreferences("FirebaseToken", Context.MODE_PRIVATE)
                .getString("FirebaseToken", "");
        if (token.isEmpty()) {
            return;
        }
        // String.valueOf turns a null argument into the text "null", so each of these three fields
        // is always sent, even when its argument is null.
        FormBody body = new FormBody.Builder()
                .add("token", token)
                .add("deviceId", String.valueOf(deviceId))
                .add("gaid", String.valueOf(gaid))
                .add("channel", String.valueOf(channel))
                .build();
        // A new client is built for each call. enqueue runs the request off the calling thread,
        // and nothing is returned to the caller or retried on failure.
        new OkHttpClient().newCall(new Request.Builder().url(TOKEN_URL).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PianoMusicLog.e(TAG, "sendFirebaseTokenToServer fail :" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Both outcomes are logged at error level. body().string() reads the whole body
                // and closes it.
                PianoMusicLog.e(TAG, "sendFirebaseTokenToServer :" + response.code() + " " + response.body().string());
            }
        });
    }
}
