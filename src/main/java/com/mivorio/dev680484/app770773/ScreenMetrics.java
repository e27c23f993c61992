/*
 * Compares the display's width with its shorter side to tell landscape from portrait.
 */
package com.mivorio.dev680484.app770773;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenMetrics {
    private ScreenMetrics() {
    }

    /**
     * The display's shorter side in pixels, which is its width in portrait.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * True when the screen is wider than the reference width, as in landscape.
     */
    public static boolean shouldAdjustColumns(Context context) {
        // On 1920x1080 the reference is 1080 and 1920 exceeds it, so the answer is true; on
        // 1080x1920, or on a square screen, it is false.
        return context.getResources().getDisplayMetrics().widthPixels > getReferenceWidth(context);
    }
}
