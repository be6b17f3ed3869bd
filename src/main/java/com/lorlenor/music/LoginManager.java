/*
 * Connects the native game to an account login SDK and to two HTTP endpoints. Login starts the SDK
 * flow, and its callback parses the JSON reply, stores sessionId and userId in FunctionLibrary,
 * then reports the outcome to native code. initInfoForServer and updateInfoToServer each run a
 * blocking OkHttp GET on a new thread, with query parameters built from device and session data;
 * updateInfoToServer also adds an encrypted payload. Every result reaches native code through
 * runOnGLThread, so the native callbacks run on the game's GL thread, not on the SDK thread or the
 * worker thread. init must run first: while mAppActivity is null, Login, updateInfoToServer and
 * onActivityResult return at once.
 */
package com.lorlenor.music;

import android.content.Intent;

import com.brarinex.base.MagCoreConfig;
import com.brarinex.base.tracker.util.TrackerUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

import app.login.LoginCallback;
import app.push.PushTokenManager;
import loginconfig.LoginConfig;

import piano.music.pop.tiles.game.beat.boom.R;

public class LoginManager {
    private static final String TAG = "Hello LoginManager";
    /**
     * Set only by init. Every callback and worker thread posts its native notification through
     * this activity.
     */
    private static AppActivity mAppActivity;
    /**
     * Holds the last body from getInitInfo. It is written on the worker thread, and the success
     * runnable reads the field when it runs rather than capturing it.
     */
    private static String mClientData = "";
    /**
     * Login method of the latest Login call. The success runnable reads the field when it runs,
     * not a value captured at the call.
     */
    private static int mLoginType;

