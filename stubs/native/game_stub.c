/* Stand-in for the game's native library (the Cocos2d-x C++ side, not rebuilt here): it implements
 * the native methods of AdmobLibrary, LoginManager and MyConnectivityManager by printing each call
 * and its arguments to standard output. */
#include <jni.h>
#include <stdio.h>
