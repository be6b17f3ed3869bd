/*
 * Starts the Cocos2d-x game activity, lays a full-size ad layer over the game view, and sets up
 * the ad, device, analytics, login and connectivity libraries with this activity. After that, each
 * lifecycle callback, back press and activity result is forwarded to the ad or login library once
 * the base class has handled it.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lorlenor.music.AdmobLibrary;
import com.lorlenor.music.DeviceLibrary;
import com.lorlenor.music.FirebaseAnalyticsLibrary;
import com.lorlenor.music.LoginManager;
import com.lorlenor.music.MyConnectivityManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: it hands itself, and a layer for the ads over the game view, to the
 * Java libraries the native game calls.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mFrameLayout is set up by the base class's onCreate, so this call must come first or the
        // next lines would have no layout to add to.
        super.onCreate(savedInstanceState);
        FrameLayout adFrameLayout = new FrameLayout(this);
        // The layer is added last and matches the parent's size, so it is drawn above the game's
        // view and ads can cover all of it.
        mFrameLayout.addView(adFrameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AdmobLibrary.initData(this, adFrameLayout);
        DeviceLibrary.init(this);
        FirebaseAnalyticsLibrary.init(this);
        LoginManager.init(this);
        MyConnectivityManager.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdmobLibrary.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdmobLibrary.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdmobLibrary.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdmobLibrary.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities that the sign-in starts come back to this activity, and this
        // forward is how LoginManager receives them.
        LoginManager.onActivityResult(requestCode, resultCode, data);
    }
}
