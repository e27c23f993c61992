/*
 * Shared, mutable size limits that ImageLoader reads afresh for each image request it starts.
 */
package com.mivorio.dev680484.app770773;

/**
 * The largest bitmap the canvas draws. MaxTextureSizeLinearLayout records the real limits on its
 * first hardware-accelerated draw; until then 2048, which every device draws.
 */
public final class BitmapLimits {
    public static int maxWidth = 2048;
    public static int maxHeight = 2048;

    private BitmapLimits() {
    }
}
