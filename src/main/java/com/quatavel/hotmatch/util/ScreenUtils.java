/*
 * One lookup of the pixel height through the context's resources and display metrics.
 */
package com.quatavel.hotmatch.util;

import android.content.Context;

public class ScreenUtils {
    /**
     * The screen's height in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
