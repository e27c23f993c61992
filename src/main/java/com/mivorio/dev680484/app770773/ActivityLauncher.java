/*
 * Starts an activity through AdManager, so the start becomes the action that an interstitial may
 * hold back until its ad is shown.
 */
package com.mivorio.dev680484.app770773;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    /**
     * Starts the intent around the interstitial ad.
     */
    public static void launch(final Activity activity, final Intent intent) {
        AdManager.runWithInterstitial(activity, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
