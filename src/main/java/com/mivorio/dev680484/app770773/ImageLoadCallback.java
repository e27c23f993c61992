/*
 * Carries a view and the url it was asked to show until ImageLoader finishes decoding, then fills
 * the view only if it still waits for that url.
 */
package com.mivorio.dev680484.app770773;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded image into its view. The view's tag holds the url it waits for.
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String url;

    public ImageLoadCallback(ImageView imageView, String url) {
        this.imageView = imageView;
        this.url = url;
    }

    /**
     * A view that has since been bound to another url is left alone.
     */
    public void imageLoaded(BitmapDrawable drawable) {
        if (url.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a later callback for the same url no
            // longer matches.
            imageView.setTag(null);
        }
    }
}
