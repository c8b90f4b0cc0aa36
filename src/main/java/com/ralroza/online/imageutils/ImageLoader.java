/*
 * Shows remote images in ImageViews without blocking the main thread. DisplayImage records which
 * URL each view wants. On a memory-cache hit it sets the image at once. Otherwise it shows a
 * placeholder and queues getBitmap on a shared pool. getBitmap decodes a cached file if there is
 * one, or else downloads into that file first. A loaded bitmap is kept in the static memory cache.
 * It is applied on the main thread, but only if the view still wants that URL.
 */
package com.ralroza.online.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.ralroza.online.Configs;
import com.ralroza.online.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView off the main thread. Images are kept in memory and in the
 * app's cache folder, so each URL is fetched once.
 */
public class ImageLoader {
    /**
     * Static, so every ImageLoader shares it; nothing here removes entries.
     */
    private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * At most three loads run at once across all instances.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Weak keys let views that are gone be collected. The last URL put for a view wins.
     */
    private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final File cacheDir;

    public ImageLoader(Context context) {
        cacheDir = Configs.getCacheDir(context);
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // Recorded before the cache check, so a late task for an earlier URL on the same view is
        // ignored.
        imageViews.put(imageView, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The placeholder replaces whatever a reused view showed until the new image arrives.
        imageView.setImageResource(R.drawable.ic_launcher);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = getBitmap(url);
                // A failed load caches nothing, so a later call tries again.
                if (loaded == null) return;
                memoryCache.put(url, loaded);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a recycled row may show another url by now
                        if (url.equals(imageViews.get(imageView))) imageView.setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    private Bitmap getBitmap(String url) {
        // The file name is the URL's hashCode as decimal text, for example "-1234", inside the
        // app's cache folder.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) return bitmap;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second connect and read limits. Any exception, a timeout included, gives null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) os.write(buffer, 0, n);
            os.close();
            is.close();
            conn.disconnect();
            // Decoding from the saved file means the shown bitmap is what the disk holds for the
            // next run.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            return null;
        }
    }
}
