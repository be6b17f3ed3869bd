/* Stand-in for the game's native library (the Cocos2d-x C++ side, not rebuilt here). It implements
 * the native methods of AdmobLibrary, LoginManager and MyConnectivityManager: each call is printed
 * with its arguments to standard output and handed to Cocos2dxActivity.onNativeCall. */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *call) {
    printf("[native] %s\n", call);
    fflush(stdout);
    jclass cls = (*env)->FindClass(env, "org/cocos2dx/lib/Cocos2dxActivity");
    if (cls == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID mid = (*env)->GetStaticMethodID(env, cls, "onNativeCall", "(Ljava/lang/String;)V");
    if (mid != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, mid, (*env)->NewStringUTF(env, call));
    }
}

static void report_string(JNIEnv *env, const char *format, jstring text) {
    const char *chars = text == NULL ? NULL : (*env)->GetStringUTFChars(env, text, NULL);
    int size = snprintf(NULL, 0, format, chars ? chars : "null") + 1;
    char buffer[size];
    snprintf(buffer, size, format, chars ? chars : "null");
    if (chars != NULL) (*env)->ReleaseStringUTFChars(env, text, chars);
    report(env, buffer);
}

#define NO_ARGS(cls, name) \
    JNIEXPORT void JNICALL Java_com_lorlenor_music_##cls##_##name(JNIEnv *env, jclass c) { \
        report(env, #cls "." #name "()"); \
    }

NO_ARGS(AdmobLibrary, onRewardedAdLoadedFinish)
NO_ARGS(AdmobLibrary, onAppOpenAdsCompleted)
NO_ARGS(AdmobLibrary, onRewardedNoAds)
NO_ARGS(AdmobLibrary, onRewardedAdViewed)
NO_ARGS(AdmobLibrary, onRewardedAdCanceled)
NO_ARGS(AdmobLibrary, onInterstitialClosed)
NO_ARGS(AdmobLibrary, onBannerShow)
NO_ARGS(LoginManager, initInfoError)

JNIEXPORT void JNICALL Java_com_lorlenor_music_LoginManager_initInfoSuccess(JNIEnv *env, jclass c, jstring data) {
    report_string(env, "LoginManager.initInfoSuccess(%s)", data);
}

JNIEXPORT void JNICALL Java_com_lorlenor_music_LoginManager_onLoginError(JNIEnv *env, jclass c, jboolean cancel) {
    report(env, cancel ? "LoginManager.onLoginError(true)" : "LoginManager.onLoginError(false)");
}

JNIEXPORT void JNICALL Java_com_lorlenor_music_LoginManager_onLoginSuccess(JNIEnv *env, jclass c, jint type, jstring data) {
    char format[64];
    snprintf(format, sizeof format, "LoginManager.onLoginSuccess(%d, %%s)", (int) type);
    report_string(env, format, data);
}

JNIEXPORT void JNICALL Java_com_lorlenor_music_MyConnectivityManager_onNetworkAvailableChanged(JNIEnv *env, jclass c, jboolean available) {
    report(env, available ? "MyConnectivityManager.onNetworkAvailableChanged(true)"
                          : "MyConnectivityManager.onNetworkAvailableChanged(false)");
}
