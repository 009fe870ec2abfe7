// Stand-in for the outside image loader: loads a picture from a URL or a file path with
// BitmapFactory and keeps it in a memory cache.
package com.b.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class d_2 {
    private static d_2 instance;
    private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** The bitmap once it has loaded; null before that or on failure. */
    public synchronized Bitmap a(String url) {
        return url == null ? null : cache.get(url);
    }

    /** Clears the memory cache. */
    public synchronized void b() {
        cache.clear();
    }

    /** Loads the picture, blocking; call it off the main thread. Null on failure. */
    public Bitmap load(String url) {
        Bitmap bitmap = a(url);
        if (bitmap != null || url == null) {
            return bitmap;
        }
        try {
            if (url.contains("://")) {
                InputStream in = new URL(url).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } else {
                bitmap = BitmapFactory.decodeFile(url);
            }
        } catch (Exception e) {
            return null;
        }
        if (bitmap != null) {
            synchronized (this) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }
}
