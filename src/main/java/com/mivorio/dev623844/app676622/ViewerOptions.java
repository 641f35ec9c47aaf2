package com.mivorio.dev623844.app676622;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads asset pictures as thumbnails off the main thread and keeps them in a memory cache.
 */
public final class ViewerOptions {
    private static final String TAG = "ViewerOptions";
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static ViewerOptions instance;

    private final Context application;
    private final LruCache<String, BitmapDrawable> cache;

    private ViewerOptions(Context context) {
        application = context;
        // Sized in kilobytes, an eighth of the memory the process may use.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ViewerOptions getInstance(Context context) {
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new ViewerOptions(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once; else returns null and hands the drawable to the
     * callback on the main thread once it is decoded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                if (drawable == null) {
                    return;
                }
                cache.put(assetPath, drawable);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onDrawableLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    /**
     * Decodes the asset scaled down by a power of two while both sides stay at least a third of
     * the shorter screen side, the size of a thumbnail.
     */
    private BitmapDrawable decode(String assetPath) {
        Resources resources = application.getResources();
        AssetManager assetManager = application.getAssets();
        int thumbSize = DisplayUtils.getReferenceWidth(application) / 3;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = assetManager.open(assetPath);
            try {
                BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
            int sampleSize = 1;
            while (options.outWidth / (sampleSize * 2) >= thumbSize && options.outHeight / (sampleSize * 2) >= thumbSize) {
                sampleSize *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = assetManager.open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Unable to load " + assetPath, e);
            return null;
        }
    }
}
