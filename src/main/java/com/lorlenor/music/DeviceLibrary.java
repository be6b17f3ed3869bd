/*
 * Reports device facts to the game: the byte size of the data partition, RAM totals in megabytes,
 * and whether the screen layout counts as large. init must run first, because it stores the
 * activity that isTablet reads and replaces the 1024 MB defaults with ActivityManager figures. The
 * memory getters therefore return a snapshot taken at init, not live readings. Before init, or if
 * the query throws before the fields are assigned, both getters return 1024.
 */
package com.lorlenor.music;

import android.app.ActivityManager;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.cocos2dx.cpp.AppActivity;

public class DeviceLibrary {
    private static AppActivity mActivity;
    public final static int MEMTOTAL = 1001;
    public final static int MEMFREE = 1002;
    private static long mFreeMemoryMB = 1024;
    private static long mTotalMemoryMB = 1024;

    /**
     * Total bytes are the block size times the block count of the partition under
     * Environment.getDataDirectory(); for example, 4096-byte blocks times 1,000,000 blocks gives
     * 4,096,000,000. Any exception returns 0, so 0 means the size could not be read, not that the
     * partition is empty.
     */
    public static long getInternalToatalSpace() {
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return (blockSize * totalBlocks);
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getMemoryFree() {
        PianoMusicLog.e("Hello", "FreeMemoryMB = " + mFreeMemoryMB);
        return mFreeMemoryMB;
    }

    public static long getTotalMemory() {
        PianoMusicLog.e("Hello", "TotalMemoryMB = " + mTotalMemoryMB);
        return mTotalMemoryMB;
    }

    public static void init(AppActivity activity) {
        mActivity = activity;
        try {
            ActivityManager mActivityManager = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
            mActivityManager.getMemoryInfo(mMemoryInfo);
            // Integer division by 1,048,576 truncates, so 3,221,225,471 bytes becomes 3071 MB.
            mTotalMemoryMB = mMemoryInfo.totalMem / (1024 * 1024);
            mFreeMemoryMB = mMemoryInfo.availMem / (1024 * 1024);
        } catch (java.lang.NoSuchMethodError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTablet() {
        // Masks the size bits out of screenLayout and compares them, so LARGE and XLARGE count as
        // tablet and SMALL and NORMAL do not. This needs init to have stored an activity; with
        // mActivity still null the call throws NullPointerException.
        boolean isTablet = (mActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        PianoMusicLog.e("Hello Tablet", "Tablet = " + isTablet);
        return isTablet;
    }
}
