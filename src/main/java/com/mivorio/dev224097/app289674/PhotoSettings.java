/*
 * Process-wide photo loader. The single instance is built on the application context and first
 * checks an LRU memory cache keyed by asset path. On a miss it asks Glide to decode the file from
 * its android_asset URI. The decoded bitmap is wrapped, stored in the cache and handed to the
 * caller's ThumbnailCallback, which decides whether its view still wants it.
 */
package com.mivorio.dev224097.app289674;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads the app's asset photos through Glide, so that the app's Glide module applies to each of
 * them, and keeps the decoded ones in memory.
 */
public final class PhotoSettings {
    private static PhotoSettings instance;
    private final Context context;
    private final LruCache<String, BitmapDrawable> cache;

    private PhotoSettings(final Context context) {
        this.context = context;
        // An eighth of the heap, counted in bytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(final String key, final BitmapDrawable value) {
                // An entry's size is its bitmap's byte count, row bytes times height, which
                // matches the byte-based cap: a 100 by 100 ARGB_8888 photo has 400 row bytes, so
                // it counts 40,000.
                return value.getBitmap().getRowBytes() * value.getBitmap().getHeight();
            }
        };
    }

    public static synchronized PhotoSettings getInstance(final Context context) {
        if (instance == null) {
            // Only the application context is kept, so the singleton holds no reference to the
            // activity that first asked for it.
            instance = new PhotoSettings(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the photo at once when it was decoded before. Otherwise it returns null, and the
     * callback gets the photo on the main thread once Glide has decoded it.
     */
    public BitmapDrawable loadImage(final String assetPath, final ThumbnailCallback callback) {
        final BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            // A cache hit returns without calling the callback, so callers must use the return
            // value as well.
            return cached;
        }
        // Loads in progress are not tracked. Two requests for one uncached path both decode, and
        // the later put replaces the earlier entry.
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap bitmap, final GlideAnimation<? super Bitmap> animation) {
                final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                cache.put(assetPath, drawable);
                callback.onImageLoaded(drawable);
            }
        });
        return null;
    }
}
