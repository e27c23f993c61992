/*
 * Maps a screen to its position in its own activity list, and handles the Up item for detail
 * screens.
 */
package com.mivorio.dev680484.app770773;

import android.app.Activity;
import android.view.MenuItem;

public final class GalleryIdResolver {
    private GalleryIdResolver() {
    }

    /**
     * The index of the activity's class among its package-qualified getActivityClassNames(), or -1.
     */
    public static int resolve(MivorioActivity activity) {
        String[] names = activity.getActivityClassNames();
        String className = activity.getClass().getName();

        for (int i = 0; i < names.length; i++) {
            // Names are relative to the app's package: with package p and names {Gallery138074},
            // the class p.Gallery138074 resolves to 0, and any unlisted class, such as the
            // dashboard, resolves to -1.
            if (className.equals(activity.getPackageName() + "." + names[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Up finishes the activity; any other item is left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
