/*
 * Serves thumbnails from one process-wide instance. A memory hit returns at once. A miss queues a
 * decode on a single background thread, which posts the result to the main thread; there it is
 * cached and given to the ThumbnailTarget. The map is written only on the main thread. A failed
 * decode is dropped, so its target is never called.
 */
package com.mivorio.dev811354.app922005;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Thumbnails of the photo assets, kept in memory by asset path. Assets not yet held are decoded
 * off the main thread and handed to their target on the main thread.
 */
public final class ImageCache {
    /**
     * Made on the first getInstance call and kept for the process.
     */
    private static ImageCache instance;

    private final AssetManager assets;
    private final Resources resources;
    /**
     * Holds at most 64 drawables, counted by entry and not by bytes, evicting the least recently
     * used.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(64);
    /**
     * One worker thread, so decodes run one at a time in request order.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the cache does not hold on to whichever screen
            // asked first.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the drawable at once when it is held. Otherwise returns null, loads it in the
     * background and hands it to the target when it is ready.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailTarget target) {
        final BitmapDrawable held = drawables.get(assetPath);
        if (held != null) {
            return held;
        }
        // Misses are not merged: two misses on one path decode it twice, and the later put
        // replaces the earlier drawable.
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        drawables.put(assetPath, drawable);
                        target.onDrawableLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        try (InputStream in = assets.open(assetPath)) {
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing or unreadable asset ends the load with no callback.
            return null;
        }
    }
}
