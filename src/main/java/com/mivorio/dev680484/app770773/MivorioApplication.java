/*
 * Holds the running Application for code without a context, such as WallpaperHelper, and starts
 * AdManager once on creation.
 */
package com.mivorio.dev680484.app770773;

import android.app.Application;

public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdManager.start(this);
    }
}
