/*
 * Caches the default display's full pixel size and density values in static fields, filled once
 * when the class is first used. It also offers dp-to-pixel and pixel-to-dp conversion, a
 * free-space check on external storage, and a lookup of the app-visible display size.
 */
package com.galsavan.wordgame;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class DeviceUtil {

    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;

    public static float DENSITY;
    public static float DENSITY_SCALE;
    public static int DENSITY_DPI;


    static {
        // Takes its context from GameApplication. If that instance is still null, init returns at
        // once and every cached field stays 0.
        init(GameApplication.getInstance());
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) (context.getSystemService(Context.WINDOW_SERVICE));
        Display display = wm.getDefaultDisplay();
        // getRealMetrics counts the system bar areas, so these sizes can exceed what getScreenSize
        // reports through getMetrics.
        display.getRealMetrics(dm);
        SCREEN_WIDTH = dm.widthPixels;
        SCREEN_HEIGHT = dm.heightPixels;
        DENSITY = dm.density;
        DENSITY_SCALE = dm.scaledDensity;
        DENSITY_DPI = dm.densityDpi;
    }

    public static int dip2px(float dipValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 64 dp at density 2.75 is 176.0,
        // plus 0.5 gives 176.5, and the cast keeps 176.
        return (int) (dipValue * DENSITY + 0.5f);
    }

    public static boolean isStorageEnough(Context context, long requireSpace) {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().toString());
        long blockSize = statFs.getBlockSizeLong();
        long freeBlocks = statFs.getAvailableBlocksLong();
        // Free bytes are available blocks times block size; for example, 1000 blocks of 4096 bytes
        // give 4,096,000 bytes.
        if (freeBlocks * blockSize >= requireSpace) {
            return true;
        }
        return false;
    }

    public static int px2dip(Context context, float pxValue) {
        // Reads the density from the given context on each call instead of using the cached
        // DENSITY.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int[] getScreenSize(Context context) {
        int[] screenSize = new int[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        screenSize[0] = metrics.widthPixels;
        screenSize[1] = metrics.heightPixels;
        return screenSize;
    }
}
