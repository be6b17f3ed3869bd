package com.priraro.ssp.ui.vw;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity that applies edge-to-edge immersive flags.
 */
public class FullScreenActivity extends AppCompatActivity {

    /**
     * Net effect once this finishes: both translucent flags are cleared and the system UI flags
     * lay content out under the status bar, which is then made transparent. Subclasses that
     * override this replace every step.
     */
    protected void applyImmersiveFlags() {
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // -0x1000000 is 0xFF000000, which is opaque black.
        w.setNavigationBarColor(-0x1000000);

        int clearMask = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        w.clearFlags(clearMask);
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        w.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyImmersiveFlags();
    }
}
