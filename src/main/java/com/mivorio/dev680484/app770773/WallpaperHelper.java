/*
 * Asks the PackageManager whether image attach and wallpaper intents have any handler, and opens a
 * titled chooser for setting the wallpaper.
 */
package com.mivorio.dev680484.app770773;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperHelper {
    private WallpaperHelper() {
    }

    /**
     * Whether an activity takes an image through ACTION_ATTACH_DATA.
     */
    public static boolean isAttachDataSupported() {
        return isAnswered(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * Whether an activity answers ACTION_SET_WALLPAPER.
     */
    public static boolean isWallpaperChooserAvailable() {
        return isAnswered(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void launchWallpaperChooser(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), activity.getString(R.string.set_as_chooser_title)));
    }

    private static boolean isAnswered(Intent intent) {
        // Uses the Application from MivorioApplication, so it only works after that application's
        // onCreate() has run; an empty query result means no activity handles the intent.
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
