/*
 * Turns an asset path into a BitmapDrawable. It answers from an in-memory LRU cache when it can;
 * otherwise Glide decodes the asset and an ImageLoadCallback receives the result. getInstance()
 * hands out one loader whose cache all its callers share, while create() gives a separate cache.
 * The decoded drawable is cached before the callback is told, so the next request for the same
 * path returns at once.
 */
package com.mivorio.dev680484.app770773;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images through Glide, which decodes them in the background, and keeps them in a
 * memory cache.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final Context context;
    /**
     * The cache budget is an eighth of the heap limit in bytes, as measured by sizeOf. With a 256
     * MiB limit it holds 33554432 bytes, about ten 1024x768 ARGB_8888 bitmaps of 3145728 bytes
     * each.
     */
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, BitmapDrawable value) {
            return value.getBitmap().getByteCount();
        }
    };

    private ImageLoader(Context context) {
        // The application context is kept so the shared loader never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The loader the thumbnails share.
     */
    public static ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * A loader with a cache of its own.
     */
    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    /**
     * Returns the cached drawable at once. Otherwise it returns null and the callback gets the
     * drawable on the main thread once it is decoded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }

        // atMost keeps the bitmap within the largest size the canvas can draw.
        Glide.with(context)
                .load(Uri.parse("file:///android_asset/" + assetPath))
                .asBitmap()
                .atMost()
                .into(new SimpleTarget<Bitmap>(BitmapLimits.maxWidth, BitmapLimits.maxHeight) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                        cache.put(assetPath, drawable);
                        callback.imageLoaded(drawable);
                    }
                });
        return null;
    }
}
