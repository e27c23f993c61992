/*
 * Ad placement names; AdManager's three-argument loadBanner ignores them.
 */
package com.mivorio.dev680484.app770773;

public final class AdSettings {
    private AdSettings() {
    }

    /**
     * Where on a screen an ad is placed.
     */
    public enum Placement {
        CONTENT
    }
}
