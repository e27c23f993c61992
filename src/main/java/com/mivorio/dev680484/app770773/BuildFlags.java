/*
 * Build switches; the only one, wallpaperDisabled(), is always false here.
 */
package com.mivorio.dev680484.app770773;

public final class BuildFlags {
    private BuildFlags() {
    }

    /**
     * This build is not restricted, so wallpaper actions are on.
     */
    public static boolean wallpaperDisabled() {
        return false;
    }
}
