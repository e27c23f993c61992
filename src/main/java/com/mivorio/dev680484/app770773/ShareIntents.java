/*
 * Builds the share chooser that the dashboard's share menu item starts.
 */
package com.mivorio.dev680484.app770773;

import android.content.Context;
import android.content.Intent;

public final class ShareIntents {
    private ShareIntents() {
    }

    /**
     * A chooser for sharing the app's name and its store link as text.
     */
    public static Intent createShareIntent(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The share_text format string gets two arguments, the app name and then the package name,
        // from which it builds the shared line.
        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_text, context.getString(R.string.app_name), context.getPackageName()));
        return Intent.createChooser(sendIntent, context.getString(R.string.share_using));
    }
}