    /**
     * method goes straight to the SDK and is also kept for the success callback; nothing happens
     * before init.
     */
    public static void Login(int method) {
        if (mAppActivity == null) {
            return;
        }
        mLoginType = method;
        app.login.LoginManager.getInstance().login(mAppActivity, method, new LoginCallback<String>() {
            @Override
            public void onResult(final String data) {
                PianoMusicLog.d(TAG, "[登录回调数据]");
                // A null reply is a failure, handled the same way as a non-zero code.
                if (null != data) {
                    PianoMusicLog.d(TAG, "LOGIN RESULT");
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // getInt throws JSONException when "code" is missing or not numeric, which
                        // lands in the catch below and reports onLoginError(false).
                        int code = jsonObject.getInt("code");
                        // Success expects the shape
                        // {"code":0,"data":{"sessionId":...,"userdata":{"userId":...}}}. Any
                        // missing key throws and becomes a login error.
                        if (code == 0) {
                            JSONObject jsonObjectData = jsonObject.getJSONObject("data");
                            // sessionId: login session of the game account
                            String sessionId = jsonObjectData.getString("sessionId");
                            // userdata 游戏相关账户信息
                            JSONObject userdata = jsonObjectData.getJSONObject("userdata");
                            // 用户User ID
                            String userId = userdata.getString("userId");
                            // Both ids are stored before the tracker reads them back through
                            // FunctionLibrary, and before native code hears of the success.
                            FunctionLibrary.setSessionId(sessionId);
                            FunctionLibrary.setUserId(userId);
                            TrackerUtil.setUserInfo(FunctionLibrary.getUserId(), FunctionLibrary.getSessionId());
                            // Runs on the SDK callback's thread after the ids are set, ahead of
                            // queuing the native success call.
                            PushTokenManager.getInstance().sendPendingUninstallToken(mAppActivity);
                            if (null != mAppActivity) {
                                mAppActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // data is the full raw reply text, not only its data
                                        // object.
                                        onLoginSuccess(mLoginType, data);
                                    }
                                });
                            }
                        } else {
                            if (null != mAppActivity) {
                                mAppActivity.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // false marks a failed login; the cancel paths pass true.
                                        onLoginError(false);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A reply that cannot be read is a failure too.
                        if (null != mAppActivity) {
                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    onLoginError(false);
                                }
                            });
                        }
                    }
                } else {
                    PianoMusicLog.d(TAG, "[登录失败]");
                    if (null != mAppActivity) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                onLoginError(false);
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancel() {
                PianoMusicLog.d(TAG, "[取消登录]");
                if (null != mAppActivity) {
                    mAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // true tells native code the user cancelled, so it can be told apart
                            // from a failed reply.
                            onLoginError(true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Must run before Login. It stores the activity that every callback posts through and
     * initializes the login SDK with the app id.
     */
    public static void init(AppActivity activity) {
        mAppActivity = activity;
        LoginConfig loginConfig = new LoginConfig();
        loginConfig.setAppId("YOUR_APP_ID");
        app.login.LoginManager.getInstance().initialize(mAppActivity, loginConfig);
    }

    /**
     * Returns at once. The result arrives later on the GL thread, as initInfoSuccess with the body
     * text or as initInfoError; a null activity still sends the request but skips both callbacks.
     */
    public static void initInfoForServer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject obj = new JSONObject();
                    // Android's JSONObject.put removes the key when the value is null, so a null
                    // session id or device field makes the get calls below throw JSONException.
                    // That ends in initInfoError without sending any request.
                    obj.put("appid", "YOUR_APP_ID");
                    obj.put("deviceId", MagCoreConfig.deviceId);
                    obj.put("sessionId", FunctionLibrary.getSessionId());
                    obj.put("lan", FunctionLibrary.getCurrentLanguage());
                    obj.put("versionCode", FunctionLibrary.getVersionCode());
                    obj.put("gaid", MagCoreConfig.gaid);
                    obj.put("model", FunctionLibrary.getPhoneModel());
                    obj.put("channel", MagCoreConfig.channel);
                    obj.put("netType", FunctionLibrary.getNetworkState());

                    // Values are joined into the query string exactly as their string forms.
                    String httpsUrl = "https://server.example/user/account/getInitInfo"
                            + "?appid=" + obj.get("appid")
                            + "&deviceId=" + obj.get("deviceId")
                            + "&sessionId=" + obj.get("sessionId")
                            + "&lan=" + obj.get("lan")
                            + "&versionCode=" + obj.get("versionCode")
                            + "&gaid=" + obj.get("gaid")
                            + "&model=" + obj.get("model")
                            + "&channel=" + obj.get("channel")
                            + "&netType=" + obj.get("netType");
                    PianoMusicLog.e(TAG, "httpsUrl :" + httpsUrl);

                    // Eight-second limits on connect, write and read. A timeout throws IOException
                    // and reports initInfoError.
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(8, TimeUnit.SECONDS)
                            .writeTimeout(8, TimeUnit.SECONDS)
                            .readTimeout(8, TimeUnit.SECONDS)
                            .build();
                    Request request = new Request.Builder().url(httpsUrl).build();
                    Call call = client.newCall(request);
                    try {
                        // execute blocks this worker thread only, never the UI or GL thread.
                        Response response = call.execute();
                        // With a null body, no native callback is made.
                        if (response.body() != null) {
                            mClientData = response.body().string();
                            // A body that is not JSON, or that lacks an integer "code", throws
                            // JSONException; the outer catch reports it as initInfoError.
                            JSONObject jsonObject = new JSONObject(mClientData);
                            int status = jsonObject.getInt("code");
                            PianoMusicLog.e(TAG, "DATA:" + mClientData);
                            // Success needs both an HTTP status in 200..299 and code 0. For
                            // example, HTTP 200 with code 5 still reports initInfoError, and so
                            // does HTTP 500 with code 0.
                            if (!response.isSuccessful() || status != 0) {
                                if (null != mAppActivity) {
                                    mAppActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            initInfoError();
                                        }
                                    });
                                }
                            } else {
                                if (null != mAppActivity) {
                                    mAppActivity.runOnGLThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Native code receives the raw body text, including
                                            // the code field.
                                            initInfoSuccess(mClientData);
                                        }
                                    });
                                }
                            }
                        }
                    } catch (IOException e) {
                        PianoMusicLog.e(TAG, "initToServer response fail1 :" + e);
                        e.printStackTrace();
                        if (null != mAppActivity) {
                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    initInfoError();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Catches JSON errors from building or reading the request, plus any other
                    // exception, and reports them as initInfoError.
                    PianoMusicLog.e(TAG, "initToServer response fail 2:" + e);
                    e.printStackTrace();

                    if (null != mAppActivity) {
                        mAppActivity.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                initInfoError();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the caller's JSON text, with a timestamp added, encrypted into the encryptString query
     * parameter. The reply is only logged; native code gets no callback for success or failure.
     */
    public static void updateInfoToServer(final String data) {
        if (mAppActivity == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // data must be JSON object text; anything else throws JSONException, which
                    // goes to the outer catch, and nothing is sent.
                    JSONObject httpData = new JSONObject(data);
                    // Milliseconds since the epoch, added inside the payload before encryption, so
                    // the timestamp travels encrypted.
                    httpData.put("timestamp", System.currentTimeMillis());

                    JSONObject httpUrl = new JSONObject();
                    httpUrl.put("appid", "YOUR_APP_ID");
                    httpUrl.put("deviceId", MagCoreConfig.deviceId);
                    httpUrl.put("sessionId", FunctionLibrary.getSessionId());
                    httpUrl.put("lan", FunctionLibrary.getCurrentLanguage());
                    httpUrl.put("versionCode", FunctionLibrary.getVersionCode());
                    httpUrl.put("gaid", MagCoreConfig.gaid);
                    httpUrl.put("model", FunctionLibrary.getPhoneModel());
                    httpUrl.put("channel", MagCoreConfig.channel);
                    httpUrl.put("netType", FunctionLibrary.getNetworkState());

                    // Key and vector come from the activity's string resources. The whole object,
                    // timestamp included, is encrypted as its string form.
                    String encryptString = FunctionLibrary.encrypt(String.valueOf(httpData),
                            mAppActivity.getString(R.string.PASSWORD_CRYPT_KEY_ANDROID),
                            mAppActivity.getString(R.string.VECTOR_CRYPT_KEY_ANDROID));
                    httpUrl.put("encryptString", encryptString);

                    String httpsUrl = "https://server.example/user/account/update"
                            + "?appid=" + httpUrl.get("appid")
                            + "&deviceId=" + httpUrl.get("deviceId")
                            + "&sessionId=" + httpUrl.get("sessionId")
                            + "&lan=" + httpUrl.get("lan")
                            + "&versionCode=" + httpUrl.get("versionCode")
                            + "&gaid=" + httpUrl.get("gaid")
                            + "&model=" + httpUrl.get("model")
                            + "&channel=" + httpUrl.get("channel")
                            + "&netType=" + httpUrl.get("netType")
                            + "&&encryptString=" + httpUrl.get("encryptString");
                    PianoMusicLog.e(TAG, "data :" + httpData);
                    PianoMusicLog.e(TAG, "httpsUrl :" + httpsUrl);

                    // Default client, so OkHttp's default timeouts apply here instead of the
                    // 8-second limits used for init info.
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(httpsUrl).build();
                    Call call = client.newCall(request);
                    try {
                        Response response = call.execute();
                        if (response.body() != null) {
                            // The body is read only to log it.
                            PianoMusicLog.e(TAG, "updateToServer response body :" + response.body().string());
                        }
                    } catch (IOException e) {
                        PianoMusicLog.e(TAG, "updateToServer response fail1 :" + e);
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    PianoMusicLog.e(TAG, "updateToServer response fail 2:" + e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // JNI
    public native static void initInfoSuccess(String data);

    /**
     * Declared native and implemented in the game's native library. It is always queued through
     * runOnGLThread.
     */
    public native static void initInfoError();

    /**
     * cancel is true for an SDK cancel or a result code of 0 in onActivityResult. It is false for
     * a null, unreadable or non-zero-code reply.
     */
    public native static void onLoginError(boolean cancel);

    /**
     * type is the method stored by the latest Login call, and data is the raw reply JSON.
     */
    public native static void onLoginSuccess(int type, String data);


    /**
     * Forwards activity results to the login SDK. A resultCode of 0 (Activity.RESULT_CANCELED)
     * first queues a cancel to native code, and the SDK still receives the result right after.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAppActivity == null) {
            return;
        }

        PianoMusicLog.d(TAG, "onActivityResult");
        if (0 == resultCode) {
            if (null != mAppActivity) {
                mAppActivity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onLoginError(true);
                    }
                });
            }
        }
        app.login.LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
