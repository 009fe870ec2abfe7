/*
 * FIT_CENTER scales the whole picture to fit inside the view, keeping its aspect ratio and
 * centring it.
 */
package com.obvanex.appcloud.core.appui.clazz;

import android.content.Context;
import android.widget.ImageView;

/**
 * A picture zoomed to fit its view.
 */
public class ZoomImageView extends ImageView {

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
