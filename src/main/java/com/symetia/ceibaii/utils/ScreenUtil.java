/*
 * Overrides the density values of the application's display metrics, and of an activity's when one
 * is given, so that layouts in dp fill a fixed logical size. The short edge counts as 360 dp, or
 * 480 dp on screens close to 4:3, and the long edge is scaled from it. The first call records the
 * original density and scaled density in static fields and registers a callback that tracks
 * font-scale changes. Every call then keeps the user's font scale as a ratio over the new density.
 */
package com.symetia.ceibaii.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 设置不同的分辨率，密度等来适配
 */
public class ScreenUtil {

    /**
     * Zero means the originals have not been recorded yet; they are set on the first call and
     * shared by all later calls.
     */
    private static float originalDensity;
    private static float originalScaledDensity;

    public static void setCustomDensityByLongEdge(Activity activity, Application application) {
        setCustomDensity(activity, application, true);
    }

    public static void setCustomDensityByShortEdge(Activity activity, Application application) {
        setCustomDensity(activity, application, false);
    }

    private static void setCustomDensity(Activity activity, final Application application, boolean byLongEdge) {
        DisplayMetrics appDisplayMetrics = application.getApplicationContext().getResources().getDisplayMetrics();
        // Recording only once keeps the true system density, since later calls overwrite
        // appDisplayMetrics.density.
        if (originalDensity == 0) {
            originalDensity = appDisplayMetrics.density;
            originalScaledDensity = appDisplayMetrics.scaledDensity;
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    // When the font scale changes, the stored scaled density is refreshed so the
                    // next call applies the new font scale.
                    if (newConfig != null && newConfig.fontScale > 0) {
                        originalScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                    }
                }

                @Override
                public void onLowMemory() {

                }
            });
        }
        float targetDensity = getTargetDensity(activity, byLongEdge, appDisplayMetrics);
        // Keeps the font-scale ratio, e.g. an original density of 2.75 with scaled density 3.025
        // and a target of 3.0 gives 3.3.
        float targetScaledDensity = originalScaledDensity / originalDensity * targetDensity;
        // 160 dpi is the baseline where one dp equals one pixel, so a density of 3.0 gives 480.
        int targetDensityDpi = (int) (160 * targetDensity);
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        // Without an activity, only the application-wide metrics are changed.
        if (activity != null) {
            DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
            activityDisplayMetrics.density = targetDensity;
            activityDisplayMetrics.scaledDensity = targetScaledDensity;
            activityDisplayMetrics.densityDpi = targetDensityDpi;
        }
    }

    private static float getTargetDensity(Activity activity, boolean byLongEdge, DisplayMetrics appDisplayMetrics) {
        float standardShortLong = 360f;
        float standardLongLong = 640f;
        int widthPixels;
        int heightPixels;
        // A null activity is treated as landscape, so the pixel sizes are read as they are.
        int orientation = activity != null ? activity.getRequestedOrientation() : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            widthPixels = appDisplayMetrics.widthPixels;
            heightPixels = appDisplayMetrics.heightPixels;
        } else {
            widthPixels = appDisplayMetrics.heightPixels;
            heightPixels = appDisplayMetrics.widthPixels;
        }
        // After this swap widthPixels is always the shorter edge, whatever the orientation branch
        // chose.
        if (widthPixels > heightPixels) {
            int temp = widthPixels;
            widthPixels = heightPixels;
            heightPixels = temp;
        }
        float targetDensity;
        float aspectRatio = 1.f * heightPixels / widthPixels;
        // Ratios within 0.15 of 4:3 use a 480 by 640 design. Otherwise the long edge follows the
        // aspect ratio, e.g. 1080 by 1920 gives 1.778 and 360 × 1.778 = 640.
        if (Math.abs(aspectRatio - 4f / 3) <= .15f) {
            standardLongLong = 640f;
            standardShortLong = 480f;
        } else {
            standardLongLong = standardShortLong * aspectRatio;
        }

        // For 1080 by 1920 either edge gives 3.0, because 1080 / 360 and 1920 / 640 are both 3.0;
        // the choice matters only where standardLongLong was fixed at 640.
        if (byLongEdge) {
            targetDensity = heightPixels / standardLongLong;
        } else {
            targetDensity = widthPixels / standardShortLong;
        }
        return targetDensity;
    }
}
