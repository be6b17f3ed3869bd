/*
 * Static helpers the SDK uses for device and display facts. They convert dp, build and cache a
 * JSON summary of brand, model, memory, storage and screen, format byte counts, and build source
 * URLs. They also send async OkHttp GETs, list non-system app labels and check week, orientation
 * and layout direction. Most read from the AppThread main context; the device summary is computed
 * once per process and then reused.
 */
package com.priraro.ssp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.brarinex.base.AppThread;
import com.brarinex.base.util.AppCommonUtil;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    public static float getDensity(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.density;
    }

    public static int dpToPx(Context context, float dpValue) {
        // dp -> px
        float scale = getDensity(context);
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 gives 27.5+0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getDeviceInfo() {
        // Built on the first call and cached as a string. If a put throws, the partly filled
        // object is still cached and returned from then on.
        if (TextUtils.isEmpty(cachedDeviceInfo)) {
            JSONObject deviceInfo = new JSONObject();
            try {
                deviceInfo.put("brand", android.os.Build.BRAND);
                deviceInfo.put("model", android.os.Build.MODEL);
                deviceInfo.put("RAM", getTotalRam());
                deviceInfo.put("ROM", getTotalStorage());
                deviceInfo.put("screen_size", getScreenDiagonalInches());
                int[] screenResolution = getScreenResolution();
                // Width comes first, in the current orientation, e.g. "1080*2400".
                String displayResolution = screenResolution[0] + "*" + screenResolution[1];
                deviceInfo.put("screen_resolution", displayResolution);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cachedDeviceInfo = deviceInfo.toString();
        }

        return cachedDeviceInfo;
    }

    /**
     * Uses base 1024: below 1 MiB gives KB, below 1 GiB gives MB, anything else gives GB, each
     * rounded half-up to two decimals. For example, 1536 gives "1.50 KB", 3221225472 gives "3.00
     * GB" and 0 gives "0.00 KB".
     */
    public static String formatBytes(long bytes) {
        String result;
        double d;
        if (bytes < 1024 * 1024) {
            d = bytes / 1024d;
            result = " KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            d = bytes / (1024d * 1024);
            result = " MB";
        } else {
            d = bytes / (1024d * 1024 * 1024);
            result = " GB";
        }
        BigDecimal b = new BigDecimal(d);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP) + result;
    }

    private static String cachedDeviceInfo;

    /**
     * An empty path gives "" rather than a bare root. Otherwise the path is appended as given to
     * the test or production root chosen by AppCommonUtil.isTestEnv.
     */
    public static String buildSourceUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }  // 返回资源的完整地址 path是资源的相对路径

        boolean isTestEnv = AppCommonUtil.isTestEnv();
        return (isTestEnv ? "https://testsource.ssp.example/" : "https://source.ssp.example/") // 线上和测试环境不同的根地址
                + path;
    }


    public static void requestAsync(String url, Callback callback) {
        // A new client is built for every call. OkHttp invokes the callback on its own worker
        // thread, not the main thread.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url)
                .build();
        client.newCall(request)
                .enqueue(callback);
    }

    private static boolean isSystemApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 16384);
            int appFlags = packageInfo.applicationInfo.flags;
            // True only when FLAG_SYSTEM is set; an unknown package gives false.
            return (appFlags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Pixels divided by the physical dpi on each axis give inches, and Pythagoras gives the
     * diagonal. For example, 1080/400 = 2.7 and 2400/400 = 6.0 give sqrt(7.29+36) ≈ 6.58,
     * formatted as "6.6". The default locale may use a comma, as in "6,6".
     */
    private static String getScreenDiagonalInches() {
        // 获取屏幕的显示指标对象
        DisplayMetrics displayMetrics = AppThread.getMainContext().getResources().getDisplayMetrics();
        // 计算屏幕的宽度（英寸）
        double widthInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        double width = Math.pow(widthInches, 2);
        // 计算屏幕的高度（英寸）
        double heightInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        double height = Math.pow(heightInches, 2);
        double sqrt = Math.sqrt(width + height);
        return String.format(Locale.getDefault(), "%.1f", sqrt);
    }

    /**
     * Returns a JSON array of the labels of apps without FLAG_SYSTEM, looking each package up
     * again through isSystemApp. Returns null when the list is empty or anything throws. On
     * Android 11 and later the list is limited by package visibility rules.
     */
    public static String getInstalledAppNames(Context context) {
        try {
            JSONArray appNamesArray = null;
            PackageManager packageManager = context.getPackageManager();

            List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
            if (!packages.isEmpty()) {
                appNamesArray = new JSONArray();
                for (ApplicationInfo appInfo : packages) {
                    // 排除系统应用
                    if (!isSystemApp(context, appInfo.packageName)) {
                        appNamesArray.put(appInfo.loadLabel(packageManager));
                    }
                }
            }

            if (appNamesArray != null) {
                return appNamesArray.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //判断本周
    public static boolean isSameWeek(long time) {
        // Both dates are read in the default time zone and locale, which decide where a week
        // begins. The check needs the same WEEK_OF_YEAR and the same calendar YEAR.
        Date lastDate = new Date(time);
        Calendar cal = Calendar.getInstance();
        int now = cal.get(Calendar.WEEK_OF_YEAR);
        int nowYear = cal.get(Calendar.YEAR);

        Calendar c1 = Calendar.getInstance();
        c1.setTime(lastDate);
        int last = c1.get(Calendar.WEEK_OF_YEAR);
        int lastYear = c1.get(Calendar.YEAR);

        return now == last && nowYear == lastYear;
    }


    // 仅竖屏时返回 false
    public static boolean isLandscape(Context context) {
        try {
            int orientation = context.getResources()
                    .getConfiguration().orientation;
            switch (orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    return false;
                case Configuration.ORIENTATION_LANDSCAPE:
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    public static int[] getScreenResolution() {
        WindowManager windowManager = (WindowManager) AppThread.getMainContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int[] screenSize = new int[2];

        // On API 30 and later, the maximum window bounds are used; older releases use the
        // display's real size. Both cover the whole screen including system bars, and width and
        // height swap when the device rotates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = windowManager.getMaximumWindowMetrics();
            Rect bounds = metrics.getBounds();
            screenSize[0] = bounds.width();
            screenSize[1] = bounds.height();
        } else {
            Point point = new Point();
            //noinspection deprecation
            windowManager.getDefaultDisplay()
                    .getRealSize(point);

            screenSize[0] = point.x;
            screenSize[1] = point.y;
        }
        return screenSize;
    }


    private static String getTotalRam() {
        ActivityManager activityManager = (ActivityManager) AppThread.getMainContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Total RAM in bytes as reported by the system, formatted by formatBytes, e.g. "7.50 GB".
        long totalMem = memoryInfo.totalMem;

        return formatBytes(totalMem);
    }

    public static boolean isRtlLayout(Context context) {
        try {
            Configuration configuration = context.getResources()
                    .getConfiguration();
            // True only for an explicit RTL layout direction; an exception gives false.
            if (configuration.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getTotalStorage() {
        long totalSpace = 0;
        try {
            // Measures the primary external storage volume. If StatFs fails, totalSpace stays 0
            // and the result is "0.00 KB".
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
            totalSpace = statFs.getTotalBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatBytes(totalSpace);
    }
}
