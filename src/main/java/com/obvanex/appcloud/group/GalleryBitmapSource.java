/*
 * Runs the loads one by one on a new thread, then posts back to the main thread to build the image
 * views and fill the background map there. The fragment is told of the new views, and asked to
 * redraw its background, only after imageList and backgrounds are updated, so it reads the new
 * values.
 */
package com.obvanex.appcloud.group;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.b.a.b.d_2;
import com.obvanex.appcloud.core.appui.clazz.ZoomImageView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the carousel's pictures off the main thread, then gives the fragment one ZoomImageView a
 * picture and the backgrounds for the first, second and later pages.
 */
public final class GalleryBitmapSource {
    public enum Position { Left, Middle, Right }

    public List<ZoomImageView> imageList = new ArrayList<ZoomImageView>();
    public final Map<Position, Bitmap> backgrounds = new EnumMap<Position, Bitmap>(Position.class);
    private final GalleryFragment fragment;

    public GalleryBitmapSource(GalleryFragment fragment) {
        this.fragment = fragment;
    }

    public void loadImages(final String[] urls) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap[] bitmaps = new Bitmap[urls.length];
                for (int i = 0; i < urls.length; i++) {
                    // Each result lands at its URL's index, so bitmaps stays in the order of urls.
                    bitmaps[i] = d_2.a().load(urls[i]);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        List<ZoomImageView> views = new ArrayList<ZoomImageView>();
                        for (Bitmap bitmap : bitmaps) {
                            ZoomImageView view = new ZoomImageView(fragment.context);
                            view.setImageBitmap(bitmap);
                            views.add(view);
                        }
                        imageList = views;
                        int last = bitmaps.length - 1;
                        // With no URLs, last is -1 and the background map is left as it was.
                        if (last >= 0) {
                            backgrounds.put(Position.Left, bitmaps[0]);
                            // Short lists repeat their last picture: with two pictures, Middle and
                            // Right are both bitmaps[1]; with one picture, all three are
                            // bitmaps[0].
                            backgrounds.put(Position.Middle, bitmaps[Math.min(1, last)]);
                            backgrounds.put(Position.Right, bitmaps[Math.min(2, last)]);
                        }
                        fragment.setZoomImages(views);
                        fragment.refreshBackground();
                    }
                });
            }
        }).start();
    }
}
