/*
 * Checks whether one hard-coded app package is installed and opens it through a deep-link intent
 * carrying this app's channel. Both methods use the main context from AppThread and report
 * failures only by printing the stack trace.
 */
package com.brarinex.base.util;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarinex.base.AppThread;
import com.brarinex.base.MagCoreConfig;

import java.util.Random;

public class BoomPlayerUtil {

    public static boolean isBoomPlayerInstalled() {
        boolean isPkgCheckSuccess = !TextUtils.isEmpty("com.telnovel.boomplayer");
        if (isPkgCheckSuccess) {
            PackageInfo packageInfo = null;
            try {
                // A missing package makes getPackageInfo throw NameNotFoundException, so
                // packageInfo stays null and the method returns false.
                packageInfo = AppThread.getMainContext().getPackageManager().
                        getPackageInfo("com.telnovel.boomplayer", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                return true;
            }
        }
        return false;
    }

    public static void launchBoomPlayer() {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("channel", MagCoreConfig.channel);
            // The random int makes each launch's data URI differ, e.g.
            // "...controller?unique=-1523871".
            intent.setData(Uri.parse("bpmain://bpsdkplaykit/controller?unique=" + new Random().nextInt()));
            intent.putExtra("extra", bundle);
            // Required when starting an activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app handles the URI, startActivity throws, and the catch below
            // swallows it.
            AppThread.getMainContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
